// Stand-in for the sign-in of a network whose service can't be had here (VK, OK, Facebook, Google,
// Mail.ru): login succeeds for the account that social_accounts.json gives for the network, and the
// person is made from that account. With no account, login reports an error.
package ru.renvatra.social_auth.social_networks;

import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.AccessToken;
import com.github.gorbin.asne.core.SocialNetwork;
import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.github.gorbin.asne.core.listener.OnRequestDetailedSocialPersonCompleteListener;
import com.github.gorbin.asne.core.persons.SocialPerson;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Login stores a random UUID as the token under "<network> token" in the shared preferences,
 * without contacting any network service. isConnected, getAccessToken and logout only read or
 * remove that entry. Each request reads social_accounts.json again, and the detailed person is
 * that file's entry parsed into personType.
 */
public abstract class AccountSocialNetwork extends SocialNetwork {

    /**
     * A Java resource: {"<network>": {the person's fields by their Java names}, ...}.
     */
    private static final String ACCOUNTS = "/social_accounts.json";
    private static final Gson GSON = new Gson();

    private final String network;
    private final Class<? extends SocialPerson> personType;
    private final String tokenKey;

    protected AccountSocialNetwork(Fragment fragment, String network, Class<? extends SocialPerson> personType) {
        super(fragment);
        this.network = network;
        this.personType = personType;
        this.tokenKey = network + " token";
    }

    @Override
    public void requestLogin(OnLoginCompleteListener onLoginCompleteListener) {
        super.requestLogin(onLoginCompleteListener);
        if (account() == null) {
            onLoginCompleteListener.onError(getID(), REQUEST_LOGIN, "No " + network + " account", null);
            return;
        }
        mSharedPreferences.edit().putString(tokenKey, UUID.randomUUID().toString()).apply();
        onLoginCompleteListener.onLoginSuccess(getID());
    }

    @Override
    public void requestDetailedSocialPerson(String userID, OnRequestDetailedSocialPersonCompleteListener listener) {
        super.requestDetailedSocialPerson(userID, listener);
        JsonObject account = account();
        if (!isConnected() || account == null) {
            listener.onError(getID(), REQUEST_GET_DETAIL_PERSON, "Not logged in to " + network, null);
            return;
        }
        listener.onRequestDetailedSocialPersonSuccess(getID(), GSON.fromJson(account, personType));
    }

    @Override
    public boolean isConnected() {
        return mSharedPreferences.contains(tokenKey);
    }

    @Override
    public void logout() {
        mSharedPreferences.edit().remove(tokenKey).apply();
    }

    @Override
    public AccessToken getAccessToken() {
        return new AccessToken(mSharedPreferences.getString(tokenKey, null), null);
    }

    private JsonObject account() {
        try (Reader reader = new InputStreamReader(AccountSocialNetwork.class.getResourceAsStream(ACCOUNTS), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, JsonObject.class).getAsJsonObject(network);
        } catch (IOException e) {
            throw new IllegalStateException("can't read " + ACCOUNTS, e);
        }
    }
}
