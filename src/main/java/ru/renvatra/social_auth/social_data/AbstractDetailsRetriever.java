/*
 * Base for the per-network retrievers that turn a SocialPerson into a relative URI string carrying
 * profile details as query parameters. The base constructor seeds a LinkedHashMap with every
 * detail key set to an empty string, taking email from the person when it is non-null, and appends
 * three fixed path segments. Each subclass constructor then appends network and networkId,
 * overwrites the keys it can fill, and calls generateUrlFromPersonDetails. Keys keep their seeded
 * order in the query, because putting an existing key again in a LinkedHashMap does not move it.
 */
package ru.renvatra.social_auth.social_data;

import android.net.Uri;
import android.text.TextUtils;

import com.github.gorbin.asne.core.persons.SocialPerson;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.renvatra.io.Api;

abstract class AbstractDetailsRetriever implements ISocialDetailsRetriever {
  /**
   * Subclasses append query parameters to this builder, and the shown code never resets it, so
   * every append ends up in the final string.
   */
  protected Uri.Builder uriBuilder = new Uri.Builder();


  /*
   * Данная мапа будет содержать личную инфу пользователя соцсети, переданную нам
   * */
  protected LinkedHashMap<String, String> socPersonDetailsMap = new LinkedHashMap<>();
  private SocialPerson socialPerson;
  protected AbstractDetailsRetriever(SocialPerson socialPerson) {
    this.socialPerson = socialPerson;
    initDetailsMap();
    initUriBuilder();
  }


  /**
   * Fixes the key order up front. Keys left empty are dropped later, so details that were never
   * set don't reach the URL.
   */
  private void initDetailsMap() {
    if (socialPerson.email != null) {
      socPersonDetailsMap.put("email", socialPerson.email);
    } else {
      socPersonDetailsMap.put("email", "");
    }
    socPersonDetailsMap.put("nick", "");
    socPersonDetailsMap.put("fname", "");
    socPersonDetailsMap.put("gender", "");
    socPersonDetailsMap.put("bday", "");
    socPersonDetailsMap.put("bmonth", "");
    socPersonDetailsMap.put("byear", "");
    socPersonDetailsMap.put("photo", "");
    socPersonDetailsMap.put("country", "");
    socPersonDetailsMap.put("town", "");
  }
  private void initUriBuilder() {
    uriBuilder.appendPath(Api.URI_PATH1).appendPath(Api.URI_PATH2).appendPath(Api.URI_PATH3);
  }

  protected boolean isValidString(String value) {
    return !TextUtils.isEmpty(value) && !value.trim().isEmpty();
  }

  protected abstract void initRetriever();
  protected abstract void fillPersonDetailsMap();
  protected abstract String decodeUserGender(Object gender);
  /**
   * Splits the date and stores each part by its index. Input that fails isValidString leaves the
   * seeded empty values in place.
   */
  protected void fillBirthDateParameters(String userBirthDay, final String splitterSign,
                                       int birthDayPartArrayIndex, int birthMonthPartArrayIndex,
                                       int birthYearPartArrayIndex) {
    if ( isValidString(userBirthDay) ) {

      String birthDay = getPartOfBirthDate(userBirthDay, splitterSign, birthDayPartArrayIndex);
      String birthMonth = getPartOfBirthDate(userBirthDay, splitterSign, birthMonthPartArrayIndex);
      String birthYear = getPartOfBirthDate(userBirthDay, splitterSign, birthYearPartArrayIndex);
      socPersonDetailsMap.put("bday", birthDay);
      socPersonDetailsMap.put("bmonth", birthMonth);
      socPersonDetailsMap.put("byear", birthYear);
    }
  }
  /**
   * split takes a regex, so a dot separator must be escaped. A missing part gives an empty string:
   * "12/25" split on "/" has nothing at index 2, so "" is returned.
   */
  private String getPartOfBirthDate(String dateString, final String splitterSign, int partAtArray ) {
    String[] dateParts = dateString.split(splitterSign);
    String result = "";
    if( dateParts.length >= partAtArray + 1 ) {
      result = dateParts[partAtArray];
    }
    return result;
  }

  protected void generateUrlFromPersonDetails() {
    for (Map.Entry<String, String> item : socPersonDetailsMap.entrySet()) {
      // Skips null, blank and the quoted text "null". Wrapping a photo value of null in quotes
      // produces exactly that text.
      if (item.getValue() != null && !item.getValue().equals("\"null\"") && !item.getValue().trim().isEmpty()) {
        uriBuilder.appendQueryParameter(item.getKey(), item.getValue());
      }
    }
  }
  @Override
  public String getPersonDetailsUrl() {
    return uriBuilder.toString();
  }
}
