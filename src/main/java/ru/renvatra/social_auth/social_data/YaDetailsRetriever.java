/*
 * Fills the detail map from a Yandex person and builds the query with network yandex. Birth parts
 * arrive as separate strings, and a non-empty default email replaces the seeded one. The photo URL
 * is built from the avatar id, and no country or town is set.
 */
package ru.renvatra.social_auth.social_data;

import android.text.TextUtils;

import com.github.gorbin.asne.core.persons.SocialPerson;

import ru.renvatra.social_auth.social_networks.ya.YaPerson;

public class YaDetailsRetriever extends AbstractDetailsRetriever {
  private YaPerson person;

  protected YaDetailsRetriever(SocialPerson socialPerson) {
    super(socialPerson);
    person = (YaPerson) socialPerson;
    initRetriever();
  }

  @Override
  protected void initRetriever() {
    uriBuilder.appendQueryParameter("network", "yandex").appendQueryParameter("networkId", person
        .id);
    fillPersonDetailsMap();
    generateUrlFromPersonDetails();
  }

  @Override
  protected void fillPersonDetailsMap() {
    if (!TextUtils.isEmpty(person.getLogin())) {
      // The nick value is the first name, written only when the login is non-empty. A null first
      // name is skipped later, when the URL is built.
      socPersonDetailsMap.put("nick", person.getFirstName());
    }

    if (!TextUtils.isEmpty(person.getDefaultEmail())) {
      socPersonDetailsMap.put("email", person.getDefaultEmail());
    }

    if (!TextUtils.isEmpty(person.getGender())) {
      socPersonDetailsMap.put("gender", decodeUserGender(person.getGender()));
    }

    if (!TextUtils.isEmpty(person.getDayOfBirth()))
      socPersonDetailsMap.put("bday", person.getDayOfBirth());

    if (!TextUtils.isEmpty(person.getMonthOfBirth()))
      socPersonDetailsMap.put("bmonth", person.getMonthOfBirth());

    if (!TextUtils.isEmpty(person.getYearOfBirth()))
      socPersonDetailsMap.put("byear", person.getYearOfBirth());

    if (!person.isAvatarEmpty()) {
      // The built URL is stored without surrounding quotes.
      String url = "https://avatars.yandex.net/get-yapic/"+person.getAvatarId()+"/islands-200";
      socPersonDetailsMap.put("photo", url);
    }
  }

  @Override
  protected String decodeUserGender( Object gender ) {
    String stringGender = (String) gender;
    // Called only with a non-empty value: "male" gives M, and any other text gives F.
    String genderLetter = "M";
    if (stringGender.equals("male")) genderLetter = "M";else{
      genderLetter = "F";
    }

    return genderLetter;
  }
}
