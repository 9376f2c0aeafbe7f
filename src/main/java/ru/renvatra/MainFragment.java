/*
 * Shows the web app in a WebView inside a drawer layout with a toolbar and a custom toast, and
 * forwards most actions to the page as JavaScript URLs built by Api. The host must be
 * MainActivity. onCreateView binds views and creates the screen and social-auth controllers before
 * the WebView, because the WebView's JavaScript interface and client are built from them. It then
 * loads either the one-time initial URI or the default API URL. A connectivity receiver lives from
 * onStart to onStop and reports network status to the page. Photo uploads resolve a file path,
 * show a progress dialog, request storage permission on API 16+, and upload through
 * NetworkManager; a parsed server response opens the photo-edit screen.
 */
package ru.renvatra;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.renvatra.io.Api;
import ru.renvatra.io.NetworkManager;
import ru.renvatra.io.SettingsStorage;
import ru.renvatra.io.WebViewClient;
import ru.renvatra.io.WebViewJavaScriptInterface;
import ru.renvatra.models.ToastModel;
import ru.renvatra.models.dto.EditPhotoModelDto;
import ru.renvatra.social_auth.SocialAuthController;
import ru.renvatra.utils.ApiUrlGenerator;
import ru.renvatra.utils.RenvatraFragmentController;
import ru.renvatra.utils.ImageUtils;
import ru.renvatra.utils.LogServerUtil;
import ru.renvatra.utils.MessageDisplayer;
import ru.renvatra.utils.NetworkStateReceiver;
import ru.renvatra.utils.PermissionManager;
import ru.renvatra.utils.ProgressRequestBody;
import ru.renvatra.utils.ScreenUtils;
import ru.renvatra.views.CustomToastView;
import ru.renvatra.views.StubFragment;
import ru.renvatra.views.main.ScreenController;

import timber.log.Timber;

public class MainFragment extends Fragment {

    /**
     * Argument key that carries the initial URL from newInstance to onCreate.
     */
    private static final String INITIAL_URI_STRING_EXTRA = "initial_uri_string";
    /**
     * The tag lets an existing stub fragment be found again after recreation instead of adding a
     * second one.
     */
    private static final String STUB_FRAGMENT_TAG = "stub";

