/*
 * Reads the whole reply body into one string on OkHttp's thread, whatever the status code.
 */
package com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.callback;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
