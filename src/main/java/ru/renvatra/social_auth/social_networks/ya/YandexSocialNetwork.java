/*
 * Connects Yandex login to the social network framework. onCreate builds the Yandex auth SDK,
 * requestLogin opens its login screen, and onActivityResult stores the returned token with an
 * absolute expiry time in shared preferences before telling the login listener. isConnected
 * reports a connection only while a stored token exists and its expiry lies in the future.
 * requestDetailedSocialPerson then builds a fresh Retrofit client and fetches a YaPerson from the
 * info endpoint, passing the saved token as an OAuth header. Results and errors go to the listener
 * passed in, or else to the one held in mLocalListeners under REQUEST_GET_DETAIL_PERSON; onCreate
 * must run before requestLogin or onActivityResult, since both use the SDK.
 */
package ru.renvatra.social_auth.social_networks.ya;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.AccessToken;
import com.github.gorbin.asne.core.SocialNetwork;
import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.github.gorbin.asne.core.listener.OnRequestDetailedSocialPersonCompleteListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yandex.authsdk.YandexAuthException;
import com.yandex.authsdk.YandexAuthOptions;
import com.yandex.authsdk.YandexAuthSdk;
import com.yandex.authsdk.YandexAuthToken;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.renvatra.R;
import ru.renvatra.utils.UserAgentInterceptor;

import timber.log.Timber;

/**
 * Requests for Yandex social network implementation
 */

public class YandexSocialNetwork extends SocialNetwork {

    /**
     * Passed as is to the login intent; nothing in this class adds to it.
     */
    private final Set<String> scopes = new HashSet<>();
    /**
     * Lets onActivityResult pick out the login result from other activity results.
     */
    private static final int REQUEST_CODE_YA_LOGIN = 777;
    /**
     * Preference key of the raw token value, read by isConnected, requestYandexData and
     * getAccessToken.
     */
    private static final String SAVED_TOKEN = "saved yandex token";
    /**
     * Preference key of the expiry as epoch milliseconds, not as a duration.
     */
    private static final String SAVED_TOKEN_EXPIRES_IN = "yandex token expires in";
    /**
     * A setting that points the details request at another server; the URL ends with '/'.
     */
    private static final String BASE_URL_PROPERTY = "renvatra.yandex.url";
    /**
     * Stays null until onCreate runs.
     */
    private YandexAuthSdk sdk;
    /**
     * Replaced by a new instance on every details request that passes isConnected.
     */
    private YaRetrofitApi yaRetrofitApi;

    /**
     * Instantiates a new Yandex social network.
     *
     * @param fragment - instance of the fragment containing this object.
     */
    public YandexSocialNetwork(Fragment fragment) {
        super(fragment);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the manager's activity, so it is built here; both login methods use this instance.
        sdk = new YandexAuthSdk(mSocialNetworkManager.getActivity(), new YandexAuthOptions(mSocialNetworkManager.getActivity(), true));

    }

    @Override
    public void requestLogin(OnLoginCompleteListener onLoginCompleteListener) {
        super.requestLogin(onLoginCompleteListener);
        Activity activity = mSocialNetworkManager.getActivity();
        // The result comes back under REQUEST_CODE_YA_LOGIN, which onActivityResult checks.
        activity.startActivityForResult(sdk.createLoginIntent(activity, scopes), REQUEST_CODE_YA_LOGIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is left to the base class alone.
        if (requestCode == REQUEST_CODE_YA_LOGIN) {
            try {
                final YandexAuthToken yandexAuthToken = sdk.extractToken(resultCode, data);
                // A null token writes nothing and calls no listener, so the caller hears nothing
                // back.
                if (yandexAuthToken != null) {
                    // apply updates the in-memory preferences at once, so isConnected sees the new
                    // token before the listener runs.
                    mSharedPreferences.edit()
                            .putLong(SAVED_TOKEN_EXPIRES_IN, generateExpireTime(yandexAuthToken))
                            .putString(SAVED_TOKEN, yandexAuthToken.getValue())
                            .apply();
                    // No listener may be registered, so it is checked before the call.
                    if (mLocalListeners.get(SocialNetwork.REQUEST_LOGIN) != null) {
                        ((OnLoginCompleteListener) mLocalListeners.get(SocialNetwork.REQUEST_LOGIN)).onLoginSuccess(getID());
                    }
                }
            } catch (YandexAuthException e) {
                // The SDK's exception message becomes the error text for the login listener.
                if (mLocalListeners.get(SocialNetwork.REQUEST_LOGIN) != null)
                    mLocalListeners.get(SocialNetwork.REQUEST_LOGIN).onError(getID(), SocialNetwork.REQUEST_LOGIN, e.getMessage(), null);
            }
        }
    }

    /**
     * Turns a lifetime in seconds into an absolute time, e.g. expiresIn 3600 at now 1,000,000 ms
     * gives 3,600,000 + 1,000,000 = 4,600,000 ms.
     */
    private long generateExpireTime(YandexAuthToken yandexAuthToken) {
        return yandexAuthToken.expiresIn() * 1000L + new Date().getTime();
    }

    @Override
    public void requestDetailedSocialPerson(String userID, OnRequestDetailedSocialPersonCompleteListener onRequestDetailedSocialPersonCompleteListener) {
        super.requestDetailedSocialPerson(userID, onRequestDetailedSocialPersonCompleteListener);
        // When not connected, no request is made and no listener is called.
        if (isConnected()) {
            createRetrofit();
            requestYandexData(onRequestDetailedSocialPersonCompleteListener);
        }
    }

    private void createRetrofit() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // Logs only the request and response lines.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC keeps the OAuth header and the personal data out of the log
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // A connect attempt fails after 10 seconds, which reaches onFailure.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new UserAgentInterceptor())
                .addInterceptor(logging);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "https://login.yandex.ru/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient.build())
                .build();

        yaRetrofitApi = retrofit.create(YaRetrofitApi.class);
    }

