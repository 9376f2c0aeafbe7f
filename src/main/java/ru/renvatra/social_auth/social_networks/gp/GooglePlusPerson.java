package ru.renvatra.social_auth.social_networks.gp;

import com.github.gorbin.asne.core.persons.SocialPerson;

/**
 * Google person information model.
 */
public class GooglePlusPerson extends SocialPerson {

    /**
     * "male" or "female".
     */
    public String gender;
    public Birthday birthday;
    /**
     * The town the person lives in.
     */
    public String residence;

    /**
     * A date whose parts may each be missing (null or 0).
     */
    public static class Birthday {
        Integer day;
        Integer month;
        Integer year;

        public Integer getDay() {
            return day;
        }

        public Integer getMonth() {
            return month;
        }

        public Integer getYear() {
            return year;
        }
    }
}
