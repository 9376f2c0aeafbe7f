/*
 * Fills the detail map from a Facebook person and builds the query with network fb. The birthday
 * is read as month/day/year, the location JSON is parsed by FacebookLocation, and the photo URL is
 * sent wrapped in double quotes.
 */
package ru.renvatra.social_auth.social_data;

import android.text.TextUtils;

import com.github.gorbin.asne.core.persons.SocialPerson;

import ru.renvatra.social_auth.social_networks.fb.FacebookPersonMine;

class FbDetailsRetriever extends AbstractDetailsRetriever {

  /**
   * Indexes for a month/day/year layout: "07/15/1990" gives bday 15, bmonth 07 and byear 1990.
   */
  private final int BIRTH_DAY_PART_ARRAY_INDEX = 1;
  private final int BIRTH_MONTH_PART_ARRAY_INDEX = 0;
  private final int BIRTH_YEAR_PART_ARRAY_INDEX = 2;
  private final String BIRTH_DATE_SPLITTER_SIGN = "/";

  private FacebookPersonMine person;

  public FbDetailsRetriever(SocialPerson socialPerson) {
    super(socialPerson);
    // The cast needs a FacebookPersonMine, or it throws ClassCastException. initRetriever is
    // called here rather than from the base constructor because person is only set after super
    // returns.
    person = (FacebookPersonMine) socialPerson;
    initRetriever();
  }

  @Override
  protected void initRetriever() {
    uriBuilder.appendQueryParameter("network", "fb").appendQueryParameter("networkId", person.id);
    fillPersonDetailsMap();
    generateUrlFromPersonDetails();
  }
  @Override
  protected void fillPersonDetailsMap() {
    if(isValidString(person.firstName)) {
      socPersonDetailsMap.put("nick", person.firstName);
    }

    String gender = person.gender;
    if(isValidString(gender)) {
      // Only "female" and "male" map to F and M. Any other value stores "", which the URL leaves
      // out.
      socPersonDetailsMap.put("gender", decodeUserGender(gender));
    }

    fillBirthDateParameters(person.birthday, BIRTH_DATE_SPLITTER_SIGN,
                            BIRTH_DAY_PART_ARRAY_INDEX, BIRTH_MONTH_PART_ARRAY_INDEX,
                            BIRTH_YEAR_PART_ARRAY_INDEX);

    if (isValidString(person.avatarURL)) {
      socPersonDetailsMap.put("photo", "\"" + person.avatarURL+ "\"");
    }


    if (isValidString(person.location)) {
      FacebookLocation location = getFacebookLocation(person.location);
      // Town and country come from the parsed name. Either one is "" when absent, and an empty
      // value is left out of the URL.
      socPersonDetailsMap.put("town", location.getCity());
      socPersonDetailsMap.put("country", location.getCountry());
    }
  }
  /**
   * Returns an empty location for empty input, so getCity and getCountry give "" instead of
   * parsing nothing.
   */
  private FacebookLocation getFacebookLocation( String location ) {
    if ( !TextUtils.isEmpty(location)) {
      return FacebookLocation.parseFacebookLocationModel(location);
    }
    return new FacebookLocation();
  }
  @Override
  protected String decodeUserGender(Object gender) {
    String stringGender = (String)gender;
    if(stringGender.equals("female")) return "F";
    if(stringGender.equals("male")) return "M";
    return "";
  }
}
