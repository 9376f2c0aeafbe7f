/*
 * The last row of the chat list, which loads older messages on demand. bindViewHolder sets a click
 * listener that swaps the button for a progress bar and asks NetworkManager for the next page
 * after the chat's current offset. The response callback swaps the views back, stores the new
 * offset and appends the returned messages to the adapter's item list, putting this row back only
 * if more messages remain. The two views are toggled rather than set directly, so each request
 * must end in exactly one callback to bring the button back.
 */
package ru.renvatra.chat.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.renvatra.R;
import ru.renvatra.chat.adapter.ChatItemAdapter;
import ru.renvatra.io.NetworkManager;
import ru.renvatra.models.ChatLoadMoreMessagesModel;
import ru.renvatra.models.ChatMessageListModel;
import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.models.IChatItem;
import ru.renvatra.models.dto.ChatMessageListModelDto;
import ru.renvatra.utils.RenvatraFragmentController;

import timber.log.Timber;

public class ChatLoadMoreMessagesViewHolder extends RecyclerView.ViewHolder {
    private Button loadMoreButton;
    private ProgressBar loadProgressBar;

    public ChatLoadMoreMessagesViewHolder(View itemView) {
        super(itemView);
        loadMoreButton = (Button) itemView.findViewById(R.id.chat_load_more_button);
        loadProgressBar = (ProgressBar) itemView.findViewById(R.id.chat_load_more_progress_bar);
    }

    /**
     * The listener is replaced on every bind, so a recycled row always loads for the model it
     * currently shows.
     */
    public void bindViewHolder(final ChatLoadMoreMessagesModel model) {
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkManager networkManager = NetworkManager.getInstance();
                // Both callbacks swap the views back first, so the button returns whether the
                // request succeeds, fails or comes back with no body.
                Callback<ChatMessageListModelDto> chatMessagesCallback = new Callback<ChatMessageListModelDto>() {
                    @Override
                    public void onResponse(Call<ChatMessageListModelDto> call,
                                           Response<ChatMessageListModelDto> response) {
                        swapViewsVisibility();
                        // A response with no body, as Retrofit gives for an HTTP error status,
                        // changes nothing beyond restoring the button.
                        if (response.body() != null) {
                            ChatMessageListModel messageListModel = response.body().asChatMessageListModel();
                            Timber.d("Message list received: %s", messageListModel.toString());
                            // The offset the server returns becomes the chat's offset, so the next
                            // click asks from there.
                            model.getChatModel().setCurrentOffset(messageListModel.getOffset());
                            initMessagesAndAddToAdapter(messageListModel, model);
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatMessageListModelDto> call, Throwable t) {
                        swapViewsVisibility();
                        Timber.e("Can`t load chat messages for userId: %d", model.getChatModel().getUserId());
                        RenvatraFragmentController.getInstance().getScreenController().showToast(itemView.getContext()
                                .getString(R.string.chat_messages_load_error));
                    }
                };
                // Swapped before the call is queued, so the button is GONE and cannot be tapped
                // again while this request runs.
                swapViewsVisibility();
                // Asks for the page 10 past the current offset; e.g. an offset of 20 requests from
                // 30.
                networkManager.requestChatMessages(model.getChatModel().getCorrId(),
                        model.getChatModel().getCurrentOffset() + 10,
                        model.getChatModel().getUserId(), model.getChatModel().getSecret(), chatMessagesCallback);
            }
        });
    }

    private void swapViewsVisibility() {
        if (loadProgressBar.getVisibility() == View.VISIBLE) {
            loadProgressBar.setVisibility(View.GONE);
            loadMoreButton.setVisibility(View.VISIBLE);
        }
        else {
            loadProgressBar.setVisibility(View.VISIBLE);
            loadMoreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Edits the adapter's own list in place, then hands it back and refreshes the whole list.
     */
    private void initMessagesAndAddToAdapter(ChatMessageListModel messageList, ChatLoadMoreMessagesModel model) {
        ChatItemAdapter mChatItemAdapter = model.getChatItemAdapter();
        ArrayList<IChatItem> chatList = (ArrayList<IChatItem>) mChatItemAdapter.getItems();

        // the last item is this "load more" entry
        chatList.remove(chatList.size() - 1);

        List<ChatMessageModel> messageModelList = messageList.getChatMessageModels();
        // Collections.reverse reorders the returned list itself, not a copy, before it is appended
        // where this row stood.
        Collections.reverse(messageModelList);
        chatList.addAll(messageModelList);

        int totalCount = messageList.getTotal();
        // The row comes back only while older messages remain; e.g. a total of 45 with offset 30
        // gives 45 > 40, so it is re-added, while offset 40 gives 45 > 50, false, and the row is
        // gone.
        if (totalCount > messageList.getOffset() + 10)
            chatList.add(model);

        mChatItemAdapter.setItems(chatList);
        // notifyDataSetChanged rebinds every row, not just the inserted range.
        mChatItemAdapter.notifyDataSetChanged();
    }
}
