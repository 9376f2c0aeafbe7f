/*
 * Holds the typing-indicator row of the chat list. ButterKnife fills both view fields in the
 * constructor. bindModel then shows the row and starts the dots animation, or hides it and stops
 * the animation, according to the model's visible flag.
 */
package ru.renvatra.chat.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.renvatra.R;
import ru.renvatra.chat.customs.TextViewWithDotsAnimation;
import ru.renvatra.models.ChatPrintingItemModel;

public class PrintingItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.printing_item_layout)
    LinearLayout layout;
    @BindView(R.id.animated_text_view)
    TextViewWithDotsAnimation textViewWithDotsAnimation;

    public PrintingItemViewHolder(View itemView) {
        super(itemView);
        // The fields stay null until this runs, so binding must happen before any bindModel call.
        ButterKnife.bind(this, itemView);
    }

    public void startAnimation(){
        textViewWithDotsAnimation.startAnimation();
    }

    public void stopAnimation(){
        textViewWithDotsAnimation.stopAnimation();
    }

    public void bindModel(ChatPrintingItemModel printingItemModel){
        if(printingItemModel.isVisible()) {
            layout.setVisibility(View.VISIBLE);
            startAnimation();
        }else {
            // INVISIBLE keeps the row's space in the list while it is hidden.
            layout.setVisibility(View.INVISIBLE);
            stopAnimation();
        }
    }
}
