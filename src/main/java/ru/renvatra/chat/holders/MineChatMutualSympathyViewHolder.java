/*
 * Shows the fixed mutual-sympathy card in the user's own message row. The message's own sticker is
 * ignored: a bundled icon at a square 64 dp size and a fixed string are shown instead. The time
 * and the status line are then handled by the inherited prepareMessageLayout.
 */
package ru.renvatra.chat.holders;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import ru.renvatra.R;
import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.utils.ScreenUtils;

public class MineChatMutualSympathyViewHolder extends MineChatStickerViewHolder {
    public MineChatMutualSympathyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindMessage(ChatMessageModel message, AppCompatActivity activity, long correspondentId, boolean isLastMineMessage) {
        stickerLayout.setVisibility(View.VISIBLE);

        int pxImageSideSize = ScreenUtils.convertDIPToPixels(activity, 64);
        // The same pixel value goes to both sides, so the icon area is square whatever size the
        // layout file gives it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stickerImageView.getLayoutParams();
        layoutParams.height = pxImageSideSize;
        layoutParams.width = pxImageSideSize;
        Picasso.with(activity).load(R.drawable.icon_meets).into(stickerImageView);

        stickerTextView.setText(stickerLayout.getContext().getString(R.string.mutual_sympathy_sticker));

        messageTime.setText(message.getTimeAsString());
        // INVISIBLE rather than GONE keeps the time's space reserved, so the row's height does not
        // change with the flag.
        if(message.isTimeVisible())
            messageTime.setVisibility(View.VISIBLE);
        else
            messageTime.setVisibility(View.INVISIBLE);

        // Runs last because it sets the time's gravity and the status line, which depend on
        // isLastMineMessage.
        prepareMessageLayout(message, activity, correspondentId, isLastMineMessage);
    }
}
