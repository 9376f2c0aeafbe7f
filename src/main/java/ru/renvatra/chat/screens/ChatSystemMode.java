/*
 * System mode shows only the message list: apply hides the mode bottom bar, gift area, big avatar
 * and both dividers, and every input control, and the list gets no ABOVE anchor.
 */
package ru.renvatra.chat.screens;

import android.view.View;

import ru.renvatra.models.ChatMessageListModel;
import ru.renvatra.models.ChatModel;

public class ChatSystemMode extends ChatScreenState {
	public ChatSystemMode(View rootView, ChatMessageListModel messageListModel, ChatModel chatModel) {
		super(rootView, messageListModel, chatModel);
	}

	@Override
	public void apply() {
		chatModeBottom.setVisibility(View.GONE);
		chatGiftArea.setVisibility(View.GONE);
		chatBigAvatarView.setVisibility(View.GONE);
		bigAvatarDivider.setVisibility(View.GONE);
		recyclerDivider.setVisibility(View.GONE);
		chatRecyclerView.setVisibility(View.VISIBLE);
		chatEditText.setVisibility(View.GONE);
		giftButton.setVisibility(View.GONE);
		chatButton.setVisibility(View.GONE);
		sendPhotoButton.setVisibility(View.GONE);
	}

	@Override
	protected int getIdOfViewBelowRecycler() {
		// View.NO_ID makes the base constructor add no ABOVE rule for the list.
		return View.NO_ID;
	}
}
