package com.eldevan.happy.twittergewe23x10ed.utils.okhttputils;

import android.os.Handler;
import android.os.Looper;

import com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.request.GetRequest;
import com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.request.PostRequest;

import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The app's small HTTP helper on OkHttp: one shared client, requests built with GetRequest and
 * PostRequest, results delivered on the main thread.
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;

    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) instance = new OkHttpUtils();
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /**
     * ApiUtil adds a fresh interceptor before every request, so one of the same class replaces the
     * earlier one instead of stacking up.
     */
    public synchronized OkHttpUtils addInterceptor(Interceptor interceptor) {
        Iterator<Interceptor> it = builder.interceptors().iterator();
        while (it.hasNext()) {
            if (it.next().getClass() == interceptor.getClass()) it.remove();
        }
        builder.addInterceptor(interceptor);
        client = null;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) client = builder.build();
        return client;
    }

    public void cancelTag(Object tag) {
        OkHttpClient c = getOkHttpClient();
        for (Call call : c.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : c.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public Handler getDelivery() {
        return delivery;
    }

    /**
     * Counts transferred bytes and posts the progress to the main thread at most every 100 ms,
     * plus once at the end.
     */
    public abstract static class Progress {
        private final long start = System.nanoTime();
        private long last;

        public abstract void onProgress(long current, long total, float fraction, long speed);

        public void update(long current, long total) {
            long now = System.nanoTime();
            if (last == 0 || now - last >= 100000000L) {
                last = now;
                post(current, total, now);
            }
        }

        public void finish(long current, long total) {
            post(current, total, System.nanoTime());
        }

        private void post(final long current, final long total, long now) {
            final long speed = current * 1000 / Math.max(1, (now - start) / 1000000);
            final float fraction = total > 0 ? (float) current / total : 0;
            getInstance().delivery.post(new Runnable() {
                @Override
                public void run() {
                    onProgress(current, total, fraction, speed);
                }
            });
        }
    }
}
