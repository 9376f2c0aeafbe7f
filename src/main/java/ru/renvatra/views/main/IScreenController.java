/*
 * Declares the commands a screen controller accepts, many carrying a JSON string.
 * getNotificationToken is the only method returning a value. BaseScreenController implements each
 * one, leaving many empty.
 */
package ru.renvatra.views.main;

public interface IScreenController {

  void setMenu(String json);

  void setTopMenu(String json);

  void setView(int id);

  void redraw();

  void loadUrl(String url);

  void viewUrl(String url);

  void showConfirmDialog(String json);

  void makeToast(String json);

  void hideConfirmDialog();

  void setUser(String json);

  void userWriting(long userId);

  void showChat(String json);

  void hideChat();

  void showPhotos(String json);

  void loadPhoto(String json);

  void showLoader();

  void hideLoader();

  void closeApp();

  void jsPong();

  void editPhoto(String json);

  void refreshMsgList(long userId);

  void getDeviceInfo(String data);

  void playSound(String base64encodedData);

  String getNotificationToken();

  void showNotification(String json);

  void makePay(String jsonString);
}
