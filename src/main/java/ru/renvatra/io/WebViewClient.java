/*
 * Drives the loader and error handling for a WebView on behalf of a BaseScreenController: page
 * start shows the loader and page finish hides it. A failed main-frame load blanks the page, is
 * logged through LogServerUtil, and is then either retried through a RetryHandler or reported with
 * the controller's network error dialog. The RetryHandler is built lazily on the first error and
 * schedules each retry by reloading the failing URL on the main looper after the handler's delay.
 */
package ru.renvatra.io;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import ru.renvatra.utils.LogServerUtil;
import ru.renvatra.views.main.BaseScreenController;

public class WebViewClient extends android.webkit.WebViewClient {

  public static final String ABOUT_BLANK = "about:blank";
  private BaseScreenController screenController;
  private RetryHandler retryHandler;

  public WebViewClient(BaseScreenController screenController) {
    this.screenController = screenController;
  }

  private void initHandler(final WebView webView) {
    // The scheduler and logger capture the WebView from the first error, so every later retry from
    // this client reloads that view.
    retryHandler = new RetryHandler(new RetryHandler.RetryScheduler() {
      @Override
      public void scheduleRetry(final String url, long timeout) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            webView.loadUrl(url);
          }
        }, timeout);
      }
    }, new RetryHandler.LogHandler() {
      @Override
      public void log(String mess) {
        LogServerUtil.logMessage(mess);
      }
    });
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    screenController.showLoader();
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    screenController.hideLoader();
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    // The page is replaced with about:blank first, so the failed content is not left on screen
    // while a retry or the dialog follows.
    view.loadUrl(ABOUT_BLANK);
    logError(view, errorCode, description, failingUrl);
    // A true result means a reload is already scheduled, so the dialog is skipped; false means the
    // retry allowance for this error code is used up.
    if (getRetryHandler(view).handleRetry(errorCode, failingUrl)) {
      return;
    }
    showErrorDialog(failingUrl);
  }

  @TargetApi(Build.VERSION_CODES.M)
  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    // Errors for subresources such as images or scripts are ignored; only main-frame failures
    // blank the page and reach retry handling.
    if (request != null && !request.isForMainFrame()) return;
    view.loadUrl(ABOUT_BLANK);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if ((request != null) && (error != null)) {
        // When either request or error is null, neither a retry nor the dialog happens, though the
        // error is still logged.
        if (!getRetryHandler(view).handleRetry(error.getErrorCode(), request.getUrl().toString())) {
          showErrorDialog(request.getUrl().toString());
        }
      }
    } else {
      screenController.showNetworkErrorDialog();
    }
    logError(request, error, view);
  }

  private void showErrorDialog(String failingUrl) {
    screenController.showNetworkErrorDialog();
  }

  private RetryHandler getRetryHandler(final WebView webView) {
    if (retryHandler == null) {
      initHandler(webView);
    }
    return retryHandler;
  }

  private void logError(WebView webview, int errorCode, String description, String failingUrl) {
    String message = "webview: " + webview + ", erroCode: " + errorCode + ", description: " + description + ", failingUrl: " + failingUrl;
    LogServerUtil.logError(new WebViewError(message));
  }

  @TargetApi(Build.VERSION_CODES.M)
  private void logError(WebResourceRequest request, WebResourceError error, WebView webview) {
    // Both parts stay empty below API 23, giving a message that holds only the WebView's string
    // form.
    String WebResourceRequestParams = "";
    String WebResourceErrorParams = "";

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (request != null) {
        WebResourceRequestParams = "method: " + request.getMethod() + ", headers:" + request.getRequestHeaders() + ", url:" + request.getUrl() + ",  has gesture:" + request.hasGesture() + ", isForMainFrame:" + request.isForMainFrame();
      }
      if (error != null) {
        WebResourceErrorParams = error.getDescription() + " code: " + error.getErrorCode();
      }
    }

    String message = "webview: " + webview + ", WebResourceRequest: " + WebResourceRequestParams + ", WebResourceError: " + WebResourceErrorParams;
    LogServerUtil.logError(new WebViewError(message));
  }

  public static class WebViewError extends RuntimeException {
    public WebViewError(String message) {
      super(message);
    }
  }
}
