/*
 * Positions a square overlay that marks a crop area over an ImageView and keeps it inside the
 * image as displayed. The image view's matrix is read into imageMatrixValues for its scale and
 * translation, and calculateEdges turns those into the allowed bounds, shifted down by
 * toolbarHeight. adjustSizeAndPosition sizes the square to the shorter scaled image side, records
 * portrait or landscape, and places it. moveToX and moveToY move the view and clamp it to the
 * edges on each update, and getRealCoordinates maps the position back to image pixels.
 * initCropView must be called before the other methods, since they all use parentImageView.
 */
package ru.renvatra.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class FragmentCropView extends View {

    public static final String PORTRAIT_PHOTO_MODE = "portrait";
    public static final String LANDSCAPE_PHOTO_MODE = "landscape";
    private static final int MOVE_DURATION = 0;

    private ImageView parentImageView;

    private int parentImageViewHeight;
    private int parentImageViewWidth;
    private String currentPhotoMode;
    private float toolbarHeight;

    private float leftEdge;
    private float rightEdge;
    private float topEdge;
    private float bottomEdge;

    /**
     * Only stored and returned by its accessors in this class.
     */
    private String photoModeInPortraitScreenOrientation;

    /**
     * Positions in the row-major 3x3 array filled by Matrix.getValues, taken from Matrix's own
     * constants: the X and Y scale, and the X and Y translation.
     */
    private final int MATRIX_SCALE_X = Matrix.MSCALE_X;
    private final int MATRIX_SCALE_Y = Matrix.MSCALE_Y;
    private final int IMAGE_MATRIX_SIZE = 9;
    private final int MATRIX_OFFSET_X = Matrix.MTRANS_X;
    private final int MATRIX_OFFSET_Y = Matrix.MTRANS_Y;
    private float[] imageMatrixValues = new float[IMAGE_MATRIX_SIZE];

    public FragmentCropView(Context context) {
        super(context);
    }

    public FragmentCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * toolbarHeight is stored before the edges are computed, and adjustSizeAndPosition recomputes
     * them. The image view must already be laid out, or its width and height are 0.
     */
    public void initCropView(ImageView imageView, float toolbarHeight) {
        parentImageView = imageView;
        parentImageView.getImageMatrix().getValues(imageMatrixValues);
        this.toolbarHeight = toolbarHeight;
        // The edges depend on the matrix values read just above, so the read must come first.
        calculateEdges();
    }

    private void calculateEdges() {
        parentImageViewWidth = parentImageView.getWidth();
        parentImageViewHeight = parentImageView.getHeight();
        leftEdge = imageMatrixValues[MATRIX_OFFSET_X];
        // The right edge mirrors the left offset, which matches the image's right side when the
        // image is centered horizontally. For example, a width of 1080 and an offset of 90 give
        // edges at 90 and 990.
        rightEdge = parentImageViewWidth - imageMatrixValues[MATRIX_OFFSET_X];
        topEdge = imageMatrixValues[MATRIX_OFFSET_Y] + toolbarHeight;
        bottomEdge = parentImageViewHeight - imageMatrixValues[MATRIX_OFFSET_Y] + toolbarHeight;
    }

    public void moveToY(float endY) {
        // Each update first sets the animated value and then corrects it, so after every frame the
        // view rests within topEdge and bottomEdge. The bottom check runs first.
        ValueAnimator cropViewYAnimator = ValueAnimator.ofFloat(getY(), endY);
        cropViewYAnimator.setDuration(MOVE_DURATION);
        cropViewYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                setY(value);
                if (isCropViewLowerThenBottom()) {
                    setY(bottomEdge - getHeight());
                } else if (isCropViewHigherThenTop()) {
                    setY(topEdge);
                }
            }
        });
        cropViewYAnimator.start();
    }

    public void moveToX(float endX) {
        // Each update works like moveToY, but clamps to leftEdge and rightEdge.
        ValueAnimator cropViewXAnimator = ValueAnimator.ofFloat(getX(), endX);
        cropViewXAnimator.setDuration(MOVE_DURATION);
        cropViewXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                setX(value);
                if (isCropViewToTheLeftOfEdge()) {
                    setX(leftEdge);
                } else if (isCropViewToTheRightOfEdge()) {
                    setX(rightEdge - getWidth());
                }
            }
        });
        cropViewXAnimator.start();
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
        // Uses >=, so a view exactly touching bottomEdge is also reset, to the same position.
        return getY() + getHeight() >= bottomEdge;
    }

    /**
     * Sizes come from image pixels times the current matrix scale. With a 2000x1500 image at scale
     * 0.5, the scaled size is 1000x750, so the square is 750 px and the mode is landscape. When
     * initCropView is true, x and y are scaled the same way and added to the image offset and the
     * view position. Otherwise the square is aligned to the image's top and placed by mode.
     */
    public void adjustSizeAndPosition(float imageWidth, float imageHeight, float x,
                                      float y, boolean initCropView) {
        parentImageView.getImageMatrix().getValues(imageMatrixValues);
        calculateEdges();

        float adjustedImageWidth = imageWidth * imageMatrixValues[MATRIX_SCALE_X];
        float adjustedImageHeight = imageHeight * imageMatrixValues[MATRIX_SCALE_Y];
        float adjustedXCoord = x * imageMatrixValues[MATRIX_SCALE_X];
        float adjustedYCoord = y * imageMatrixValues[MATRIX_SCALE_Y];
        getLayoutParams().width = Math.min((int)adjustedImageWidth, (int)adjustedImageHeight);
        getLayoutParams().height = getLayoutParams().width;
        // When the size already matches, only the existing params object is changed. A different
        // size replaces it with fresh RelativeLayout params so a new layout takes effect.
        if (getLayoutParams().width != getWidth()) {
            setLayoutParams(new RelativeLayout.LayoutParams(getLayoutParams().width, getLayoutParams().width));
        }

        definePhotoMode(adjustedImageWidth, adjustedImageHeight);

        if (initCropView) {
            setX(imageMatrixValues[MATRIX_OFFSET_X] + parentImageView.getX() + adjustedXCoord);
            setY(imageMatrixValues[MATRIX_OFFSET_Y] + parentImageView.getY() + adjustedYCoord);
        } else {
            calculateRightPosition(adjustedImageWidth, adjustedImageHeight);
            setY(imageMatrixValues[MATRIX_OFFSET_Y] + parentImageView.getY());
        }
    }

    private void calculateRightPosition(float adjustedImageWidth, float adjustedImageHeight) {
        // The reference comparison matches because definePhotoMode assigns the constant itself.
        if (currentPhotoMode == PORTRAIT_PHOTO_MODE) {
            initPortraitCropViewPosition();
        } else {
            initLandscapeCropViewPosition((int)adjustedImageWidth, (int)adjustedImageHeight);
        }
    }

    private void definePhotoMode(float adjustedImageWidth, float adjustedImageHeight) {
        // A square image, with equal sides, counts as landscape.
        if (adjustedImageWidth < adjustedImageHeight) {
            currentPhotoMode = PORTRAIT_PHOTO_MODE;
        } else {
            currentPhotoMode = LANDSCAPE_PHOTO_MODE;
        }
    }

    private void initPortraitCropViewPosition() {
        currentPhotoMode = PORTRAIT_PHOTO_MODE;
        setX(imageMatrixValues[MATRIX_OFFSET_X] + parentImageView.getX());
    }

    private void initLandscapeCropViewPosition(int adjustedImageWidth, int adjustedImageHeight) {
        currentPhotoMode = LANDSCAPE_PHOTO_MODE;
        // Centers the square along the long side. With 1000x750 and a 750 px square, X is the
        // matrix offset plus 125.
        setX(imageMatrixValues[MATRIX_OFFSET_X] +
                (Math.max(adjustedImageWidth, adjustedImageHeight) - getLayoutParams().width) / 2);
    }

    public String getCurrentPhotoMode() {
        return currentPhotoMode;
    }

    /**
     * Reverses the placement using a fresh matrix read: (viewX - offsetX) / scaleX. With X 215,
     * offset 90 and scale 0.5 this gives 250. Y also subtracts toolbarHeight. The int casts
     * truncate toward zero.
     */
    public Point getRealCoordinates() {
        parentImageView.getImageMatrix().getValues(imageMatrixValues);
        int left = (int) ((getX() - imageMatrixValues[MATRIX_OFFSET_X]) * (1.0f / imageMatrixValues[MATRIX_SCALE_X]));
        int top = (int) ((getY() - toolbarHeight - imageMatrixValues[MATRIX_OFFSET_Y]) * (1.0f / imageMatrixValues[MATRIX_SCALE_Y]));
        return new Point(left, top);
    }

    public String getPhotoModeInPortraitScreenOrientation() {
        return photoModeInPortraitScreenOrientation;
    }

    public void setPhotoModeInPortraitScreenOrientation(String photoModeInPortraitScreenOrientation) {
        this.photoModeInPortraitScreenOrientation = photoModeInPortraitScreenOrientation;
    }
}
