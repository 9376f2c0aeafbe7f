/*
 * Builds AlertDialogs from a DialogModel, parsed from JSON or built locally for a network error,
 * whose buttons run JavaScript actions in the bound WebView. The first button becomes the positive
 * one and the second the negative one. A single alertDialog field holds the latest dialog, so
 * hideConfirmDialog dismisses only that one. A dialog is shown only when the context is an
 * Activity that is not finishing.
 */
package ru.renvatra.views.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ru.renvatra.R;
import ru.renvatra.io.Api;
import ru.renvatra.models.ButtonModel;
import ru.renvatra.models.DialogModel;
import ru.renvatra.utils.RenvatraFragmentController;
import ru.renvatra.utils.MessageDisplayer;

public class DialogController {

  @BindView(R.id.web_view)
  WebView    webView;
  private AlertDialog alertDialog;
  private Context     context;

  public DialogController(View view) {
    // The passed view must contain web_view, which receives every button action.
    ButterKnife.bind(this, view);
    context = view.getContext();
  }

  public void showConfirmDialog(String json) {
    // Null or empty JSON is ignored silently, while JSON that fails to parse shows an error toast.
    if (!TextUtils.isEmpty(json)) {
      DialogModel dialogModel = DialogModel.parseDialogModel(json);
      if (dialogModel != null) {
        // Overwrites the reference to any earlier dialog without dismissing it; non-cancelable
        // means back or an outside touch cannot close it.
        alertDialog = createConfirmDialog(context, webView, dialogModel, false);
        alertDialog.setCancelable(false);
        // Showing a dialog for a finishing or non-Activity context is skipped, though the dialog
        // is still stored.
        if ((context instanceof Activity && !((Activity) context).isFinishing())) {
          alertDialog.show();
        }
      } else MessageDisplayer.showToast("Не удалось распарсить диалог");
    }
  }

  public void hideConfirmDialog() {
    if (alertDialog != null) {
      alertDialog.dismiss();
    }
  }

  public void showNetworkErrorDialog() {
    List<ButtonModel> buttons = new ArrayList<>();
    // A single retry button whose action reloads the page; passing true reinitializes the WebView
    // before that action runs, and unlike a confirm dialog this one can be cancelled.
    ButtonModel btn1 = new ButtonModel("Попробовать снова", Api.JS_RELOAD_PAGE);
    buttons.add(btn1);
    DialogModel dialogModel = new DialogModel("Проблема связи", buttons);
    alertDialog = createConfirmDialog(context, webView, dialogModel, true);
    alertDialog.setCancelable(true);
    if ((context instanceof Activity && !((Activity) context).isFinishing())) {
      alertDialog.show();
    }
  }

  /**
   * shouldReinitWebview affects only the positive button.
   */
  private AlertDialog createConfirmDialog(Context context, final WebView webView, DialogModel dialogModel, final boolean shouldReinitWebview) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    final String title = dialogModel.getTitle();
    if (!TextUtils.isEmpty(title)) {
      builder.setMessage(title);
    }

    List<ButtonModel> buttons = dialogModel.getButtons();
    // With no buttons the dialog shows only its title message.
    if (buttons != null && !buttons.isEmpty()) {
      final ButtonModel positiveBtn = buttons.get(0);
      builder.setPositiveButton(positiveBtn.getTitle(), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          String action = positiveBtn.getAction();
          if (!TextUtils.isEmpty(action)) {
            final String url = Api.javaScript(action);
            // Posting defers the load to the WebView's message queue, after the click handler
            // returns; the loaded URL is the one Api.javaScript builds from the action.
            webView.post(new Runnable() {
              @Override
              public void run() {
                // Перед повторной попыткой заново инициализируем веб-вью
                if (shouldReinitWebview) {
                  RenvatraFragmentController.getInstance().initWebView();
                }
                webView.loadUrl(url);
              }
            });
          }
        }
      });
      // Only the first two buttons are used; any further ones are ignored.
      if (buttons.size() > 1) {

        final ButtonModel negativeBtn = buttons.get(1);
        builder.setNegativeButton(negativeBtn.getTitle(), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            String action = negativeBtn.getAction();
            if (!TextUtils.isEmpty(action)) {
              final String url = Api.javaScript(action);
              webView.post(new Runnable() {
                @Override
                public void run() {
                  webView.loadUrl(url);
                }
              });
            }
          }
        });

      }
    }
    return builder.create();
  }

}
