/*
 * Base implementation of IScreenController that builds its helpers once in the constructor:
 * dialog, photo, sound and notification controllers plus a BillingProcessor that loads owned
 * purchases at once. It handles a subset of commands itself: dialogs, URL opening, toasts, the
 * exit prompt, sound, notifications and payments. The remaining commands are empty bodies. The
 * activity state stored in shared preferences splits alerts: sound plays only while it reads
 * resumed, and notifications are shown only when it does not. Payment runs through makePay, then
 * the activity forwarding results to handleActivityResult, then onProductPurchased, which reports
 * the transaction to the server and consumes the product id the server returns.
 */
package ru.renvatra.views.main;

import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.apache.commons.validator.routines.UrlValidator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.renvatra.MainActivity;
import ru.renvatra.R;
import ru.renvatra.firebase.FireBaseConstants;
import ru.renvatra.io.NetworkManager;
import ru.renvatra.models.ToastModel;
import ru.renvatra.utils.RenvatraFragmentController;
import ru.renvatra.utils.MessageDisplayer;
import ru.renvatra.utils.NotificationController;

import timber.log.Timber;

public abstract class BaseScreenController implements IScreenController, BillingProcessor.IBillingHandler {
  View layoutView;
  MainActivity mainActivity;
  /**
   * Shared singleton used for toasts of other types and for the URL viewer screen.
   */
  final RenvatraFragmentController renvatraFragmentController  = RenvatraFragmentController.getInstance();
  NotificationController        notificationController;
  DialogController              dialogController;
  PhotoController               photoController;
  SoundController               soundController;
  BillingProcessor              bp;

  public BaseScreenController(View layoutView, MainActivity mainActivity) {
    this.layoutView = layoutView;
    this.mainActivity = mainActivity;
    dialogController = new DialogController(layoutView);
    photoController = new PhotoController(mainActivity);
    soundController = SoundController.getSoundController();
    notificationController = new NotificationController(mainActivity.getApplicationContext());
    // The billing license key comes from a string resource rather than being passed in.
    String google_play_license = mainActivity.getResources().getString(R.string.google_play_license);
      bp = new BillingProcessor(mainActivity, google_play_license, this);
      bp.loadOwnedPurchasesFromGoogle();
  }

  @Override
  public void showConfirmDialog(String json) {
    dialogController.showConfirmDialog(json);
  }

  public void showNetworkErrorDialog() {
    dialogController.showNetworkErrorDialog();
  }

  @Override
  public void hideConfirmDialog() {
    dialogController.hideConfirmDialog();
  }

  @Override
  public String getNotificationToken() {
    // Returns "-1" when no token has been stored yet.
    return mainActivity.getSharedPreferences(FireBaseConstants.FIREBASE_SHARED_PREFERENCE_NAME, android.content.Context.MODE_PRIVATE)
        .getString(FireBaseConstants.FIREBASE_TOKEN, "-1");
  }

