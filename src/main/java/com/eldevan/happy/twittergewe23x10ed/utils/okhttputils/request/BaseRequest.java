/*
 * Holds the state shared by GetRequest and PostRequest and does their sending. The setters return
 * the concrete subtype R so calls chain. execute gets the subclass's Request.Builder, adds the tag
 * and cache control, picks the shared client or a per-call copy with its own timeouts, and
 * enqueues. Replies are parsed on OkHttp's thread, then each outcome is posted to OkHttpUtils'
 * main-thread Handler.
 */
package com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.request;

import android.os.Handler;

import com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.OkHttpUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.cache.CacheMode;
import com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.callback.AbsCallback;
import com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.model.HttpParams;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The unchecked (R) this casts hold only while each subclass passes itself as R, as GetRequest and
 * PostRequest do.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {
    protected String url;
    /**
     * Set on the OkHttp request so that OkHttpUtils.cancelTag can find this call by equals and
     * cancel it.
     */
    protected Object tag;
    protected String cacheKey;
    protected CacheMode cacheMode = CacheMode.DEFAULT;
    protected HttpParams params = new HttpParams();
    /**
     * A value of zero or less keeps the shared client's timeout; only a positive value overrides
     * it for this call.
     */
    protected long connTimeOut;
    protected long readTimeOut;
    protected long writeTimeOut;

    public BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Names the request's cache entry; the client keeps no reply cache of its own. */
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R connTimeOut(long millis) {
        connTimeOut = millis;
        return (R) this;
    }

    public R readTimeOut(long millis) {
        readTimeOut = millis;
        return (R) this;
    }

    public R writeTimeOut(long millis) {
        writeTimeOut = millis;
        return (R) this;
    }

    protected abstract Request.Builder generateRequest(AbsCallback<?> callback);

    public <T> void execute(final AbsCallback<T> callback) {
        // generateRequest runs only here, at send time, so params added at any point before
        // execute are included.
        Request.Builder rb = generateRequest(callback).tag(tag);
        if (cacheMode == CacheMode.NO_CACHE) rb.cacheControl(CacheControl.FORCE_NETWORK);
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // newBuilder shares the client's dispatcher and pool, so the per-call copy is still seen
        // by cancelTag's dispatcher scan, and the shared client stays unchanged.
        if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
            OkHttpClient.Builder b = client.newBuilder();
            if (connTimeOut > 0) b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            if (readTimeOut > 0) b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            client = b.build();
        }
        final Handler delivery = OkHttpUtils.getInstance().getDelivery();
        client.newCall(rb.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                sendError(call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final T data;
                try {
                    // Parsing runs on OkHttp's thread. Any exception, such as a FileCallback I/O
                    // failure, becomes onError with the reply attached instead of onResponse.
                    data = callback.parseNetworkResponse(response);
                } catch (Exception e) {
                    sendError(call, response, e);
                    return;
                }
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(false, data, call.request(), response);
                    }
                });
            }

            private void sendError(final Call call, final Response response, final Exception e) {
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(false, call, response, e);
                    }
                });
            }
        });
    }
}
