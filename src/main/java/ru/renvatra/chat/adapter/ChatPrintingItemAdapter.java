/*
 * Shows the typing indicator row for ChatPrintingItemModel items and ties its animation to window
 * attachment. The holder's animation starts when the row is attached and stops when it is
 * detached, so it runs only while the row is on screen. Binding only hands the model over and does
 * not start the animation.
 */
package ru.renvatra.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

import ru.renvatra.R;
import ru.renvatra.chat.holders.PrintingItemViewHolder;
import ru.renvatra.models.ChatPrintingItemModel;
import ru.renvatra.models.IChatItem;

public class ChatPrintingItemAdapter extends AdapterDelegate<List<? extends IChatItem>> {

    @Override
    protected boolean isForViewType(@NonNull List<? extends IChatItem> items, int position) {
        return items.get(position) instanceof ChatPrintingItemModel;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The inflater comes from the parent's context, so this delegate needs no activity.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View printingItemView = inflater.inflate(R.layout.chat_printing_item, parent, false);
        return new PrintingItemViewHolder(printingItemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<? extends IChatItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ChatPrintingItemModel model = (ChatPrintingItemModel) items.get(position);
        PrintingItemViewHolder printingItemViewHolder = (PrintingItemViewHolder) holder;
        printingItemViewHolder.bindModel(model);
    }


    @Override
    protected void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The cast holds because attach and detach callbacks are routed by view type to the
        // delegate that created the holder.
        PrintingItemViewHolder printingItemViewHolder = (PrintingItemViewHolder) holder;
        printingItemViewHolder.startAnimation();
    }

    @Override
    protected void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Stopping here pairs with the start in onViewAttachedToWindow, and a recycled holder that
        // is attached again later starts again.
        super.onViewDetachedFromWindow(holder);
        PrintingItemViewHolder printingItemViewHolder = (PrintingItemViewHolder) holder;
        printingItemViewHolder.stopAnimation();
    }
}
