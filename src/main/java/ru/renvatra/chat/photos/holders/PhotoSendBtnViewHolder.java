/*
 * Binds a send button's click listener and visibility from its model.
 */
package ru.renvatra.chat.photos.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.renvatra.R;
import ru.renvatra.chat.photos.models.SendPhotoBtnViewModel;

public class PhotoSendBtnViewHolder extends RecyclerView.ViewHolder {

    private View sendBtn;

    public PhotoSendBtnViewHolder(View itemView) {
        super(itemView);
        this.sendBtn = itemView.findViewById(R.id.photos_send_button);
    }

    public void bindModel(SendPhotoBtnViewModel model) {
        // Rebinding both values on each bind keeps a reused holder in step with its model;
        // INVISIBLE hides the button but keeps its space.
        sendBtn.setOnClickListener(model.listener);
        sendBtn.setVisibility(model.visible ? View.VISIBLE : View.INVISIBLE);
    }
}
