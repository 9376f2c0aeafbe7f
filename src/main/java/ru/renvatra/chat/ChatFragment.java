/*
 * Shows one chat with one correspondent: it loads the message list, builds the adapter items,
 * sends text and photo messages, and reacts to outside calls about new messages, typing and photo
 * claims. The adapter's item list keeps the typing indicator at index 0, and every local send is
 * inserted at index 1 right after it. Server lists are reversed into that shape before display.
 * Each list answer goes through analyzeModeAndShowRightScreen, which either builds a new adapter
 * or replaces the current one's items, then lets ChatScreenController pick the screen. chatModel
 * comes from the arguments in onCreate, while adapter and messageListModel stay null until the
 * first list response, so the send button does nothing before then.
 */
package ru.renvatra.chat;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.renvatra.MainActivity;
import ru.renvatra.R;
import ru.renvatra.chat.adapter.ChatItemAdapter;
import ru.renvatra.chat.adapter.OnPhotoClickListener;
import ru.renvatra.chat.photos.models.ChatPhotoModel;
import ru.renvatra.chat.screens.ChatScreenController;
import ru.renvatra.chat.screens.ChatScreenState;
import ru.renvatra.io.Api;
import ru.renvatra.io.NetworkManager;
import ru.renvatra.models.ChatLoadMoreMessagesModel;
import ru.renvatra.models.ChatMessageListModel;
import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.models.ChatMessagePhotoModel;
import ru.renvatra.models.ChatModel;
import ru.renvatra.models.ChatPrintingItemModel;
import ru.renvatra.models.ChatSendMessageAnswerModel;
import ru.renvatra.models.IChatItem;
import ru.renvatra.models.PhotoModel;
import ru.renvatra.models.dto.ChatGetFullPhotoUrlDto;
import ru.renvatra.models.dto.ChatMessageListModelDto;
import ru.renvatra.models.dto.ChatPhotoDeleteDto;
import ru.renvatra.models.dto.ChatSendMessageAnswerModelDto;
import ru.renvatra.utils.RenvatraFragmentController;
import ru.renvatra.utils.ChatMessageFormatter;
import ru.renvatra.utils.KeyBoardUtil;
import ru.renvatra.utils.MessageDisplayer;
import ru.renvatra.utils.MyStickyRecyclerHeadersDecoration;

import timber.log.Timber;

/**
 * Holds the chat state shared by the callbacks below; all network callbacks change adapter items
 * and notify the adapter directly, so they rely on being delivered on the main thread.
 */
public class ChatFragment extends Fragment {

    private static final String CHAT_MODEL_ARG = "chat_model_arg";
    /**
     * Index of the typing indicator; it holds only because every item list is reversed after the
     * indicator is appended last.
     */
    private static final int USER_PRINTING_ITEM = 0;
    /**
     * Minimum gap in milliseconds between two typing events sent to the server.
     */
    public static final int PRINTING_MESSAGE_EVENT_DELAY = 4000;
    /**
     * Position where each new local message and special sticker is inserted, just below the typing
     * indicator.
     */
    public static final int ITEM_AFTER_USER_PRINTING_ITEM = 1;

    /**
     * Time in milliseconds of the last typing event sent; -1 means none sent yet, so the first
     * keystroke always sends one.
     */
    private long lastPrintingTime = -1;

    private ChatItemAdapter adapter;
    private MyStickyRecyclerHeadersDecoration headersDecoration;
    private ChatModel chatModel;
    /**
     * Last list answer from the first load, or the model changed by a send answer; it stays null
     * until the first response arrives.
     */
    private ChatMessageListModel messageListModel;

    private MainActivity mainActivity;
    private ChatScreenController chatScreenController;

    @BindView(R.id.chat_progress_bar)
    ProgressBar mainProgressBar;

    @BindView(R.id.chat_message_edit_text)
    EditText chatEditText;

    @BindView(R.id.chat_gift_image_button)
    ImageButton giftButton;

    @BindView(R.id.chat_send_button)
    ImageButton chatButton;