    private void requestYandexData(final OnRequestDetailedSocialPersonCompleteListener onRequestDetailedSocialPersonCompleteListener) {
        // An empty or missing token sends nothing and calls no listener.
        String token = mSharedPreferences.getString(SAVED_TOKEN, "");
        if (!token.isEmpty()) {
            // The token travels under the "OAuth" scheme, and "json" asks for a JSON body; enqueue
            // runs the call off the calling thread.
            yaRetrofitApi.getPersonDetails("OAuth " + token, "json").enqueue(new Callback<YaPerson>() {
                @Override
                public void onResponse(Call<YaPerson> call, Response<YaPerson> response) {
                    // Any status outside 2xx goes to the error path, even if the transport worked.
                    if (response.isSuccessful()) {
                        handleSuccessResponse(response, onRequestDetailedSocialPersonCompleteListener);
                    } else {
                        handleErrorResponse(response, onRequestDetailedSocialPersonCompleteListener);
                    }
                }

                @Override
                public void onFailure(Call<YaPerson> call, Throwable t) {
                    Timber.e("Could not fetch yandex details: %s", t.getMessage());
                    // Falls back to the stored listener when none was passed in.
                    OnRequestDetailedSocialPersonCompleteListener listener = onRequestDetailedSocialPersonCompleteListener;
                    if (listener == null) {
                        listener = (OnRequestDetailedSocialPersonCompleteListener) mLocalListeners.get(REQUEST_GET_DETAIL_PERSON);
                    }
                    listener.onError(getID(), REQUEST_GET_DETAIL_PERSON, t.getMessage(), null);
                }
            });
        }
    }

    private void handleSuccessResponse(Response<YaPerson> response, OnRequestDetailedSocialPersonCompleteListener onRequestDetailedSocialPersonCompleteListener) {
        // The logged text comes from YaPerson.toString, which lists every parsed field.
        Timber.d("received data from yandex: %s", response.body().toString());
        if (onRequestDetailedSocialPersonCompleteListener == null) {
            onRequestDetailedSocialPersonCompleteListener = (OnRequestDetailedSocialPersonCompleteListener) mLocalListeners.get(REQUEST_GET_DETAIL_PERSON);
        }
        // The parsed YaPerson is handed over as the detailed person.
        onRequestDetailedSocialPersonCompleteListener.onRequestDetailedSocialPersonSuccess(getID(), response.body());
    }

    private void handleErrorResponse(Response<YaPerson> response, OnRequestDetailedSocialPersonCompleteListener onRequestDetailedSocialPersonCompleteListener) {
        // The raw response text holds the status line and URL, not the body.
        Timber.d("Can`t login through Yandex, resposnse: %s", response.raw().toString());
        if (onRequestDetailedSocialPersonCompleteListener == null) {
            onRequestDetailedSocialPersonCompleteListener = (OnRequestDetailedSocialPersonCompleteListener) mLocalListeners.get(REQUEST_GET_DETAIL_PERSON);
        }
        // Callers get a fixed localized message instead of the server's error text.
        onRequestDetailedSocialPersonCompleteListener.onError(getID(), REQUEST_GET_DETAIL_PERSON, mSocialNetworkManager.getString(R.string.yandex_login_error), null);
    }

    @Override
    public int getID() {
        // Reported with every login and details callback so listeners can tell which network
        // answered.
        return 10;
    }

    @Override
    public boolean isConnected() {
        // A missing expiry reads as 0, so the result is false; with expiry 4,600,000 ms it is true
        // at 4,599,999 and false from 4,600,000.
        return mSharedPreferences.contains(SAVED_TOKEN) && new Date().getTime() < mSharedPreferences.getLong(SAVED_TOKEN_EXPIRES_IN, 0);
    }

    @Override
    public void logout() {
        // Clears only the local token and expiry; the SDK is not called.
        mSharedPreferences.edit()
                .remove(SAVED_TOKEN)
                .remove(SAVED_TOKEN_EXPIRES_IN)
                .apply();
    }

    @Override
    public AccessToken getAccessToken() {
        // With no saved token, the token value is an empty string.
        return new AccessToken(mSharedPreferences.getString(SAVED_TOKEN, ""), "");
    }

}
