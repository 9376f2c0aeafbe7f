/*
 * Wraps a Retrofit client for the app's REST API behind one shared instance and turns each request
 * into an asynchronous enqueue. Each result goes to a caller-supplied Callback or, for
 * fire-and-forget calls, to a callback that only logs. On every call, getInstance asks
 * ApiUrlGenerator for the current default base URL and rebuilds the Gson, OkHttp and Retrofit
 * stack when that URL differs from the one in use, so a base-URL change takes effect on the next
 * getInstance. The same object is reconfigured in place, so references already held by callers see
 * the new service.
 */
package ru.renvatra.io;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.renvatra.App;
import ru.renvatra.models.AlbumModel;
import ru.renvatra.models.RotationResponseModel;
import ru.renvatra.models.dto.ChatGetFullPhotoUrlDto;
import ru.renvatra.models.dto.ChatMessageListModelDto;
import ru.renvatra.models.dto.ChatPhotoDeleteDto;
import ru.renvatra.models.dto.ChatPhotosListModelDto;
import ru.renvatra.models.dto.ChatSendMessageAnswerModelDto;
import ru.renvatra.models.dto.ChatUploadedPhotoDto;
import ru.renvatra.models.dto.EditPhotoModelDto;
import ru.renvatra.utils.ApiUrlGenerator;
import ru.renvatra.utils.RenvatraFragmentController;
import ru.renvatra.utils.ProgressRequestBody;
import ru.renvatra.utils.RetrofitApi;
import ru.renvatra.utils.UserAgentInterceptor;

import timber.log.Timber;

public class NetworkManager {

  /**
   * Created eagerly with no Retrofit service; retrofit and retrofitApi stay null until the first
   * getInstance call builds them.
   */
  private static NetworkManager networkManager = new NetworkManager();
  private RetrofitApi retrofitApi;
  private Retrofit retrofit;

  public static NetworkManager getInstance() {
    String defaultApiUrl = new ApiUrlGenerator(App.getInstance()).getDefaultApiUrl();
    // Reuse needs both the Retrofit and its service to be present and an exact string match of the
    // base URL; any other case rebuilds both.
    if (appropriateRetrofitServiceExist(defaultApiUrl)) return networkManager;
    return setupInstance(defaultApiUrl);
  }

  private static boolean appropriateRetrofitServiceExist(String url) {
    return (networkManager.retrofit != null) &&
      networkManager.retrofit.baseUrl().toString().equals(url) &&
      (networkManager.retrofitApi != null);
  }

  private static NetworkManager setupInstance(String baseUrl) {
    return networkManager.setBaseUrlAndCreateService(baseUrl);
  }

  private NetworkManager() {
  }

  private NetworkManager setBaseUrlAndCreateService(String baseUrl) {
    // Lenient Gson accepts responses that are not strictly valid JSON instead of failing the
    // conversion.
    Gson gson = new GsonBuilder().setLenient().create();
    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
    // Level NONE keeps the interceptor in the chain but logs nothing.
    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
    // Only the connect timeout is set, to 10 seconds; read and write timeouts keep OkHttp's
    // defaults, and UserAgentInterceptor runs before the logging interceptor.
    OkHttpClient currentClient = new OkHttpClient.Builder()
      .connectTimeout(10, TimeUnit.SECONDS)
      .addInterceptor(new UserAgentInterceptor())
      .addInterceptor(loggingInterceptor)
      .build();

    retrofit = new Retrofit.Builder()
      .baseUrl(baseUrl)
      .addConverterFactory(GsonConverterFactory.create(gson))
      .client(currentClient)
      .build();

    // The service proxy is tied to this Retrofit, so both fields are replaced together and are
    // checked together in appropriateRetrofitServiceExist.
    retrofitApi = retrofit.create(RetrofitApi.class);
    return networkManager;
  }

  public void uploadPhotoFile(File photoFile, ProgressRequestBody.UploadCallbacks callbacks, Callback<EditPhotoModelDto> responseHandler) {
    LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
    // Form fields come from the album currently held by the screen controller; the LinkedHashMap
    // sends them in insertion order: userId, album, secret.
    fillParametersMap(parameters);
    ProgressRequestBody photoRequestBody = new ProgressRequestBody(photoFile, callbacks);
    // The file is sent as multipart field image under its own file name, and the
    // ProgressRequestBody reports upload progress to callbacks as the body is written.
    MultipartBody.Part photoPart = MultipartBody.Part.createFormData("image", photoFile.getName(), photoRequestBody);

    Call<EditPhotoModelDto> editPhotoModelDtoCall = retrofitApi.uploadPhoto(parameters, photoPart);
    // enqueue returns at once; on Android, Retrofit delivers the response or failure to
    // responseHandler on the main thread.
    editPhotoModelDtoCall.enqueue(responseHandler);
  }

