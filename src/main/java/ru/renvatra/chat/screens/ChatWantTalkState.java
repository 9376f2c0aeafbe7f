/*
 * Wanna-talk mode builds on gift mode: apply runs the gift state's setup first, then switches the
 * gift area to its wanna-talk variant.
 */
package ru.renvatra.chat.screens;

import android.view.View;

import ru.renvatra.models.ChatMessageListModel;
import ru.renvatra.models.ChatModel;

public class ChatWantTalkState extends ChatGiftScreenState {
	public ChatWantTalkState(View rootView, ChatMessageListModel messageListModel, ChatModel chatModel) {
		super(rootView, messageListModel, chatModel);
	}

	@Override
	public void apply() {
		super.apply();
		chatGiftArea.switchToWannaTalkMode();
	}
}