  @Override
  public void loadUrl(String url) {
    // Only URLs passing isUrlValid reach an external viewer; others are logged and dropped.
    if (isUrlValid(url)) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      mainActivity.startActivity(intent);
    } else {
      Timber.e("Invalid url passed to loadUrl() method: %s", url);
    }
  }

  /**
   * This command and the other empty ones do nothing here; a subclass overrides those it supports.
   */
  @Override
  public void setMenu(String json) {

  }

  @Override
  public void setTopMenu(String json) {

  }

  @Override
  public void setView(int view) {

  }

  @Override
  public void redraw() {

  }

  @Override
  public void makeToast(String json) {
    ToastModel toastModel = ToastModel.parseFromJson(json);
    // Any type other than SIMPLE_TOAST is shown as a complex toast through the fragment
    // controller.
    if (toastModel.getType().equals(ToastModel.SIMPLE_TOAST)) {
      showToast(toastModel.getMessage());
    } else {
      renvatraFragmentController.showComplexToast(toastModel);
    }
  }

  @Override
  public void closeApp() {
    // Exit needs confirmation: yes calls onSuperBackPressed, and no, having a null listener, only
    // dismisses the dialog.
    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
    builder.setMessage(R.string.want_exit);
    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        mainActivity.onSuperBackPressed();
      }
    });
    builder.setNegativeButton(R.string.no, null);
    builder.show();
  }

  @Override
  public void setUser(String json) {

  }

  @Override
  public void userWriting(long userId) {

  }

  @Override
  public void showChat(String json) {

  }

  @Override
  public void hideChat() {

  }

  @Override
  public void showPhotos(String json) {

  }

  @Override
  public void loadPhoto(String json) {

  }

  @Override
  public void showLoader() {

  }

  @Override
  public void hideLoader() {

  }

  @Override
  public void jsPong() {

  }

  @Override
  public void editPhoto(String json) {

  }

  @Override
  public void refreshMsgList(long userId) {

  }

  @Override
  public void getDeviceInfo(String data) {

  }

  public void showToast(String message) {
    MessageDisplayer.showToast(message);
  }

  @Override
  public void playSound(String base64encodedData) {
    // An absent state counts as paused, so the sound plays only after the state has been written
    // as resumed.
    String activityState = mainActivity.getSharedPreferences(FireBaseConstants.FIREBASE_SHARED_PREFERENCE_NAME, android.content.Context.MODE_PRIVATE)
        .getString(FireBaseConstants.FIREBASE_ACTIVITY_STATE, FireBaseConstants.FIREBASE_ACTIVITY_PAUSED);
    if (activityState.equals(FireBaseConstants.FIREBASE_ACTIVITY_RESUMED)) {
      soundController.playSound();
    }
  }

  @Override
  public void viewUrl(String url) {
    if (isUrlValid(url)) {
      // Unlike loadUrl, a valid URL opens in an in-app viewer screen rather than through an
      // external intent.
      renvatraFragmentController.openUrlViewerScreen(url);
    } else {
      Timber.e("Invalid url passed to viewUrl() method: %s", url);
    }
  }

  @Override
  public void showNotification(String json) {
    String activityState = mainActivity.getSharedPreferences(FireBaseConstants.FIREBASE_SHARED_PREFERENCE_NAME, android.content.Context.MODE_PRIVATE)
        .getString(FireBaseConstants.FIREBASE_ACTIVITY_STATE, FireBaseConstants.FIREBASE_ACTIVITY_PAUSED);
    // The notification is built asynchronously and shown from the callback once it exists.
    if (!activityState.equals(FireBaseConstants.FIREBASE_ACTIVITY_RESUMED)) {
      NotificationController.NotificationControllerCallback callback = new NotificationController.NotificationControllerCallback() {
        @Override
        public void notificationCreated(Notification notification) {
          notificationController.showNotification(notification);
        }
      };
      notificationController.createNotificationFromJsonAsync(json, callback);
    }
  }

  @Override
  public void makePay(String jsonString) {
    Gson gson = new Gson();
    // Gson reads the JSON object into a map; for {"orderId":"42","item":"coins"} the toast shows
    // "purchase 42 - coins" and purchase receives "coins" as the product id and "42" as the
    // developer payload.
    Map<String, String>  map = gson.fromJson(jsonString, Map.class  );
    String orderId  = (String)map.get("orderId");
    String item     = (String)map.get("item");
    String strSendResult = "purchase " +orderId + " - " + item;

    showToast(strSendResult);
    bp.purchase(mainActivity, item, orderId);

  }

  ////////////////////////////////////////////////////////////////////////////////
  // In-app billing
  /////////////////////////////////////////////////////////////////////////////////

  /**
   * Hands an activity result to the BillingProcessor, which finishes a purchase flow and returns
   * false for any other request.
   */
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    return bp.handleActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onPurchaseHistoryRestored() {

  }

  @Override
  public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
    // The transaction details are sent to the server as JSON; on response the whole body is shown,
    // the product named by the body's productId is consumed so it can be bought again, and the
    // body's msg is shown.
    Gson gson = new Gson();
    NetworkManager networkManager = NetworkManager.getInstance();
    Callback<Map<String, String>> callback = new Callback<Map<String, String>>() {
      @Override
      public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {

        showToast(response.body().toString());

        bp.consumePurchase(response.body().get("productId"));
        showToast(response.body().get("msg"));
      }

      @Override
      public void onFailure(Call<Map<String, String>> call, Throwable t) {

      }
    };

    networkManager.sendTransactionDetails(gson.toJson(details), callback);
  }

  @Override
  public void onBillingError(int errorCode, @Nullable Throwable error) {
    new Gson();
  }


  @Override
  public void onBillingInitialized() {

  }

  /**
   * Two checks must pass: java.net.URL must parse the string, then UrlValidator, whose default
   * schemes are http, https and ftp, must accept it.
   */
  protected boolean isUrlValid(String url) {
    try {
      new URL(url);
      UrlValidator urlValidator = new UrlValidator();
      return urlValidator.isValid(url);

    } catch (MalformedURLException e) {
      Timber.e("Invalid url passed to loadUrl() method: %s", url);
      return false;
    }
  }
}
