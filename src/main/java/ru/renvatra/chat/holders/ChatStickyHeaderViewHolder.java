/*
 * Date header row: the constructor finds its single text view, and bindModel shows the date string
 * of whatever chat item is passed in.
 */
package ru.renvatra.chat.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.renvatra.R;
import ru.renvatra.models.IChatItem;

public class ChatStickyHeaderViewHolder extends RecyclerView.ViewHolder {
    private TextView headerTextView;

    public ChatStickyHeaderViewHolder(View itemView) {
        super(itemView);
        headerTextView = (TextView) itemView.findViewById(R.id.sticky_header_text_view);
    }

    public void bindModel(IChatItem chatListItem) {
        // Any IChatItem works here, since only its date string is read.
        headerTextView.setText(chatListItem.getDateAsString());
    }
}
