/*
 * Shows an upload percentage as text in a single TextView.
 */
package ru.renvatra.chat.photos.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import ru.renvatra.R;
import ru.renvatra.chat.photos.models.LoadingViewModel;

public class LoadingPhotoViewHolder extends RecyclerView.ViewHolder {

    private TextView textView;

    public LoadingPhotoViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.progress_text);
    }

    public void bindModel(LoadingViewModel model) {
        // Formats with the default locale's digits and appends a percent sign, so 42 becomes
        // "42%".
        String text = String.format(Locale.getDefault(), "%d", model.getPercentage()) + "%";
        textView.setText(text);
    }
}
