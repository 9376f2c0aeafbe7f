/*
 * Binds a terms button's click listener and visibility from its model.
 */
package ru.renvatra.chat.photos.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.renvatra.R;
import ru.renvatra.chat.photos.models.TermsBtnViewModel;

public class PhotoTermsBtnViewHolder extends RecyclerView.ViewHolder {

    private View btn;

    public PhotoTermsBtnViewHolder(View itemView) {
        super(itemView);
        this.btn = itemView.findViewById(R.id.photo_terms_button);
    }

    public void bindModel(TermsBtnViewModel model) {
        // Both values are reset on every bind for reused holders; INVISIBLE hides the button while
        // still reserving its space.
        btn.setOnClickListener(model.listener);
        btn.setVisibility(model.visible ? View.VISIBLE : View.INVISIBLE);
    }
}
