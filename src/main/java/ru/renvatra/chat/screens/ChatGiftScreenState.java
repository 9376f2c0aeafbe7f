/*
 * Sets up the chat screen for the gift state. apply first fills the gift area with the
 * correspondent's avatar, a text and a click handler. It then shows that area in normal mode with
 * the meets icon hidden, hides the bottom mode panel and the large avatar, and shows the messages,
 * the input field and every button. ChatMutualSympathyMode extends this class: it calls
 * super.apply and replaces initText. The correspondent id is read once in the constructor and is
 * shared by the avatar and gift handlers.
 */
package ru.renvatra.chat.screens;

import android.support.annotation.CallSuper;
import android.view.MotionEvent;
import android.view.View;

import ru.renvatra.R;
import ru.renvatra.io.Api;
import ru.renvatra.models.ChatMessageListModel;
import ru.renvatra.models.ChatModel;
import ru.renvatra.utils.RenvatraFragmentController;

class ChatGiftScreenState extends ChatScreenState {

    /**
     * Correspondent id copied from chatModel at construction; both touch and click handlers read
     * this stored value.
     */
    private long corrId;

    ChatGiftScreenState(View rootView, ChatMessageListModel messageListModel, ChatModel chatModel) {
        super(rootView, messageListModel, chatModel);

        corrId = chatModel.getCorrId();
    }

    @Override
    @CallSuper
    public void apply() {
        initSendGiftArea();

        chatModeBottom.setVisibility(View.GONE);
        chatGiftArea.setVisibility(View.VISIBLE);
        chatGiftArea.hideIconMeets();
        chatGiftArea.switchToNormalMode();
        chatBigAvatarView.setVisibility(View.GONE);
        bigAvatarDivider.setVisibility(View.GONE);
        recyclerDivider.setVisibility(View.VISIBLE);
        chatRecyclerView.setVisibility(View.VISIBLE);
        chatEditText.setVisibility(View.VISIBLE);
        giftButton.setVisibility(View.VISIBLE);
        chatButton.setVisibility(View.VISIBLE);
        sendPhotoButton.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the avatar, then the text, then the click handler; initText may be a subclass
     * override.
     */
    private void initSendGiftArea(){
        loadBigAvatar();
        initText();
        initSendArea();
    }

    /**
     * Touching the avatar opens the correspondent's profile through Api.openProfile, and returning
     * false leaves the touch unconsumed.
     */
    private void loadBigAvatar(){
        chatGiftArea.setBigAvatarImage(messageListModel.getCorrAvatarBig());
        chatGiftArea.setAvatarTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RenvatraFragmentController.getInstance().loadUrl(Api.openProfile(corrId));
                return false;
            }
        });
    }

    /**
     * Protected so a subclass can replace it; here the gift string resource goes through
     * getModeMessage into the send area.
     */
    protected void initText(){
        String giftText = rootView.getContext().getString(R.string.send_gift_text);
        String fullText = getModeMessage(giftText);
        chatGiftArea.setTextInSendArea(fullText);
    }

    private void initSendArea(){
        chatGiftArea.addOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, corrId 42 gives /api/gift?userId=42, which is loaded through the
                // fragment controller.
                String params = "/api/gift?userId=" + corrId;
                RenvatraFragmentController.getInstance().loadUrl(Api.javaScriptLoad(params));
            }
        });
    }

    @Override
    protected int getIdOfViewBelowRecycler(){
        return R.id.send_layout;
    }
}
