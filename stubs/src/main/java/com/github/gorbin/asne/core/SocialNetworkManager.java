// Stand-in for ASNE's SocialNetworkManager: a headless fragment holding the networks by id and
// handing them onCreate and the activity results.
package com.github.gorbin.asne.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.LinkedHashMap;
import java.util.Map;

public class SocialNetworkManager extends Fragment {

    private final Map<Integer, SocialNetwork> socialNetworks = new LinkedHashMap<>();
    private boolean created;

    /**
     * A network added after this fragment's onCreate gets its own onCreate at once.
     */
    public void addSocialNetwork(SocialNetwork socialNetwork) {
        socialNetworks.put(socialNetwork.getID(), socialNetwork);
        if (created) {
            socialNetwork.onCreate(null);
        }
    }

    public SocialNetwork getSocialNetwork(int id) {
        return socialNetworks.get(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        for (SocialNetwork socialNetwork : socialNetworks.values()) {
            socialNetwork.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (SocialNetwork socialNetwork : socialNetworks.values()) {
            socialNetwork.onActivityResult(requestCode, resultCode, data);
        }
    }
}
