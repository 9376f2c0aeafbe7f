/*
 * Binds a remove button's click listener and visibility from its model.
 */
package ru.renvatra.chat.photos.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.renvatra.R;
import ru.renvatra.chat.photos.models.RemovePhotoBtnViewModel;

public class PhotoRemoveBtnViewHolder extends RecyclerView.ViewHolder {

    private View removeBtn;

    public PhotoRemoveBtnViewHolder(View itemView) {
        super(itemView);
        this.removeBtn = itemView.findViewById(R.id.photos_remove_button);
    }

    public void bindModel(RemovePhotoBtnViewModel model) {
        // Both are reassigned on every bind so a reused holder drops the earlier model's state; a
        // hidden button uses INVISIBLE, which keeps its layout space.
        removeBtn.setOnClickListener(model.listener);
        removeBtn.setVisibility(model.visible ? View.VISIBLE : View.INVISIBLE);
    }
}
