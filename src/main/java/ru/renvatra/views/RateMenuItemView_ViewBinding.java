/*
 * Fills RateMenuItemView's three view fields by id and type from the source view, failing in the
 * constructor if any view is missing or of the wrong type, and sets them back to null on unbind.
 * No listeners are attached, so unbinding only clears fields.
 */
package ru.renvatra.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.R;

public class RateMenuItemView_ViewBinding<T extends RateMenuItemView> implements Unbinder {
  protected T target;

  @UiThread
  public RateMenuItemView_ViewBinding(T target, View source) {
    this.target = target;

    target.itemText = Utils.findRequiredViewAsType(source, R.id.rate_menu_item_text, "field 'itemText'", TextView.class);
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.positive_button, "field 'positiveButton'", Button.class);
    target.negativeButton = Utils.findRequiredViewAsType(source, R.id.negative_button, "field 'negativeButton'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemText = null;
    target.positiveButton = null;
    target.negativeButton = null;

    this.target = null;
  }
}
