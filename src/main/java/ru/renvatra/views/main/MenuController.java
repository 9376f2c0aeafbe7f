/*
 * Runs the navigation drawer menu over a web page. The constructor binds the toolbar, web view,
 * rate prompt and eleven item views, then wires the clicks. Item clicks and rate answers load menu
 * URLs or rate JavaScript into the web view. setMenu takes menu JSON, fills the item views, sets
 * up the two-step rate prompt, and pushes the new-event count to a counter drawable and the
 * launcher badge. setupToolbarHamburger puts that drawable on the toolbar, so the counter only
 * shows once it has been called.
 */
package ru.renvatra.views.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import ru.renvatra.R;
import ru.renvatra.io.Api;
import ru.renvatra.models.MenuEntity;
import ru.renvatra.models.MenuModel;
import ru.renvatra.models.MenuRateModel;
import ru.renvatra.views.DigitDrawable;
import ru.renvatra.views.MenuItemView;
import ru.renvatra.views.RateMenuItemView;

import timber.log.Timber;

public class MenuController {
    private Context context;
    private DigitDrawable digitDrawable;
    /**
     * Last new-event count from menu JSON; zero until the first successful setMenu.
     */
    private int newEvents;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.rate_menu_item)
    RateMenuItemView rateMenuItemView;
    @BindViews({R.id.navigation_drawer_menu_search, R.id.navigation_drawer_menu_meetings,
            R.id.navigation_drawer_menu_messages, R.id.navigation_drawer_menu_guests,
            R.id.navigation_drawer_menu_want_meet, R.id.navigation_drawer_menu_you_meets,
            R.id.navigation_drawer_menu_mutual_meets, R.id.navigation_drawer_menu_favorites,
            R.id.navigation_drawer_menu_inFavorites, R.id.navigation_drawer_menu_rates,
            R.id.navigation_drawer_menu_comments})
    List<MenuItemView> menuItemList;

    public MenuController(View view) {
        ButterKnife.bind(this, view);
        // Context is read after binding and before initDigitDrawable, which needs it to decode the
        // icon bitmap.
        context = view.getContext();

        initDigitDrawable();

        setupMenuListeners();
    }

    public void setupMenuListeners() {
        for (int i=0; i<menuItemList.size(); i++) {
            // The loop index is copied into a final local so the anonymous listener can capture
            // it. The position in menuItemList, which follows the @BindViews id order, becomes the
            // argument to makeMenuItemUrl; for example, the third view (messages) loads
            // makeMenuItemUrl(2).
            final int index = i;
            menuItemList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl(Api.makeMenuItemUrl(index));
                }
            });
        }

        rateMenuItemView.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(Api.javascriptRateButton(Api.RateStep.FIRST, true));
                // Both listeners are replaced here, so the next press on either button is handled
                // as a second-step answer.
                prepareRateViewForSecondStep();
            }
        });

        rateMenuItemView.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(Api.javascriptRateButton(Api.RateStep.FIRST, false));
                // Declining at the first step hides the prompt and skips the second step.
                rateMenuItemView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Also called from setupRateMenuItem when the menu reports step 1, so the prompt resumes at
     * its second step with the right text and listeners.
     */
    private void prepareRateViewForSecondStep() {
        rateMenuItemView.setItemText(context.getString(R.string.rate_step_2));
        rateMenuItemView.setPositiveButtonText(context.getString(R.string.good));
        rateMenuItemView.setNegativeButtonText(context.getString(R.string.no_thanks));

        rateMenuItemView.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(Api.javascriptRateButton(Api.RateStep.SECOND, true));
                // The answer is sent to the page before the store opens, then the prompt is
                // hidden.
                startPlayStore();
                rateMenuItemView.setVisibility(View.GONE);
            }
        });
        rateMenuItemView.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(Api.javascriptRateButton(Api.RateStep.SECOND, false));
                rateMenuItemView.setVisibility(View.GONE);
            }
        });
    }

    private void startPlayStore() {
        // The package name comes from the context, so the store page is that of the installed app.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Keep the Play market out of our back stack, so pressing back
        // returns to our application.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        // The flag depends on the API level: from Lollipop, FLAG_ACTIVITY_NEW_DOCUMENT is used in
        // place of FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        } else {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }

        // If no activity handles the market scheme, the web store page opens with a plain
        // ACTION_VIEW intent and no extra flags. An ActivityNotFoundException from that second
        // call is not caught.
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Uri appStoreUri = Uri.parse("http://play.google.com/store/apps/details?id="
                    + context.getPackageName());
            context.startActivity(new Intent(Intent.ACTION_VIEW, appStoreUri));
        }
    }

    public void setMenu(String menuJson) {
        // Null or empty JSON is ignored. A parse failure prints the stack trace and returns before
        // any view, counter or badge changes.
        if (!TextUtils.isEmpty(menuJson)) {
            MenuModel menuModel;
            try {
                menuModel = MenuModel.parseMenuModel(menuJson);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            Timber.d("menu model %s", menuModel);

            // Entities are bound before the counter is updated. Both the drawable and the launcher
            // badge get the same newEvents value.
            bindMenuEntities(menuModel);
            newEvents = menuModel.getNewEventsCount();
            updateCounter();
            setAppsIconEventCounter();
        }
    }

    private void setAppsIconEventCounter() {
        // The badge is set only on launchers that ShortcutBadger reports as supported; a count of
        // zero is passed through as is.
        if (ShortcutBadger.isBadgeCounterSupported(context)) {
            ShortcutBadger.applyCount(context, newEvents);
        }
    }

    private void bindMenuEntities(MenuModel menuModel) {
        if (menuModel == null) return;

        // The entity at position i goes to the i-th menu view. Null entries are skipped, and that
        // view keeps whatever it showed before.
        for (int i=0; i<menuModel.getList().size(); i++) {
            MenuEntity menuEntity = menuModel.getList().get(i);
            if (menuEntity == null) continue;

            menuItemList.get(i).bindMenuEntity(menuEntity);
        }

        MenuRateModel rateModel = menuModel.getRateMe();
        // When the menu has no rate model, the prompt is hidden.
        if (rateModel != null) {
            setupRateMenuItem(rateModel);
        } else {
            rateMenuItemView.setVisibility(View.GONE);
        }
    }

    private void setupRateMenuItem(MenuRateModel rateModel) {
        // An invisible model hides the prompt. A step value of 1 switches the text and listeners
        // to the second step; any other step leaves the prompt's current state.
        if (!rateModel.isVisible()) {
            rateMenuItemView.setVisibility(View.GONE);
        }
        if (rateModel.getStep() == 1) {
            prepareRateViewForSecondStep();
        }
    }

    /**
     * Called from setMenu and from setupToolbarHamburger, so an icon installed after the last menu
     * update still shows the latest count.
     */
    private void updateCounter() {
        digitDrawable.setCounter(newEvents);
    }

    public void setupToolbarHamburger() {
        toolbar.setNavigationIcon(digitDrawable);
        updateCounter();
    }

    private void initDigitDrawable() {
        Bitmap mainHamburgerBitmap;
        // The hamburger bitmap is decoded once per controller and wrapped by DigitDrawable, which
        // draws the counter over it.
        mainHamburgerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_menu);
        digitDrawable = new DigitDrawable(mainHamburgerBitmap);
    }
}
