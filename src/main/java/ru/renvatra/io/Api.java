/*
 * Builds strings in javascript: URL form, for loading into a WebView, that call bb functions on
 * the page, plus a few fixed snippets and the API base address. Every builder concatenates its
 * arguments directly into the script text.
 */
package ru.renvatra.io;

public class Api {

  /**
   * Taken from the renvatra.api system property when it is set, otherwise from the built-in
   * default; the field is not final, so it can be reassigned at run time.
   */
  public static String MAIN_URL = System.getProperty("renvatra.api", "https://app.example/api");
  public static final String URI_PATH1 = "api";
  public static final String URI_PATH2 = "signup";
  public static final String URI_PATH3 = "social";

  public static final String JS_RELOAD_PAGE = "javascript:bb.reloadPage()";
  public static final String JS_LOAD_SETTINGS = "javascript:bb.load('/api/settings');";
  public static final String JS_LOAD_PROFILE_EDIT = "javascript:bb.load('/api/profile/edit');";

  public static final String JS_SET_APP_MODE_0 = "javascript:bb.setAppMode(0)";
  public static final String JS_SET_APP_MODE_1 = "javascript:bb.setAppMode(1)";

  public static final String JS_BACK = "javascript:bb.back();";

  /**
   * Indexed by menu position, 0 to 10: makeMenuItemUrl(1) yields javascript:bb.load('/api/meets');
   * and any index outside that range throws ArrayIndexOutOfBoundsException.
   */
  private static String[] menuApiUrls = new String[] {
    "/api/",
    "/api/meets",
    "/api/messeger",
    "/api/guests",
    "/api/meets/wantMeet",
    "/api/meets/youMeets",
    "/api/meets/mutualMeets",
    "/api/favorites",
    "/api/inFavorites",
    "/api/rates",
    "/api/comments",
  };

  public static String makeMenuItemUrl(int itemPosition) {
    return javaScriptLoad(menuApiUrls[itemPosition]);
  }

  public static String javaScriptLoad(String url) {
    // For example, javaScriptLoad("/api/rates") returns javascript:bb.load('/api/rates'); with the
    // url placed between single quotes exactly as given.
    return "javascript:bb.load('" + url + "');";
  }

  public static String openProfile(long userId) {
    return javaScriptLoad("/api/profile/index/" + userId);
  }

  public static String javaScriptNetworkAvailableStatus(boolean isAvailable) {
    // The boolean concatenates as its literal, so true gives
    // javascript:bb.setNetworkAvailable(true);.
    return "javascript:bb.setNetworkAvailable(" + isAvailable +");";
  }

  public static String javaScriptNotificationTokenRefresh(String token) {
    return  "javascript:bb.notifications.onTokenRefresh('" + token +"');";
  }

  public static String javaScriptSendCoordinates(long photoId, int x, int y) {
    return "javascript:bb.photo.success(" + photoId + "," + x + "," + y + ")";
  }

  public static String javaScriptSetMainPhoto(long photoId) {
    return "javascript:bb.photo.makeMain(" + photoId + ")";
  }

  public static String javaScriptPhotoDelete(long photoId) {
    return "javascript:bb.photo.delete(" + photoId + ")";
  }

  public static String javaScriptSendGiftFromMessage(long corrId) {
    return "javascript:bb.sendGiftFromMsg(" + corrId + ")";
  }

  public static String javaScript(String statement) {
    return "javascript:" + statement;
  }

  public enum RateStep {
    FIRST, SECOND
  }

  public static String javascriptRateButton(RateStep rateStep, boolean isRight) {
    // The step picks step1 or step2 and isRight becomes 1 or 0; for example, SECOND with true
    // gives javascript:bb.rateMe('step2',1).
    if (rateStep == RateStep.FIRST) {
      return "javascript:bb.rateMe('step1'," + (isRight ? 1 : 0) + ")";
    }
    return "javascript:bb.rateMe('step2'," + (isRight ? 1 : 0) + ")";
  }
}
