// Stand-in for ASNE's SocialNetwork, the base of a sign-in network: it keeps the host fragment, the
// "social_networks" preferences and the listener of each pending request.
package com.github.gorbin.asne.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.github.gorbin.asne.core.listener.OnRequestDetailedSocialPersonCompleteListener;
import com.github.gorbin.asne.core.listener.SocialNetworkListener;

import java.util.HashMap;
import java.util.Map;

public abstract class SocialNetwork {

    public static final String REQUEST_LOGIN = "SocialNetwork.REQUEST_LOGIN";
    public static final String REQUEST_GET_DETAIL_PERSON = "SocialNetwork.REQUEST_GET_DETAIL_PERSON";
    public static final String REQUEST_GET_CURRENT_PERSON = "SocialNetwork.REQUEST_GET_CURRENT_PERSON";

    private static final String SHARED_PREFERENCES_NAME = "social_networks";

    protected Fragment mSocialNetworkManager;
    protected SharedPreferences mSharedPreferences;
    protected Map<String, SocialNetworkListener> mLocalListeners = new HashMap<>();

    /**
     * The fragment must be attached: its activity gives the preferences.
     */
    public SocialNetwork(Fragment fragment) {
        mSocialNetworkManager = fragment;
        mSharedPreferences = fragment.getActivity().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void requestLogin(OnLoginCompleteListener onLoginCompleteListener) {
        mLocalListeners.put(REQUEST_LOGIN, onLoginCompleteListener);
    }

    public void requestDetailedSocialPerson(String userID, OnRequestDetailedSocialPersonCompleteListener listener) {
        mLocalListeners.put(REQUEST_GET_DETAIL_PERSON, listener);
    }

    public abstract int getID();

    public abstract boolean isConnected();

    public abstract void logout();

    public abstract AccessToken getAccessToken();
}
