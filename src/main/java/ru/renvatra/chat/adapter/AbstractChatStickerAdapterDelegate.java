/*
 * Base for sticker-style chat delegates. It inflates the own or the correspondent sticker layout,
 * binds ChatMessageModel items through AbstractChatStickerViewHolder, and shows a message's time
 * when its sticker area is tapped. The adapter keeps the one message whose time is visible, so a
 * tap here also hides the time of any text message or sticker shown before. The mutual-sympathy
 * and want-talk subclasses replace only onCreateViewHolder and inherit binding and clicks.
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
import ru.renvatra.chat.holders.AbstractChatStickerViewHolder;
import ru.renvatra.chat.holders.CorrChatStickerViewHolder;
import ru.renvatra.chat.holders.MineChatStickerViewHolder;
import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.models.IChatItem;
import ru.renvatra.utils.KeyBoardUtil;

public abstract class AbstractChatStickerAdapterDelegate extends AdapterDelegate<List<? extends IChatItem>> {
    /**
     * Protected so subclasses can inflate their own layouts in onCreateViewHolder.
     */
    protected AppCompatActivity activity;
    private ChatItemAdapter adapter;

    AbstractChatStickerAdapterDelegate(AppCompatActivity activity, ChatItemAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        RecyclerView.ViewHolder holder;
        if (isMineMessage()) {
            holder = new MineChatStickerViewHolder(inflater.inflate(R.layout.chat_my_sticker, parent, false));
        } else {
            holder = new CorrChatStickerViewHolder(inflater.inflate(R.layout.chat_corr_sticker, parent, false));
        }
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull List<? extends IChatItem> items, int position,
                                    @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // The cast requires a ChatMessageModel at this position.
        ChatMessageModel model = (ChatMessageModel) items.get(position);
        // Rebuilt on every bind. The holder, not the position at bind time, is captured, so the
        // tap reads the holder's current adapter position.
        holder.itemView.findViewById(R.id.sticker_layout).setOnClickListener(getOnClickListener(items, holder, model));
        // The flag depends on position alone: the item at position 1 gets true whatever sits at
        // position 0.
        if (position == 1) {
            ((AbstractChatStickerViewHolder) holder).bindMessage(model, activity, adapter.getCorrId(), true);
        } else {
            ((AbstractChatStickerViewHolder) holder).bindMessage(model, activity, adapter.getCorrId(), false);
        }
    }

    @NonNull
    private View.OnClickListener getOnClickListener(@NonNull final List<? extends IChatItem> items,
                                                    final RecyclerView.ViewHolder holder, final ChatMessageModel model) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same one-visible-time rule as for text messages: the item stored in the adapter,
                // if any (not null), is reset and redrawn before this one is shown.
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
     * Chooses the side of layout and holder; subclasses that override onCreateViewHolder may not
     * consult it.
     */
    abstract boolean isMineMessage();
}
