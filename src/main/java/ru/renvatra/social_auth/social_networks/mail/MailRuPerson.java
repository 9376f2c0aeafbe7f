/*
 * Gson fills the person from Mail.ru's profile JSON, and the getters expose it. The dotted
 * birthday string is split on demand into day, month and year strings, and the nested Location
 * holds the names of a country and a city.
 */
package ru.renvatra.social_auth.social_networks.mail;

import com.github.gorbin.asne.core.persons.SocialPerson;
import com.google.gson.annotations.SerializedName;

/**
 * Mail.ru person information model; Gson fills the fields by their JSON keys.
 */
public class MailRuPerson extends SocialPerson {

    /**
     * Positions of the parts once the birthday is split on dots; getPartOfBirthday checks each
     * index against the number of parts.
     */
    private static final int DAY_OF_BIRTH = 0;
    private static final int MONTH_OF_BIRTH = 1;
    private static final int YEAR_OF_BIRTH = 2;

    @SerializedName("nick")
    String nick;
    @SerializedName("first_name")
    String firstName;
    /**
     * 0 male, 1 female, -1 unknown.
     */
    @SerializedName("sex")
    int sex = -1;
    /**
     * day.month.year, e.g. "15.03.1992".
     */
    @SerializedName("birthday")
    String birthday;
    @SerializedName("has_pic")
    boolean hasPic;
    @SerializedName("pic")
    String pic;
    @SerializedName("location")
    Location location;

    public String getNick() {
        return nick;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getSex() {
        return sex;
    }

    public String getDayOfBirth() {
        return getPartOfBirthday(DAY_OF_BIRTH);
    }

    public String getMonthOfBirth() {
        return getPartOfBirthday(MONTH_OF_BIRTH);
    }

    public String getYearOfBirth() {
        return getPartOfBirthday(YEAR_OF_BIRTH);
    }

    /**
     * "" when the birthday or that part of it is missing.
     */
    private String getPartOfBirthday(int index) {
        if (birthday == null) {
            return "";
        }
        // The dot is escaped because split takes a regex; an unescaped "." would match every
        // character and leave no parts. For example, "15.03.1992" gives ["15", "03", "1992"], so
        // index 2 is "1992", while "15.03" has only two parts, so its year is "".
        String[] parts = birthday.split("\\.");
        return parts.length > index ? parts[index] : "";
    }

    public boolean isAvatarExist() {
        return hasPic;
    }

    public String getAvatarUrl() {
        return pic;
    }

    public Location getLocation() {
        return location;
    }

    public static class Location {
        public Place country;
        public Place city;
    }

    public static class Place {
        public String name;
    }
}
