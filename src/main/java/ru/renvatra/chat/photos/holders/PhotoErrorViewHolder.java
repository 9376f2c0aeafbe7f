/*
 * Shows the message of a PhotoErrorViewModel in a single TextView.
 */
package ru.renvatra.chat.photos.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.renvatra.R;
import ru.renvatra.chat.photos.models.PhotoErrorViewModel;

public class PhotoErrorViewHolder extends RecyclerView.ViewHolder {

    private TextView textView;

    public PhotoErrorViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.error_text);
    }

    public void bindModel(PhotoErrorViewModel model) {
        // The text is set on every bind, so a reused holder never keeps an earlier message.
        textView.setText(model.getMessage());
    }
}
