/*
 * Binds the header views of a MenuUserView to its fields and routes clicks on the settings view to
 * onSettingsClick, then undoes both in unbind. The constructor looks up each view by id in the
 * source view and casts it to the field's type, failing at once if one is missing. It keeps the
 * settings view so the same listener can be detached later. unbind may run only once, because it
 * clears target and a second call throws.
 */
package ru.renvatra.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.renvatra.R;

public class MenuUserView_ViewBinding<T extends MenuUserView> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the click listener from the same view it was set on.
   */
  private View view2131230901;

  @UiThread
  public MenuUserView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.headerLeftArea = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_header_left_area, "field 'headerLeftArea'", LinearLayout.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_header_avatar, "field 'avatarImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_header_username, "field 'nameTextView'", TextView.class);
    target.popularityTextView = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_header_popularity, "field 'popularityTextView'", TextView.class);
    // The view is fetched raw and cast separately because the uncast reference is also needed for
    // the listener and for view2131230901.
    view = Utils.findRequiredView(source, R.id.navigation_drawer_header_settings, "field 'settingsBtn' and method 'onSettingsClick'");
    target.settingsBtn = Utils.castView(view, R.id.navigation_drawer_header_settings, "field 'settingsBtn'", ImageView.class);
    view2131230901 = view;
    // ButterKnife's debouncing listener drops repeated clicks that arrive in quick succession, so
    // onSettingsClick is not fired twice by one fast double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSettingsClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headerLeftArea = null;
    target.avatarImageView = null;
    target.nameTextView = null;
    target.popularityTextView = null;
    target.settingsBtn = null;

    // Detaching the listener drops the anonymous class's reference to target along with the view
    // fields.
    view2131230901.setOnClickListener(null);
    view2131230901 = null;

    this.target = null;
  }
}
