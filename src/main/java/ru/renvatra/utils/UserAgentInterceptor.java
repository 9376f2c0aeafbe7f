package ru.renvatra.utils;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import ru.renvatra.App;
import ru.renvatra.io.SettingsStorage;

/**
 * Sends API requests with the web view's user agent, which the main screen saves. Until it is
 * saved, requests keep OkHttp's own.
 */
public class UserAgentInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String userAgent = SettingsStorage.getInstance(App.getInstance()).getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            request = request.newBuilder().header("User-Agent", userAgent).build();
        }
        return chain.proceed(request);
    }
}
