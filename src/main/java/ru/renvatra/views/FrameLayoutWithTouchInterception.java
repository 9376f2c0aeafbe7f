/*
 * Takes over a touch gesture when a second ACTION_DOWN arrives within 1000 ms of the previous
 * first one, so the layout handles it instead of its children. All other events go to
 * FrameLayout's normal interception. firstDownTouchTime holds the time of the pending first touch,
 * and 0 means there is none.
 */
package ru.renvatra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import timber.log.Timber;

public class FrameLayoutWithTouchInterception extends FrameLayout {

    private static final long DOUBLE_TAP_PERIOD = 1000;
    long firstDownTouchTime = 0;

    public FrameLayoutWithTouchInterception(Context context) {
        super(context);
    }

    public FrameLayoutWithTouchInterception(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutWithTouchInterception(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            if (isFirstDownTouch()) {
                firstDownTouchTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - firstDownTouchTime < DOUBLE_TAP_PERIOD) {
                firstDownTouchTime = 0;
                Timber.d("Double touch intercepted");
                return true;
            } else {
                firstDownTouchTime = 0;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    private boolean isFirstDownTouch() {
        return firstDownTouchTime == 0;
    }
}
