/*
 * Base of the chat screen modes: each subclass decides through apply() which views show, and names
 * the view that the message list sits above. The constructor binds the shared views, wires the VIP
 * button on the mode bottom bar and adds the list's ABOVE rule. getAppropriateScreenState picks
 * the subclass from the model's mode string and falls back to normal mode for unknown strings.
 * Callers build a state and call apply() straight away, as ChatScreenController does.
 */
package ru.renvatra.chat.screens;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.renvatra.R;
import ru.renvatra.chat.customs.ChatBigAvatarView;
import ru.renvatra.chat.customs.ChatGiftArea;
import ru.renvatra.chat.customs.ChatModeBottom;
import ru.renvatra.io.Api;
import ru.renvatra.models.ChatMessageListModel;
import ru.renvatra.models.ChatModel;
import ru.renvatra.utils.RenvatraFragmentController;

public abstract class ChatScreenState {

	@BindView(R.id.chat_list)
	RecyclerView chatRecyclerView;
	@BindView(R.id.chat_popular_bottom)
	ChatModeBottom chatModeBottom;
	@BindView(R.id.chat_gift_area)
	ChatGiftArea chatGiftArea;
	@BindView(R.id.big_avatar_view)
	ChatBigAvatarView chatBigAvatarView;
	@BindView(R.id.big_avatar_divider)
	View bigAvatarDivider;
	@BindView(R.id.recycler_divider)
	View recyclerDivider;
	@BindView(R.id.chat_message_edit_text)
	EditText chatEditText;
	@BindView(R.id.chat_gift_image_button)
	ImageButton giftButton;
	@BindView(R.id.chat_send_button)
	ImageButton chatButton;
	@BindView(R.id.chat_send_photo_button)
	ImageButton sendPhotoButton;
	protected View rootView;
	protected ChatModel chatModel;
	protected ChatMessageListModel messageListModel;
	/**
	 * Mode strings matched against ChatMessageListModel.getMode(); the public ones are also read
	 * outside this class, such as normal mode as the controller's fallback.
	 */
	public static final String CHAT_NORMAL_MODE = "normal";
	public static final String CHAT_GIFT_MODE = "gift";
	private static final String CHAT_BLOCKED_MODE = "blocked";
	private static final String CHAT_LIMIT_MODE = "limit";
	private static final String CHAT_NEW_USER_MODE = "newUser";
	public static final String CHAT_WANNA_TALK_MODE = "wantTalk";
	private static final String CHAT_POPULAR_MODE = "popular";
	public static final String CHAT_MUTUAL_SYMPATHY_MODE = "mutualSympathy";
	private static final String CHAT_SYSTEM_MODE = "system";

	public ChatScreenState(final View rootView, ChatMessageListModel messageListModel, ChatModel chatModel) {
		this.messageListModel = messageListModel;
		this.rootView = rootView;
		this.chatModel = chatModel;
		ButterKnife.bind(this, rootView);
		initGetVipButton();
		// adjustRecycler calls the abstract getIdOfViewBelowRecycler while this constructor is
		// still running, before any subclass field initialisers or constructor body, so
		// implementations must not depend on their own fields.
		adjustRecycler();
	}

	private void adjustRecycler() {
		int idOfViewBelowRecycler = getIdOfViewBelowRecycler();
		// View.NO_ID adds no rule. An ABOVE rule left by an earlier state stays, because nothing
		// here removes it.
		if (idOfViewBelowRecycler != View.NO_ID) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatRecyclerView.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ABOVE, idOfViewBelowRecycler);
		}
	}

	protected abstract int getIdOfViewBelowRecycler();

	public abstract void apply();

	String getModeMessage(String template) {
		// A non-empty modeMsg from the model wins; a null or empty one falls back to the template
		// formatted with the correspondent's name, so template "%s is busy" with name N gives "N
		// is busy".
		if (!TextUtils.isEmpty(messageListModel.getModeMsg())) {
			return messageListModel.getModeMsg();
		} else {
			return (String.format(template, messageListModel.getCorrName()));
		}
	}

	private void initGetVipButton() {
		chatModeBottom.initVipButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The VIP page is loaded first, then the chat screen is hidden.
				RenvatraFragmentController.getInstance().loadUrl(Api.javaScriptLoad("/api/paid/vip"));
				RenvatraFragmentController.getInstance().hideChatScreen();
			}
		});
	}

	static ChatScreenState getAppropriateScreenState(ChatMessageListModel messageListModel, View rootView, ChatModel chatModel) {
		// Matching is by exact, case-sensitive string. A null mode would throw
		// NullPointerException, which the controller prevents by substituting normal mode.
		switch (messageListModel.getMode()) {
			case CHAT_NORMAL_MODE:
				return new ChatNormalScreenState(rootView, messageListModel, chatModel);
			case CHAT_GIFT_MODE:
				return new ChatGiftScreenState(rootView, messageListModel, chatModel);
			case CHAT_BLOCKED_MODE:
				return new ChatBlockedScreenState(rootView, messageListModel, chatModel);
			case CHAT_LIMIT_MODE:
				return new ChatLimitScreenState(rootView, messageListModel, chatModel);
			case CHAT_NEW_USER_MODE:
				return new ChatNewUserScreenState(rootView, messageListModel, chatModel);
			case CHAT_POPULAR_MODE:
				return new ChatPopularScreenState(rootView, messageListModel, chatModel);
			case CHAT_SYSTEM_MODE:
				return new ChatSystemMode(rootView, messageListModel, chatModel);
			case CHAT_MUTUAL_SYMPATHY_MODE:
				return new ChatMutualSympathyMode(rootView, messageListModel, chatModel);
			case CHAT_WANNA_TALK_MODE:
				return new ChatWantTalkState(rootView, messageListModel, chatModel);
			default:
				return new ChatNormalScreenState(rootView, messageListModel, chatModel);
		}
	}
}
