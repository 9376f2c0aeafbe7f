package ru.renvatra;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's resources as aapt made them, read through R. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void textsHaveTheFormsTheCodeFillsIn() {
        Context context = RuntimeEnvironment.getApplication();
        // TextViewWithDotsAnimation adds dots after the one it finds at the end
        String printing = context.getString(R.string.printing);
        assertTrue(printing.endsWith("."));
        assertFalse(printing.endsWith(".."));
        // the chat's mode texts take the correspondent's name
        int[] modeTexts = {R.string.chat_blocked_text, R.string.chat_limit_text, R.string.chat_new_user_text,
                R.string.chat_popular_text, R.string.send_gift_text, R.string.want_talk_sticker};
        for (int id : modeTexts) {
            assertTrue(String.format(context.getString(id), "Иван").contains("Иван"));
        }
        // MainFragment shows the upload's percentage through it
        assertTrue(context.getString(R.string.upload_photo_progress_dialog, 42).contains("42"));
    }
}
