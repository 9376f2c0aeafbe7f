/*
 * A square crop frame over an ImageView. It sizes itself to the shorter scaled side of the photo,
 * places itself on the image, keeps every move inside edges derived from the ImageView's image
 * matrix, and converts its position back to bitmap pixels. initCropView must run first, because it
 * stores the ImageView and the toolbar height that the other methods read. adjustSizeAndPosition
 * re-reads the matrix and edges and records the portrait or landscape mode reported by
 * getCurrentPhotoMode.
 */
package ru.renvatra.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ActivityCropView extends View {

    public static final String LANDSCAPE_PHOTO_MODE = "landscape";
    public static final String PORTRAIT_PHOTO_MODE = "portrait";
    /**
     * With zero duration each move lands in a single update, so moveToX and moveToY act as clamped
     * jumps.
     */
    private static final int MOVE_DURATION = 0;
    /**
     * Indices into the nine values of an android Matrix, taken from Matrix's own constants: scale
     * X and Y, translate X and Y.
     */
    private final int MATRIX_SCALE_X = Matrix.MSCALE_X;
    private final int MATRIX_SCALE_Y = Matrix.MSCALE_Y;
    private final int IMAGE_MATRIX_SIZE = 9;
    private final int MATRIX_OFFSET_X = Matrix.MTRANS_X;
    private final int MATRIX_OFFSET_Y = Matrix.MTRANS_Y;

    /**
     * Filled from the ImageView's image matrix by initCropView, adjustSizeAndPosition and
     * getRealCoordinates.
     */
    private float[] imageMatrixValues;
    private float leftEdge;
    private float rightEdge;
    private float bottomEdge;
    private float topEdge;
    private float toolbarHeight;

    private String photoModeInPortraitScreenOrientation;
    private String currentPhotoMode;

    private ImageView parentImageView;
    private int parentImageViewWidth;
    private int parentImageViewHeight;
    private boolean createdFirstTime = true;

    public ActivityCropView(Context context) {
        super(context);
        imageMatrixValues = new float[IMAGE_MATRIX_SIZE];
    }

    public ActivityCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageMatrixValues = new float[IMAGE_MATRIX_SIZE];
    }

    public ActivityCropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageMatrixValues = new float[IMAGE_MATRIX_SIZE];
    }


    public void initCropView(ImageView imageView, float toolbarHeight) {
        this.parentImageView = imageView;
        imageView.getImageMatrix().getValues(imageMatrixValues);
        this.toolbarHeight = toolbarHeight;
        calculateEdges();

    }

    /**
     * Treats the image as centred, so the right and bottom limits mirror the left and top offsets.
     * Example: width 1080, height 1500, offsets 90 and 200 and toolbar 100 give left 90, right
     * 990, top 300 and bottom 1400.
     */
    private void calculateEdges() {
        parentImageViewWidth = parentImageView.getWidth();
        parentImageViewHeight = parentImageView.getHeight();
        leftEdge = imageMatrixValues[MATRIX_OFFSET_X];
        rightEdge = parentImageViewWidth - imageMatrixValues[MATRIX_OFFSET_X];
        topEdge = imageMatrixValues[MATRIX_OFFSET_Y] + toolbarHeight;
        bottomEdge = parentImageViewHeight - imageMatrixValues[MATRIX_OFFSET_Y] + toolbarHeight;
    }

    public void moveToY(float newCoordinateY) {
        ValueAnimator a = ValueAnimator.ofFloat(getY(), newCoordinateY);
        a.setDuration(MOVE_DURATION);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                setY(value);
                // The frame is clamped after each step. Reaching or passing bottomEdge puts its
                // bottom on that edge; going above topEdge puts its top there. Example: with
                // height 810 and bottomEdge 1400, a target of 700 becomes 590.
                if (isCropViewLowerThenBottom()) {
                    setY(bottomEdge - getHeight());
                } else if (isCropViewHigherThenTop()) {
                    setY(topEdge);
                }
            }
        });
        a.start();
    }

    public void moveToX(float newCoordinateX) {
        ValueAnimator a = ValueAnimator.ofFloat(getX(), newCoordinateX);
        a.setDuration(MOVE_DURATION);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                setX(value);
                // The same clamping applies horizontally: the left edge is checked first, then the
                // frame's right side is held at rightEdge.
                if (isCropViewToTheLeftOfEdge()) {
                    setX(leftEdge);
                } else if (isCropViewToTheRightOfEdge()) {
                    setX(rightEdge - getWidth());
                }
            }
        });
        a.start();
    }

    private boolean isCropViewToTheRightOfEdge() {
        return getX() + getWidth() > rightEdge;
    }

    private boolean isCropViewToTheLeftOfEdge() {
        return getX() < leftEdge;
    }

    private boolean isCropViewHigherThenTop() {
        return getY() < topEdge;
    }

    private boolean isCropViewLowerThenBottom() {
        return getY() + getHeight() >= bottomEdge;
    }

    public void adjustSizeAndPosition(float photoWidth, float photoHeight, float rotation, int screenOrientation) {
        parentImageView.getImageMatrix().getValues(imageMatrixValues);
        calculateEdges();

        // The matrix scale turns bitmap pixels into screen pixels, and the square takes the
        // shorter result. Example: a 4000 by 3000 photo at scale 0.27 gives 1080 by 810, so the
        // frame is 810 square.
        float scaledWidth = photoWidth * imageMatrixValues[MATRIX_SCALE_X];
        float scaledHeight = photoHeight * imageMatrixValues[MATRIX_SCALE_Y];

        getLayoutParams().width = (int) Math.min(scaledWidth, scaledHeight);
        getLayoutParams().height = getLayoutParams().width;

        definePhotoMode(scaledWidth, scaledHeight, screenOrientation, rotation);

        // This compares references, which works because definePhotoMode assigns only these
        // constants. An orientation other than 0, 90, 180 or 270 keeps the previous mode, and a
        // null first mode takes the landscape branch.
        if (currentPhotoMode == PORTRAIT_PHOTO_MODE) {
            initPortraitCropViewPosition();
        } else {
            initLandscapeCropViewPosition((int)scaledWidth, (int)scaledHeight);
        }

        // The frame's top starts at the image's top offset, shifted by the ImageView's own Y.
        setY(imageMatrixValues[MATRIX_OFFSET_Y] + parentImageView.getY());
    }

    /**
     * In 0 and 180, a photo narrower than tall is portrait; in 90 and 270 the comparison is
     * reversed. Example: 810 by 1080 at screen 0 is portrait unrotated and landscape at photo
     * rotation 90. Equal sides give landscape unless the photo is rotated.
     */
    private void definePhotoMode(float scaledWidth, float scaledHeight, int screenOrientationInDegree, float rotationOfPhotoInDegree) {
        //screen orientation and photo rotation are in degrees;
        //a photo rotated by 90 or 270 degrees swaps portrait and landscape modes
        switch (screenOrientationInDegree) {

            case 0:
            case 180:
                if (!isPhotoInImageViewRotated(rotationOfPhotoInDegree)) {
                    if (scaledWidth < scaledHeight) {
                        currentPhotoMode = PORTRAIT_PHOTO_MODE;
                    } else {
                        currentPhotoMode = LANDSCAPE_PHOTO_MODE;
                    }
                } else {
                    if (scaledWidth < scaledHeight) {
                        currentPhotoMode = LANDSCAPE_PHOTO_MODE;
                    } else {
                        currentPhotoMode = PORTRAIT_PHOTO_MODE;
                    }
                }
                break;

            case 90:
            case 270:
                if (!isPhotoInImageViewRotated(rotationOfPhotoInDegree)) {
                    if (scaledHeight < scaledWidth) {
                        currentPhotoMode = PORTRAIT_PHOTO_MODE;
                    } else {
                        currentPhotoMode = LANDSCAPE_PHOTO_MODE;
                    }
                } else {
                    if (scaledHeight < scaledWidth) {
                        currentPhotoMode = LANDSCAPE_PHOTO_MODE;
                    } else {
                        currentPhotoMode = PORTRAIT_PHOTO_MODE;
                    }
                }
                break;
        }
    }

    private void initPortraitCropViewPosition() {
        currentPhotoMode = PORTRAIT_PHOTO_MODE;
        setX(imageMatrixValues[MATRIX_OFFSET_X] + parentImageView.getX());
    }

    private void initLandscapeCropViewPosition(int scaledWidth, int scaledHeight) {
        currentPhotoMode = LANDSCAPE_PHOTO_MODE;
        // Centres the frame across the longer scaled side using integer division. Example: offset
        // 0, scaled 1080 by 810 and frame width 810 give x = 135.
        setX(imageMatrixValues[MATRIX_OFFSET_X] + (Math.max(scaledWidth, scaledHeight) - getWidth()) / 2);
    }

    public String getCurrentPhotoMode() {
        return currentPhotoMode;
    }

    /**
     * Converts the frame's top-left corner from view pixels to bitmap pixels: the image's offset
     * (and the toolbar on Y) is taken off, then divided by the matrix scale. Example: scale 0.5,
     * y 350, toolbar 100 and offset 50 give (350 - 100 - 50) * 2 = 400.
     */
    public Point getRealCoordinates() {
        // The matrix is read again so that any change since adjustSizeAndPosition is reflected.
        parentImageView.getImageMatrix().getValues(imageMatrixValues);
        float scaleX = 1 / imageMatrixValues[MATRIX_SCALE_X];
        float scaleY = 1 / imageMatrixValues[MATRIX_SCALE_Y];

        int x = (int) ((getX() - imageMatrixValues[MATRIX_OFFSET_X]) * scaleX);
        int y = (int) ((getY() - toolbarHeight - imageMatrixValues[MATRIX_OFFSET_Y]) * scaleY);

        return new Point(x, y);
    }

    public String getPhotoModeInPortraitScreenOrientation() {
        return photoModeInPortraitScreenOrientation;
    }

    public void setPhotoModeInPortraitScreenOrientation(String photoModeInPortraitScreenOrientation) {
        this.photoModeInPortraitScreenOrientation = photoModeInPortraitScreenOrientation;
    }

    public void setCreatedFirstTime(boolean createdFirstTime) {
        this.createdFirstTime = createdFirstTime;
    }

    private boolean isPhotoInImageViewRotated(float rotationOfPhoto) {
        // This is an exact float comparison: only 90 and 270 count, so -90 or 450 are treated as
        // unrotated.
        return rotationOfPhoto == 90f || rotationOfPhoto == 270f;
    }
}
