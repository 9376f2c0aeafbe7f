/*
 * A text view that shows a fixed typing message and, while running, changes its trailing dots
 * every 500 ms. A Handler reposts the same Runnable after each step, so the loop continues until
 * stopAnimation removes it. The enum tracks which of three steps comes next and decides when dots
 * are trimmed rather than added.
 */
package ru.renvatra.chat.customs;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import ru.renvatra.R;

public class TextViewWithDotsAnimation extends AppCompatTextView {

    private StringBuilder stringBuilder;
    private CurrentAnimationPosition currentAnimationPosition;
    /**
     * Milliseconds between dot changes, used both for the first post and for every repost.
     */
    private final int DELAY = 500;
    private Handler handler;
    private Runnable animator;

    public TextViewWithDotsAnimation(Context context) {
        super(context);
        init();
    }

    public TextViewWithDotsAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewWithDotsAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        stringBuilder = new StringBuilder(getContext().getString(R.string.printing));
        setText(stringBuilder.toString());
        currentAnimationPosition = CurrentAnimationPosition.ONE_DOT;

        // The Handler binds to the looper of the thread that builds the view, so the Runnable and
        // its setText calls run on that thread.
        handler = new Handler();
        animator = new Runnable() {

            @Override
            public void run() {

                currentAnimationPosition = currentAnimationPosition.next();

                // back to one dot: trim the two extra dots, otherwise add one more
                if (currentAnimationPosition == CurrentAnimationPosition.ONE_DOT
                        && stringBuilder.toString().endsWith("..."))
                    stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
                else
                    stringBuilder.append('.');

                // Trace for a base text ending in one dot: it grows to two dots, then three, and
                // the wrap to ONE_DOT then trims it back to one.
                setText(stringBuilder.toString());

                // Reposting at the end keeps exactly one pending run at a time; stopAnimation
                // breaks the chain by removing it.
                handler.postDelayed(animator, DELAY);
            }

        };
    }

    public void startAnimation(){
        // Removing first means a repeated start never leaves two chains running at once, which
        // would double the pace.
        handler.removeCallbacks(animator);
        handler.postDelayed(animator, DELAY);
    }

    public void stopAnimation(){
        // Text and step are left as they are, so a later start continues from the current dot
        // count.
        handler.removeCallbacks(animator);
    }

    private enum CurrentAnimationPosition{
        ONE_DOT,
        TWO_DOTS,
        THREE_DOTS;

        /**
         * values() is copied once here instead of on every call to next.
         */
        private static CurrentAnimationPosition[] vals = values();
        public CurrentAnimationPosition next()
        {
            // Modulo wraps the last step around: THREE_DOTS has ordinal 2, and (2+1) % 3 = 0 gives
            // ONE_DOT.
            return vals[(this.ordinal()+1) % vals.length];
        }
    }
}
