/*
 * Fills the detail map from a Google person and builds the query with network google. The first
 * word of the full name becomes nick, and birthday parts arrive as numbers where null or 0 means
 * unknown. Residence goes to town, and no country is set.
 */
package ru.renvatra.social_auth.social_data;

import android.text.TextUtils;

import com.github.gorbin.asne.core.persons.SocialPerson;

import ru.renvatra.social_auth.social_networks.gp.GooglePlusPerson;

class GoogleDetailsRetriever extends AbstractDetailsRetriever {
  private GooglePlusPerson person;


  public GoogleDetailsRetriever(SocialPerson socPerson) {
    super(socPerson);
    // person must be a GooglePlusPerson. It is assigned before initRetriever so that
    // fillPersonDetailsMap can read it.
    person = (GooglePlusPerson) socPerson;
    initRetriever();
  }

  @Override
  protected void initRetriever() {
    uriBuilder.appendQueryParameter("network", "google").appendQueryParameter("networkId", person
        .id);
    fillPersonDetailsMap();
    generateUrlFromPersonDetails();
  }

  @Override
  protected void fillPersonDetailsMap() {
    // Stored without a check. An invalid name gives "", which the URL drops.
    socPersonDetailsMap.put("nick", getFirstName());

    if (isValidString(person.gender)) {
      String gender = person.gender;
      socPersonDetailsMap.put("gender", decodeUserGender(gender));
    }

    if (person.birthday != null) {
      // A zero part is left as "": day 5, month 3, year 0 sends bday 5 and bmonth 3 but no byear.
      if (person.birthday.getDay() != null && person.birthday.getDay() != 0) {
        socPersonDetailsMap.put("bday", person.birthday.getDay().toString());
      }
      if (person.birthday.getMonth() != null && person.birthday.getMonth() != 0) {
        socPersonDetailsMap.put("bmonth", person.birthday.getMonth().toString());
      }
      if (person.birthday.getYear() != null && person.birthday.getYear() != 0) {
        socPersonDetailsMap.put("byear", person.birthday.getYear().toString());
      }
    }

    if (isValidString(person.avatarURL)) {
      socPersonDetailsMap.put("photo", "\"" + person.avatarURL + "\"");
    }

    if (isValidString(person.residence)) {
      socPersonDetailsMap.put("town", person.residence);
    }
  }

  /**
   * "John Smith" gives "John". A leading space makes the first word empty, so no nick is sent.
   */
  private String getFirstName() {
    String firstName = "";
    if(!isValidString(person.name)) {
      return firstName;
    }
    String[] names = person.name.split(" ");
    if (names.length >= 1) {
      firstName = names[0];
    }else {

      firstName = person.name;
    }
    return firstName;
  }

  @Override
  protected String decodeUserGender(Object gender) {
    // Any value other than "female" or "male" gives "".
    String stringGender = (String) gender;
    String genderLetter = "";
    if (!TextUtils.isEmpty(stringGender)) {
      if (stringGender.equals("female")) {
        genderLetter = "F";
      }
      if (stringGender.equals("male")) {
        genderLetter = "M";
      }
    }
    return genderLetter;
  }

}
