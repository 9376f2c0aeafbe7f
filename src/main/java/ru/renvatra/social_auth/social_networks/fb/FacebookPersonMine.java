package ru.renvatra.social_auth.social_networks.fb;

import com.github.gorbin.asne.facebook.FacebookPerson;

/**
 * Adds the location to the Facebook person fields.
 */
public class FacebookPersonMine extends FacebookPerson {

    /**
     * The JSON text of the location object, e.g. {"id":"115085015172389","name":"Moscow, Russia"}.
     */
    public String location;
}
