// Stand-in for the Google sign-in (see AccountSocialNetwork).
package ru.renvatra.social_auth.social_networks.gp;

import android.support.v4.app.Fragment;

import ru.renvatra.social_auth.social_networks.AccountSocialNetwork;

/**
 * Signs in from the accounts file's google entry.
 */
public class GoogleSocialNetwork extends AccountSocialNetwork {

    public static final int ID = 3;

    public GoogleSocialNetwork(Fragment fragment) {
        super(fragment, "google", GooglePlusPerson.class);
    }

    @Override
    public int getID() {
        return ID;
    }
}
