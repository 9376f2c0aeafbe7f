/*
 * Drives the chat screen's views from one root view. The constructor fills the annotated fields,
 * and the other methods then set up the reversed message list, the toolbar's back action, its
 * title, status line and menu buttons. The current mode is handed to a ChatScreenState, which lays
 * out the rest of the screen. chatModel feeds the favorite and profile actions, and rootView
 * supplies the Context for drawables and the layout manager. initToolbarButtons does nothing while
 * the toolbar menu is empty, so it belongs after the menu holds items.
 */
package ru.renvatra.chat.screens;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import ru.renvatra.MainActivity;
import ru.renvatra.R;
import ru.renvatra.chat.adapter.ChatItemAdapter;
import ru.renvatra.chat.customs.ChatGiftArea;
import ru.renvatra.io.Api;
import ru.renvatra.io.NetworkManager;
import ru.renvatra.models.ChatMessageListModel;
import ru.renvatra.models.ChatModel;
import ru.renvatra.models.StatusModel;
import ru.renvatra.utils.RenvatraFragmentController;
import ru.renvatra.utils.KeyBoardUtil;
import ru.renvatra.utils.MyStickyRecyclerHeadersDecoration;
import ru.renvatra.utils.ScreenUtils;

import timber.log.Timber;

/**
 * Controller for chat screen, which manages toolbar and chat screen modes
 */

public class ChatScreenController {
	@BindView(R.id.chat_gift_area)
	ChatGiftArea giftModeLayout;

	@BindView(R.id.chat_toolbar)
	Toolbar toolbar;
	@BindView(R.id.chat_list)
	RecyclerView chatRecyclerView;

	@BindView(R.id.chat_progress_bar)
	ProgressBar mainProgressBar;

	@BindView(R.id.toolbar_status_layout)
	LinearLayout statusLayout;
	@BindView(R.id.toolbar_status_image)
	ImageView statusImage;
	@BindView(R.id.toolbar_status_text)
	TextView statusText;
	@BindView(R.id.toolbar_title)
	TextView toolbarTitle;
	/**
	 * Supplies corrId, userId and secret for the favorite request and corrId for the profile URL;
	 * nothing here replaces it after construction.
	 */
	private ChatModel chatModel;
	private View rootView;
	private MainActivity mainActivity;

	public ChatScreenController(View rootView, ChatModel chatModel, MainActivity activity) {
		this.chatModel = chatModel;
		this.rootView = rootView;
		this.mainActivity = activity;
		// Binding fills every @BindView field from rootView; until it runs those fields are null,
		// so no other method may be called before construction ends.
		ButterKnife.bind(this, rootView);
	}

	/**
	 * A missing mode is reported by a toast and replaced with normal mode, because the state
	 * factory switches on the String and a null would throw NullPointerException. Each call builds
	 * a fresh state object and applies it at once; no state is kept here.
	 */
	public void analyzeModeAndShowRightScreen(ChatMessageListModel chatMessageListModel) {
		if (chatMessageListModel.getMode() == null) {
			RenvatraFragmentController.getInstance().showToast("Mode == null");
			chatMessageListModel.setMode(ChatScreenState.CHAT_NORMAL_MODE);
		}
		ChatScreenState.getAppropriateScreenState(chatMessageListModel, rootView, chatModel).apply();
	}

