/*
 * OkHttp interceptor that, when a request throws, retries it against other servers by swapping one
 * entry of the address list in the URL for the next, cycling through the list. Each attempt goes
 * through doRequest, which turns an exception into a null response and stores it per thread;
 * intercept then removes every URL that failed from MainApplication's apiServers and either
 * returns the first response received or throws an IOException carrying the last error. An HTTP
 * error status counts as a response and is not retried.
 */
package com.eldevan.happy.twittergewe23x10ed.service;

import android.util.Log;

import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retry the same request to another server when http request failed
 */
public class RetryAndChangeUrlInterceptor implements Interceptor {

    private static final String TAG = "RetryAndChangeUrlInterceptor";
    private int retryCount;
    private List<String> address;
    private String firstAddr;
    /**
     * Per-thread, so calls sharing one interceptor on different threads do not see each other's
     * errors; intercept clears it before and after use.
     */
    private final ThreadLocal<Exception> lastError = new ThreadLocal<>();

    public RetryAndChangeUrlInterceptor(String firstAddr, List<String> address) {
        this.firstAddr = firstAddr;
        this.address = address;
        // Three extra attempts by default, four requests in all.
        this.retryCount = 3;
    }

    public RetryAndChangeUrlInterceptor(String firstAddr, List<String> address, int retryCount) {
        this.firstAddr = firstAddr;
        this.address = address;
        this.retryCount = retryCount;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        List<String> failedList = new ArrayList<>();
        lastError.remove();
        Response response = doRequest(chain, request);
        String oldUrl = request.url().toString();
        int tryCount = 0;
        // Stops early when the call is cancelled. address must be non-empty once a retry is
        // needed, since indices are taken modulo its size.
        while (response == null && tryCount < retryCount && !chain.call().isCanceled()) {
            //save failed server api
            if (!failedList.contains(oldUrl))
                failedList.add(oldUrl);
            // With address [a, b, c]: tryCount 0 maps a to b, 1 maps b to c, 2 maps c back to a.
            // If the URL lacks the old entry, replace leaves it unchanged and the same URL is
            // tried again.
            int oldIndex = tryCount % address.size();
            tryCount++;
            int newIndex = tryCount % address.size();
            String newUrl = switchServer(oldUrl, oldIndex, newIndex);
            Request.Builder builder = request.newBuilder().url(newUrl);
            Log.d(TAG, "Http Request is failed , Request index - " + (tryCount - 1) + " , Old url - " + oldUrl + " , New url = " + newUrl);
            response = doRequest(chain, builder.build());
            oldUrl = newUrl;
        }
        //remove failed server from list
        for (String s : failedList) {
            MainApplication context = MainApplication.getInstance();
            // Each entry here is a full attempted URL, so only apiServers entries equal to a whole
            // failed URL are removed.
            if (context.apiServers.contains(s) && context.apiServers.size() > 0) {
                context.apiServers.remove(s);
            }
        }
        failedList.clear();
        Exception lastException = lastError.get();
        lastError.remove();
        if (response == null) {
            // Thrown with the last attempt's error once every attempt has failed.
            throw new IOException("All " + (tryCount + 1) + " request attempts failed", lastException);
        } else {
            return response;
        }
    }

    /**
     * Any Exception, not just IOException, is caught, so every failing attempt leads to a retry
     * instead of propagating.
     */
    private Response doRequest(Chain chain, Request request) {
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            lastError.set(e);
            Log.w(TAG, "Http Request attempt failed", e);
        }
        return response;
    }

    private String switchServer(String httpUrl) {
        if (httpUrl.contains(firstAddr)) {
            for (String server : address) {
                if (!firstAddr.equals(server)) {
                    httpUrl = httpUrl.replace(firstAddr, server);
                    break;
                }
            }
        } else {
            for (String server : address) {
                if (httpUrl.contains(server)) {
                    httpUrl = httpUrl.replace(server, firstAddr);
                    break;
                }
            }
        }
        return httpUrl;
    }

    private String switchServer(String httpUrl, int oldIndex, int newIndex) {
        if(newIndex < address.size() || oldIndex < address.size())
            httpUrl = httpUrl.replace(address.get(oldIndex), address.get(newIndex));
        return httpUrl;
    }
}
