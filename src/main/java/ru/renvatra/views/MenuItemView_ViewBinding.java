/*
 * Copies the three views found by id in source into the target's fields and clears them on unbind.
 * findRequiredViewAsType fails when a view is missing or has the wrong type, and the quoted field
 * names appear in that error. After unbind the target reference is null, so a second unbind
 * throws.
 */
package ru.renvatra.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.R;

public class MenuItemView_ViewBinding<T extends MenuItemView> implements Unbinder {
  protected T target;

  @UiThread
  public MenuItemView_ViewBinding(T target, View source) {
    this.target = target;

    target.counterTextView = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_menu_item_counter, "field 'counterTextView'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_menu_item_icon, "field 'icon'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_menu_item_text, "field 'nameTextView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.counterTextView = null;
    target.icon = null;
    target.nameTextView = null;

    // Dropping the target marks the bindings cleared for the check above.
    this.target = null;
  }
}