  public void uploadChatPhotoFile(long userId, String userSecret, File photoFile, ProgressRequestBody.UploadCallbacks callbacks, Callback<ChatUploadedPhotoDto> responseHandler) {
    ProgressRequestBody photoRequestBody = new ProgressRequestBody(photoFile, callbacks);
    MultipartBody.Part photoPart = MultipartBody.Part.createFormData("image", photoFile.getName(), photoRequestBody);

    Call<ChatUploadedPhotoDto> uploadedPhotoDtoCall = retrofitApi.uploadChatPhoto(userId, userSecret, photoPart);
    uploadedPhotoDtoCall.enqueue(responseHandler);
  }

  private void fillParametersMap(Map<String, String> parameters) {
    // If no current album model is set, the getUserId call fails with a NullPointerException.
    AlbumModel currentAlbumModel = RenvatraFragmentController.getInstance().getScreenController().getCurrentAlbumModel();
    parameters.put("userId", String.valueOf(currentAlbumModel.getUserId()));
    parameters.put("album", String.valueOf(currentAlbumModel.getAlbum()));
    parameters.put("secret", currentAlbumModel.getSecret());
  }

  public void rotatePhoto(long photoId, long userId, String secret, Callback<RotationResponseModel> responseCallback) {
    retrofitApi.requestPhotoRotation(photoId, userId, secret).enqueue(responseCallback);
  }

  public void requestChatMessages(long corrId, int offset, long userId, String secret, Callback<ChatMessageListModelDto> responseCallback) {
    retrofitApi.requestChatMessagesList(corrId, offset, userId, secret).enqueue(responseCallback);
  }

  public void requestChatPhotos(long userId, String secret, Callback<ChatPhotosListModelDto> callback) {
    retrofitApi.requestChatPhotosList(userId, secret).enqueue(callback);
  }


  public void sendChatMessage(long toId, long fromId, String secret, String body, Callback<ChatSendMessageAnswerModelDto> callback) {
    retrofitApi.sendChatMessage(toId, fromId, secret, body).enqueue(callback);
  }

  public void getFullPhotoUrl(long userId, String secret, String photoId, String photoSecret, Callback<ChatGetFullPhotoUrlDto> callback) {
    retrofitApi.getFullPhotoUrl(userId, secret, photoId, photoSecret).enqueue(callback);
  }

  public void claimPhoto(long userId, String secret, String photoId, String photoSecret, Callback<ChatPhotoDeleteDto> callback) {
    retrofitApi.claimPhoto(userId, secret, photoId, photoSecret).enqueue(callback);
  }

  public void sendDeviceInfo(long userId, String userSecret, String deviceInfo) {
    // Sent with a logging-only callback, so neither success nor failure reaches the caller.
    retrofitApi.sendDeviceInfo(userId, userSecret, deviceInfo).enqueue(generateEmptyCallback("device info is sent","failed to send device info"));
  }

  public void setFavorite(int favoriteVal, long corrId, long userId, String secret) {
    retrofitApi.setFavorite(favoriteVal, corrId, userId, secret)
      .enqueue(generateEmptyCallback("new favorite value is: " + favoriteVal,"failed to set new favorite value"));
  }


  /**
   * Retrofit calls onResponse for any HTTP reply, error statuses included, so only transport
   * failures log the failure text.
   */
  private Callback<Void> generateEmptyCallback(final String success, final String failure) {
    return new Callback<Void>() {
      @Override
      public void onResponse(Call<Void> call, Response<Void> response) {
        Timber.d(success);
      }

      @Override
      public void onFailure(Call<Void> call, Throwable t) {
        Timber.d(failure);
      }
    };
  }

  public void userWriting(long userId, long corrId, String secret) {
    retrofitApi.userWriting(userId, corrId, secret).enqueue(generateEmptyCallback("user id=" + userId + " is writing to corr=" + corrId,"Fail when sending user writing"));
  }

  public void sendAlive(String id, String secret) {
    // Invoked for every incoming push message; id and secret come straight from the payload map
    // and are null when the payload lacks those keys.
    retrofitApi.sendAlive(id, secret).enqueue(generateEmptyCallback("alive send","failed to send alive info"));
  }

  public void deletePhoto(long userId, String userSecret, String photoId, String photoSecret, Callback<ChatPhotoDeleteDto> callback) {
    retrofitApi.deletePhoto(userId, userSecret, photoId, photoSecret).enqueue(callback);
  }

  public void sendTransactionDetails(String rootRestPath, Callback<Map<String, String>> callback) {
    // rootRestPath is passed to the service method unchanged, and the reply reaches callback as a
    // string map.
    retrofitApi.sendTransactionDetails(rootRestPath).enqueue(callback);
  }
}
