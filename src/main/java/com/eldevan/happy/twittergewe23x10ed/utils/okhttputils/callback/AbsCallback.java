package com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Result of a request, called on the main thread. Every HTTP reply (any code) goes to onResponse;
 * a failed connection, a cancel or a failed parse goes to onError with a non-null exception.
 */
public abstract class AbsCallback<T> {

    /** Runs on the network thread. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onResponse(boolean isFromCache, T t, Request request, Response response);

    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
    }

    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
