/*
 * Draws a bitmap into a fixed rectangle measured in dp and, when the counter is positive, overlays
 * a rounded accent-colored bubble holding "+N" in bold white text. The paints and the rectangle
 * are built once in the constructor, and the bubble is sized on each draw from the number of
 * digits. setCounter stores the value and calls invalidateSelf so the host redraws.
 */
package ru.renvatra.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import ru.renvatra.App;
import ru.renvatra.R;
import ru.renvatra.utils.ScreenUtils;

public class DigitDrawable extends Drawable {

    /**
     * Resolved once when the class loads, so App.getInstance() must already return a usable
     * context by then. The int field truncates the 4.5 dp conversion to whole pixels.
     */
    private static int PIXELS_PER_DIGIT = ScreenUtils.convertDIPToPixels(App.getInstance(), 4.5f);
    private static int PIXELS_PER_DIGIT_MINI = ScreenUtils.convertDIPToPixels(App.getInstance(), 3f);
    private static int BUBBLE_ROUNDING = ScreenUtils.convertDIPToPixels(App.getInstance(), 6);

    private Bitmap mBitmap;
    private Paint bubblePaint;
    private Paint textPaint;
    private RectF bitmapRectangle;
    private int counter;

    public DigitDrawable(Bitmap bitmap) {
        super();
        mBitmap = bitmap;
        initBubblePaint();
        initTextPaint();
        initBitmapRectangle();
    }

    private void initBubblePaint() {
        bubblePaint = new Paint();
        int color = ContextCompat.getColor(App.getInstance(), R.color.colorAccent);
        bubblePaint.setColor(color);
    }

    private void initTextPaint() {
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        int textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                11, App.getInstance().getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void initBitmapRectangle() {
        bitmapRectangle = new RectF();
        int left = ScreenUtils.convertDIPToPixels(App.getInstance(), 19);
        int top = ScreenUtils.convertDIPToPixels(App.getInstance(), 40);
        int right = ScreenUtils.convertDIPToPixels(App.getInstance(), 46);
        // The 19 dp value serves as both the left and the top edge and the 40 dp value as the
        // bottom, so the box spans 19 to 46 dp across and 19 to 40 dp down.
        bitmapRectangle.set(left, left, right, top);
    }

    public void setCounter(int counter) {
        this.counter = counter;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // A null source rectangle takes the whole bitmap, scaled to fill bitmapRectangle.
        canvas.drawBitmap(mBitmap, null, bitmapRectangle, bubblePaint);
        String counterString = Integer.toString(counter);
        String counterToDraw = "+" + counterString;
        // Zero and negative counters draw only the bitmap.
        if (counter > 0) {
            RectF bubbleRect = calcBubbleRect(counterString);
            canvas.drawRoundRect(bubbleRect, BUBBLE_ROUNDING, BUBBLE_ROUNDING, bubblePaint);
            // The text is centered on the bubble's horizontal center, with its baseline 3 dp below
            // the bitmap's vertical center.
            canvas.drawText(counterToDraw, bubbleRect.centerX(),
                    bitmapRectangle.centerY() + ScreenUtils.convertDIPToPixels(App.getInstance(), 3), textPaint);
        }
    }

    /**
     * Width comes from the digit count without the "+" sign. For a counter of 5 ("5") it is one
     * digit at the 4.5 dp rate. For 123 ("123") it is three digits at the 3 dp rate, and the
     * bubble also starts 8 dp left of the bitmap's center. The bubble runs from 8 dp above to 6 dp
     * below that center and ends past the bitmap's right edge by the computed width.
     */
    private RectF calcBubbleRect(String counterString) {
        int pixelsPerDigit;
        pixelsPerDigit = counterString.length() > 2 ? PIXELS_PER_DIGIT_MINI : PIXELS_PER_DIGIT;
        int bubbleWidth = counterString.length() * pixelsPerDigit;
        float left;
        left = counterString.length() > 2
                ? bitmapRectangle.centerX() - ScreenUtils.convertDIPToPixels(App.getInstance(), 8) : bitmapRectangle.centerX();
        return new RectF(left,
                bitmapRectangle.centerY() - ScreenUtils.convertDIPToPixels(App.getInstance(), 8),
                bitmapRectangle.right + bubbleWidth,
                bitmapRectangle.centerY() + ScreenUtils.convertDIPToPixels(App.getInstance(), 6));
    }

    @Override
    public void setAlpha(int alpha) {
        // do nothing
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // do nothing
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
