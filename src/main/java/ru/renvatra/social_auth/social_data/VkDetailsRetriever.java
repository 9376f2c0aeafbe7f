/*
 * Fills the detail map from a VK person and builds the query with network vk. Gender arrives as a
 * number and the birthday as day.month.year. The largest original photo is sent in quotes, and
 * country and town are numeric ids turned into text.
 */
package ru.renvatra.social_auth.social_data;

import com.github.gorbin.asne.core.persons.SocialPerson;

import ru.renvatra.social_auth.social_networks.vk.VkPersonMine;

class VkDetailsRetriever extends AbstractDetailsRetriever {
  private final int BIRTH_DAY_PART_ARRAY_INDEX = 0;
  private final int BIRTH_MONTH_PART_ARRAY_INDEX = 1;
  private final int BIRTH_YEAR_PART_ARRAY_INDEX = 2;
  /**
   * Escaped because split treats its argument as a regex, where a bare dot matches every character
   * and leaves no parts. "15.7.1990" gives bday 15, bmonth 7 and byear 1990. "15.7" gives no
   * byear.
   */
  private final String BIRTH_DATE_SPLITTER_SIGN = "\\.";
  private VkPersonMine person;


  public VkDetailsRetriever(SocialPerson socialPerson) {
    super(socialPerson);
    person = (VkPersonMine) socialPerson;
    initRetriever();
  }

  @Override
  protected void initRetriever() {
    uriBuilder.appendQueryParameter("network", "vk").appendQueryParameter("networkId", person.id);
    fillPersonDetailsMap();
    generateUrlFromPersonDetails();
  }

  @Override
  protected void fillPersonDetailsMap() {
    if(isValidString(person.firstName)) {
      socPersonDetailsMap.put("nick", person.firstName);
    }

    Integer sex = person.sex;
    // Stored without a check. An unknown code gives "", which the URL leaves out.
    socPersonDetailsMap.put("gender", decodeUserGender(sex));

    fillBirthDateParameters(person.birthday, BIRTH_DATE_SPLITTER_SIGN,
                            BIRTH_DAY_PART_ARRAY_INDEX, BIRTH_MONTH_PART_ARRAY_INDEX,
                            BIRTH_YEAR_PART_ARRAY_INDEX);

    if (isValidString(person.photoMaxOrig)) {
      socPersonDetailsMap.put("photo", "\"" + person.photoMaxOrig + "\"");
    }

    // Страна и город передаются числовыми идентификаторами VK
    socPersonDetailsMap.put("country", String.valueOf(person.countryId));
    socPersonDetailsMap.put("town", String.valueOf(person.cityId));
  }

  @Override
  protected String decodeUserGender(Object gender) {
    Integer intGender = (Integer) gender;
    String genderLetter = "";
    // Integer.equals compares values, so the boxed codes 1 and 2 match here.
    if (intGender.equals(1)) genderLetter = "F";
    if (intGender.equals(2)) genderLetter = "M";
    return genderLetter;
  }


}
