/*
 * Base row holder for sticker messages, which have no avatar view. The message text holds both a
 * sticker image address and an optional caption, and ChatMessageFormatter pulls each one out
 * separately. The constructor binds the views and caps the caption width once. bindMessage loads
 * the image with Picasso, sets the caption and time, then calls prepareMessageLayout for the
 * side-specific part.
 */
package ru.renvatra.chat.holders;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import ru.renvatra.R;
import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.utils.ChatMessageFormatter;
import ru.renvatra.utils.ScreenUtils;

public abstract class AbstractChatStickerViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.sticker_layout)
    LinearLayout stickerLayout;

    @BindView(R.id.sticker_text_view)
    TextView stickerTextView;

    @BindView(R.id.sticker_image_view)
    ImageView stickerImageView;

    @BindView(R.id.chat_message_status)
    TextView messageStatus;

    @BindView(R.id.chat_message_time)
    TextView messageTime;

    private ChatMessageFormatter messageFormatter;

    public AbstractChatStickerViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        messageFormatter = new ChatMessageFormatter();

        setMessageMaxWidth();
    }

    private void setMessageMaxWidth() {
        // The caption may use at most 60% of the screen width; e.g. 720 pixels gives 432.0, cast
        // to 432.
        double messageMaxWidth = ScreenUtils.getScreenWidth(itemView.getContext()) * 0.6;
        stickerTextView.setMaxWidth((int) messageMaxWidth);
    }

    public void bindMessage(ChatMessageModel messageModel, AppCompatActivity appCompatActivity, long correspondentId,
                            boolean isLastMessage) {
        stickerLayout.setVisibility(View.VISIBLE);
        // The image address and the caption below are both taken from the same message text.
        Picasso.with(appCompatActivity).load(messageFormatter.getStickerUrl(messageModel.getMessageText())).into(stickerImageView);
        String stickerText = messageFormatter.getStickerText(messageModel.getMessageText());
        // An empty caption clears the one a reused row may still show.
        if (!TextUtils.isEmpty(stickerText))
            stickerTextView.setText(stickerText);
        else
            stickerTextView.setText("");
        messageTime.setText(messageModel.getTimeAsString());
        // INVISIBLE keeps the time's space, so rows line up whether or not it is shown.
        if (messageModel.isTimeVisible())
            messageTime.setVisibility(View.VISIBLE);
        else
            messageTime.setVisibility(View.INVISIBLE);
        prepareMessageLayout(messageModel, appCompatActivity, correspondentId, isLastMessage);
    }

    /**
     * Implemented per side. The mutual-sympathy and want-talk holders also call it from their own
     * bindMessage.
     */
    abstract void prepareMessageLayout(ChatMessageModel messageModel, AppCompatActivity appCompatActivity,
                                       long correspondentId, boolean isLastMessage);
}
