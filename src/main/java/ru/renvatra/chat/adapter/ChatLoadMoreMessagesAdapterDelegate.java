/*
 * Handles the load-more row in the chat list: it claims items that are ChatLoadMoreMessagesModel
 * instances, inflates their layout and passes the model to the holder.
 */
package ru.renvatra.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

import ru.renvatra.R;
import ru.renvatra.chat.holders.ChatLoadMoreMessagesViewHolder;
import ru.renvatra.models.ChatLoadMoreMessagesModel;
import ru.renvatra.models.IChatItem;

public class ChatLoadMoreMessagesAdapterDelegate extends AdapterDelegate<List<? extends IChatItem>> {

    private AppCompatActivity activity;

    public ChatLoadMoreMessagesAdapterDelegate(AppCompatActivity activity){
        this.activity = activity;
    }

    @Override
    protected boolean isForViewType(@NonNull List<? extends IChatItem> items, int position) {
        // This is a plain instanceof check, so any other IChatItem, including every message type,
        // falls to the other delegates.
        return items.get(position) instanceof ChatLoadMoreMessagesModel;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Uses the activity's inflater rather than the parent's context. attachToRoot is false,
        // which leaves adding the view to the RecyclerView.
        LayoutInflater inflater = activity.getLayoutInflater();
        return new ChatLoadMoreMessagesViewHolder(inflater.inflate(R.layout.chat_load_more_messages, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<? extends IChatItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {

        // Both casts hold because the manager routes only this delegate's view type here, and
        // isForViewType accepted only ChatLoadMoreMessagesModel. Payloads are ignored, so every
        // bind is a full one.
        ChatLoadMoreMessagesViewHolder chatLoadMoreMessagesViewHolder = (ChatLoadMoreMessagesViewHolder) holder;
        ChatLoadMoreMessagesModel chatLoadMoreMessagesModel = (ChatLoadMoreMessagesModel) items.get(position);
        chatLoadMoreMessagesViewHolder.bindViewHolder(chatLoadMoreMessagesModel);

    }
}
