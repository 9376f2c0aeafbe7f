package ru.renvatra.social_auth.social_networks.ya;

import android.text.TextUtils;

import com.github.gorbin.asne.core.persons.SocialPerson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Class represent Yandex person information model.
 * You can add more information to your model by add more fields to this class.
 */

public class YaPerson extends SocialPerson {

    /**
     * Indexes into the birthday split on '-', which expects year-month-day order.
     */
    public final static int YEAR_OF_BIRTH = 0;
    public final static int MONTH_OF_BIRTH = 1;
    public final static int DAY_OF_BIRTH = 2;

    /**
     * Gson fills these fields by their JSON keys; a key missing from the response leaves its field
     * null.
     */
    @SerializedName("first_name")
    String firstName;
    @SerializedName("last_name")
    String lastName;
    @SerializedName("display_name")
    String displayName;
    @SerializedName("emails")
    List<String> emails;
    @SerializedName("default_email")
    String defaultEmail;
    @SerializedName("is_avatar_empty")
    Boolean isAvatarEmpty;
    @SerializedName("birthday")
    String birthday;
    @SerializedName("default_avatar_id")
    String avatarId;
    @SerializedName("login")
    String login;
    @SerializedName("sex")
    String gender;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getEmails() {
        return emails;
    }

    public String getDefaultEmail() {
        return defaultEmail;
    }

    /**
     * Returns a Boolean, so this may be null when the response has no is_avatar_empty.
     */
    public Boolean isAvatarEmpty() {
        return isAvatarEmpty;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public String getLogin() {
        return login;
    }

    public String getGender() {
        return gender;
    }


    /**
     * Get person birth day
     * @return DAY_OF_BIRTH field or empty string if field not exist
     */
    public String getDayOfBirth() {
        // Expects at least three '-' parts. For example, "1990-05-17" gives "17".
        if (!TextUtils.isEmpty(birthday)) {
            return birthday.split("-")[DAY_OF_BIRTH];
        }
        return "";
    }

    /**
     * Get person month of birth
     * @return MONTH_OF_BIRTH field or empty string if field not exist
     */
    public String getMonthOfBirth() {
        // For example, "1990-05-17" gives "05", keeping the leading zero.
        if (!TextUtils.isEmpty(birthday)) {
            return birthday.split("-")[MONTH_OF_BIRTH];
        }
        return "";
    }

    /**
     * Get person year of birth
     * @return YEAR_OF_BIRTH field or empty string if field not exist
     */

    public String getYearOfBirth() {
        // For example, "1990-05-17" gives "1990". Null or empty birthday gives "".
        if (!TextUtils.isEmpty(birthday)) {
            return birthday.split("-")[YEAR_OF_BIRTH];
        }
        return "";
    }

    /**
     * Logged at debug level by YandexSocialNetwork after a successful fetch, personal fields
     * included.
     */
    @Override
    public String toString() {
        return "YaPerson{" +
                "firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", emails=" + emails +
                ", defaultEmail='" + defaultEmail + '\'' +
                ", isAvatarEmpty=" + isAvatarEmpty +
                ", birthday='" + birthday + '\'' +
                ", avatarId='" + avatarId + '\'' +
                ", login='" + login + '\'' +
                ", gender='" + gender + '\'' +
                ", id='" + id + '\'' +
                "} ";
    }
}
