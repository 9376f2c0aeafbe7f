/*
 * Prepares chat message text for display: format decodes HTML entities and puts the result into a
 * TextView, and the other helpers sort messages into stickers, special stickers or photo messages
 * and cut URLs, captions, ids and secrets out of their HTML. Those helpers work by locating fixed
 * marker substrings, so each one expects its markers to be present. A static table maps emoticon
 * codes to drawable resources, and applySpanAndSearchNextEmo uses it to turn codes into image
 * spans. That table is the only state, and it is never changed after class load.
 */
package ru.renvatra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

import ru.renvatra.R;

import timber.log.Timber;

@SuppressWarnings("unused")
public class ChatMessageFormatter {

    /**
     * Emoticon code mapped to a drawable id. It is filled once by the static block and read only
     * by applySpanAndSearchNextEmo.
     */
    private static final Map<String, Integer> emoticonsMap;
    public static final String MUTUAL_SYMPATHY_STICKER = "<mutualSympathy>";
    public static final String WANT_TALK_STICKER = "<wantTalk>";

    static {
        emoticonsMap = new HashMap<>();
        emoticonsMap.put(":)", R.drawable.smiles_smile);
        emoticonsMap.put(":D", R.drawable.smiles_laughter);
        emoticonsMap.put(":-/", R.drawable.smiles_important);
        emoticonsMap.put("}:(", R.drawable.smiles_hell);
        emoticonsMap.put(":-", R.drawable.smiles_kiss);
        emoticonsMap.put(":(", R.drawable.smiles_dontlike);
        emoticonsMap.put("*SORRY*", R.drawable.smiles_sadly);
        emoticonsMap.put(":P", R.drawable.smiles_tongue);
        emoticonsMap.put("*DANCE*", R.drawable.smiles_happiness);
        emoticonsMap.put("*FLIRT*", R.drawable.smiles_flirt);
        emoticonsMap.put("o_O", R.drawable.smiles_horror);
        emoticonsMap.put("*CONFUSE*", R.drawable.smiles_shame);
        emoticonsMap.put("*HEART*", R.drawable.smiles_heart);
        emoticonsMap.put("*MUSIC*", R.drawable.smiles_music);
        emoticonsMap.put("*KISS*", R.drawable.smiles_kiss_girl);
        emoticonsMap.put("*WINK*", R.drawable.smiles_wink);
        emoticonsMap.put("*BYE*", R.drawable.smiles_hello);
        emoticonsMap.put(";(", R.drawable.smiles_cry);
        emoticonsMap.put("8)", R.drawable.smiles_cool);
        emoticonsMap.put("*DRINK*", R.drawable.smiles_drink);
    }

    /**
     * Decodes HTML entities; a text that is just "null" is shown empty, while "null" inside other
     * text stays. If decoding throws, the text is set unchanged. The SPANNABLE buffer lets spans be
     * attached afterwards.
     */
    public void format(String message, TextView textView) {
        try {
            message = StringEscapeUtils.unescapeHtml4(message);
            if ("null".equals(message)) {
                message = "";
            }
        } catch (Throwable th) {
            Timber.e(th);
            LogServerUtil.logError(th);
        }

        textView.setText(message, TextView.BufferType.SPANNABLE);
    }


    /**
     * Covers start..start+length of the emoticon with an ImageSpan made from its drawable, then
     * returns the index of the next occurrence after it, or -1, so a caller can keep looping until
     * it gets -1. For example, "hi :) :)" with start 3 spans 3..5 and returns 6. The emoticon must
     * be a key of emoticonsMap, because a null id cannot be unboxed for decodeResource.
     */
    private int applySpanAndSearchNextEmo(String message, SpannableStringBuilder ssb,
                                          Context context, String emoticon, int start) {

        int end = start + emoticon.length();
        Integer emotResourceId = emoticonsMap.get(emoticon);

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), emotResourceId);
        ImageSpan imageSpan = new ImageSpan(context, bitmap);
        ssb.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return message.indexOf(emoticon, end);
    }


    /**
     * Takes three characters from start, or two when fewer than three remain, keeps only ':', '-'
     * and '/', and compares what is left with the emoticon. For example, ":-)" at start gives
     * ":-", which equals ":-", and ":-/x" gives ":-/".
     */
    private boolean isRightEmoticon(String emoticon, String message, int start) {
        StringBuilder modificatedEmoticon = new StringBuilder();
        String modificatedMessage;
        try {
            modificatedMessage = message.substring(start, start+3);
        } catch (StringIndexOutOfBoundsException e) {
            modificatedMessage = message.substring(start, start + 2);
        }

        for (char ele : modificatedMessage.toCharArray()) {
            if (ele == ':' || ele == '-' || ele == '/') {
                modificatedEmoticon.append(ele);
            }
        }
        return modificatedEmoticon.toString().equals(emoticon);
    }

    public static boolean isSticker(String message) {
        // Both the opening and the closing table tag must appear somewhere in the message.
        return (message.contains("<table") && message.contains("</table>"));
    }

    public String getStickerUrl(String message) {
        // The +5 skips "src=" and its opening quote, and the -1 drops the quote before " width".
        // For example, src="a.png" width gives a.png.
        return message.substring(message.indexOf("src=") + 5, message.indexOf(" width") - 1);
    }

    public String getStickerText(String message) {
        // Removing every "<td>" shortens the text by 4 per tag, so dividing by 4 counts the tags.
        // Two cells give 8/4 = 2, which returns the text of the last cell, while one cell gives
        // "".
        int tds = message.length() - message.replace("<td>", "").length();
        int tdsInSticker = tds/4;
        if(tdsInSticker > 1) {
            return message.substring(message.lastIndexOf("<td>")+4, message.lastIndexOf("</td>"));
        } else {
            return "";
        }
    }

    public String getPhotoSrc(String message) {
        // Runs from the first src=" to the last double quote anywhere in the message.
        return message.substring(message.indexOf("src=\"")+5, message.lastIndexOf("\""));
    }

    public static boolean isMutualSympathySticker(String message){
        // Case-insensitive comparison against the whole message, not a search inside it.
        return message.equalsIgnoreCase(MUTUAL_SYMPATHY_STICKER);
    }

    public static boolean isWannaTalkSticker(String message){
        return message.equalsIgnoreCase(WANT_TALK_STICKER);
    }

    public static boolean isPhotoModel(String message) {
        return (message.contains("class=\"mphotoview\"") && (message.contains("src=")));
    }

    public static String getImageId(String src) {
        Timber.d("getImageId %s", src);
        // Takes the text between "id=" and "&secret". For example, "...?id=42&secret=ab\"><" gives
        // "42".
        String result = src.substring(src.indexOf("id=") + 3, src.indexOf("&secret"));
        Timber.d("getImageId result: %s", result);
        return result;
    }

    public static String getImageSecret(String src) {
        Timber.d("getImageSecret %s", src);
        // Takes the text between "secret=" and the "\"><" that follows it. The same example gives
        // "ab".
        String result = src.substring(src.indexOf("secret=") + 7, src.indexOf("\"><"));
        Timber.d("getImageSecret result: %s", result);
        return result;
    }
}
