/*
 * Fills the detail map from a MailRuPerson through its getters and builds the query with network
 * mailru. It is the only retriever here that sets fname. It takes birth parts as ready strings,
 * sends the avatar URL without quotes and reads country and city names from a location object.
 */
package ru.renvatra.social_auth.social_data;

import android.text.TextUtils;

import com.github.gorbin.asne.core.persons.SocialPerson;

import ru.renvatra.social_auth.social_networks.mail.MailRuPerson;

public class MailRuRetriever extends AbstractDetailsRetriever {
  private MailRuPerson person;

  /**
   * Protected, so it can be called only from this package or a subclass. The factory calls it for
   * a MailRuPerson.
   */
  protected MailRuRetriever( SocialPerson socialPerson ) {
    super(socialPerson);
    person = (MailRuPerson) socialPerson;
    initRetriever();
  }

  @Override
  protected void initRetriever() {
    uriBuilder.appendQueryParameter("network", "mailru").appendQueryParameter("networkId", person.id);
    fillPersonDetailsMap();
    generateUrlFromPersonDetails();
  }

  @Override
  protected void fillPersonDetailsMap() {
    if (!TextUtils.isEmpty(person.getNick())) socPersonDetailsMap.put("nick", person.getNick());
    if (!TextUtils.isEmpty(person.getFirstName()))
      socPersonDetailsMap.put("fname", person.getFirstName());
    // Overrides the email seeded by the base constructor, but only when this one is non-empty.
    if (!TextUtils.isEmpty(person.email)) socPersonDetailsMap.put("email", person.email);

    //gender
    if (person.getSex() != -1) {
      // -1 marks an unknown sex, so only known values are decoded.
      socPersonDetailsMap.put("gender", decodeUserGender(person.getSex()));
    }

    if (!TextUtils.isEmpty(person.getDayOfBirth()))
      socPersonDetailsMap.put("bday", person.getDayOfBirth());

    if (!TextUtils.isEmpty(person.getMonthOfBirth()))
      socPersonDetailsMap.put("bmonth", person.getMonthOfBirth());

    if (!TextUtils.isEmpty(person.getYearOfBirth()))
      socPersonDetailsMap.put("byear", person.getYearOfBirth());

    if (person.isAvatarExist()) socPersonDetailsMap.put("photo", person.getAvatarUrl());

    // A null country or city name is stored as null and then skipped by
    // generateUrlFromPersonDetails.
    if (person.getLocation() != null && person.getLocation().country != null)
      socPersonDetailsMap.put("country", person.getLocation().country.name);

    if (person.getLocation() != null && person.getLocation().city != null)
      socPersonDetailsMap.put("town", person.getLocation().city.name);
  }

  // [0 = мужской ;1 = женский ;-1 = не известен;]
  @Override
  protected String decodeUserGender( Object gender ) {
    // Every value other than 0 becomes F. -1 never reaches this method because
    // fillPersonDetailsMap checks for it first.
    return ((int) gender == 0) ? "M" : "F";
  }
}
