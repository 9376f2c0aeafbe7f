/*
 * Base for delegates that draw photo messages, choosing the own or the correspondent layout and
 * holder through isMineMessage. Binding passes the ChatMessageModel, the activity and the
 * adapter's correspondent id to the holder. A tap on the photo area hides the keyboard and hands
 * the model to the OnPhotoClickListener given at construction.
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
import ru.renvatra.chat.holders.AbstractChatPhotoViewHolder;
import ru.renvatra.chat.holders.CorrChatPhotoViewHolder;
import ru.renvatra.chat.holders.MineChatPhotoViewHolder;
import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.models.IChatItem;
import ru.renvatra.utils.KeyBoardUtil;

public abstract class AbstractChatPhotoAdapterDelegate extends AdapterDelegate<List<? extends IChatItem>> {
    protected AppCompatActivity activity;
    private ChatItemAdapter adapter;
    /**
     * Receives the tapped message; every click calls it, so it must not be null.
     */
    private OnPhotoClickListener onPhotoClickListener;

    AbstractChatPhotoAdapterDelegate(AppCompatActivity activity, ChatItemAdapter adapter, OnPhotoClickListener onPhotoClickListener) {
        this.activity = activity;
        this.adapter = adapter;
        this.onPhotoClickListener = onPhotoClickListener;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        RecyclerView.ViewHolder holder;
        if (isMineMessage()) {
            holder = new MineChatPhotoViewHolder(inflater.inflate(R.layout.chat_my_photo, parent, false));
        } else {
            holder = new CorrChatPhotoViewHolder(inflater.inflate(R.layout.chat_corr_photo, parent, false));
        }
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull List<? extends IChatItem> items, int position,
                                    @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Assumes a ChatMessageModel at this position; any other item makes the cast throw.
        ChatMessageModel model = (ChatMessageModel) items.get(position);
        // The listener is rebuilt on each bind so it carries the model this holder now shows.
        holder.itemView.findViewById(R.id.sticker_layout).setOnClickListener(getOnClickListener(items, position, model));
        // Unlike text messages, the flag here depends only on the position, not on what item 0 is:
        // a photo at position 1 gets true, one at 0 or 2 gets false.
        if (position == 1) {
            ((AbstractChatPhotoViewHolder) holder).bindMessage(model, activity, adapter.getCorrId(), true);
        } else {
            ((AbstractChatPhotoViewHolder) holder).bindMessage(model, activity, adapter.getCorrId(), false);
        }
    }

    @NonNull
    private View.OnClickListener getOnClickListener(@NonNull final List<? extends IChatItem> items,
                                                    final int position, final ChatMessageModel model) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first, and only then does the model go to the listener.
                KeyBoardUtil.hideKeyboard(activity, view);
                onPhotoClickListener.onClick(model);
            }
        };
    }

    abstract boolean isMineMessage();
}
