/*
 * Parses a location JSON string into an id and a name, and splits that name at its commas into a
 * city and a country.
 */
package ru.renvatra.social_auth.social_data;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import ru.renvatra.io.Parser;

class FacebookLocation {
  String id = "";
  String name = "";

  public static FacebookLocation parseFacebookLocationModel(String fbJsonLocationResponse) {
    Gson gson = Parser.getInstance().getGson();
    JsonReader reader = new JsonReader(new StringReader(fbJsonLocationResponse));
    // Lenient mode lets the reader accept JSON that strict parsing would reject.
    reader.setLenient(true);
    return gson.fromJson(reader, FacebookLocation.class);
  }

  @Nullable
  private String[] getCityCountry() {
    String[] cityCountryArr = null;
    if (!TextUtils.isEmpty(name)) {
      cityCountryArr = name.split(",");
      // Guards the read of index 0 in getCity: "," splits into an empty array, because split drops
      // trailing empty strings.
      if (cityCountryArr.length < 1) {
        return null;
      }
    }
    return cityCountryArr;
  }

  public String getCity() {
    String[] cityCountryArr = getCityCountry();
    String city = "";
    if (cityCountryArr != null) {
      city = cityCountryArr[0].trim();
    }
    return city;
  }

  public String getCountry() {
    String[] cityCountryArr = getCityCountry();
    String country = "";
    // "Moscow, Russia" gives city "Moscow" and country "Russia". A name with no comma gives an
    // empty country.
    if (cityCountryArr != null && cityCountryArr.length > 1) {
      country = cityCountryArr[1].trim();
    }
    return country;
  }
}
