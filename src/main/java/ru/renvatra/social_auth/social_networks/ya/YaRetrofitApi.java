/*
 * Retrofit interface for the Yandex details call, sending the token as the Authorization header
 * with a format query.
 */
package ru.renvatra.social_auth.social_networks.ya;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface YaRetrofitApi {

    @GET("info")
    Call<YaPerson> getPersonDetails(@Header("Authorization") String token, @Query("format") String format);

}
