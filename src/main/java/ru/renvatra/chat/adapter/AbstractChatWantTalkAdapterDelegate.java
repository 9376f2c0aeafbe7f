/*
 * Delegate for want-talk chat items that builds a correspondent-side holder on the correspondent
 * sticker layout and passes it the correspondent's name given at construction. isMineMessage is
 * not consulted here, so every holder is the correspondent kind; binding and tap handling come
 * from the sticker base.
 */
package ru.renvatra.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import ru.renvatra.R;
import ru.renvatra.chat.holders.CorrChatWantTalkViewHolder;

abstract class AbstractChatWantTalkAdapterDelegate extends AbstractChatStickerAdapterDelegate {
    /**
     * One name shared by every holder this delegate creates.
     */
    private String correspondentName;

    AbstractChatWantTalkAdapterDelegate(AppCompatActivity activity, ChatItemAdapter adapter, String correspondentName) {
        super(activity, adapter);
        this.correspondentName = correspondentName;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        RecyclerView.ViewHolder holder =
                new CorrChatWantTalkViewHolder(inflater.inflate(R.layout.chat_corr_sticker, parent, false), correspondentName);
        return holder;
    }
}
