/*
 * Binds five PhotoEditorFragment fields to views in its layout by id, and fails on the first view
 * that is missing or has the wrong type. unbind nulls the same five fields and the target, and
 * calling it again throws. No click listeners are attached, so there is nothing else to release.
 */
package ru.renvatra;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.views.FragmentCropView;

public class PhotoEditorFragment_ViewBinding<T extends PhotoEditorFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PhotoEditorFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.photoImageView = Utils.findRequiredViewAsType(source, R.id.photo_on_background, "field 'photoImageView'", ImageView.class);
    target.photoLoaderProgressBar = Utils.findRequiredViewAsType(source, R.id.photo_loader_progress_bar, "field 'photoLoaderProgressBar'", ProgressBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.cropView = Utils.findRequiredViewAsType(source, R.id.photo_crop, "field 'cropView'", FragmentCropView.class);
    target.photoOnModerationText = Utils.findRequiredViewAsType(source, R.id.moderation_text, "field 'photoOnModerationText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks an earlier unbind, and throwing here stops a second release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.photoImageView = null;
    target.photoLoaderProgressBar = null;
    target.toolbar = null;
    target.cropView = null;
    target.photoOnModerationText = null;

    // Once the target is dropped, every later unbind call fails the check above.
    this.target = null;
  }
}
