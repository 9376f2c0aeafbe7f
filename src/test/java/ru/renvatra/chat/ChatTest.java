/*
 * Drives the chat fragment through the JavaScript bridge against ApiServer's seeded users 1001 to
 * 1004. It checks the list items, the toolbar, the bottom areas of each chat mode, the toasts and
 * the javascript: URLs sent back to the page. Each test opens a chat with open, which waits for
 * the list and the end of loading. State is then read through helpers that look the fragment up
 * again on every call, so they see whichever chat fragment is current. Item 0 of the list is the
 * printing indicator and messages follow newest first, which the indices in the asserts rely on.
 * Server-side changes are made by writing ApiServer's records directly or by calling its routes as
 * another user.
 */
package ru.renvatra.chat;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import ru.renvatra.AppHarness;
import ru.renvatra.PhotosViewFragment;
import ru.renvatra.R;
import ru.renvatra.chat.adapter.ChatItemAdapter;
import ru.renvatra.models.ChatLoadMoreMessagesModel;
import ru.renvatra.models.ChatMessageModel;
import ru.renvatra.models.ChatPrintingItemModel;
import ru.renvatra.models.IChatItem;
import ru.renvatra.stubs.ApiServer;
import ru.renvatra.utils.RenvatraFragmentController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppHarness {

    /**
     * Seeded user ids; secret gives each of 1001 to 1003 its own secret.
     */
    private static final long IVAN = 1001;
    private static final long ANNA = 1002;

    @Before
    public void setUp() {
        ApiServer.reset();
        startApp();
    }

    @Test
    public void opensChatWithMessagesHeadersAndToolbar() throws Exception {
        call("GET", "messeger/list?id=1001", ANNA, null); // Anna is seen online
        ApiServer.chat(IVAN, ANNA).favorite = true;
        open(IVAN, ANNA);

        // Four items: the printing indicator, then the seeded messages newest first, with the one
        // at 2 being the user's own.
        List<IChatItem> items = items();
        assertTrue(items.get(0) instanceof ChatPrintingItemModel);
        assertEquals("Тоже :)", text(items.get(1)));
        assertEquals("Привет, хорошо. А у тебя?", text(items.get(2)));
        assertTrue(((ChatMessageModel) items.get(2)).isMineMessage());
        assertEquals("Привет! Как дела?", text(items.get(3)));
        assertEquals(4, items.size());
        // A header is built and bound for position 3, the oldest message, and must show today's
        // date in dd.MM.yyyy; equal header ids for 1 and 3 put the newest and oldest messages
        // under one header.
        RecyclerView.ViewHolder header = adapter().onCreateHeaderViewHolder(list());
        adapter().onBindHeaderViewHolder(header, 3);
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()),
                ((TextView) header.itemView.findViewById(R.id.sticky_header_text_view)).getText().toString());
        assertEquals(adapter().getHeaderId(1), adapter().getHeaderId(3));

        assertEquals("Анна, 25 лет", this.<TextView>view(R.id.toolbar_title).getText().toString());
        assertEquals("онлайн", this.<TextView>view(R.id.toolbar_status_text).getText().toString());
        // The profile button appears only after the correspondent's data arrives, so the test
        // waits for it; favorite was set on the server before opening, so the gold icon shows.
        waitFor(() -> menuItem(R.id.chat_profile_button).isVisible());
        assertEquals(R.drawable.ic_menu_favorites_gold,
                shadowOf(menuItem(R.id.chat_favorites_button).getIcon()).getCreatedFromResId());
        assertEquals(View.VISIBLE, view(R.id.chat_message_edit_text).getVisibility());
    }

    @Test
    public void newChatModelTakesItsCorrespondentAlong() {
        open(IVAN, ANNA);
        // The new model names correspondent 1004 in the same fragment. The adapter must take that
        // id, the list must still have one item decoration rather than two, and the favorite
        // button must act on the new chat only.
        chat().setNewChatModel("{\"userId\":1001,\"secret\":\"ivan-1001-secret\",\"corrId\":1004}");
        waitFor(() -> "Мария, 22 года".equals(this.<TextView>view(R.id.toolbar_title).getText().toString()));
        assertEquals(1004, adapter().getCorrId());
        assertEquals(1, list().getItemDecorationCount());
        toolbar().getMenu().performIdentifierAction(R.id.chat_favorites_button, 0);
        waitFor(() -> ApiServer.chat(IVAN, 1004).favorite);
        assertFalse(ApiServer.chat(IVAN, ANNA).favorite);
    }

    @Test
    public void showsTheScreenOfTheStoredMode() {
        // Each row holds the mode, its modeMsg and four flags, 1 meaning shown. For example,
        // "limit" with 0110 hides the edit box and the gift area and shows the mode bottom and the
        // VIP button.
        String[][] modes = {
                // mode, modeMsg, the views shown: edit box, mode bottom, VIP button, gift area
                {"normal", "", "1000"}, {"gift", "", "1001"}, {"blocked", "", "0100"},
                {"limit", "Лимит исчерпан", "0110"}, {"newUser", "", "0110"}, {"popular", "", "0110"},
                {"system", "", "0000"}, {"mutualSympathy", "Вы понравились друг другу|Напишите!", "1001"},
                {"wantTalk", "", "1001"}};
        for (String[] mode : modes) {
            ApiServer.chat(IVAN, ANNA).mode = mode[0];
            ApiServer.chat(IVAN, ANNA).modeMsg = mode[1];
            open(IVAN, ANNA);
            String shown = "" + (view(R.id.chat_message_edit_text).isShown() ? 1 : 0)
                    + (view(R.id.chat_popular_bottom).isShown() ? 1 : 0)
                    + (view(R.id.chat_get_vip_button).isShown() ? 1 : 0)
                    + (view(R.id.chat_gift_area).isShown() ? 1 : 0);
            // The mode is the assertion message, so a failure names the mode whose screen differs.
            assertEquals(mode[0], mode[2], shown);
        }
        // The last ones: the wantTalk area has no gift image; the mode texts name the correspondent.
        assertFalse(view(R.id.gift_image).isShown());
        ApiServer.chat(IVAN, ANNA).mode = "blocked";
        open(IVAN, ANNA);
        assertEquals("Анна ограничил(а) круг общения, написать сообщение нельзя.",
                this.<TextView>view(R.id.chat_bottom_text).getText().toString());
        ApiServer.chat(IVAN, ANNA).mode = "mutualSympathy";
        // modeMsg is split at "|", and the part before it goes above the big avatar.
        ApiServer.chat(IVAN, ANNA).modeMsg = "Вы понравились друг другу|Напишите!";
        open(IVAN, ANNA);
        assertTrue(view(R.id.icon_meets).isShown());
        assertEquals("Вы понравились друг другу",
                this.<TextView>view(R.id.text_above_big_avatar).getText().toString());
    }

    @Test
    public void mutualSympathyTextEndingInItsDivider() {
        ApiServer.chat(IVAN, ANNA).mode = "mutualSympathy";
        ApiServer.chat(IVAN, ANNA).modeMsg = "Вы понравились друг другу|";
        open(IVAN, ANNA);
        assertEquals("Вы понравились друг другу",
                this.<TextView>view(R.id.text_above_big_avatar).getText().toString());
        // With nothing after the divider the gift text is empty rather than missing.
        assertEquals("", this.<TextView>view(R.id.send_gift_text).getText().toString());
    }

    @Test
    public void sendsMessagesAndFollowsTheAnswer() {
        open(IVAN, ANNA);
        send("Как прошёл день?");
        // The sent text is at position 1 at once, before the server has answered.
        assertEquals("Как прошёл день?", text(items().get(1)));
        // Three seeded messages plus this one make 4 on the server.
        waitFor(() -> ApiServer.messages(IVAN, ANNA).size() == 4);
        assertEquals("Как прошёл день?", ApiServer.messages(IVAN, ANNA).get(3).text);
        waitFor(() -> ((ChatMessageModel) items().get(1)).getReadDate() == 0);

        // Anna black-listed Oleg: his message is refused, the text shown, the message gone after 2 s.
        open(1003, ANNA);
        // User 1003 is on 1002's black list, so the server refuses this message. It stays shown
        // alongside the toast, and 2100 ms later only the printing item is left.
        send("Есть кто?");
        waitFor(() -> "Анна добавил(а) вас в чёрный список".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Есть кто?", text(items().get(1)));
        advance(2100);
        assertEquals(1, items().size());

        // Anna blocked Ivan meanwhile: the message is taken back and the blocked screen shows.
        open(IVAN, ANNA);
        ApiServer.chat(IVAN, ANNA).mode = "blocked";
        send("Ответь");
        waitFor(() -> view(R.id.chat_popular_bottom).isShown());
        assertFalse(view(R.id.chat_message_edit_text).isShown());
        // The five items are the printing item and the 4 stored messages from the first send. With
        // the server still holding 4, the new message was never stored and its local copy was
        // removed.
        assertEquals(5, items().size());
        assertEquals(4, ApiServer.messages(IVAN, ANNA).size());

        // Anna writes to Oleg, whom she black-listed: the answer's action runs on the page and the chat closes.
        open(ANNA, 1003);
        send("Привет");
        waitFor(() -> chat() == null);
        // The refused answer's action loads 1003's profile on the page, and the main screen comes
        // back.
        assertEquals("javascript:bb.load('/api/profile/index/1003')", lastUrl());
        assertTrue(mainFragment().isVisible());
    }

    @Test
    public void refusedMessageGoesAloneThoughTheListRefreshedMeanwhile() {
        // The block is set on the chat as seen from 1002's side, so a message from 1001 is
        // refused.
        ApiServer.chat(ANNA, IVAN).blocked = true;
        open(IVAN, ANNA);
        send("Ответь");
        // The refresh lands while the refused send is pending; removing the refused message
        // afterwards must not take another message with it.
        bridge().refreshMsgList(ANNA);
        waitFor(() -> "Анна добавил(а) вас в чёрный список".equals(ShadowToast.getTextOfLatestToast())
                && items().size() == 4);
        advance(2100);
        // Still 4 after the removal: the printing item and the 3 seeded messages, with the newest
        // at 1 unchanged.
        assertEquals(4, items().size());
        assertEquals("Тоже :)", text(items().get(1)));
    }

    @Test
    public void typingIsSentAtMostOnceIn4sAndShownFor2s() throws Exception {
        open(IVAN, ANNA);
        EditText edit = view(R.id.chat_message_edit_text);
        // Two quick edits send only one typing notice.
        edit.setText("П");
        edit.setText("Пр");
        waitFor(() -> ApiServer.typing().size() == 1);
        // This is a real 4100 ms sleep rather than advance; after it, the third edit sends a
        // second notice, which names correspondent 1002.
        Thread.sleep(4100);
        edit.setText("При");
        waitFor(() -> ApiServer.typing().size() == 2);
        assertEquals("1002", ApiServer.typing().get(1).value);

        // Typing from a user other than the correspondent leaves the printing item hidden. Typing
        // from 1002 shows it, and 2100 ms later it is hidden again.
        bridge().userWriting(1003);
        idle();
        assertFalse(((ChatPrintingItemModel) items().get(0)).isVisible());
        bridge().userWriting(ANNA);
        idle();
        assertTrue(((ChatPrintingItemModel) items().get(0)).isVisible());
        assertTrue(list().findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.printing_item_layout).isShown());
        advance(2100);
        assertFalse(((ChatPrintingItemModel) items().get(0)).isVisible());
    }

    @Test
    public void loadsOlderPageAndRefreshShowsNewMessage() {
        for (int i = 1; i <= 10; i++) {
            ApiServer.send(ANNA, IVAN, "Сообщение " + i);
        }
        open(IVAN, ANNA);
        // There are 13 messages in all, and the first page holds 10: the printing item, 10
        // messages and the load-more item at 11 make 12.
        assertEquals(12, items().size());
        assertTrue(items().get(11) instanceof ChatLoadMoreMessagesModel);
        // The list is scrolled so that position 11 has a view holder to click.
        list().scrollToPosition(11);
        idle();
        list().findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.chat_load_more_button).performClick();
        // After the older page there are 14 items: the printing item and all 13 messages. The
        // load-more item is gone and the oldest seeded message comes last.
        waitFor(() -> items().size() == 14);
        assertEquals("Привет! Как дела?", text(items().get(13)));
        assertEquals(14, list().getAdapter().getItemCount());

        ApiServer.send(ANNA, IVAN, "Ты тут?");
        // The refresh names the correspondent whose message arrived, and the new message comes in
        // at position 1.
        bridge().refreshMsgList(ANNA);
        waitFor(() -> "Ты тут?".equals(text(items().get(1))));
    }

    @Test
    public void tapsRunTheirJavaScriptAndHideChatCloses() throws Exception {
        open(IVAN, ANNA);
        menuItem(R.id.chat_favorites_button);
        // Toggling favorite through the menu must reach the server record.
        toolbar().getMenu().performIdentifierAction(R.id.chat_favorites_button, 0);
        waitFor(() -> ApiServer.chat(IVAN, ANNA).favorite);
        view(R.id.chat_gift_image_button).performClick();
        assertEquals("javascript:bb.sendGiftFromMsg(1002)", lastUrl());
        waitFor(() -> menuItem(R.id.chat_profile_button).isVisible());
        // The profile action view reacts to ACTION_DOWN alone, without an up event or a click.
        menuItem(R.id.chat_profile_button).getActionView().dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("javascript:bb.load('/api/profile/index/1002');", lastUrl());
        // The navigation button is the ImageButton with a content description, and clicking it
        // sends bb.back() to the page.
        for (int i = 0; i < toolbar().getChildCount(); i++) {
            View child = toolbar().getChildAt(i);
            if (child instanceof ImageButton && child.getContentDescription() != null) {
                child.performClick();
            }
        }
        assertEquals("javascript:bb.back();", lastUrl());

        ApiServer.chat(IVAN, ANNA).mode = "gift";
        open(IVAN, ANNA);
        view(R.id.send_gift_area).performClick();
        assertEquals("javascript:bb.load('/api/gift?userId=1002');", lastUrl());

        bridge().hideChat();
        idle();
        assertNull(chat());
        assertTrue(mainFragment().isVisible());

        open(IVAN, 1004); // the limit mode of the data file
        // The VIP button loads the paid page and closes the chat.
        view(R.id.chat_get_vip_button).performClick();
        idle();
        assertEquals("javascript:bb.load('/api/paid/vip');", lastUrl());
        assertNull(chat());
    }

    @Test
    public void photoTapOpensSliderAndRemovedPhotoShowsToast() throws Exception {
        String uploaded = postImage("/messeger/loadPhoto?userId=" + ANNA + "&secret=" + secret(ANNA), png(200, 200));
        // The id and secret are cut from the upload response with regexes; the id may come quoted
        // or as a bare number.
        String id = uploaded.replaceAll(".*\"id\":\"?(\\d+).*", "$1");
        String secret = uploaded.replaceAll(".*\"secret\":\"([^\"]+)\".*", "$1");
        ApiServer.send(ANNA, IVAN, "%%image " + id + " " + secret + " %%");
        open(IVAN, ANNA);
        list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sticker_layout).performClick();
        waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(RenvatraFragmentController.PHOTO_VIEW_FRAGMENT_TAG) instanceof PhotosViewFragment);

        activity.onBackPressed();
        idle();
        // The photo is deleted by its uploader, 1002. Tapping the same message again then shows
        // the removed-photo toast instead of the slider.
        call("GET", "messeger/deleteMPhoto?id=" + id + "&photoSecret=" + secret, ANNA, null);
        list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sticker_layout).performClick();
        waitFor(() -> activity.getString(R.string.chat_send_message_photo_removed)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aTapShowsTheTimeOfThatMessageAloneAfterTheListChanged() {
        open(IVAN, 1003); // wantTalk: the first message puts the want-talk sticker after it
        send("Привет");
        ChatMessageModel first = (ChatMessageModel) items().get(1);
        ChatMessageModel sticker = (ChatMessageModel) items().get(2);
        // Shows the first message's time; the next send shifts the rows without binding the
        // sticker again.
        row(1).findViewById(R.id.chat_message_text).performClick();
        send("Ты тут?"); // the sticker moves from 2 to 3 and is not bound again
        // Tapping the sticker, now at row 3, must hide the first message's time and show only row
        // 3's, so the shown time follows the message and not the row position.
        row(3).findViewById(R.id.sticker_layout).performClick();
        idle();
        assertFalse(first.isTimeVisible());
        assertTrue(row(3).findViewById(R.id.chat_message_time).isShown());
        send("Ответь"); // the same for the first message
        // The same check the other way: the first message is now at 3, and tapping it hides the
        // sticker's time.
        row(3).findViewById(R.id.chat_message_text).performClick();
        idle();
        assertFalse(sticker.isTimeVisible());
        assertTrue(row(3).findViewById(R.id.chat_message_time).isShown());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReusedRowKeepsNothingOfItsFormerMessage() {
        open(IVAN, ANNA);
        String photo = "<img class=\"mphotoview\" src=\"" + ApiServer.getHost() + "/files/avatar1001.png\">";
        String sticker = "<table><tr><td><img src=\"" + ApiServer.getHost() + "/files/avatar1001.png\" width=\"64\"></td>";
        String[][] rows = { // the former message (not delivered), the new one (delivered)
                {"Алло", "Алло"}, {photo, photo}, {sticker + "<td>Привет</td></tr></table>", sticker + "</tr></table>"}};
        // Items are set on the list that getItems returns and bound by position, unlike items(),
        // which returns a copy.
        List<IChatItem> items = (List<IChatItem>) adapter().getItems();
        for (String[] row : rows) {
            ChatMessageModel former = new ChatMessageModel(true, row[0], 0, null);
            // The holder is first bound to a message with readDate -2 and then rebound to a
            // message with the default read date; nothing of the first binding may remain.
            former.setReadDate(-2);
            items.set(1, former);
            // One holder is created per row and bound twice, as RecyclerView does when it reuses a
            // row.
            RecyclerView.ViewHolder holder = adapter().createViewHolder(list(), adapter().getItemViewType(1));
            adapter().bindViewHolder(holder, 1);
            items.set(1, new ChatMessageModel(true, row[1], 0, null));
            adapter().bindViewHolder(holder, 1);
            TextView status = holder.itemView.findViewById(R.id.chat_message_status);
            // The row text is the assertion message, so a failure names the row. The status must
            // read as delivered in the expected colour, and any caption must be empty.
            assertEquals(row[1], "Доставлено", status.getText().toString());
            assertEquals(row[1], 0xFF757575, status.getCurrentTextColor());
            TextView caption = holder.itemView.findViewById(R.id.sticker_text_view);
            assertEquals(row[1], "", caption == null ? "" : caption.getText().toString());
        }
    }

    @Test
    public void loadMoreCanBeTriedAgainAfterTheServerRefused() {
        for (int i = 1; i <= 10; i++) {
            ApiServer.send(ANNA, IVAN, "Сообщение " + i);
        }
        open(IVAN, ANNA);
        ((ChatLoadMoreMessagesModel) items().get(11)).getChatModel().setSecret("expired");
        list().scrollToPosition(11);
        idle();
        View button = list().findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.chat_load_more_button);
        button.performClick();
        // The button hides while the request runs and must come back after the refusal, so it can
        // be pressed again.
        assertFalse(button.isShown());
        waitFor(button::isShown);
    }

    @Test
    public void avatarOpensTheProfileOnATapAndNotWhenAScrollStarts() {
        open(IVAN, ANNA);
        View avatar = list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chat_corr_avatar_image);
        String before = lastUrl();
        // A press followed by a cancel, as when a scroll takes over the gesture, must not open the
        // profile; a plain click must.
        avatar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        avatar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        assertEquals(before, lastUrl());
        avatar.performClick();
        assertEquals("javascript:bb.load('/api/profile/index/1002');", lastUrl());
    }

    // Helpers

    private void open(long userId, long corrId) {
        bridge().showChat("{\"userId\":" + userId + ",\"secret\":\"" + secret(userId) + "\",\"corrId\":" + corrId + "}");
        idle();
        // Waits for the fragment, its adapter and a GONE progress bar, then idles once more before
        // returning.
        waitFor(() -> chat() != null && list().getAdapter() != null
                && view(R.id.chat_progress_bar).getVisibility() == View.GONE);
        idle();
    }

    private static String secret(long userId) {
        // The index is userId minus 1001, so only 1001 to 1003 have secrets; any other id throws
        // ArrayIndexOutOfBoundsException.
        return new String[] {"ivan-1001-secret", "anna-1002-secret", "oleg-1003-secret"}[(int) userId - 1001];
    }

    /** A request to the API stand-in as the given user, as another client would send it. */
    private static String call(String method, String route, long userId, RequestBody body) throws Exception {
        // The credentials are appended with & when the route already has a query and with ?
        // otherwise. For example, "messeger/list?id=1001" sent as 1002 gets "&userId=1002&secret="
        // followed by that user's secret.
        String url = ApiServer.getBaseUrl() + "/" + route + (route.contains("?") ? "&" : "?")
                + "userId=" + userId + "&secret=" + secret(userId);
        // Runs the request synchronously on the calling thread and returns the response body as
        // text.
        return new OkHttpClient().newCall(new Request.Builder().url(url).method(method, body).build())
                .execute().body().string();
    }

    private void send(String text) {
        // Sets the text, clicks send and idles once, so the local copy of the message is in the
        // list.
        this.<EditText>view(R.id.chat_message_edit_text).setText(text);
        view(R.id.chat_send_button).performClick();
        idle();
    }

    private ChatFragment chat() {
        return (ChatFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RenvatraFragmentController.CHAT_FRAGMENT_TAG);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) chat().getView().findViewById(id);
    }

    private RecyclerView list() {
        return view(R.id.chat_list);
    }

    private Toolbar toolbar() {
        return view(R.id.chat_toolbar);
    }

    private MenuItem menuItem(int id) {
        return toolbar().getMenu().findItem(id);
    }

    private View row(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private ChatItemAdapter adapter() {
        return (ChatItemAdapter) list().getAdapter();
    }

    @SuppressWarnings("unchecked")
    private List<IChatItem> items() {
        // Returns a copy, so a caller's list does not change while the adapter updates; each call
        // takes a fresh copy.
        return new ArrayList<>((List<IChatItem>) adapter().getItems());
    }

    private static String text(IChatItem item) {
        // Returns null for items that are not messages, such as the printing and load-more items.
        return item instanceof ChatMessageModel ? ((ChatMessageModel) item).getMessageText() : null;
    }
}
