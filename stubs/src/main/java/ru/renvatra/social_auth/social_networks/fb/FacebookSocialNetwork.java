// Stand-in for the Facebook sign-in (see AccountSocialNetwork).
package ru.renvatra.social_auth.social_networks.fb;

import android.support.v4.app.Fragment;

import ru.renvatra.social_auth.social_networks.AccountSocialNetwork;

/**
 * Signs in from the accounts file's fb entry.
 */
public class FacebookSocialNetwork extends AccountSocialNetwork {

    public static final int ID = 4;

    public FacebookSocialNetwork(Fragment fragment) {
        super(fragment, "fb", FacebookPersonMine.class);
    }

    @Override
    public int getID() {
        return ID;
    }
}
