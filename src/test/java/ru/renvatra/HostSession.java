package ru.renvatra;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.yandex.authsdk.YandexAuthToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.renvatra.firebase.RenvatraFirebaseIDService;
import ru.renvatra.firebase.RenvatraFirebaseMessagingService;
import ru.renvatra.io.Api;
import ru.renvatra.io.WebViewJavaScriptInterface;
import ru.renvatra.utils.RenvatraFragmentController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start: MainActivity through its real lifecycle, then one command per line
 * from standard input. A bridge call is "name argument" (e.g. `setMenu {...}`), called on the
 * JSInterface object MainFragment registered (the URL viewer's while it shows). What the user, the OS or the push server would do
 * instead: `back` (the back key), `click <view id name>` (a tap on that view; `click navigation`
 * taps the toolbar's navigation button), `menu <item id name>` (a toolbar or popup menu item), `type <view id name> <text>` (keys typed into that field), `choose <n>` (item n
 * of the dialog's list), `button positive|negative|neutral` (the dialog's button), `pause` / `resume`
 * (the activity leaves or comes back to the screen), `fail [url]` (the page, by default the site's
 * first page, fails to load as the web view reports it with no network), `wait <seconds>` (time passes),
 * `push {json}` (a push with that data), `tap` (a tap on the newest notification), `token` (a push
 * token refresh), `pick <file>` (the app
 * that was started for a result returns that file), `login <token>` (the Yandex app returns that
 * token), `cancel` (it returns nothing), `quit`.
 * After each command the window is saved as a PNG and the URL last loaded into the web view printed,
 * with new toasts, notifications and the launcher's badge count.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostSession extends AppHarness {

    private final File out = new File(System.getProperty("host.out", "target/host"));
    private int step;

    @Test
    public void run() throws Exception {
        out.mkdirs();
        System.out.println("api " + API.getBaseUrl());
        installGallery();
        // the home app, which shows a badge count on the app's icon
        ComponentName launcher = new ComponentName("home.app", "home.app.Badges");
        shadowOf(activityPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(activityPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter(BADGE));
        startApp();
        settle();
        report("start");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int space = line.indexOf(' ');
            String command = space < 0 ? line : line.substring(0, space);
            String argument = space < 0 ? null : line.substring(space + 1).trim();
            try {
                execute(command, argument);
            } catch (Exception e) {
                System.out.println("error " + (e.getCause() != null ? e.getCause() : e));
            }
            settle();
            report(command);
        }
        controller.pause().stop().destroy();
    }

    private void execute(String command, String argument) throws Exception {
        switch (command) {
            case "back":
                activity.onBackPressed();
                return;
            case "choose":
            case "button":
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
                    System.out.println("error no dialog");
                } else if ("choose".equals(command)) {
                    int item = Integer.parseInt(argument);
                    ((AlertDialog) dialog).getListView().performItemClick(null, item, item);
                } else {
                    int which = "negative".equals(argument) ? DialogInterface.BUTTON_NEGATIVE
                            : "neutral".equals(argument) ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_POSITIVE;
                    ((AlertDialog) dialog).getButton(which).performClick();
                }
                return;
            case "type":
                int space = argument.indexOf(' ');
                TextView field = (TextView) find(argument.substring(0, space));
                for (char key : argument.substring(space + 1).toCharArray()) {
                    field.append(String.valueOf(key));
                }
                return;
            case "wait":
                advance(Long.parseLong(argument) * 1000);
                return;
            case "fail":
                final String failing = argument != null ? argument : Api.MAIN_URL + "/";
                shadowOf(webView()).getWebViewClient().onReceivedError(webView(), request(failing, true),
                        error(WebViewClient.ERROR_HOST_LOOKUP));
                return;
            case "click":
                if ("navigation".equals(argument)) {
                    clickNavigation(activity.getWindow().getDecorView());
                    return;
                }
                find(argument).performClick();
                return;
            case "menu":
                int item = id(argument);
                for (View root : windows()) {
                    Toolbar toolbar = findToolbarWith(root, item);
                    if (toolbar != null) {
                        toolbar.getMenu().performIdentifierAction(item, 0);
                        return;
                    }
                    ListView list = findList(root);
                    for (int i = 0; list != null && i < list.getCount(); i++) {
                        if (list.getItemAtPosition(i) instanceof MenuItem && ((MenuItem) list.getItemAtPosition(i)).getItemId() == item) {
                            list.performItemClick(list.getChildAt(i), i, i);
                            return;
                        }
                    }
                }
                System.out.println("error no menu item " + argument);
                return;
            case "pause":
                controller.pause().stop();
                away = true;
                return;
            case "resume":
                controller.restart().resume();
                away = false;
                return;
            case "push":
                @SuppressWarnings("unchecked")
                final Map<String, String> data = new Gson().fromJson(argument, Map.class);
                final RenvatraFirebaseMessagingService service =
                        Robolectric.buildService(RenvatraFirebaseMessagingService.class).create().get();
                // Firebase hands a push over on a worker thread
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        service.onMessageReceived(new RemoteMessage(data));
                    }
                });
                worker.start();
                while (worker.isAlive()) {
                    idle();
                    worker.join(50);
                }
                return;
            case "tap":
                List<Notification> shown = shadowOf(notificationManager()).getAllNotifications();
                if (shown.isEmpty()) {
                    System.out.println("error no notification");
                    return;
                }
                // the OS brings the activity back to the front and hands it the notification's intent
                if (away) {
                    controller.restart();
                }
                controller.newIntent(shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent());
                if (away) {
                    controller.resume();
                    away = false;
                }
                return;
            case "token":
                Robolectric.buildService(RenvatraFirebaseIDService.class).create().get().onTokenRefresh();
                return;
            case "pick":
            case "login":
            case "cancel":
                ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                if (started == null) {
                    System.out.println("error nothing waits for a result");
                    return;
                }
                Intent result = new Intent();
                if ("login".equals(command)) {
                    result.putExtra("com.yandex.authsdk.EXTRA_TOKEN", new YandexAuthToken(argument, 3600));
                } else if (argument != null) {
                    result.setData(Uri.fromFile(new File(argument)));
                }
                shadowOf(activity).receiveResult(started.intent,
                        !"cancel".equals(command) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
                return;
            default:
                callBridge(command, argument);
        }
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** The windows that show, the topmost first (dialogs and popups over the activity). */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal manager = WindowManagerGlobal.getInstance();
        for (String name : manager.getViewRootNames()) {
            View root = manager.getRootView(name);
            if (root.isShown()) {
                roots.add(0, root);
            }
        }
        return roots;
    }

    /** The shown view of that id name, in the topmost window that has one. */
    private View find(String name) {
        for (View root : windows()) {
            View view = root.findViewById(id(name));
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return activity.findViewById(id(name));
    }

    private static Toolbar findToolbarWith(View view, int item) {
        if (view instanceof Toolbar && view.isShown() && ((Toolbar) view).getMenu().findItem(item) != null) {
            return (Toolbar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Toolbar toolbar = findToolbarWith(((ViewGroup) view).getChildAt(i), item);
            if (toolbar != null) {
                return toolbar;
            }
        }
        return null;
    }

    /** Taps the navigation button (hamburger or back arrow) of the toolbars that show. */
    private void clickNavigation(View view) {
        if (view instanceof Toolbar && view.isShown()) {
            Toolbar toolbar = (Toolbar) view;
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()
                        && toolbar.getNavigationIcon() != null) {
                    child.performClick();
                    return;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                clickNavigation(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The page the user sees: the URL viewer's while it shows, else the main one. */
    private WebView page() {
        Fragment viewer = activity.getSupportFragmentManager()
                .findFragmentByTag(RenvatraFragmentController.URL_VIEWER_FRAGMENT_TAG);
        return viewer != null && viewer.isVisible() ? ((UrlViewerFragment) viewer).webView : webView();
    }

    private void callBridge(String name, String argument) throws Exception {
        Object bridge = shadowOf(page()).getJavascriptInterface("JSInterface");
        for (Method method : WebViewJavaScriptInterface.class.getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            Object answer;
            Class<?>[] types = method.getParameterTypes();
            if (types.length == 0) {
                answer = method.invoke(bridge);
            } else if (types[0] == int.class) {
                answer = method.invoke(bridge, Integer.parseInt(argument));
            } else if (types[0] == long.class) {
                answer = method.invoke(bridge, Long.parseLong(argument));
            } else {
                answer = method.invoke(bridge, argument);
            }
            if (method.getReturnType() != void.class) {
                System.out.println("returned " + answer);
            }
            return;
        }
        System.out.println("error no bridge call " + name);
    }

    /** Lets the main looper and the network answers run for a moment. */
    private void settle() throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            advance(50);
            // drawing runs the views' animations (the drawer's slide) as the screen's frames would
            root.draw(new Canvas(frame));
            Thread.sleep(50);
        }
    }

    private CharSequence lastToast;
    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";
    private int notificationsSeen;
    private int broadcastsSeen;

    private PackageManager activityPackageManager() {
        return RuntimeEnvironment.getApplication().getPackageManager();
    }
    private boolean away;

    private NotificationManager notificationManager() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void report(String command) throws Exception {
        step++;
        View root = activity.getWindow().getDecorView();
        File png = new File(out, String.format("%03d-%s.png", step, command));
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View shown = dialog.getWindow().getDecorView();
                canvas.translate((root.getWidth() - shown.getWidth()) / 2f, (root.getHeight() - shown.getHeight()) / 2f);
                shown.draw(canvas);
            }
            try (OutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("toast " + toast);
            lastToast = toast;
        }
        List<Notification> notifications = shadowOf(notificationManager()).getAllNotifications();
        for (int i = notificationsSeen; i < notifications.size(); i++) {
            Notification notification = notifications.get(i);
            System.out.println("notification " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        notificationsSeen = notifications.size();
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = broadcastsSeen; i < broadcasts.size(); i++) {
            if (BADGE.equals(broadcasts.get(i).getAction())) {
                System.out.println("badge " + broadcasts.get(i).getIntExtra("badge_count", 0));
            }
        }
        broadcastsSeen = broadcasts.size();
        System.out.println("png " + png.getPath());
        System.out.println("url " + shadowOf(page()).getLastLoadedUrl());
    }
}
