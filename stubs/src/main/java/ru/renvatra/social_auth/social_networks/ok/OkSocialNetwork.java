// Stand-in for the Odnoklassniki sign-in (see AccountSocialNetwork).
package ru.renvatra.social_auth.social_networks.ok;

import android.support.v4.app.Fragment;

import com.github.gorbin.asne.odnoklassniki.OkPerson;

import ru.renvatra.social_auth.social_networks.AccountSocialNetwork;

/**
 * Signs in from the ok entry, parsed as OkPerson.
 */
public class OkSocialNetwork extends AccountSocialNetwork {

    public static final int ID = 6;

    public OkSocialNetwork(Fragment fragment) {
        super(fragment, "ok", OkPerson.class);
    }

    @Override
    public int getID() {
        return ID;
    }
}
