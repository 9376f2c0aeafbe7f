/*
 * Sets up the chat screen for the blocked state. apply fills the bottom mode panel with an
 * envelope icon and the blocked text, with no get-VIP button, and then decides on the large
 * avatar. It then keeps the message list visible and hides the input field and the gift, chat and
 * photo buttons. The views and getModeMessage are inherited from ChatScreenState.
 */
package ru.renvatra.chat.screens;

import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import ru.renvatra.R;
import ru.renvatra.io.Api;
import ru.renvatra.models.ChatMessageListModel;
import ru.renvatra.models.ChatModel;
import ru.renvatra.utils.RenvatraFragmentController;

public class ChatBlockedScreenState extends ChatScreenState {

    public ChatBlockedScreenState(View rootView, ChatMessageListModel messageListModel, ChatModel chatModel){
        super(rootView, messageListModel, chatModel);
    }

    @Override
    public void apply() {
        initBottomView();
        initText();
        loadBigAvatar();

        chatModeBottom.setVisibility(View.VISIBLE);
        chatGiftArea.setVisibility(View.GONE);
        bigAvatarDivider.setVisibility(View.VISIBLE);
        recyclerDivider.setVisibility(View.GONE);
        chatRecyclerView.setVisibility(View.VISIBLE);
        chatEditText.setVisibility(View.GONE);
        giftButton.setVisibility(View.GONE);
        chatButton.setVisibility(View.GONE);
        sendPhotoButton.setVisibility(View.GONE);
    }

    /**
     * The large avatar is hidden as soon as the message list has any message; it shows only when
     * the list is null or empty. Touching it loads the correspondent's profile page, and returning
     * false leaves the touch unconsumed.
     */
    private void loadBigAvatar() {
        if (messageListModel.getChatMessageModels() != null && !messageListModel.getChatMessageModels().isEmpty()) {
            chatBigAvatarView.setVisibility(View.GONE);
        } else {
            chatBigAvatarView.loadImage(messageListModel.getCorrAvatarBig());
            chatBigAvatarView.setVisibility(View.VISIBLE);
            chatBigAvatarView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    RenvatraFragmentController.getInstance().loadUrl(Api.javaScriptLoad(
                            "/api/profile/index/" + chatModel.getCorrId()));
                    return false;
                }
            });
        }
    }

    /**
     * Returns chat_popular_bottom, as the limit, new-user and popular states do; the gift and
     * normal states return send_layout.
     */
    @Override
    protected int getIdOfViewBelowRecycler() {
        return R.id.chat_popular_bottom;
    }

    /**
     * The blocked state hides the get-VIP button, unlike the limit, new-user and popular states.
     */
    private void initBottomView(){
        chatModeBottom.hideGetVipButton();
        chatModeBottom.setIcon(ContextCompat.getDrawable(rootView.getContext(), R.drawable.icon_envelope));
    }

    /**
     * Passes the blocked-chat string resource through getModeMessage and puts the result in the
     * bottom panel.
     */
    private void initText(){
        String chatBlockedText = rootView.getContext().getString(R.string.chat_blocked_text);
        String fullText = getModeMessage(chatBlockedText);
        chatModeBottom.setText(fullText);
    }
}
