/*
 * Base for RecyclerView delegates that draw text chat messages; each subclass fixes the side
 * through isMineMessage. It inflates either the own-message or the correspondent-message layout
 * and binds the ChatMessageModel at a position through the holder. A tap on the message text
 * reveals that message's send time. Time visibility is coordinated through the shared
 * ChatItemAdapter, which remembers the single message whose time is shown.
 */
package ru.renvatra.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

import ru.renvatra.R;
import ru.renvatra.chat.holders.AbstractChatMessageViewHolder;
import ru.renvatra.chat.holders.CorrChatMessageViewHolder;
import ru.renvatra.chat.holders.MineChatMessageViewHolder;
import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.models.ChatPrintingItemModel;
import ru.renvatra.models.IChatItem;
import ru.renvatra.utils.KeyBoardUtil;

abstract class AbstractChatMessageAdapterDelegate extends AdapterDelegate<List<? extends IChatItem>> {
    private AppCompatActivity activity;
    /**
     * Owning adapter: supplies the correspondent id for binding and holds the message whose time
     * is visible.
     */
    private ChatItemAdapter adapter;

    AbstractChatMessageAdapterDelegate(AppCompatActivity activity, ChatItemAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        RecyclerView.ViewHolder holder;
        // Own messages get the chat_my_message layout and MineChatMessageViewHolder; all others
        // get the correspondent layout and holder.
        if (isMineMessage()) {
            holder = new MineChatMessageViewHolder(inflater.inflate(R.layout.chat_my_message, parent, false));
        } else {
            holder = new CorrChatMessageViewHolder(inflater.inflate(R.layout.chat_corr_message, parent, false));
        }
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull List<? extends IChatItem> items, int position,
                                    @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Assumes the item at this position is a ChatMessageModel; any other item type makes this
        // cast throw.
        ChatMessageModel model = (ChatMessageModel) items.get(position);
        // A new listener is attached on each bind and replaces the one from the holder's previous
        // item, so a tap acts on the message now shown.
        holder.itemView.findViewById(R.id.chat_message_text).setOnClickListener(getOnClickListener(items, holder, model));
        // The last flag is true only for the message right after a typing indicator at the top.
        // With items [printing, A, B], A at position 1 gets true; with [A, B], B at position 1
        // gets false.
        if (position == 1 && items.get(0) instanceof ChatPrintingItemModel) {
            ((AbstractChatMessageViewHolder) holder).bindMessage(model, activity, adapter.getCorrId(), true);
        } else {
            ((AbstractChatMessageViewHolder) holder).bindMessage(model, activity, adapter.getCorrId(), false);
        }
    }

    @NonNull
    private View.OnClickListener getOnClickListener(@NonNull final List<? extends IChatItem> items,
                                                    final RecyclerView.ViewHolder holder, final ChatMessageModel model) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only one message shows its time at a time. The adapter stores that message, or
                // null for none, and it is reset and redrawn first. Positions are read at the tap,
                // as items may have been inserted or removed since binding.
                if (adapter.getCurrentVisibleTimeItem() != null) {
                    adapter.getCurrentVisibleTimeItem().setTimeVisible(false);
                    adapter.notifyItemChanged(items.indexOf(adapter.getCurrentVisibleTimeItem()));
                }
                model.setTimeVisible(true);
                adapter.setCurrentVisibleTimeItem(model);
                adapter.notifyItemChanged(holder.getAdapterPosition());
                KeyBoardUtil.hideKeyboard(activity, view);
            }
        };
    }

    /**
     * Decides which side's layout and holder onCreateViewHolder builds.
     */
    abstract boolean isMineMessage();
}
