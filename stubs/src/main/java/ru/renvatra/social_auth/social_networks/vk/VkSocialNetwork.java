// Stand-in for the VK sign-in (see AccountSocialNetwork).
package ru.renvatra.social_auth.social_networks.vk;

import android.support.v4.app.Fragment;

import ru.renvatra.social_auth.social_networks.AccountSocialNetwork;

/**
 * Signs in from the accounts file's vk entry.
 */
public class VkSocialNetwork extends AccountSocialNetwork {

    public static final int ID = 5;

    public VkSocialNetwork(Fragment fragment) {
        super(fragment, "vk", VkPersonMine.class);
    }

    @Override
    public int getID() {
        return ID;
    }
}
