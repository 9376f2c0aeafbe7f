/*
 * Popup menu built on the support library's MenuBuilder and MenuPopupHelper, anchored to a view,
 * with icons forced visible. The caller inflates items into the shared menu, sets a listener and
 * calls show. Item clicks reach the listener through the MenuBuilder callback.
 */
package ru.renvatra.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * A popup menu like PopupMenu that also shows the items' icons.
 */
@SuppressLint("RestrictedApi")
public class IconizedMenu {
    private final Context context;
    private final MenuBuilder menu;
    private final MenuPopupHelper popupHelper;
    private OnMenuItemClickListener menuItemClickListener;

    public IconizedMenu(Context context, View anchor) {
        this.context = context;
        menu = new MenuBuilder(context);
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                // The listener is read when the click happens, so it may be set after
                // construction. Without one the click reports unhandled.
                return menuItemClickListener != null && menuItemClickListener.onMenuItemClick(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }
        });
        popupHelper = new MenuPopupHelper(context, menu, anchor);
        // The popup helper leaves icons hidden unless this is set.
        popupHelper.setForceShowIcon(true);
    }

    public void inflate(int menuRes) {
        // Each call adds the resource's items to the same menu, so items from earlier calls stay.
        new SupportMenuInflater(context).inflate(menuRes, menu);
    }

    public Menu getMenu() {
        return menu;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void show() {
        popupHelper.show();
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
}
