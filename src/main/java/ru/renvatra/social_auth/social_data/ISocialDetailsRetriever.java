package ru.renvatra.social_auth.social_data;

/**
 * Returns the relative signup URL built from one social profile.
 */
public interface ISocialDetailsRetriever {
  String getPersonDetailsUrl();
}
