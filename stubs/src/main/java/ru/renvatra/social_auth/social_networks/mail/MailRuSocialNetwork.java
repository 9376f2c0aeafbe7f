// Stand-in for the Mail.ru sign-in (see AccountSocialNetwork).
package ru.renvatra.social_auth.social_networks.mail;

import android.support.v4.app.Fragment;

import ru.renvatra.social_auth.social_networks.AccountSocialNetwork;

/**
 * Signs in from the accounts file's mailru entry.
 */
public class MailRuSocialNetwork extends AccountSocialNetwork {

    public static final int ID = 11;

    public MailRuSocialNetwork(Fragment fragment) {
        super(fragment, "mailru", MailRuPerson.class);
    }

    @Override
    public int getID() {
        return ID;
    }
}
