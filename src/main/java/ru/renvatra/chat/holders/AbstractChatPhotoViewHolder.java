/*
 * Base row holder for photo messages. bindMessage shows the row, takes the photo address from a
 * ChatMessagePhotoModel or else from src= markup in the message text, and has Picasso load it with
 * a callback that swaps the image for an error line on failure. It then sets the time and hands
 * the side-specific layout to prepareMessageLayout. The avatar view is found by an id the subclass
 * passes to the constructor, and ButterKnife fills the rest.
 */
package ru.renvatra.chat.holders;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import ru.renvatra.R;
import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.models.ChatMessagePhotoModel;
import ru.renvatra.utils.ChatMessageFormatter;
import ru.renvatra.utils.NetworkDetector;

import timber.log.Timber;

public abstract class AbstractChatPhotoViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.sticker_layout)
    View stickerLayout;

    @BindView(R.id.sticker_image_view)
    ImageView stickerImageView;

    @BindView(R.id.chat_message_status)
    TextView messageStatus;
    @BindView(R.id.chat_message_time)
    TextView messageTime;

    @BindView(R.id.photo_error)
    TextView errorText;
    @BindView(R.id.photo_error_container)
    View errorTextContainer;

    ImageView avatarView;

    private ChatMessageFormatter messageFormatter;

    public AbstractChatPhotoViewHolder(View itemView, int avatarViewId) {
        super(itemView);
        avatarView = (ImageView) itemView.findViewById(avatarViewId);

        ButterKnife.bind(this, itemView);
        messageFormatter = new ChatMessageFormatter();
    }

    public void bindMessage(ChatMessageModel messageModel, AppCompatActivity appCompatActivity, long correspondentId,
                            boolean isLastMessage) {
        stickerLayout.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.VISIBLE);
        // A photo model carries its address directly. For any other model the text is parsed only
        // when it contains "src=", and with neither no image load is started.
        if (messageModel instanceof ChatMessagePhotoModel) {
            Timber.d("photo url1 %s", ((ChatMessagePhotoModel) messageModel).getSrc());
            Picasso.with(appCompatActivity).load(((ChatMessagePhotoModel) messageModel).getSrc()).into(stickerImageView, callback);
        }
        else if (messageModel.getMessageText().contains("src=")) {
            String photoSrc = messageFormatter.getPhotoSrc(messageModel.getMessageText());
            Timber.d("photo url2 %s", photoSrc);
            Picasso.with(appCompatActivity).load(photoSrc).into(stickerImageView, callback);
        }

        messageTime.setText(messageModel.getTimeAsString());
        if (messageModel.isTimeVisible())
            messageTime.setVisibility(View.VISIBLE);
        else
            messageTime.setVisibility(View.INVISIBLE);

        prepareMessageLayout(messageModel, appCompatActivity, correspondentId, isLastMessage);
    }

    /**
     * One callback instance per holder, reused by every load. It only toggles this holder's views:
     * on success the image is shown and the error container hidden.
     */
    private Callback callback = new Callback() {
        @Override
        public void onSuccess() {
            stickerImageView.setVisibility(View.VISIBLE);
            errorTextContainer.setVisibility(View.GONE);
        }

        @Override
        public void onError() {
            stickerImageView.setVisibility(View.GONE);
            // The error text depends on whether NetworkDetector reports a connection: with a
            // network the failure is shown as a removed photo, without one as no network.
            if (NetworkDetector.hasNetwork())
                errorText.setText("Фото удалено");
            else
                errorText.setText("Нет сети");
            // The container is shown only after its text is chosen, so it never appears with the
            // previous row's message.
            errorTextContainer.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Package-private, so only holders in this package can implement it; it is called at the end
     * of bindMessage.
     */
    abstract void prepareMessageLayout(ChatMessageModel messageModel, AppCompatActivity appCompatActivity,
                                        long correspondentId, boolean isLastMessage);
}
