/*
 * Bridges calls from JavaScript running in a WebView to the app's native screen and social-login
 * code. Each method marked @JavascriptInterface is exposed to page scripts, and WebView invokes
 * such methods on its own background thread, not on the UI thread. Most methods therefore post a
 * Runnable to mainThreadHandler so that BaseScreenController does its work on the main thread, and
 * the JavaScript call returns before that work runs. The confirm-dialog methods, oauth and
 * getNotificationToken instead call straight through on the calling thread. Posted calls run in
 * the order they were posted, because they share the single main-looper queue.
 */
package ru.renvatra.io;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import ru.renvatra.social_auth.SocialAuthController;
import ru.renvatra.utils.MessageDisplayer;
import ru.renvatra.views.main.BaseScreenController;
import ru.renvatra.views.main.IScreenController;

import timber.log.Timber;

public class WebViewJavaScriptInterface implements IScreenController{
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread, one at a time
     * and in posting order.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Receives every screen-related call; each IScreenController method here forwards to it with
     * the same arguments.
     */
    private BaseScreenController screenController;
    /**
     * Used only by oauth.
     */
    private SocialAuthController socialAuthController;

    public WebViewJavaScriptInterface(BaseScreenController screenController, SocialAuthController socialAuthController) {
        this.screenController = screenController;
        this.socialAuthController = socialAuthController;
    }


    @JavascriptInterface
    @Override
    public void showConfirmDialog(final String dialog) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches the screen
        // controller; the script gets no error back, only a log entry.
        if (TextUtils.isEmpty(dialog)) {
            Timber.e("dialog is empty");
            return;
        }

        // Called directly on the JavaScript bridge thread, not posted like the setters below.
        screenController.showConfirmDialog(dialog);
    }

    @JavascriptInterface
    @Override
    public void hideConfirmDialog() {
        // Also runs on the bridge thread, and takes no argument to check.
        screenController.hideConfirmDialog();
    }

    @JavascriptInterface
    public void oauth(final String socialNetwork) {
        // Null or empty names are rejected with both a log line and a toast, so the user sees the
        // failure as well.
        if (TextUtils.isEmpty(socialNetwork)) {
            Timber.e("social network name is empty");
            MessageDisplayer.showToast("social network name is empty");
            return;
        }

        // Runs on the bridge thread; the network name is passed on unchanged.
        socialAuthController.loginTo(socialNetwork);
    }



    @JavascriptInterface
    @Override
    public void setView(final int view) {
        // Posting defers the work: view is captured as a final copy, and setView runs later on the
        // UI thread, after this method has already returned to JavaScript.
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.setView(view);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void setMenu(final String menuJson) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The JSON text is passed on unparsed, and unlike showConfirmDialog there is no
                // null or empty check here.
                screenController.setMenu(menuJson);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void setUser(final String userJson) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.setUser(userJson);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void setTopMenu(final String topMenuJson) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.setTopMenu(topMenuJson);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void showLoader() {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.showLoader();
            }
        });
    }

    @JavascriptInterface
    @Override
    public void hideLoader() {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.hideLoader();
            }
        });
    }

    @JavascriptInterface
    @Override
    public void showPhotos(final String json) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.showPhotos(json);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void redraw() {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.redraw();
            }
        });
    }

    @JavascriptInterface
    @Override
    public void loadPhoto(final String json) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.loadPhoto(json);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void editPhoto(final String json) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.editPhoto(json);
            }
        });
    }

    @JavascriptInterface
    @Override
    public String getNotificationToken() {
        // Not posted because the value must go back to JavaScript synchronously, so the
        // controller's getter runs on the bridge thread.
        return screenController.getNotificationToken();
    }

    @JavascriptInterface
    @Override
    public void loadUrl(final String url) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.loadUrl(url);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void showChat(final String chatJson){
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.showChat(chatJson);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void makeToast(final String message) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.makeToast(message);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void getDeviceInfo(final String arg) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Despite the name, nothing is returned to JavaScript; the controller is only
                // told, on the UI thread, with arg passed through.
                screenController.getDeviceInfo(arg);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void refreshMsgList(final long corrId) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // corrId is a primitive long captured at call time, so later calls cannot change
                // what this Runnable forwards.
                screenController.refreshMsgList(corrId);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void hideChat() {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.hideChat();
            }
        });
    }

    @JavascriptInterface
    @Override
    public void closeApp() {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted like the rest, so any calls queued before it still run first.
                screenController.closeApp();
            }
        });
    }

    @JavascriptInterface
    @Override
    public void playSound(final String soundType) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.playSound(soundType);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void viewUrl(final String url) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.viewUrl(url);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void showNotification(final String notificationJson) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.showNotification(notificationJson);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void userWriting(final long corrId){
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.userWriting(corrId);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void jsPong(){
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.jsPong();
            }
        });

    }

    @JavascriptInterface
    @Override
    public void makePay(final String productId) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // productId is forwarded without checks, on the UI thread like the other posted
                // calls.
                screenController.makePay(productId);
            }
        });
    }

}
