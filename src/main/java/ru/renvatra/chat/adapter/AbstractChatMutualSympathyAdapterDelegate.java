/*
 * Delegate for mutual-sympathy chat items that reuses the sticker layouts but with its own holder
 * types for each side. Only holder creation differs; binding and tap-to-show-time come from
 * AbstractChatStickerAdapterDelegate.
 */
package ru.renvatra.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import ru.renvatra.R;
import ru.renvatra.chat.holders.CorrChatMutualSympathyViewHolder;
import ru.renvatra.chat.holders.MineChatMutualSympathyViewHolder;

public abstract class AbstractChatMutualSympathyAdapterDelegate extends AbstractChatStickerAdapterDelegate {

    AbstractChatMutualSympathyAdapterDelegate(AppCompatActivity activity, ChatItemAdapter adapter) {
        super(activity, adapter);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Uses the activity field that the sticker base makes protected. The inherited binding
        // casts holders to AbstractChatStickerViewHolder, so these holder types must extend it.
        LayoutInflater inflater = activity.getLayoutInflater();
        RecyclerView.ViewHolder holder;
        if (isMineMessage()) {
            holder = new MineChatMutualSympathyViewHolder(inflater.inflate(R.layout.chat_my_sticker, parent, false));
        } else {
            holder = new CorrChatMutualSympathyViewHolder(inflater.inflate(R.layout.chat_corr_sticker, parent, false));
        }
        return holder;
    }
}
