/*
 * Fills the detail map from an Odnoklassniki person and builds the query with network ok. The
 * birthday is read as year-month-day, the photo URL is wrapped in double quotes, and country and
 * city are copied as text.
 */
package ru.renvatra.social_auth.social_data;

import com.github.gorbin.asne.core.persons.SocialPerson;
import com.github.gorbin.asne.odnoklassniki.OkPerson;

class OkDetailsRetriever extends AbstractDetailsRetriever {
  /**
   * Indexes for a year-month-day layout: "1990-07-15" gives byear 1990, bmonth 07 and bday 15.
   * With fewer parts the higher indexes get "".
   */
  private final int BIRTH_DAY_PART_ARRAY_INDEX = 2;
  private final int BIRTH_MONTH_PART_ARRAY_INDEX = 1;
  private final int BIRTH_YEAR_PART_ARRAY_INDEX = 0;
  private final String
      BIRTH_DATE_SPLITTER_SIGN = "-";
  private OkPerson person;

  public OkDetailsRetriever(SocialPerson socialPerson) {
    super(socialPerson);
    // The cast needs an OkPerson. It runs before initRetriever, which reads person.
    person = (OkPerson) socialPerson;
    initRetriever();
  }

  @Override
  protected void initRetriever() {
    uriBuilder.appendQueryParameter("network", "ok").appendQueryParameter("networkId", person.id);
    fillPersonDetailsMap();
    generateUrlFromPersonDetails();

  }

  @Override
  protected void fillPersonDetailsMap() {
    if(isValidString(person.firstName)) {
      socPersonDetailsMap.put("nick", person.firstName);
    }

    String gender = person.gender;
    if(isValidString(person.gender)) {
      socPersonDetailsMap.put("gender", decodeUserGender(gender));
    }

    fillBirthDateParameters(person.birthday, BIRTH_DATE_SPLITTER_SIGN,
                            BIRTH_DAY_PART_ARRAY_INDEX, BIRTH_MONTH_PART_ARRAY_INDEX,
                            BIRTH_YEAR_PART_ARRAY_INDEX);

    if (isValidString(person.avatarURL)) {
      socPersonDetailsMap.put("photo", "\"" + person.avatarURL + "\"");
    }

    if(isValidString(person.country)) {
      socPersonDetailsMap.put("country", person.country);
    }
    if(isValidString(person.city)) {
      socPersonDetailsMap.put("town", person.city);
    }
  }

  @Override
  protected String decodeUserGender(Object gender) {
    String stringGender = (String)gender;
    String genderLetter = "";
    // Anything other than "female" or "male" gives "", which is left out of the URL.
    if(stringGender.equals("female")) genderLetter = "F";
    if(stringGender.equals("male")) genderLetter = "M";
    return genderLetter;
  }
}
