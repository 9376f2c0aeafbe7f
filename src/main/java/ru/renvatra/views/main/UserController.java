/*
 * Fills the navigation drawer header from a JSON user description and sends header taps to the web
 * view. The settings button loads Api.JS_LOAD_SETTINGS and the header's left area loads
 * Api.JS_LOAD_PROFILE_EDIT, and each load is logged. setUser ignores null or empty JSON and
 * otherwise parses it with UserModelDto. A parsed model goes to MenuUserView.bindUserModel, and a
 * null result shows a toast instead.
 */
package ru.renvatra.views.main;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.renvatra.R;
import ru.renvatra.io.Api;
import ru.renvatra.models.UserModel;
import ru.renvatra.models.dto.UserModelDto;
import ru.renvatra.utils.MessageDisplayer;
import ru.renvatra.views.MenuUserView;

import timber.log.Timber;

public class UserController {
    @BindView(R.id.navigation_drawer_menu_header)
    MenuUserView menuUserView;
    @BindView(R.id.web_view)
    WebView webView;

    public UserController(View view) {
        // Binding has to come first, because menuUserView and webView stay null until it runs.
        ButterKnife.bind(this, view);
        menuUserView.getSettingsBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                webView.loadUrl(Api.JS_LOAD_SETTINGS);
                Timber.e("load: " + Api.JS_LOAD_SETTINGS);
            }
        });

        menuUserView.getHeaderLeftArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.loadUrl(Api.JS_LOAD_PROFILE_EDIT);
                Timber.e("load: " + Api.JS_LOAD_PROFILE_EDIT);
            }
        });
    }

    public void setUser(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        final UserModel userModel = UserModelDto.parseUserModel(jsonString);
        Timber.d("user model %s", userModel);
        if (userModel != null) {
            menuUserView.bindUserModel(userModel);
        } else
            MessageDisplayer.showToast("Не удалось распарсить");
    }


}