    @BindView(R.id.web_view)
    WebView webView;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.nav_view)
    NavigationView navigationView;

    @BindView(R.id.complex_toast)
    CustomToastView complexToast;

    private MainActivity ownerActivity;
    private ScreenController screenController;
    private SocialAuthController socialAuthController;

    private NetworkStateReceiver networkStateReceiver;
    /**
     * Found or added in initStubFragmentForSocialAuth, then handed to initSocialNetworkManager in
     * every onStart.
     */
    private StubFragment stubFragment; //Вспомогательный фрагмент для авторизации
    /**
     * Kept as a field so the progress and response callbacks of an upload can dismiss it; starting
     * another upload replaces the reference.
     */
    private AlertDialog uploadPhotoDialog; //Диалог загрузки фото

    //Изначальный url, на который должна перейти веб-вьюшка при первой загрузке (пришедший, напр., при клике на пуш-уведомление)
    private String initialUriForWebView;

    /**
     * Network name used by both the login and the logout button.
     */
    private String testSocNet = "yandex";
    @OnClick(R.id.login_vk_btn)
    public void onLogin() {
        socialAuthController.loginTo(testSocNet);
    }

    @OnClick(R.id.logout_btn)
    public void onLogout() {
        socialAuthController.logoutFrom(testSocNet);
    }

    /**
     * The URL goes in the arguments Bundle, which the framework keeps when it recreates the
     * fragment, so onCreate can read it again.
     */
    public static MainFragment newInstance(String url) {
        MainFragment fragment = new MainFragment();

        Bundle bundle = new Bundle();
        bundle.putString(INITIAL_URI_STRING_EXTRA, url);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not MainActivity fails right at attach, with a message saying so.
            this.ownerActivity = (MainActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("MainFragment can be used only with MainActivity");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only for instances built through newInstance.
        initialUriForWebView = getArguments().getString(INITIAL_URI_STRING_EXTRA);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        LogServerUtil.logMessage("on create MainFragment");
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Fills the @BindView fields; everything below that uses drawer, webView or the toast
        // depends on it.
        ButterKnife.bind(this, view);

        // Must run before initWebView, whose JavaScript interface and WebViewClient take these
        // controllers.
        initControllers();

        ownerActivity.setSupportActionBar(toolbar);
        ownerActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);

        ScreenUtils.initHideKeyboardOnDrawerSlide(drawer);
        ScreenUtils.adjustDrawerRightMargin(ownerActivity, navigationView);

        initStubFragmentForSocialAuth();
        // false means a URL is loaded: the initial URI if one is set, else the default API URL.
        initWebView(false);
        subscribeNetworkStateEvents();
        initCustomToast();

        return view;
    }

    private void initCustomToast() {
        // Tapping the toast asks the page to load "/api/paid" and hides the toast.
        complexToast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUrl(Api.javaScriptLoad("/api/paid"));
                complexToast.setVisibility(View.GONE);
            }
        });
    }


    private void test() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                screenController.showNetworkErrorDialog();
            }
        }, 15000);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogServerUtil.logMessage("on start main fragment");
        // Runs on every start. The receiver built in onCreateView is registered below and
        // unregistered in onStop, so each start is matched by one stop.
        screenController.initScreenStateIfNeeded();
        socialAuthController.initSocialNetworkManager(stubFragment);

        //Регистрируем ресивер для слежения за изменениями состояния сети
        ownerActivity.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is null before onCreateView has run.
        if (webView != null) {
            Timber.d("appmode1");
            webView.loadUrl(Api.JS_SET_APP_MODE_1);
        }
    }

    @Override
    public void onStop() {
        LogServerUtil.logMessage("on stop main fragment");
        super.onStop();
        //Прекращаем слежение за состоянием сети
        ownerActivity.unregisterReceiver(networkStateReceiver);
    }

    @Override
    public void onDestroy() {
        LogServerUtil.logMessage("on destroy main fragment");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // ownerActivity is null from here on, so code that uses it must not run after detach.
        ownerActivity = null;
    }

    private void initControllers() {
        screenController = new ScreenController(ownerActivity, drawer);

        // After a login succeeds, the redirect URI is wrapped as JavaScript and loaded in the
        // page; an error shows its message as a toast and logs it.
        socialAuthController = new SocialAuthController(ownerActivity, ownerActivity.getSupportFragmentManager(), screenController, new SocialAuthController.OnLoginCallback() {
            @Override
            public void onSuccess(String redirectUri) { // URL to redirect after successful login
                String javaScript = Api.javaScriptLoad(redirectUri);
                Timber.d("load " + javaScript);
                webView.loadUrl(javaScript);
            }

            @Override
            public void onError(Throwable error) {
                screenController.showToast(error.getMessage());
                Timber.e(error.getMessage());
            }
        });
    }

    @SuppressWarnings("deprecation")
    public void initWebView(boolean onPause) {
        if (webView == null) return; //Вьюшки еще нет: onCreateView инициализирует ее с initialUriForWebView
        CookieManager.getInstance().setAcceptCookie(true);

        webView.setVerticalScrollBarEnabled(true);
        final WebSettings settings = webView.getSettings();
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The agent is changed through ApiUrlGenerator only when it lacks "BbApp"; when the marker
        // is present, neither the agent nor the stored copy is touched.
        final String userAgent = webView.getSettings().getUserAgentString();
        if (!userAgent.contains("BbApp")) {
            ApiUrlGenerator.setNewUserAgent(settings, getActivity().getApplicationContext());
            final String newUserAgent = webView.getSettings().getUserAgentString();
            SettingsStorage.getInstance(getContext()).saveUserAgent(newUserAgent);
        }

        //Отключаем стандартное автозаполнение в вебвью
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // setSavePassword is called only up to API 18.
            webView.getSettings().setSavePassword(false);
        }

        webView.setWebChromeClient(new WebChromeClient());

        //Передаем вьюшке интерфейс для обмена js-сообщениями
        webView.addJavascriptInterface(new WebViewJavaScriptInterface(screenController, socialAuthController), "JSInterface");

        //Установка клиента для custom-логики вьюшки
        webView.setWebViewClient(new WebViewClient(screenController));

        webView.setBackgroundColor(ContextCompat.getColor(ownerActivity, R.color.white));
        // The initial URI is consumed at most once; it is cleared after loading so it cannot be
        // loaded again by a later call.
        if (!TextUtils.isEmpty(initialUriForWebView) && !onPause) {
            webView.loadUrl(initialUriForWebView);
            initialUriForWebView = null;
        } else {
            if (!onPause)
                webView.loadUrl(new ApiUrlGenerator(ownerActivity).getDefaultApiUrl());
        }

    }

    //Инициализация вспомогательного фрагмента для авторизации через сеть
    private void initStubFragmentForSocialAuth() {
        // Looked up by tag first so recreation reuses the fragment already held by the
        // FragmentManager.
        stubFragment = (StubFragment) ownerActivity.getSupportFragmentManager().findFragmentByTag(STUB_FRAGMENT_TAG);
        if (stubFragment == null) {
            stubFragment = new StubFragment();
            // Added with a tag and no container, so it has no view; commit() is asynchronous, so
            // it is attached a little later.
            ownerActivity.getSupportFragmentManager().beginTransaction().add(stubFragment, STUB_FRAGMENT_TAG).commit();
        }
    }

    private void subscribeNetworkStateEvents() {
        //Слежение за изменением состояния сети
        networkStateReceiver = new NetworkStateReceiver();
        // Both callbacks report the new state to the page through the same status function, true
        // when the network appears and false when it is lost.
        networkStateReceiver.addListener(new NetworkStateReceiver.NetworkStateReceiverListener() {

            //Сеть появилась
            @Override
            public void networkAvailable() {
                loadUrl(Api.javaScriptNetworkAvailableStatus(true));
                LogServerUtil.logMessage("network YES");
            }

            //Сеть пропала
            @Override
            public void networkUnavailable() {
                LogServerUtil.logMessage("network NO");
                loadUrl(Api.javaScriptNetworkAvailableStatus(false));
            }
        });
    }

    public void onBackPressed() {
        // The back key first closes an open drawer; otherwise the page handles back through
        // JS_BACK, and the activity's default back is not reached from here.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            webView.loadUrl(Api.JS_BACK);
        }
    }

    /**
     * Вызов загрузки фото на сервер
     * @param photoUri uri выбранного фото
     * @param filePath путь к файлу (если пустой, то путь будет получен из photoUri)
     */

    public void sendPhotoToServer(Uri photoUri, @Nullable String filePath) {
        // Example: filePath null or "" makes the path come from photoUri; if that is still null,
        // the error is logged, a toast is shown and no dialog or upload starts.
        if (TextUtils.isEmpty(filePath)) {
            filePath = ImageUtils.getPath(ownerActivity, photoUri);
        }
        if (filePath == null) {
            LogServerUtil.logError(new NullPointerException("cant get real path from " + photoUri.getEncodedPath()));
            MessageDisplayer.showToast("Не удается загрузить изображение");
            return;
        }

        final File photoFile = new File(filePath); //Файл фотографии
        //Диалог загрузки фото
        uploadPhotoDialog = screenController.getUploadPhotoDialog();
        uploadPhotoDialog.show();
        TextView progressText = (TextView) uploadPhotoDialog.findViewById(R.id.upload_progress_text);
        // Progress text starts at 0 and gets a "%" appended; onProgressUpdate rewrites it the same
        // way.
        progressText.setText(getString(R.string.upload_photo_progress_dialog, 0) + "%");

        //Колбэк ответа сервера
        Callback<EditPhotoModelDto> retrofitCallback = new Callback<EditPhotoModelDto>() {
            @Override
            public void onResponse(Call<EditPhotoModelDto> call, Response<EditPhotoModelDto> response) {
                // Every completion path dismisses the dialog first, whatever the outcome.
                uploadPhotoDialog.dismiss();

                // Retrofit returns a null body for a non-2xx reply or an empty body; both lead to
                // the error toast instead of the edit screen.
                if (response.body() != null) {
                    //Переход на следующий экран
                    final EditPhotoModelDto serverModelDto = response.body();
                    // The edit screen is opened through the controller singleton, not through this
                    // fragment, so this line does not check isAdded.
                    RenvatraFragmentController.getInstance().openPhotoEditScreen(serverModelDto.asEditPhotoModel());
                } else { //Ошибка на бэке
                    Timber.e("Could not make EditPhotoModel object from received json");
                    // getString needs an attached fragment, so toasts are skipped once the
                    // fragment is detached.
                    if (isAdded()) {
                        screenController.showToast(getString(R.string.error_while_upload));
                    }
                }
            }

            @Override
            public void onFailure(Call<EditPhotoModelDto> call, Throwable t) {
                uploadPhotoDialog.dismiss();
                if (isAdded()) {
                    screenController.showToast(getString(R.string.error_while_upload));
                }
                Timber.e(t, "Failed to get response from api");
            }
        };

        //Счетчик прогресса
        ProgressRequestBody.UploadCallbacks uploadCallback = new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {
                Timber.d("percentage %d", percentage);
                // Updates are dropped while the fragment is not added, since getString would need
                // a Context.
                if (isAdded()) {
                    TextView progressText = (TextView) uploadPhotoDialog.findViewById(R.id.upload_progress_text);
                    progressText.setText(getString(R.string.upload_photo_progress_dialog, percentage) + "%");
                }
            }

            @Override
            public void onError() {
                uploadPhotoDialog.dismiss();
                Timber.e("inside progress request body");
                if (isAdded()) {
                    screenController.showToast(getString(R.string.error_while_upload));
                }
            }

            @Override
            public void onFinish() {
                // onFinish shows the success toast; the Retrofit callback above separately opens
                // the edit screen once the reply arrives.
                uploadPhotoDialog.dismiss();
                if (isAdded()) {
                    screenController.showToast(getString(R.string.successfull_upload));
                }
            }
        };
        //Метод загрузки
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            checkPermissionForFile(photoFile, uploadCallback, retrofitCallback);
        } else {
            NetworkManager.getInstance().uploadPhotoFile(photoFile, uploadCallback, retrofitCallback);
        }

    }

    /**
     * Получение прав на чтение хранилища для реального пути файла
     */
    private void checkPermissionForFile(final File photoFile,
                                        final ProgressRequestBody.UploadCallbacks uploadCallback,
                                        final Callback<EditPhotoModelDto> retrofitCallback) {
        // A denial is sent to uploadCallback.onError, so the dialog is dismissed and the error
        // toast is shown the same way as a failed upload.
        ownerActivity.checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionManager.PermissionCallback() {
            @Override
            public void onSuccess() {
                NetworkManager.getInstance().uploadPhotoFile(photoFile, uploadCallback, retrofitCallback);
            }

            @Override
            public void onDeny() {
                Timber.e("Can't get permission for reading external storage");
                uploadCallback.onError();
            }
        });
    }

    public ScreenController getScreenController() {
        return screenController;
    }

    public void setInitialUri(String initialUri) {
        // Empty input is ignored. If the view exists, the URI is loaded now and cleared. Otherwise
        // it stays stored, and initWebView returns early, leaving onCreateView to load it.
        if (!TextUtils.isEmpty(initialUri)) {
            initialUriForWebView = initialUri;
            if (webView != null) {
                webView.loadUrl(initialUriForWebView);
                initialUriForWebView = null;
            } else {
                initWebView(false);
            }
        }
    }

    //Отправляет координаты устройства на сервер через js
    public void sendCoordinates(long userId, int latitude, int longitude) {
        final String jsCoordinates = Api.javaScriptSendCoordinates(userId, latitude, longitude);
        // Like setMainPhoto and deletePhoto, this calls webView directly, so the view must already
        // be bound; loadUrl below instead ignores calls made before then.
        webView.loadUrl(jsCoordinates);
    }

    /**
     * Меняет у переданной фотки статус на основной
     */
    public void setMainPhoto(long photoId) {
        webView.loadUrl(Api.javaScriptSetMainPhoto(photoId));
    }

    /**
     * Удаляет фотку пользователя
     */
    public void deletePhoto(long photoId) {
        webView.loadUrl(Api.javaScriptPhotoDelete(photoId));
    }

    /**
     * Вызов произвольного URL с помощью веб-вьюшки
     * @param url url для загрузки
     */
    public void loadUrl(String url) {
        // Calls before onCreateView are silently dropped, not queued.
        if (webView != null) {
            Timber.d("load url " + url);
            webView.loadUrl(url);
        }
    }

    /**
     * Подготавливает и отображает полученный из json комплексный тост на экране
     * @param toastModel модель комплексного тоста
     */
    public void showComplexToast(ToastModel toastModel) {
        // The hide delay comes from getHideTime() in milliseconds. Each call posts its own hide
        // runnable and none is cancelled, so a hide posted by an earlier toast also hides a later
        // one when it fires.
        complexToast.bindModel(toastModel);
        complexToast.setVisibility(View.VISIBLE);
        //Прячем через время, заданное в модели тоста
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                complexToast.setVisibility(View.GONE);
            }
        }, toastModel.getHideTime());
    }

    /**
     * True once onCreateView has bound the views.
     */
    public boolean isWebViewInitialized() {
        return webView != null;
    }

}
