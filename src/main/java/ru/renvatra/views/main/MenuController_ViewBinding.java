/*
 * Fills MenuController's annotated fields from a view tree and clears them again. Each lookup goes
 * through findRequiredViewAsType, which throws if the id is missing or the view has another type,
 * naming the field in the message. The menu list keeps the id order of the @BindViews annotation.
 * Once unbind has run, target is null and a second unbind throws.
 */
package ru.renvatra.views.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.R;
import ru.renvatra.views.MenuItemView;
import ru.renvatra.views.RateMenuItemView;

public class MenuController_ViewBinding<T extends MenuController> implements Unbinder {
  /**
   * Held only until unbind; a null value means the bindings are already cleared.
   */
  protected T target;

  @UiThread
  public MenuController_ViewBinding(T target, View source) {
    // The target is kept so unbind can later null the same fields.
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.rateMenuItemView = Utils.findRequiredViewAsType(source, R.id.rate_menu_item, "field 'rateMenuItemView'", RateMenuItemView.class);
    // List positions follow the id order here, from search at 0 to comments at 10.
    // setupMenuListeners relies on these positions when it builds menu item URLs, and
    // bindMenuEntities relies on them to match entities to views.
    target.menuItemList = Utils.listOf(
        Utils.<MenuItemView>findRequiredViewAsType(source, R.id.navigation_drawer_menu_search, "field 'menuItemList'", MenuItemView.class), 
        Utils.<MenuItemView>findRequiredViewAsType(source, R.id.navigation_drawer_menu_meetings, "field 'menuItemList'", MenuItemView.class), 
        Utils.<MenuItemView>findRequiredViewAsType(source, R.id.navigation_drawer_menu_messages, "field 'menuItemList'", MenuItemView.class), 
        Utils.<MenuItemView>findRequiredViewAsType(source, R.id.navigation_drawer_menu_guests, "field 'menuItemList'", MenuItemView.class), 
        Utils.<MenuItemView>findRequiredViewAsType(source, R.id.navigation_drawer_menu_want_meet, "field 'menuItemList'", MenuItemView.class), 
        Utils.<MenuItemView>findRequiredViewAsType(source, R.id.navigation_drawer_menu_you_meets, "field 'menuItemList'", MenuItemView.class), 
        Utils.<MenuItemView>findRequiredViewAsType(source, R.id.navigation_drawer_menu_mutual_meets, "field 'menuItemList'", MenuItemView.class), 
        Utils.<MenuItemView>findRequiredViewAsType(source, R.id.navigation_drawer_menu_favorites, "field 'menuItemList'", MenuItemView.class), 
        Utils.<MenuItemView>findRequiredViewAsType(source, R.id.navigation_drawer_menu_inFavorites, "field 'menuItemList'", MenuItemView.class), 
        Utils.<MenuItemView>findRequiredViewAsType(source, R.id.navigation_drawer_menu_rates, "field 'menuItemList'", MenuItemView.class), 
        Utils.<MenuItemView>findRequiredViewAsType(source, R.id.navigation_drawer_menu_comments, "field 'menuItemList'", MenuItemView.class));
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.webView = null;
    target.rateMenuItemView = null;
    target.menuItemList = null;

    // Dropping the target makes any later unbind fail the check above.
    this.target = null;
  }
}
