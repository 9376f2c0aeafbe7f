/*
 * Extends the VK person model with numeric country and city ids.
 */
package ru.renvatra.social_auth.social_networks.vk;

import com.github.gorbin.asne.vk.VKPerson;

public class VkPersonMine extends VKPerson {

    public int countryId;
    public int cityId;
}
