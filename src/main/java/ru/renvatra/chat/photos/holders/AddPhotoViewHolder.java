package ru.renvatra.chat.photos.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.renvatra.MainActivity;

/**
 * The "add photo" cell: a tap opens the dialog that picks the photo source for the chat.
 */
public class AddPhotoViewHolder extends RecyclerView.ViewHolder {

    public AddPhotoViewHolder(final View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) itemView.getContext()).chatPhotoUploader.showPhotoSelectorAlertDialog();
            }
        });
    }
}
