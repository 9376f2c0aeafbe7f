/*
 * Retrofit service interface that declares HTTP endpoints for chat messages and photos, photo
 * upload, rotation and claims, device info, billing, favorites and a keep-alive ping, resolved
 * against the base URL of the Retrofit instance that creates it. Most calls send userId and a
 * session "secret" as query parameters, and Call<Void> methods discard the response body. Each
 * method returns an unexecuted Call that the caller runs synchronously or asynchronously.
 */
package ru.renvatra.utils;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import ru.renvatra.models.RotationResponseModel;
import ru.renvatra.models.dto.ChatGetFullPhotoUrlDto;
import ru.renvatra.models.dto.ChatMessageListModelDto;
import ru.renvatra.models.dto.ChatPhotoDeleteDto;
import ru.renvatra.models.dto.ChatPhotosListModelDto;
import ru.renvatra.models.dto.ChatSendMessageAnswerModelDto;
import ru.renvatra.models.dto.ChatUploadedPhotoDto;
import ru.renvatra.models.dto.EditPhotoModelDto;

public interface RetrofitApi {

    /**
     * The offset is passed as given; the server decides which messages it selects.
     */
    @GET("messeger/list")
    Call<ChatMessageListModelDto> requestChatMessagesList(
            @Query("id") long chatId,
            @Query("offset") int offset,
            @Query("userId") long userId,
            @Query("secret") String secret);

    @GET("messeger/mphotos")
    Call<ChatPhotosListModelDto> requestChatPhotosList(
            @Query("userId") long userId,
            @Query("secret") String secret);

    @GET("messeger/write")
    Call<Void> userWriting(
            @Query("userId") long userId,
            @Query("id") long chatId,
            @Query("secret") String secret);

    /**
     * FormUrlEncoded puts only the message in the request body as a form field; chat id, user and
     * secret stay in the query string, and the sessionId parameter maps to "secret".
     */
    @FormUrlEncoded
    @POST("messeger/send")
    Call<ChatSendMessageAnswerModelDto> sendChatMessage(
            @Query("id") long chatId,
            @Query("userId") long userId,
            @Query("secret") String sessionId,
            @Field("message") String message);


    @Multipart
    @POST("messeger/loadPhoto")
    Call<ChatUploadedPhotoDto> uploadChatPhoto(
            @Query("userId") long userId,
            @Query("secret") String secret,
            @Part MultipartBody.Part pictureFile);

    /**
     * A photo is addressed by the pair of its id and its photoSecret, here and in the delete and
     * claim calls.
     */
    @GET("messeger/viewphoto")
    Call<ChatGetFullPhotoUrlDto> getFullPhotoUrl(@Query("userId") long userId,
                                                 @Query("secret") String sessionId,
                                                 @Query("id") String photoId,
                                                 @Query("photoSecret") String photoSecret);

    @GET("messeger/deleteMPhoto")
    Call<ChatPhotoDeleteDto> deletePhoto(@Query("userId") long userId,
            @Query("secret") String sessionId,
            @Query("id") String photoId,
            @Query("photoSecret") String photoSecret);



    /**
     * The claim call reuses the delete response type.
     */
    @GET("photoClaim/add")
    Call<ChatPhotoDeleteDto> claimPhoto(@Query("userId") long userId,
                                       @Query("secret") String sessionId,
                                       @Query("id") String photoId,
                                       @Query("photoSecret") String photoSecret);

    /**
     * POST without a body: every value travels in the query string.
     */
    @POST("photo/rotate")
    Call<RotationResponseModel> requestPhotoRotation(@Query("id") long photoId,
                                                     @Query("userId") long userId,
                                                     @Query("secret") String sessionId);

    @FormUrlEncoded
    @POST("profile/setDeviceInfo")
    Call<Void> sendDeviceInfo(@Query("userId") long userId,
                              @Query("secret") String sessionId,
                              @Field("info") String deviceInfo);


    /**
     * The string is serialized by whichever converter the Retrofit instance has, and the response
     * is read as a map of strings to strings.
     */
    @POST("billing")
    Call<Map<String, String>> sendTransactionDetails(@Body String transaction);


    /**
     * The favorite flag is sent as an int under the query name "favorit".
     */
    @GET("messeger/setFavorit")
    Call<Void> setFavorite(@Query("favorit") int favorite,
                                                      @Query("id") long chatId,
                                                      @Query("userId") long userId,
                                                      @Query("secret") String sessionId);


    /**
     * userId is a String here, unlike the long used by the other calls.
     */
    @GET("welcome/imLive")
    Call<Void> sendAlive(@Query("userId") String userId,
                         @Query("secret") String sessionId);


    /**
     * The caller supplies every query parameter in the map, including the user and secret values.
     */
    @Multipart
    @POST("photo/load")
    Call<EditPhotoModelDto> uploadPhoto(@QueryMap Map<String, String> queryParams, @Part MultipartBody.Part picture);



}