	public void initMessagesRecyclerView() {
		chatRecyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the list still scrolls after the
				// keyboard is hidden.
				KeyBoardUtil.hideKeyboard(rootView.getContext(), v);
				return false;
			}
		});
		initRecyclersLayoutManager();
	}

	private void initRecyclersLayoutManager() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
		layoutManager.setStackFromEnd(false);
		// Reversed layout puts adapter position 0 at the bottom edge, which is why scrolling to 0
		// here brings the bottom of the list into view.
		layoutManager.setReverseLayout(true);
		chatRecyclerView.setLayoutManager(layoutManager);
		chatRecyclerView.setItemAnimator(null);
	}

	public void initToolbar() {
		// As the activity's action bar, the toolbar receives the activity's options menu, which
		// initToolbarButtons later reads.
		mainActivity.setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				KeyBoardUtil.hideKeyboard(mainActivity, v);
				RenvatraFragmentController.getInstance().loadUrl(Api.JS_BACK);
			}
		});
		toolbar.setNavigationContentDescription(R.string.go_back_button);
		toolbar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				KeyBoardUtil.hideKeyboard(mainActivity, v);
				return false;
			}
		});
	}

	public void fillToolbarData(ChatMessageListModel messageListModel) {
		// The built-in title is blanked so that only the toolbarTitle view shows the chat title.
		toolbar.setTitle("");

		toolbarTitle.setText(messageListModel.getTitle());
		StatusModel statusModel = messageListModel.getStatus();
		// With no status model, the status views keep whatever visibility and content an earlier
		// call gave them.
		if (statusModel != null) {
			statusLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(statusModel.getText())) {
				statusText.setText(statusModel.getText());
				statusText.setVisibility(View.VISIBLE);
			} else {
				statusText.setVisibility(View.GONE);
			}
			// Online and recently-online icons get their drawables; any other value hides the
			// image, while the text line was decided separately above.
			switch (statusModel.getIcon()) {
				case StatusModel.STATUS_ONLINE:
					statusImage.setImageDrawable(ContextCompat.getDrawable(rootView.getContext(), R.drawable.icon_status_online));
					statusImage.setVisibility(View.VISIBLE);
					break;
				case StatusModel.STATUS_RECENTLY_WAS_ONLINE:
					statusImage.setImageDrawable(ContextCompat.getDrawable(rootView.getContext(), R.drawable.icon_status_offline));
					statusImage.setVisibility(View.VISIBLE);
					break;
				default:
					statusImage.setVisibility(View.GONE);
					break;
			}
		}
	}

	public void initToolbarButtons(ChatMessageListModel messageListModel) {
		// With an empty menu the two buttons cannot be found, so both setups are skipped.
		if (toolbar.getMenu().size() == 0) {
			return;
		}
		initFavoritesButton(messageListModel);
		initProfileButton(messageListModel);
	}

	private void initFavoritesButton(ChatMessageListModel messageListModel) {
		final MenuItem favoritesButton = toolbar.getMenu().findItem(R.id.chat_favorites_button);
		if (messageListModel.isFavorite()) {
			favoritesButton.setIcon(R.drawable.ic_menu_favorites_gold);
		} else {
			favoritesButton.setIcon(R.drawable.ic_menu_favorites_white);
		}
		favoritesButton.setVisible(true);
		favoritesButton.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The local flag and icon flip before the request is sent: a favorite chat is set
				// false, gets the white icon and sends flag 0; otherwise it turns gold and sends
				// flag 1. The request's outcome is not checked here.
				int flag = 0;
				if (messageListModel.isFavorite()) {
					messageListModel.setFavorite(false);
					favoritesButton.setIcon(R.drawable.ic_menu_favorites_white);
				} else {
					messageListModel.setFavorite(true);
					favoritesButton.setIcon(R.drawable.ic_menu_favorites_gold);
					flag = 1;
				}
				NetworkManager.getInstance().setFavorite(flag, chatModel.getCorrId(), chatModel.getUserId(), chatModel.getSecret());
				return true;
			}
		});
	}

	private void initProfileButton(ChatMessageListModel messageListModel) {
		final MenuItem profileButton = toolbar.getMenu().findItem(R.id.chat_profile_button);
		final ImageView imageView = new ImageView(mainActivity);
		imageView.setAdjustViewBounds(true);
		// Limits are in pixels, 20 under the toolbar height at call time; a 112-pixel toolbar caps
		// the avatar at 92 by 92.
		imageView.setMaxHeight(toolbar.getHeight() - 20);
		imageView.setMaxWidth(toolbar.getHeight() - 20);
		imageView.setBackgroundColor(ContextCompat.getColor(mainActivity, R.color.white));
		imageView.setPadding(4, 4, 4, 4);
		// The item gets the image as its action view and is shown only after Picasso loads the
		// avatar; on failure only a log line is written and the item stays as it was.
		Picasso.with(mainActivity).load(messageListModel.getCorrAvatar()).into(imageView, new Callback() {
			@Override
			public void onSuccess() {
				profileButton.setActionView(imageView);
				profileButton.setVisible(true);
			}

			@Override
			public void onError() {
				Timber.e("Error when downloading corr avatar for toolbar");
			}
		});

		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch opens the correspondent's profile by corrId; returning false leaves the
				// event unconsumed.
				RenvatraFragmentController.getInstance().loadUrl(Api.openProfile(chatModel.getCorrId()));
				return false;
			}
		});
	}

	public void messageSent() {
		chatRecyclerView.smoothScrollToPosition(0);
		// Sending also closes the gift area, whichever mode showed it.
		giftModeLayout.setVisibility(View.GONE);
	}

	public void onConfigurationChanged() {
		// Only a visible gift area is adjusted: landscape gives a top margin of 0 and portrait 32
		// pixels, while a hidden or gone area keeps its margin.
		if (giftModeLayout.getVisibility() == View.VISIBLE && ScreenUtils.isInLandscapeOrientation(mainActivity)) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giftModeLayout.getLayoutParams();
			layoutParams.topMargin = 0;
		} else if (giftModeLayout.getVisibility() == View.VISIBLE && !ScreenUtils.isInLandscapeOrientation(mainActivity)) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giftModeLayout.getLayoutParams();
			layoutParams.topMargin = 32;
		}
	}

	public void scrollRecyclerTo(int position) {
		chatRecyclerView.smoothScrollToPosition(position);
	}

	public void setAdapterToRecycler(ChatItemAdapter adapter, MyStickyRecyclerHeadersDecoration decoration) {
		chatRecyclerView.setAdapter(adapter);
		// The decoration of an earlier adapter, one of the chat before setNewChatModel, gives way.
		if (chatRecyclerView.getItemDecorationCount() > 0) {
			chatRecyclerView.removeItemDecorationAt(0);
		}
		chatRecyclerView.addItemDecoration(decoration);
		// Jumps without animation to position 0, the bottom of the reversed list, once the new
		// adapter is set.
		chatRecyclerView.scrollToPosition(0);
	}

	public void invalidateRecyclerLayout() {
		// invalidate() asks for a redraw of the list view; it does not rebind items from the
		// adapter.
		chatRecyclerView.invalidate();
	}
}
