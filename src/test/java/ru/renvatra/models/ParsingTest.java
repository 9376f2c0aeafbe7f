/*
 * Checks that server JSON read through Parser's Gson into the DTO classes becomes the models the
 * screens use: a chat message list and send-message answers. It also checks the models' own static
 * parsers for the toolbar, album and dialog JSON the page sends. Each test builds its JSON inline
 * and checks the result field by field. The sparse and broken inputs pin down what callers get
 * back: empty lists, nulls, or a null model.
 */
package ru.renvatra.models;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import ru.renvatra.io.Parser;
import ru.renvatra.models.dto.ChatMessageListModelDto;
import ru.renvatra.models.dto.ChatSendMessageAnswerModelDto;
import ru.renvatra.utils.ChatMessageFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The JSON the server and the page send, read the way the screens read it.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsingTest {

    private static final String PHOTO_TEXT =
            "<span><img class=\\\"mphotoview\\\" src=\\\"http://127.0.0.1/mphoto.png?id=12&secret=ab\\\"></span>";

    @Test
    public void messageListKeepsModeStatusOrderAndPhotoMessage() {
        // readDate and isFavorite arrive as numbers, and the flag 1 must come out as true. The
        // title "Анна, 25 лет" must yield the correspondent's name "Анна", the part before the
        // comma.
        String json = "{\"total\": 25, \"offset\": 10, \"readDate\": 1700000300, \"isFavorite\": 1,"
                + " \"mode\": \"wantTalk\", \"title\": \"Анна, 25 лет\", \"avatar\": \"me.png\","
                + " \"corrAvatar\": \"corr.png\", \"status\": {\"icon\": \"online\", \"text\": \"онлайн\"},"
                + " \"messages\": [{\"isMine\": 0, \"text\": \"Привет!\", \"date\": 1700000000},"
                + " {\"isMine\": 1, \"text\": \"" + PHOTO_TEXT + "\", \"date\": 1700000100}]}";

        // The DTO is only an intermediate form; asChatMessageListModel builds the model the
        // screens use.
        ChatMessageListModel model = Parser.getInstance().getGson()
                .fromJson(json, ChatMessageListModelDto.class).asChatMessageListModel();

        assertEquals("wantTalk", model.getMode());
        assertEquals("online", model.getStatus().getIcon());
        assertEquals("онлайн", model.getStatus().getText());
        assertTrue(model.isFavorite());
        assertEquals(1700000300L, model.getReadDate());
        assertEquals("Анна", model.getCorrName());

        // The messages keep the server's order, so index 0 is the correspondent's "Привет!" and
        // index 1 is the user's own photo message.
        List<ChatMessageModel> messages = model.getChatMessageModels();
        assertEquals(2, messages.size());
        ChatMessageModel first = messages.get(0);
        ChatMessageModel photo = messages.get(1);
        // Oldest first; each side gets its own avatar; the dates are prepared by the constructor.
        assertFalse(first.isMineMessage());
        assertEquals("corr.png", first.getAvatarUrl());
        assertTrue(photo.isMineMessage());
        assertEquals("me.png", photo.getAvatarUrl());
        assertEquals(1700000100L, photo.getMessageDate());
        assertFalse(first.getDateAsString().isEmpty());

        // A server photo message is a plain message whose HTML the photo rows take apart.
        assertFalse(photo instanceof ChatMessagePhotoModel);
        // The id and secret are the query values of the img src, id=12 and secret=ab. getPhotoSrc
        // is called on an instance and returns the whole src with its & intact.
        assertTrue(ChatMessageFormatter.isPhotoModel(photo.getMessageText()));
        assertEquals("12", ChatMessageFormatter.getImageId(photo.getMessageText()));
        assertEquals("ab", ChatMessageFormatter.getImageSecret(photo.getMessageText()));
        assertEquals("http://127.0.0.1/mphoto.png?id=12&secret=ab",
                new ChatMessageFormatter().getPhotoSrc(photo.getMessageText()));

        // The screens reverse the list in place.
        Collections.reverse(messages);
        // After the reversal the user's photo message comes first, which also shows that the
        // returned list can be changed in place.
        assertTrue(messages.get(0).isMineMessage());

        // With no messages key, the model gives an empty list, not null, while mode and status
        // stay null.
        ChatMessageListModel empty = Parser.getInstance().getGson()
                .fromJson("{\"total\": 0}", ChatMessageListModelDto.class).asChatMessageListModel();
        assertTrue(empty.getChatMessageModels().isEmpty());
        assertNull(empty.getMode());
        assertNull(empty.getStatus());
    }

    @Test
    public void sendAnswerCarriesErrorTextOrNewMode() {
        // An answer with success 0 and error 1 keeps the server's error text in msg and has no
        // mode.
        ChatSendMessageAnswerModel refused = Parser.getInstance().getGson().fromJson(
                "{\"success\": 0, \"error\": 1, \"msg\": \"Сообщение не отправлено\"}",
                ChatSendMessageAnswerModelDto.class).asMessageAnswerModel();
        assertFalse(refused.isSuccess());
        assertEquals(1, refused.getError());
        assertEquals("Сообщение не отправлено", refused.getMsg());
        assertNull(refused.getMode());

        // The JSON key setMode is read by getMode, and modeMsg carries the text that goes with the
        // new mode.
        ChatSendMessageAnswerModel modeChange = Parser.getInstance().getGson().fromJson(
                "{\"success\": 0, \"setMode\": \"limit\", \"modeMsg\": \"Лимит\"}",
                ChatSendMessageAnswerModelDto.class).asMessageAnswerModel();
        assertEquals("limit", modeChange.getMode());
        assertEquals("Лимит", modeChange.getModeMsg());

        // An integer success flag of 1 reads as true.
        assertTrue(Parser.getInstance().getGson().fromJson("{\"success\": 1}",
                ChatSendMessageAnswerModelDto.class).asMessageAnswerModel().isSuccess());
    }

    @Test
    public void toolbarHasIconsAndSubmenu() {
        // The toolbar is parsed from a raw string by the model's static method, without Parser.
        ToolbarModel toolbar = ToolbarModel.parseToolbarModel("{\"title\": \"Фото\","
                + " \"options\": [{\"icon\": \"filter\", \"action\": \"bb.filter()\"},"
                + " {\"icon\": \"delete\", \"action\": \"bb.delete()\"}],"
                + " \"submenu\": [{\"title\": \"Все\", \"action\": \"bb.all()\"}]}");

        assertEquals("Фото", toolbar.getTitle());
        assertEquals(2, toolbar.getOptions().size());
        assertEquals("delete", toolbar.getOptions().get(1).getIcon());
        assertEquals("bb.delete()", toolbar.getOptions().get(1).getAction());
        assertEquals("Все", toolbar.getSubmenu().get(0).getTitle());
        assertEquals("bb.all()", toolbar.getSubmenu().get(0).getAction());
        // The JSON has no status key, so getStatus returns null.
        assertNull(toolbar.getStatus());
    }

    @Test
    public void albumWithoutSecretIsEmpty() {
        // The two inputs differ only in secret, and only the one without a secret counts as empty.
        // The JSON here is loose, with unquoted keys and single quotes.
        assertFalse(AlbumModel.parseAlbumFromJson("{userId: 1001, secret: 'ivan-1001-secret', album: 1}").isEmpty());
        assertTrue(AlbumModel.parseAlbumFromJson("{userId: 1001, album: 1}").isEmpty());
    }

    @Test
    public void dialogHasButtonsAndBadJsonGivesNull() {
        // The page's JSON may be loose: unquoted keys and single quotes.
        DialogModel dialog = DialogModel.parseDialogModel(
                "{title: 'Удалить фото?', buttons: [{title: 'Да', action: 'bb.deletePhoto(5)'}, {title: 'Нет'}]}");

        assertEquals("Удалить фото?", dialog.getTitle());
        assertEquals(2, dialog.getButtons().size());
        assertEquals("Да", dialog.getButtons().get(0).getTitle());
        assertEquals("bb.deletePhoto(5)", dialog.getButtons().get(0).getAction());
        // The second button has no action key, so its action is null rather than an empty string.
        assertNull(dialog.getButtons().get(1).getAction());

        // Truncated JSON makes parseDialogModel return null instead of throwing.
        assertNull(DialogModel.parseDialogModel("{\"title\": [1, 2"));
    }
}
