/*
 * Turns a JSON toolbar description into the toolbar's status row, title, action icons and a popup
 * submenu, and forwards every tap to the web view by loading a JavaScript URL. setToolbar parses
 * the JSON once, then applies status, title, icons and submenu in that order. The title and
 * submenu steps split the work: setTitleIfHas acts only when there is no submenu, and
 * setSubMenuIfHas handles the submenu case. The constructor binds all seven view fields through
 * ButterKnife, so the given view must contain every bound id. Tapping the navigation icon loads
 * Api.JS_BACK.
 */
package ru.renvatra.views.main;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.renvatra.R;
import ru.renvatra.io.Api;
import ru.renvatra.models.StatusModel;
import ru.renvatra.models.ToolbarIconModel;
import ru.renvatra.models.ToolbarModel;
import ru.renvatra.models.ToolbarSubmenuModel;
import ru.renvatra.utils.RenvatraFragmentController;
import ru.renvatra.utils.MessageDisplayer;

import timber.log.Timber;

public class TopMenuController {
    /**
     * Maps icon names from the JSON to drawable ids, for example "delete" to ic_icon_delete.
     * bindIconModel turns a name that is not in this map into a plain text menu item instead of an
     * icon.
     */
    private static final Map<String, Integer> iconsMap;
    /**
     * Used as the Context for loading drawables and for building the popup menu.
     */
    private AppCompatActivity activity;
    @BindView(R.id.toolbar_popup_button)
    ImageButton popupButton;
    @BindView(R.id.toolbar_status_image)
    ImageView statusImage;
    @BindView(R.id.toolbar_status_layout)
    LinearLayout statusLayout;
    @BindView(R.id.toolbar_status_text)
    TextView statusText;
    @BindView(R.id.toolbar_title)
    TextView titleView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.web_view)
    WebView webView;

    static {
        iconsMap = new HashMap<>();
        iconsMap.put("up", R.drawable.ic_arr_up);
        iconsMap.put("down", R.drawable.ic_arr_down);
        iconsMap.put("accept", R.drawable.ic_icon_save);
        iconsMap.put("filter", R.drawable.ic_icon_settings);
        iconsMap.put("delete", R.drawable.ic_icon_delete);
        iconsMap.put("deleteConfirm", R.drawable.ic_icon_delete_active);
    }

    public TopMenuController(View view, AppCompatActivity activity) {
        // Binding has to come first, because toolbar and webView stay null until it runs.
        ButterKnife.bind(this, view);

        this.activity = activity;

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                webView.loadUrl(Api.JS_BACK);
            }
        });

        toolbar.setNavigationContentDescription(R.string.go_back_button);
    }

    public void setToolbar(String jsonString) {
        // While the chat fragment is active, every toolbar update is dropped and the current
        // toolbar stays as it is.
        if (RenvatraFragmentController.getInstance().getCurrentActiveFragmentTag().equals(RenvatraFragmentController.CHAT_FRAGMENT_TAG)) {
            return;
        }

        // Null or empty JSON also leaves the toolbar unchanged.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        // A null result means the JSON could not be parsed, and only a toast is shown.
        final ToolbarModel model = ToolbarModel.parseToolbarModel(jsonString);
        Timber.d("toolbar model %s", model);
        if (model != null) {
            setStatusIfHas(model);
            setTitleIfHas(model);
            setIconIfHas(model);
            setSubMenuIfHas(model);
        } else
            MessageDisplayer.showToast("Не удалось распарсить");
    }


    private void setStatusIfHas(ToolbarModel model) {
        if (model.getStatus() != null) {
            final StatusModel status = model.getStatus();
            statusLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(status.getText())) {
                statusText.setText(status.getText());
                statusText.setVisibility(View.VISIBLE);
            } else {
                statusText.setVisibility(View.GONE);
            }
            // Only these two values show an image. Any other value, or none, hides it.
            switch (status.getIcon() == null ? "" : status.getIcon()) {
                case StatusModel.STATUS_ONLINE:
                    statusImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_status_online));
                    statusImage.setVisibility(View.VISIBLE);
                    break;
                case StatusModel.STATUS_RECENTLY_WAS_ONLINE:
                    statusImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_status_offline));
                    statusImage.setVisibility(View.VISIBLE);
                    break;
                default:
                    statusImage.setVisibility(View.GONE);
            }
        } else {
            // All three status views are hidden, so a status from an earlier page does not stay on
            // screen.
            statusLayout.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            statusImage.setVisibility(View.GONE);
        }
    }

    private void setTitleIfHas(ToolbarModel model) {
        // This runs only when the title is non-empty and there is no submenu. The toolbar's own
        // title is cleared so that only titleView shows the text. If the title is empty and there
        // is no submenu, titleView keeps its previous text.
        if (!TextUtils.isEmpty(model.getTitle())
                && (model.getSubmenu() == null || model.getSubmenu().isEmpty())) {
            toolbar.setTitle("");
            titleView.setText(model.getTitle());
            titleView.setOnClickListener(null);
            popupButton.setVisibility(View.GONE);
        }
    }

    private void setIconIfHas(ToolbarModel model) {
        final List<ToolbarIconModel> options = model.getOptions();
        Menu menu = toolbar.getMenu();
        // The menu is cleared on every call so icons from an earlier model do not pile up. With
        // null or empty options, the menu stays empty.
        menu.clear();
        if (options == null || options.isEmpty())
            return;
        for (int i = 0; i < options.size(); i++)
            bindIconModel(menu, options, i);

    }

    private void setSubMenuIfHas(ToolbarModel model) {
        final List<ToolbarSubmenuModel> submenus = model.getSubmenu();
        if (submenus == null || submenus.isEmpty()) {
            // No submenu: an earlier page's popup can no longer be opened.
            popupButton.setVisibility(View.GONE);
            titleView.setOnClickListener(null);
            return;
        }
        // With a submenu present, the title is set here even when it is empty, and both the button
        // and the title open the popup.
        toolbar.setTitle("");
        popupButton.setVisibility(View.VISIBLE);
        titleView.setText(model.getTitle());
        // The listener captures this model's list, so each tap builds a new popup from it.
        View.OnClickListener onMenuBtnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAndShowPopupMenu(submenus);
            }
        };
        popupButton.setOnClickListener(onMenuBtnClick);
        titleView.setOnClickListener(onMenuBtnClick);
    }

    private void createAndShowPopupMenu(final List<ToolbarSubmenuModel> submenus) {
        PopupMenu popupMenu = new PopupMenu(activity, popupButton);
        Menu menu = popupMenu.getMenu();

        for (ToolbarSubmenuModel model : submenus) {
            // Items are added by title only, with no ids, so a tap is matched back to its model by
            // comparing titles.
            menu.add(model.getTitle());
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The first entry in list order with a matching title wins. With titles "A", "B",
                // "A", tapping either "A" runs the first entry's action. If nothing matches, false
                // is returned.
                for (ToolbarSubmenuModel model : submenus) {
                    if (model.getTitle().equals(item.getTitle().toString())) {
                        webView.loadUrl(Api.javaScript(model.getAction()));
                        return true;
                    }
                }
                return false;
            }
        });

        popupMenu.show();
    }

    private void bindIconModel(Menu menu, final List<ToolbarIconModel> options, int position) {
        final ToolbarIconModel iconModel = options.get(position);

        final String iconStr = iconModel.getIcon();
        final Integer iconValue = iconsMap.get(iconStr);

        if (iconValue != null) {
            // The group id is the position, the item id is position + 1 and the order is 0. For
            // example, the option at position 2 gets group 2 and id 3. The icon name is used as
            // the item's title.
            final MenuItem item = menu.add(position, position + 1, 0, iconModel.getIcon());
            // The item is shown in the toolbar when there is room and goes to the overflow menu
            // otherwise.
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    final String jsAction = Api.javaScript(iconModel.getAction());
                    webView.loadUrl(jsAction);
                    return true;
                }
            });
            item.setIcon(iconValue);
        } else {
            // An unknown icon name becomes a text item with no click listener, so tapping it runs
            // no action.
            menu.add(iconModel.getIcon());
        }
    }

}
