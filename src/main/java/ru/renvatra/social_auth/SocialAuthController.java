/*
 * Keeps one SocialNetworkManager fragment that holds six social networks, and drives login through
 * it. networkIds maps the page's names to the library's network ids. Until
 * initSocialNetworkManager has been given an attached fragment, no networks exist and every name
 * is reported as unknown. loginTo and logoutFrom look a network up by name, and each lookup reuses
 * or rebuilds the manager first. A successful login, or a network that is already connected, leads
 * to a detailed person request, whose result becomes a signup path; a failure at any step goes to
 * callback.onError.
 */
package ru.renvatra.social_auth;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.github.gorbin.asne.core.SocialNetwork;
import com.github.gorbin.asne.core.SocialNetworkManager;
import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.github.gorbin.asne.core.listener.OnRequestDetailedSocialPersonCompleteListener;
import com.github.gorbin.asne.core.persons.SocialPerson;

import java.util.HashMap;
import java.util.Map;

import ru.renvatra.MainActivity;
import ru.renvatra.social_auth.social_data.SocialDetailsRetrieverFactory;
import ru.renvatra.social_auth.social_networks.fb.FacebookSocialNetwork;
import ru.renvatra.social_auth.social_networks.gp.GoogleSocialNetwork;
import ru.renvatra.social_auth.social_networks.mail.MailRuSocialNetwork;
import ru.renvatra.social_auth.social_networks.ok.OkSocialNetwork;
import ru.renvatra.social_auth.social_networks.vk.VkSocialNetwork;
import ru.renvatra.social_auth.social_networks.ya.YandexSocialNetwork;
import ru.renvatra.views.main.ScreenController;

/**
 * Signs in to a social network by the name the page uses and reports the signup path made from the
 * person's details. Every callback comes on the main thread.
 */
public class SocialAuthController {

    /**
     * onSuccess gets the path built from the person's details; onError gets login failures,
     * person-request failures and unknown names.
     */
    public interface OnLoginCallback {
        void onSuccess(String redirectUri);

        void onError(Throwable error);
    }

    /**
     * MainActivity hands the activity results it does not use to the fragment under this tag.
     */
    private static final String SOCIAL_NETWORK_TAG = "SocialIntegrationMain.SOCIAL_NETWORK_TAG";
    /**
     * The names the retrievers send as "network".
     */
    private static final String[] NETWORK_NAMES = {"vk", "ok", "fb", "google", "mailru", "yandex"};

    private final FragmentManager fragmentManager;
    private final OnLoginCallback callback;
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each page name to the id of the network made for it, so a later call can check whether
     * the current manager still holds that network.
     */
    private final Map<String, Integer> networkIds = new HashMap<>();
    private SocialNetworkManager socialNetworkManager;
    /**
     * Kept so that a rebuilt manager can be refilled with networks made on the same fragment.
     */
    private Fragment networksFragment;

    public SocialAuthController(MainActivity activity, FragmentManager fragmentManager,
                                ScreenController screenController, OnLoginCallback callback) {
        this.fragmentManager = fragmentManager;
        this.callback = callback;
    }

    /**
     * Adds the networks' manager, or takes the one already added, and gives it every network it
     * lacks. The networks are made on the given fragment, which must be attached.
     */
    public void initSocialNetworkManager(Fragment fragment) {
        networksFragment = fragment;
        getSocialNetworkManager();
    }