    @BindView(R.id.chat_send_photo_button)
    ImageButton sendPhotoButton;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.chat_toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_status_layout)
    LinearLayout statusLayout;

    @BindView(R.id.toolbar_status_text)
    TextView statusText;

    @BindView(R.id.toolbar_status_image)
    ImageView statusImage;

    /**
     * Builds the fragment with the chat model as JSON in its arguments; onCreate parses it back,
     * so the fragment must be created here rather than with a bare constructor.
     */
    public static ChatFragment getInstance(String chatModelJson){
        ChatFragment chatFragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString(CHAT_MODEL_ARG, chatModelJson);
        chatFragment.setArguments(args);
        return chatFragment;
    }

    /**
     * Switches an existing view to another chat: the controller is rebuilt for the current view
     * and the list is requested again, which creates a fresh adapter because the correspondent id
     * changes.
     */
    public void setNewChatModel(String chatModelJson){
        chatModel = ChatModel.parseFromJson(chatModelJson);
        chatScreenController = new ChatScreenController(getView(), chatModel, mainActivity);
        chatScreenController.initToolbar();
        requestChatMessagesAndShowRightScreen();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment calls MainActivity methods and passes it as a Context, so attaching to any
        // other activity fails at once with a clearer message.
        try {
            mainActivity = (MainActivity) context;
        } catch (ClassCastException e){
            throw new ClassCastException("ChatFragment can be used only with MainActivity class");
        }
        Timber.d("On attach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must hold the JSON written by getInstance; a missing argument would fail here
        // or inside parseFromJson.
        chatModel = ChatModel.parseFromJson(getArguments().getString(CHAT_MODEL_ARG));
        Timber.d("Chat model received: %s", chatModel.toString());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_chat_container, container, false);
        // Binding has to come first, because the controller setup and the button and watcher setup
        // below read the bound views.
        ButterKnife.bind(this, mainView);

        setHasOptionsMenu(true);

        chatScreenController = new ChatScreenController(mainView, chatModel, mainActivity);
        chatScreenController.initToolbar();
        chatScreenController.initMessagesRecyclerView();
        initSendAndGiftMessageButtons();
        initMessagePrintingWatcher();

        // Started last so the progress bar, toolbar and recycler are ready when the callback fills
        // them.
        requestChatMessagesAndShowRightScreen();

        return mainView;
    }

    private void initSendAndGiftMessageButtons() {
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text is sent, so a message made only of spaces is ignored, as is any tap
                // before the first list has loaded.
                String sendingMessageText = chatEditText.getText().toString().trim();
                if (sendingMessageText.isEmpty() || adapter == null || messageListModel == null){
                    return;
                }

                // The field is cleared before sending; the text survives only inside newMessage.
                chatEditText.setText("");
                // Message times are kept in whole seconds, as are the sticker times in
                // insertSpecialItemIfNeeded.
                long currentTimeInSeconds = System.currentTimeMillis() / 1000;
                // Works on the adapter's own list in place, which needs getItems to return an
                // ArrayList.
                ArrayList<IChatItem> items = (ArrayList) adapter.getItems();
                ChatMessageModel newMessage = new ChatMessageModel(true, sendingMessageText,
                        currentTimeInSeconds, messageListModel.getAvatar());
                // MESSAGE_SENT_STATUS marks a local message still being sent. On the server answer
                // it becomes MESSAGE_DELIVERED_STATUS on success or MESSAGE_NOT_DELIVERED_STATUS in
                // messageSendingError.
                newMessage.setReadDate(ChatConstants.MESSAGE_SENT_STATUS);
                // A list that holds only the typing indicator means an empty chat, so the mode
                // sticker is added before the first message.
                if (items.isEmpty() || (items.size() == 1 && items.get(0) instanceof ChatPrintingItemModel)){
                    insertSpecialItemIfNeeded(items);
                }
                // With a sticker present the order becomes indicator at 0, new message at 1,
                // sticker at 2.
                items.add(ITEM_AFTER_USER_PRINTING_ITEM, newMessage);
                adapter.notifyItemInserted(ITEM_AFTER_USER_PRINTING_ITEM);
                // The item that was at 1 before the insert now sits at 2 and is redrawn.
                adapter.notifyItemChanged(2);
                chatScreenController.messageSent();
                sendMessageToServer(newMessage);
            }
        });

        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is cleared so the keyboard does not stay tied to the field while the gift
                // page loads.
                chatEditText.clearFocus();
                RenvatraFragmentController.getInstance().loadUrl(Api.javaScriptSendGiftFromMessage(chatModel.getCorrId()));
            }
        });
        // Stays disabled until shouldEnablePhotoSendButton sees a reply from the correspondent in
        // a loaded list.
        sendPhotoButton.setEnabled(false);
        sendPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenvatraFragmentController.getInstance().openChatPhotoScreen(chatModel);
            }
        });
    }

    /**
     * Only the wanna-talk and mutual-sympathy modes add a sticker from the correspondent; every
     * other mode leaves items unchanged.
     */
    private void insertSpecialItemIfNeeded(ArrayList<IChatItem> items) {
        if (messageListModel.getMode().equals(ChatScreenState.CHAT_WANNA_TALK_MODE)) {
            items.add(ITEM_AFTER_USER_PRINTING_ITEM,
                    new ChatMessageModel(false, ChatMessageFormatter.WANT_TALK_STICKER, new Date().getTime() / 1000, messageListModel.getCorrAvatar()));
        } else if (messageListModel.getMode().equals(ChatScreenState.CHAT_MUTUAL_SYMPATHY_MODE)){
            items.add(ITEM_AFTER_USER_PRINTING_ITEM,
                    new ChatMessageModel(false, ChatMessageFormatter.MUTUAL_SYMPATHY_STICKER, new Date().getTime() / 1000, messageListModel.getCorrAvatar()));
        }
    }

    private void initMessagePrintingWatcher(){
        chatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Throttles typing events: with keystrokes at 0, 1000 and 4000 ms after the first
                // send, only the first and the 4000 ms one reach the server.
                if (lastPrintingTime == -1 ||
                        (System.currentTimeMillis() - lastPrintingTime) >= PRINTING_MESSAGE_EVENT_DELAY){
                    lastPrintingTime = System.currentTimeMillis();
                    NetworkManager.getInstance().userWriting(chatModel.getUserId(), chatModel.getCorrId(),
                            chatModel.getSecret());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Loads the page at chatModel's current offset; only a response with a body hides the progress
     * bar and fills the screen, while a failure hides it and shows a toast.
     */
    public void requestChatMessagesAndShowRightScreen(){
        Callback<ChatMessageListModelDto> callback = new Callback<ChatMessageListModelDto>() {
            @Override
            public void onResponse(Call<ChatMessageListModelDto> call, Response<ChatMessageListModelDto> response) {
                if (response.body() != null){
                    mainProgressBar.setVisibility(View.GONE);
                    // Stored in the field so later sends can read the avatar, the mode and the
                    // read date.
                    messageListModel = response.body().asChatMessageListModel();
                    Timber.d("Message list received: %s", messageListModel.toString());
                    chatScreenController.fillToolbarData(messageListModel);
                    // Posted to the main looper, so the toolbar buttons are set up after this
                    // callback returns, that is after analyzeModeAndShowRightScreen below has run.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            chatScreenController.initToolbarButtons(messageListModel);
                        }
                    });
                    analyzeModeAndShowRightScreen(messageListModel);

                }
            }

            @Override
            public void onFailure(Call<ChatMessageListModelDto> call, Throwable t) {
                mainProgressBar.setVisibility(View.GONE);
                Timber.e("Can`t load chat messages for userId: %d", chatModel.getUserId());
                RenvatraFragmentController.getInstance().getScreenController()
                        .showToast(mainActivity.getString(R.string.chat_messages_load_error));
            }
        };
        NetworkManager.getInstance().requestChatMessages(chatModel.getCorrId(), chatModel.getCurrentOffset(),
                chatModel.getUserId(), chatModel.getSecret(), callback);
    }

    /**
     * Shared by the first load, refreshMessages and the send answers that change the mode;
     * newMessageListModel's messages must be in server order, because both builders below reverse
     * them.
     */
    public void analyzeModeAndShowRightScreen(ChatMessageListModel newMessageListModel){

        // A missing mode shows a raw toast and falls back to normal mode, which also keeps the
        // equals calls in insertSpecialItemIfNeeded away from null.
        if (newMessageListModel.getMode() == null) {
            RenvatraFragmentController.getInstance().showToast("Mode == null");
            newMessageListModel.setMode(ChatScreenState.CHAT_NORMAL_MODE);
        }

        // Called on every list, so the photo button follows the latest messages.
        shouldEnablePhotoSendButton(newMessageListModel);

        // The adapter holds the correspondent's id and name, so it is created again for another
        // chat set by setNewChatModel. Later lists of the same chat replace its items instead.
        if (adapter == null || adapter.getCorrId() != chatModel.getCorrId()){
            generateNewAdapterForMessages(newMessageListModel);
            // A new decoration is made for every new adapter, and onConfigurationChanged refreshes
            // whichever one is current.
            headersDecoration = new MyStickyRecyclerHeadersDecoration(adapter);
            chatScreenController.setAdapterToRecycler(adapter, headersDecoration);
        } else {
            setNewMessageListModel(newMessageListModel);
        }
        // Screen choice is left to the controller once the items are in place.
        chatScreenController.analyzeModeAndShowRightScreen(newMessageListModel);
    }



    /**
     * Enables photo sending only after at least one text from the correspondent that does not
     * contain "wantTalk"; a list whose only reply is such a sticker, or one with no replies,
     * leaves the button disabled.
     */
    private void shouldEnablePhotoSendButton(ChatMessageListModel model) {
        boolean shouldEnable = false;
        if (model != null && model.getChatMessageModels() != null && !model.getChatMessageModels().isEmpty()){
            int totalNotMineMessages = 0;
            List<ChatMessageModel> messageModels = model.getChatMessageModels();
            for (ChatMessageModel messageModel: messageModels){
                if (!messageModel.isMineMessage() && !TextUtils.isEmpty(messageModel.getMessageText()) &&
                        !messageModel.getMessageText().contains("wantTalk")) {
                    totalNotMineMessages++;
                }
            }
            shouldEnable = totalNotMineMessages > 0;
        }

        int photoButtonDrawableId = shouldEnable ? R.drawable.icon_photo_send : R.drawable.icon_photo_nosend;
        Drawable drawable = ContextCompat.getDrawable(mainActivity, photoButtonDrawableId);

        // setBackground exists only from API 16 (Jelly Bean), so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sendPhotoButton.setBackground(drawable);
        } else {
            sendPhotoButton.setBackgroundDrawable(drawable);
        }
        sendPhotoButton.setEnabled(shouldEnable);
    }

    /**
     * Replaces the items of the existing adapter for the same correspondent, building them just as
     * generateNewAdapterForMessages does.
     */
    private void setNewMessageListModel(ChatMessageListModel newMessageListModel) {
        ArrayList<IChatItem> newMessages = new ArrayList<>();
        if (newMessageListModel.getChatMessageModels() != null && newMessageListModel.getChatMessageModels().size() > 0){
            newMessages.addAll(newMessageListModel.getChatMessageModels());
        }
        if (newMessages.size() > 0){
            // The load-more item goes in at index 0 here and so ends up last after the reverse, at
            // the far end from the typing indicator.
            addLoadMoreMessagesButtonIfNeeded(adapter, newMessageListModel, newMessages);
            // Runs before the reverse, so the last message checked here becomes index 1, next to
            // the indicator.
            setReadStatusToLastMessageIfNeeded(newMessageListModel, newMessages);
        }
        // Appended last so that after the reverse it sits at USER_PRINTING_ITEM, which userWriting
        // depends on; an empty list still gets it.
        newMessages.add(new ChatPrintingItemModel(false));

        Collections.reverse(newMessages);
        adapter.setItems(newMessages);
        // A full refresh is used because the whole list is replaced.
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the item list, creates the adapter with the correspondent id and name, and stores it
     * in the field only at the end, after the items are arranged.
     */
    public void generateNewAdapterForMessages(ChatMessageListModel messageListModel){
        ArrayList<IChatItem> messages = new ArrayList<>();
        if (messageListModel.getChatMessageModels() != null && messageListModel.getChatMessageModels().size() > 0){
            messages.addAll(messageListModel.getChatMessageModels());
        }

        // Photo taps in the list open the full-size photo through showFullChatPhoto.
        OnPhotoClickListener onPhotoClickListener = new OnPhotoClickListener() {
            @Override
            public void onClick(ChatMessageModel messageModel) {
                showFullChatPhoto(messageModel);
            }
        };

        //Let`s create adapter
        ChatItemAdapter newAdapter = new ChatItemAdapter(mainActivity, messages, chatModel.getCorrId(),
                messageListModel.getCorrName(), onPhotoClickListener);

        if (messages.size() > 0){
            // The load-more item receives newAdapter itself, because the field still points to the
            // old adapter or null at this point.
            addLoadMoreMessagesButtonIfNeeded(newAdapter, messageListModel, messages);
            setReadStatusToLastMessageIfNeeded(messageListModel, messages);
        }
        messages.add(new ChatPrintingItemModel(false));

        // Same arrangement as in setNewMessageListModel: typing indicator first, load-more item
        // last.
        Collections.reverse(messages);
        adapter = newAdapter;
    }

    private void addLoadMoreMessagesButtonIfNeeded(ChatItemAdapter newAdapter,
                                                   ChatMessageListModel messageListModel,
                                                   ArrayList<IChatItem> messages){
        // Adds the item only when more messages remain beyond the ones loaded: total 25 with
        // offset 10 gives 25 > 20, so it is added; total 20 with offset 10 does not.
        if (messageListModel.getTotal() > (messageListModel.getOffset() + 10)){
            messages.add(0, new ChatLoadMoreMessagesModel(newAdapter, chatModel));
        }
    }

    /**
     * Copies the server read date onto the last message when it is the user's own, since read
     * state comes with the list and not per message.
     */
    private void setReadStatusToLastMessageIfNeeded(ChatMessageListModel messageListModel,
                                                    ArrayList<IChatItem> messages){
        // Callers pass only non-empty lists; the clamp to 0 keeps the index from being -1.
        int lastMessageIndex = messages.size() - 1;
        if (lastMessageIndex < 0){
            lastMessageIndex = 0;
        }
        if (messages.get(lastMessageIndex) instanceof ChatMessageModel){
            ChatMessageModel lastMessage = (ChatMessageModel) messages.get(lastMessageIndex);
            if (lastMessage.isMineMessage()){
                lastMessage.setReadDate(messageListModel.getReadDate());
            }
        }
    }

    /**
     * Sends one text and updates its status from the answer; on a missing body or a network
     * failure the message is marked undelivered and dropped later by messageSendingError.
     */
    private void sendMessageToServer(final ChatMessageModel newMessage){
        Callback<ChatSendMessageAnswerModelDto> callback = new Callback<ChatSendMessageAnswerModelDto>() {
            @Override
            public void onResponse(Call<ChatSendMessageAnswerModelDto> call, Response<ChatSendMessageAnswerModelDto> response) {
                if (response.body() != null){
                    ChatSendMessageAnswerModel answerModel = response.body().asMessageAnswerModel();
                    Timber.d("Message sent, answer received: %s", answerModel.toString());

                    // Any mode other than normal or gift removes whatever now sits at index 1,
                    // normally the message just sent, scrolls to the newest end, and keeps the
                    // mode text for the controller.
                    if (!TextUtils.isEmpty(answerModel.getMode()) && !answerModel.getMode().equals(ChatScreenState.CHAT_NORMAL_MODE) &&
                            !answerModel.getMode().equals(ChatScreenState.CHAT_GIFT_MODE)){
                        ArrayList<IChatItem> items = (ArrayList) adapter.getItems();
                        items.remove(ITEM_AFTER_USER_PRINTING_ITEM);
                        adapter.notifyItemRemoved(ITEM_AFTER_USER_PRINTING_ITEM);
                        adapter.notifyItemChanged(2);
                        chatScreenController.scrollRecyclerTo(0);
                        messageListModel.setModeMsg(answerModel.getModeMsg());
                    }

                    // The branches below are exclusive: success, then a mode change, then an error
                    // text, then a page action, checked in that order.
                    if (answerModel.isSuccess()){
                        newMessage.setReadDate(ChatConstants.MESSAGE_DELIVERED_STATUS);
                        // Looked up by identity at answer time, because further sends may have
                        // moved the message away from index 1.
                        adapter.notifyItemChanged(adapter.getItems().indexOf(newMessage));
                    } else if (!TextUtils.isEmpty(answerModel.getMode())){
                            messageListModel.setMode(answerModel.getMode());
                            // Rebuilds the model's messages from the adapter, keeping only message
                            // items, so the typing indicator and load-more item are left out.
                            messageListModel.setChatMessageModels(filterMessagesFromAdapter());
                            KeyBoardUtil.hideKeyboard(mainActivity, mainActivity.findViewById(R.id.content_main));
                            // Adapter order is reversed relative to server order, so reversing
                            // here lets the rebuild below reverse them back into display order.
                            Collections.reverse(messageListModel.getChatMessageModels());
                            // With the same correspondent this replaces the adapter items and
                            // shows the screen for the new mode; the return skips nothing later
                            // but ends the answer handling.
                            analyzeModeAndShowRightScreen(messageListModel);
                            return;
                    } else if (!TextUtils.isEmpty(answerModel.getMsg())){
                        messageSendingError(answerModel.getMsg(), newMessage);
                    } else if (!TextUtils.isEmpty(answerModel.getAction())){
                        // The answer's action is run as JavaScript in the main page, then the
                        // keyboard and the chat screen are closed.
                        RenvatraFragmentController.getInstance().loadUrl(Api.javaScript(answerModel.getAction()));
                        KeyBoardUtil.hideKeyboard(mainActivity, mainActivity.findViewById(R.id.content_main));
                        RenvatraFragmentController.getInstance().hideChatScreen();
                    }
                } else {
                    Timber.e("Response body is null after sending message from chat");
                    messageSendingError(mainActivity.getString(R.string.chat_send_message_error), newMessage);
                }
            }

            @Override
            public void onFailure(Call<ChatSendMessageAnswerModelDto> call, Throwable t) {
                // Network errors and a body-less response both end in messageSendingError with the
                // same generic text.
                Timber.e("Chat message sent failed. Exception is: %s", t.toString());
                messageSendingError(mainActivity.getString(R.string.chat_send_message_error), newMessage);
            }
        };

        NetworkManager.getInstance().sendChatMessage(chatModel.getCorrId(), chatModel.getUserId(),
                chatModel.getSecret(), newMessage.getMessageText(), callback);
    }

    /**
     * Inserts a local photo message at index 1 and sends it as text; unlike the text button it has
     * no null check, so it needs a loaded adapter and messageListModel.
     */
    public void sendPhotoMessageToServer(ChatPhotoModel photoModel){
        long currentTimeInSeconds = System.currentTimeMillis() / 1000;
        ArrayList<IChatItem> items = (ArrayList) adapter.getItems();
        // The photo id and secret travel inside the text; with id 42 and secret ab the text is
        // "%%image 42 ab %%".
        String messageText = "%%image " + photoModel.getId() + " " + photoModel.getSecret() + " %%";
        final ChatMessagePhotoModel newMessage = new ChatMessagePhotoModel(true, messageText,
                currentTimeInSeconds, messageListModel.getAvatar(), photoModel);
        newMessage.setReadDate(ChatConstants.MESSAGE_SENT_STATUS);
        if (items.isEmpty() || (items.size() == 1 && items.get(0) instanceof ChatPrintingItemModel)){
            insertSpecialItemIfNeeded(items);
        }
        items.add(ITEM_AFTER_USER_PRINTING_ITEM, newMessage);
        adapter.notifyItemInserted(ITEM_AFTER_USER_PRINTING_ITEM);
        adapter.notifyItemChanged(2);
        chatScreenController.messageSent();

        // Handles the answer as sendMessageToServer does, except that the mode-change branch
        // leaves the keyboard as it is.
        Callback<ChatSendMessageAnswerModelDto> callback = new Callback<ChatSendMessageAnswerModelDto>() {
            @Override
            public void onResponse(Call<ChatSendMessageAnswerModelDto> call, Response<ChatSendMessageAnswerModelDto> response) {
                if (response.body() != null){
                    ChatSendMessageAnswerModel answerModel = response.body().asMessageAnswerModel();
                    Timber.d("Message sent, answer received: %s", answerModel.toString());

                    if (!TextUtils.isEmpty(answerModel.getMode()) && !answerModel.getMode().equals(ChatScreenState.CHAT_NORMAL_MODE) &&
                            !answerModel.getMode().equals(ChatScreenState.CHAT_GIFT_MODE)){
                        ArrayList<IChatItem> items = (ArrayList) adapter.getItems();
                        items.remove(ITEM_AFTER_USER_PRINTING_ITEM);
                        adapter.notifyItemRemoved(ITEM_AFTER_USER_PRINTING_ITEM);
                        adapter.notifyItemChanged(2);
                        chatScreenController.scrollRecyclerTo(0);
                        messageListModel.setModeMsg(answerModel.getModeMsg());
                    }

                    if (answerModel.isSuccess()){
                        newMessage.setReadDate(ChatConstants.MESSAGE_DELIVERED_STATUS);
                        adapter.notifyItemChanged(adapter.getItems().indexOf(newMessage));
                    } else if (!TextUtils.isEmpty(answerModel.getMode())){
                        messageListModel.setMode(answerModel.getMode());
                        messageListModel.setChatMessageModels(filterMessagesFromAdapter());
                        Collections.reverse(messageListModel.getChatMessageModels());
                        analyzeModeAndShowRightScreen(messageListModel);
                        return;
                    } else if (!TextUtils.isEmpty(answerModel.getMsg())){
                        messageSendingError(answerModel.getMsg(), newMessage);
                    } else if (!TextUtils.isEmpty(answerModel.getAction())){
                        RenvatraFragmentController.getInstance().loadUrl(Api.javaScript(answerModel.getAction()));
                        KeyBoardUtil.hideKeyboard(mainActivity, mainActivity.findViewById(R.id.content_main));
                        RenvatraFragmentController.getInstance().hideChatScreen();
                    }
                } else {
                    Timber.e("Response body is null after sending message from chat");
                    messageSendingError(mainActivity.getString(R.string.chat_send_message_error), newMessage);
                }
            }

            @Override
            public void onFailure(Call<ChatSendMessageAnswerModelDto> call, Throwable t) {
                Timber.e("Chat message sent failed. Exception is: %s", t.toString());
                messageSendingError(mainActivity.getString(R.string.chat_send_message_error), newMessage);
            }
        };

        NetworkManager.getInstance().sendChatMessage(chatModel.getCorrId(), chatModel.getUserId(),
                chatModel.getSecret(), newMessage.getMessageText(), callback);
    }

    /**
     * Finds the image id and secret either on a local photo message or by parsing the message
     * text, then asks the server for the full-size URL and opens it in the photo slider.
     */
    public void showFullChatPhoto(ChatMessageModel messageModel){
        String imageId;
        String imageSecret;
        if (messageModel instanceof ChatMessagePhotoModel){
            ChatMessagePhotoModel photoModel = (ChatMessagePhotoModel) messageModel;
            imageId = photoModel.getId();
            imageSecret = photoModel.getSecret();
        } else {
            imageId = ChatMessageFormatter.getImageId(messageModel.getMessageText());
            imageSecret = ChatMessageFormatter.getImageSecret(messageModel.getMessageText());
        }
        Callback<ChatGetFullPhotoUrlDto> callback = new Callback<ChatGetFullPhotoUrlDto>() {
            @Override
            public void onResponse(Call<ChatGetFullPhotoUrlDto> call, Response<ChatGetFullPhotoUrlDto> response) {
                if (response.isSuccessful()){
                    if (response.body() != null){
                        ChatGetFullPhotoUrlDto urlDto = response.body();
                        Timber.d("show full chat photo %s", urlDto.toString());

                        ArrayList<PhotoModel> photos = new ArrayList<>(1);
                        // The claim flag passed on is true when the server's claim count is above
                        // zero.
                        photos.add(new PhotoModel(urlDto.getSrc(), true, urlDto.getClaim() > 0, imageId,
                                imageSecret));
                        RenvatraFragmentController.getInstance().openPhotoSliderScreen(photos);
                    }
                } else {
                    // Only a 404, meaning the photo is gone, gets a toast; other HTTP errors and
                    // network failures are only logged.
                    if (response.code() == HttpURLConnection.HTTP_NOT_FOUND){
                        RenvatraFragmentController.getInstance().getScreenController()
                                .showToast(mainActivity.getString(R.string.chat_send_message_photo_removed));
                    }
                    Timber.e("Response body is null after sending message from chat");
                }
            }

            @Override
            public void onFailure(Call<ChatGetFullPhotoUrlDto> call, Throwable t) {
                Timber.e("Chat message sent failed. Exception is: %s", t.toString());
            }
        };

        NetworkManager.getInstance().getFullPhotoUrl(chatModel.getUserId(), chatModel.getSecret(), imageId,
                imageSecret, callback);
    }

    /**
     * Returns message items in adapter order, including photo messages as ChatMessageModel
     * subclasses, and skips the typing and load-more items.
     */
    private List<ChatMessageModel> filterMessagesFromAdapter(){
        List<ChatMessageModel> messageModels = new ArrayList<>();
        List<? extends IChatItem> items = adapter.getItems();
        for (IChatItem item: items){
            if (item instanceof ChatMessageModel){
                messageModels.add((ChatMessageModel) item);
            }
        }
        return messageModels;
    }

    private void messageSendingError(String errorMessage, final ChatMessageModel newMessage){
        // The red undelivered status is drawn first, so the user sees which message failed before
        // it goes away.
        newMessage.setReadDate(ChatConstants.MESSAGE_NOT_DELIVERED_STATUS);
        adapter.notifyItemChanged(adapter.getItems().indexOf(newMessage));
        // The toast is placed near the bottom of the visible area computed by calculateYPosition.
        MessageDisplayer.showToastAtPosition(errorMessage, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, calculateYPosition());

        //через 2 секунды удаляем ошибочное сообщение
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removes the failed message itself two seconds later, wherever messages sent
                // meanwhile have moved it; a list refreshed meanwhile no longer holds it.
                List<? extends IChatItem> items = adapter.getItems();
                items.remove(newMessage);
                adapter.notifyDataSetChanged();
            }
        }, 2000);
    }

    /**
     * Returns the bottom of the window's visible frame minus 300 pixels, so the toast clears an
     * open keyboard; with a bottom of 1800 the toast sits at 1500.
     */
    private int calculateYPosition(){
        int screenHeight;
        View content = mainActivity.findViewById(R.id.content_main);
        Rect r = new Rect();
        // Fallback bottom for when neither content view is found: 500 - 300 gives 200.
        r.bottom = 500;
        if (content == null){
            content = mainActivity.findViewById(android.R.id.content);
        }
        if (content != null) {
            content.getRootView().getWindowVisibleDisplayFrame(r);
        }
        screenHeight = r.bottom;
        return screenHeight - 300;
    }

    /**
     * Sticky headers keep cached views, so they are invalidated on rotation; the decoration is
     * null until the first adapter exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (headersDecoration != null) {
            headersDecoration.invalidateHeaders();
        }
        chatScreenController.onConfigurationChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only shown because setHasOptionsMenu(true) is called in onCreateView.
        mainActivity.getMenuInflater().inflate(R.menu.chat_menu, menu);
    }

    public void refreshMessages(long corId){
        // Pushes for other correspondents are ignored. The newest page is loaded again, and
        // load-more starts over from it.
        if (chatModel.getCorrId() == corId) {
            chatModel.setCurrentOffset(0);
            // Unlike the first load, this callback leaves the progress bar, the toolbar and the
            // messageListModel field alone and only rebuilds the items.
            Callback<ChatMessageListModelDto> callback = new Callback<ChatMessageListModelDto>() {
                @Override
                public void onResponse(Call<ChatMessageListModelDto> call, Response<ChatMessageListModelDto> response) {
                    if (response.body() != null) {
                        ChatMessageListModel refreshedMessagesModel = response.body().asChatMessageListModel();
                        Timber.d("Message list received: %s", refreshedMessagesModel.toString());
                        analyzeModeAndShowRightScreen(refreshedMessagesModel);
                    }
                }

                @Override
                public void onFailure(Call<ChatMessageListModelDto> call, Throwable t) {
                    Timber.e("Can`t load chat messages for userId: %d", chatModel.getUserId());
                    RenvatraFragmentController.getInstance().getScreenController()
                            .showToast(mainActivity.getString(R.string.chat_messages_load_error));
                }
            };
            NetworkManager.getInstance().requestChatMessages(chatModel.getCorrId(), chatModel.getCurrentOffset(),
                    chatModel.getUserId(), chatModel.getSecret(), callback);
        }
    }

    /**
     * Shows the typing indicator for two seconds when the correspondent of this chat types, and
     * only while the fragment is visible.
     */
    public void userWriting(long corId){
        if (!isVisible() || chatModel.getCorrId() != corId){
            return;
        }
        if (adapter != null) {
            // The cast relies on the typing indicator being at index 0, which holds for every list
            // built above.
            final ChatPrintingItemModel chatPrintingItemModel = (ChatPrintingItemModel) adapter.getItems().get(USER_PRINTING_ITEM);
            chatPrintingItemModel.setVisible(true);
            adapter.notifyItemChanged(USER_PRINTING_ITEM);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Looked up again at run time, since items inserted in the two seconds may
                    // have moved it.
                    int index = adapter.getItems().indexOf(chatPrintingItemModel);
                    chatPrintingItemModel.setVisible(false);
                    adapter.notifyItemChanged(index);
                    chatScreenController.invalidateRecyclerLayout();
                }
            }, 2000);
        }
    }

    /**
     * Sends a claim about a photo; a body means it was accepted, and a confirmation dialog is
     * shown.
     */
    public void claimPhoto(PhotoModel photoModel){
        Callback<ChatPhotoDeleteDto> callback = new Callback<ChatPhotoDeleteDto>() {
            @Override
            public void onResponse(Call<ChatPhotoDeleteDto> call, Response<ChatPhotoDeleteDto> response) {
                if (response.body() != null){
                    Timber.d("claim success");
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setMessage("Ваше сообщение получено и уже обрабатывается");
                    // A dialog cannot be shown on a finishing activity, so it is skipped when the
                    // activity is closing.
                    if (!mainActivity.isFinishing()){
                        builder.show();
                    }
                } else {
                    Timber.e("Response body is null after sending message from chat");
                }
            }

            @Override
            public void onFailure(Call<ChatPhotoDeleteDto> call, Throwable t) {
                Timber.e("Chat message sent failed. Exception is: %s", t.toString());
                RenvatraFragmentController.getInstance().getScreenController()
                        .showToast(mainActivity.getString(R.string.chat_send_message_error));
            }
        };

        NetworkManager.getInstance().claimPhoto(chatModel.getUserId(), chatModel.getSecret(), photoModel.getImageId(),
                photoModel.getPhotoSecret(), callback);
    }
}
