/*
 * Feeds a RecyclerView with a chat history of IChatItem entries, choosing a row layout for each
 * item through a set of adapter delegates and adding sticky date headers. The constructor
 * registers the delegates and then stores the list. The delegates manager asks the delegates in
 * registration order and uses the first whose isForViewType returns true. Most delegates receive
 * this adapter itself, which lets them read getCorrId and the current visible time item.
 */
package ru.renvatra.chat.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

import ru.renvatra.R;
import ru.renvatra.chat.holders.ChatStickyHeaderViewHolder;
import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.models.IChatItem;
import ru.renvatra.utils.KeyBoardUtil;
import ru.renvatra.utils.LogServerUtil;

public class ChatItemAdapter extends ListDelegationAdapter<List<? extends IChatItem>> implements StickyRecyclerHeadersAdapter {

    /**
     * Correspondent id given by the caller; it is only stored here and handed out by getCorrId.
     */
    private long corrId;
    /**
     * Supplies the layout inflater for headers and the context for hiding the keyboard when a
     * header is touched.
     */
    private AppCompatActivity activity;
    /**
     * Stays null until setCurrentVisibleTimeItem is called; this class only stores the message.
     */
    private ChatMessageModel currentVisibleTimeItem;

    public ChatItemAdapter(AppCompatActivity activity,
                           List<? extends IChatItem> items,
                           long corrId,
                           String correspondentName,
                           OnPhotoClickListener onPhotoClickListener) {
        // The ListDelegationAdapter base constructor sets up delegatesManager, so it must run
        // before the addDelegate calls below. Each delegate's view type follows its order of
        // registration, and that order also decides which delegate wins if two of them match one
        // item.
        super();
        //mine message
        delegatesManager.addDelegate(new MineChatMessageAdapterDelegate(activity, this));
        //corr message
        delegatesManager.addDelegate(new CorrChatMessageAdapterDelegate(activity, this));
        //load more messages delegate
        delegatesManager.addDelegate(new ChatLoadMoreMessagesAdapterDelegate(activity));
        //mine sticker
        delegatesManager.addDelegate(new MineChatStickerAdapterDelegate(activity, this));
        //corr sticker
        delegatesManager.addDelegate(new CorrChatStickerAdapterDelegate(activity, this));
        //mine mutual sympathy sticker
        delegatesManager.addDelegate(new MineChatMutualSympathyAdapterDelegate(activity, this));
        //corr mutual sympathy sticker
        delegatesManager.addDelegate(new CorrChatMutualSympathyAdapterDelegate(activity, this));
        //printing item
        delegatesManager.addDelegate(new ChatPrintingItemAdapter());
        //corr wanna talk sticker
        delegatesManager.addDelegate(new CorrChatWantTalkAdapterDelegate(activity, this, correspondentName));
        //mine photo
        delegatesManager.addDelegate(new MineChatPhotoAdapterDelegate(activity, this, onPhotoClickListener));
        //corr photo
        delegatesManager.addDelegate(new CorrChatPhotoAdapterDelegate(activity, this, onPhotoClickListener));

        this.activity = activity;
        this.corrId = corrId;
        // getHeaderId and onBindHeaderViewHolder both read getItems(), so they follow every
        // setItems.
        setItems(items);
    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent items returning the same date value share one sticky header, and a new header
        // starts wherever the value changes; for example, values 5, 5, 6 give two headers.
        return getItems().get(position).getDateAsLong();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // attachToRoot is false, which leaves placing the view to the caller.
        return new ChatStickyHeaderViewHolder(inflater.inflate(R.layout.chat_sticky_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatStickyHeaderViewHolder headerViewHolder = (ChatStickyHeaderViewHolder) holder;

        // A fresh listener replaces any earlier one on each bind. Returning false leaves the touch
        // unconsumed, so the keyboard closes and the event still reaches other handlers.
        headerViewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                KeyBoardUtil.hideKeyboard(activity, view);
                return false;
            }
        });

        // If position falls outside the list, the header is not bound. Instead, each item's
        // toString and then the exception are sent to the log server.
        try {
            headerViewHolder.bindModel(getItems().get(position));
        } catch (IndexOutOfBoundsException e) {
            for (IChatItem item : getItems()) {
                LogServerUtil.logMessage(item.toString());
            }
            LogServerUtil.logError(e);
        }
    }


    /**
     * Delegates built with this adapter can read this value through here.
     */
    public ChatMessageModel getCurrentVisibleTimeItem() {
        return currentVisibleTimeItem;
    }

    public void setCurrentVisibleTimeItem(ChatMessageModel currentVisibleTimeItem) {
        this.currentVisibleTimeItem = currentVisibleTimeItem;
    }

    /**
     * Delegates receive this adapter and can read the correspondent id through here.
     */
    public long getCorrId() {
        return corrId;
    }
}