    private SocialNetworkManager getSocialNetworkManager() {
        // A manager already added under the tag is taken over, so a second one is never added
        // under the same tag.
        Fragment added = fragmentManager.findFragmentByTag(SOCIAL_NETWORK_TAG);
        boolean isNew = false;
        if (added != null) {
            socialNetworkManager = (SocialNetworkManager) added;
        } else if (socialNetworkManager == null || socialNetworkManager.isAdded()) {
            // none yet, or the one made before was removed; one still being added is kept
            socialNetworkManager = new SocialNetworkManager();
            isNew = true;
        }
        // Networks are made only while the fragment has an activity; before that the manager stays
        // empty and every name lookup fails.
        if (networksFragment != null && networksFragment.getActivity() != null) {
            for (String name : NETWORK_NAMES) {
                Integer id = networkIds.get(name);
                // A network is rebuilt when its name was never seen, or when the current manager
                // does not hold its id, as after the manager was replaced.
                if (id == null || socialNetworkManager.getSocialNetwork(id) == null) {
                    SocialNetwork socialNetwork = createSocialNetwork(name, networksFragment);
                    networkIds.put(name, socialNetwork.getID());
                    // This check keeps a manager that already holds a network with that id from
                    // getting a second copy.
                    if (socialNetworkManager.getSocialNetwork(socialNetwork.getID()) == null) {
                        socialNetworkManager.addSocialNetwork(socialNetwork);
                    }
                }
            }
        }
        // added after the networks, so that its onCreate reaches each of them
        if (isNew) {
            fragmentManager.beginTransaction().add(socialNetworkManager, SOCIAL_NETWORK_TAG).commit();
        }
        return socialNetworkManager;
    }

    private SocialNetwork createSocialNetwork(String name, Fragment fragment) {
        // Any name outside the first five cases gets Yandex; only NETWORK_NAMES reach here, so in
        // practice that name is "yandex".
        switch (name) {
            case "vk":
                return new VkSocialNetwork(fragment);
            case "ok":
                return new OkSocialNetwork(fragment);
            case "fb":
                return new FacebookSocialNetwork(fragment);
            case "google":
                return new GoogleSocialNetwork(fragment);
            case "mailru":
                return new MailRuSocialNetwork(fragment);
            default:
                return new YandexSocialNetwork(fragment);
        }
    }

    /**
     * May be called from any thread: the work moves to the main thread.
     */
    public void loginTo(final String socialNetworkName) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                final SocialNetwork socialNetwork = findSocialNetwork(socialNetworkName);
                if (socialNetwork == null) {
                    return;
                }
                // A network that is still signed in skips the login screen and goes straight to
                // the person request.
                if (socialNetwork.isConnected()) {
                    requestPerson(socialNetwork);
                    return;
                }
                socialNetwork.requestLogin(new OnLoginCompleteListener() {
                    @Override
                    public void onLoginSuccess(int socialNetworkID) {
                        requestPerson(socialNetwork);
                    }

                    @Override
                    public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                        reportError(new Exception(errorMessage));
                    }
                });
            }
        });
    }

    public void logoutFrom(final String socialNetworkName) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                SocialNetwork socialNetwork = findSocialNetwork(socialNetworkName);
                if (socialNetwork != null) {
                    socialNetwork.logout();
                }
            }
        });
    }

    private void requestPerson(SocialNetwork socialNetwork) {
        socialNetwork.requestDetailedSocialPerson(null, new OnRequestDetailedSocialPersonCompleteListener() {
            @Override
            public void onRequestDetailedSocialPersonSuccess(int socialNetworkID, final SocialPerson socialPerson) {
                // The library may answer on another thread, so the result is passed through
                // onMainThread before the callback runs.
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(SocialDetailsRetrieverFactory.getPersonDetailsRetriever(socialPerson)
                                .getPersonDetailsUrl());
                    }
                });
            }

            @Override
            public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                reportError(new Exception(errorMessage));
            }
        });
    }

    /**
     * The network of that name, or null after reporting an unknown name.
     */
    private SocialNetwork findSocialNetwork(String socialNetworkName) {
        // Going through getSocialNetworkManager on each lookup refills a replaced manager before
        // the id is read.
        SocialNetworkManager manager = getSocialNetworkManager();
        Integer id = networkIds.get(socialNetworkName);
        SocialNetwork socialNetwork = id == null ? null : manager.getSocialNetwork(id);
        // Both an unknown name and a known network that is missing from the manager end here; for
        // example, loginTo("x") reports "Unknown social network: x".
        if (socialNetwork == null) {
            reportError(new IllegalArgumentException("Unknown social network: " + socialNetworkName));
        }
        return socialNetwork;
    }

    private void reportError(final Throwable error) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    private void onMainThread(Runnable runnable) {
        // On the main thread the work runs at once, which keeps the order of calls; from any other
        // thread it is posted to run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // mainThreadHandler is bound to the main looper when the field is set up, so posts
            // reach the main thread whatever thread built the controller.
            mainThreadHandler.post(runnable);
        }
    }
}
