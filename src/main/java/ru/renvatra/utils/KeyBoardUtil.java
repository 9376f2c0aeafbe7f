/*
 * Shows or hides the soft keyboard for a view, and keeps a content view's bottom padding equal to
 * the part of the screen the visible window frame no longer covers, so the keyboard does not hide
 * that view. enableKeyboardObserver builds a layout listener, stores it in one static field and
 * attaches it to the activity's decor view on API 19 and above. disable removes whatever listener
 * that field holds at the time, so only the most recently enabled observer can be detached.
 */
package ru.renvatra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {

    /**
     * Shared by every caller of this class; each call to enableKeyboardObserver overwrites it.
     */
    private static ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    public static void hideKeyboard(Context ctx, View v) {
        if (ctx == null) return;
        InputMethodManager mgr = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns without action when the view is null or not attached to a window, because the
        // input method needs the window token.
        if (v == null || v.getWindowToken() == null) return;
        mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void showKeyboard(Context ctx, View v) {
        if (ctx == null) return;
        InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (v == null || v.getWindowToken() == null) return;
        imm.showSoftInput(v, 0);
    }

    public static void enableKeyboardObserver(Activity activity, final View contentView) {
        final View decorView = activity.getWindow().getDecorView();

        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout(){
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                Resources res = decorView.getContext().getResources();
                int screenHeight = res.getDisplayMetrics().heightPixels;
                // For example, with a screen height of 1920 and a visible frame ending at 1100 the
                // difference is 820, which becomes the bottom padding; once the keyboard closes
                // and the frame reaches 1920 again, the difference is 0 and the padding is
                // cleared.
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference != 0) {
                    // Padding is set only when it changes, because setPadding triggers another
                    // layout pass and so another call to this listener; left, top and right
                    // padding are always reset to 0.
                    if (contentView.getPaddingBottom() != heightDifference )
                        contentView.setPadding(0, 0, 0, heightDifference);
                }
                else if (contentView.getPaddingBottom() != 0)
                    contentView.setPadding(0,0,0,0);
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public static void disable(Activity activity, final View contentView) {
        View decorView = activity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }
}
