/*
 * A ViewPager that, on its first or last page, drags the page's image sideways with the finger
 * instead of scrolling, and then animates it back on release. The caller reports page state
 * through singlePhoto, firstPageSelected, lastPageSelected or intermediatePageSelected. Each of
 * these sets the edge flags, looks up the image by its position tag and resets the stored resting
 * x. onTouchEvent records the resting x and the finger offset on ACTION_DOWN and moves the image
 * through moveToX on ACTION_MOVE, only in the outward direction. Each animation frame is clamped
 * by checkTransitionLimit. All other touches go to the normal pager handling.
 */
package ru.renvatra.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ViewPagerWithEdgeEffect extends ViewPager {

  /**
   * Fraction of the image width that bounds its x; for a 500 px wide image the limit is 100 px.
   */
  private static final double MAXIMUM_X_TRANSITION = 0.2;
  /**
   * Snap-back animation length in milliseconds, as ValueAnimator durations are.
   */
  private static final int IMAGE_BACK_TRANSITION_DURATION = 600;
  private float dragStartX = 0.0f;
  private float dX = 0.0f;
  private ImageView imageView;
  /**
   * Reset by every page-state method so the next ACTION_DOWN captures the new image's resting x.
   */
  private boolean isImageViewInitialPositionExists = false;
  private float imageViewInitialX;
  private boolean isFirstPage = false;
  private boolean isLastPage = false;
  private ValueAnimator valueAnimator;

  public ViewPagerWithEdgeEffect(Context context) {
    super(context);
  }

  public ViewPagerWithEdgeEffect(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    if (isFirstPage || isLastPage) {
      // Edge flags are set but the image was not found earlier, so the lookup is retried; if it
      // still fails, the touch is handled as a plain pager touch.
      if (imageView == null) {
        if (isFirstPage && isLastPage) {
          singlePhoto();
        } else if (isFirstPage) {
          firstPageSelected();
        } else {
          lastPageSelected();
        }
        if (imageView == null) {
          return super.onTouchEvent(event);
        }
      }

      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          stopAnimationIfRunning();

          // Captured only on the first down after a page change, so a down that interrupts the
          // snap-back does not record a displaced x as the resting one.
          if (!isImageViewInitialPositionExists) {
            imageViewInitialX = imageView.getX();
            isImageViewInitialPositionExists = true;
          }
          dragStartX = event.getRawX();
          // Offset between the image's left edge and the finger keeps the grab point fixed: image
          // at 0 and finger at 300 gives dX -300, so a move to 350 places the image at 50.
          dX = imageView.getX() - dragStartX;
          break;

        case MotionEvent.ACTION_MOVE:
          // With a single page both directions drag, and returning true stops the pager from
          // scrolling.
          if (isFirstPage && isLastPage) {
            moveToX(imageView, event.getRawX() + dX, 0);
            return true;
          }
          if (isFirstPage) {
            // Direction is measured from the down position, not from the previous move.
            if (isSwipeFromLeftToRight(event)) {
              moveToX(imageView, (event.getRawX() + dX), 0);
              return true;
            } else {
              // Dragging inward on an edge page lets the pager scroll normally, after stopping any
              // image animation.
              stopAnimationIfRunning();
            }
          } else if (isLastPage) {
            if (isSwipeFromRightToLeft(event)) {
              moveToX(imageView, (event.getRawX() + dX), 0);
              return true;
            } else {
              stopAnimationIfRunning();
            }
          }
          break;

        case MotionEvent.ACTION_UP:
          // Any displacement from the resting x, however small, starts the timed return animation.
          if (imageView.getX() != imageViewInitialX) {
            moveToX(imageView, imageViewInitialX, IMAGE_BACK_TRANSITION_DURATION);
          }
          break;

        default:
          return super.onTouchEvent(event);
      }

    }

    return super.onTouchEvent(event);
  }

  private boolean isSwipeFromLeftToRight(MotionEvent event) {
    return dragStartX < event.getRawX();
  }

  private boolean isSwipeFromRightToLeft(MotionEvent event) {
    return dragStartX > event.getRawX();
  }

  /**
   * Each call replaces valueAnimator, so stopAnimationIfRunning can cancel only the newest
   * animation; a duration of 0 makes the image jump to x on the next frame, as finger tracking
   * needs.
   */
  private void moveToX(final ImageView imageView, float x, long duration) {
    valueAnimator = ValueAnimator.ofFloat(imageView.getX(), x);
    valueAnimator.setDuration(duration);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();
        imageView.setX(value);
        checkTransitionLimit(value);
      }
    });
    valueAnimator.start();
  }

  /**
   * Checks the absolute x, not the distance moved; for a 400 px wide image on the first page, x
   * 120 exceeds 80 and is set to 80, and on a single page the sign is chosen by comparing with the
   * resting x.
   */
  private void checkTransitionLimit(Float value) {
    if (imageView != null) {
      double currentX = Math.abs(value);
      if (currentX > imageView.getWidth() * MAXIMUM_X_TRANSITION) {
        if (isFirstPage && isLastPage) {
          if (value < imageViewInitialX) {
            imageView.setX((float) (-imageView.getWidth() * MAXIMUM_X_TRANSITION));
          } else {
            imageView.setX((float) (imageView.getWidth() * MAXIMUM_X_TRANSITION));
          }
        } else if (isFirstPage) {
          imageView.setX((float) (imageView.getWidth() * MAXIMUM_X_TRANSITION));
        } else {
          imageView.setX((float) (-imageView.getWidth() * MAXIMUM_X_TRANSITION));
        }
      }
    }
  }

  private void stopAnimationIfRunning() {
    if (valueAnimator != null && valueAnimator.isRunning()) {
      valueAnimator.cancel();
    }
  }

  public void singlePhoto() {
    isFirstPage = true;
    isLastPage = true;
    imageView = getImageView(0);
    isImageViewInitialPositionExists = false;
  }

  public void firstPageSelected() {
    isFirstPage = true;
    isLastPage = false;
    imageView = getImageView(0);
    isImageViewInitialPositionExists = false;
  }

  public void lastPageSelected() {
    isFirstPage = false;
    isLastPage = true;
    // Needs an adapter; with 5 pages the image tagged 4 is used.
    imageView = getImageView(getAdapter().getCount() - 1);
    isImageViewInitialPositionExists = false;
  }

  public void intermediatePageSelected() {
    isFirstPage = false;
    isLastPage = false;
    // No image means onTouchEvent skips the edge handling and the pager scrolls as usual.
    imageView = null;
    isImageViewInitialPositionExists = false;
  }

  /**
   * findViewWithTag compares the tag with the boxed Integer position and returns null if no view
   * matches.
   */
  private ImageView getImageView(int position) {
    return (ImageView) findViewWithTag(position);
  }
}
