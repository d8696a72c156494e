package com.eldevan.happy.twittergewe23x10ed.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.URLDecoder;

public class Utils {

    /**
     * The one place that reads the server setting: with the system property app.server set to
     * "host:port", the host:port part of a server URL the app names is replaced by it (the path
     * stays); unset, the URL is returned as given.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("app.server");
        if (TextUtils.isEmpty(server) || url == null) {
            return url;
        }
        return url.replaceFirst("^(\\w+://)[^/]+", "$1" + server);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Decodes a URL-encoded text; a text that cannot be decoded is returned unchanged. */
    public static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** True when the activity is gone or going, so nothing may be shown on it any more. */
    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
