/*
 * Builds a GET: HttpUrl.get parses url and throws on a malformed one. Every stored parameter is
 * then appended as an encoded query pair, after any query already in url.
 */
package com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.request;

import com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.callback.AbsCallback;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder generateRequest(AbsCallback<?> callback) {
        HttpUrl.Builder ub = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
            for (String v : e.getValue()) ub.addQueryParameter(e.getKey(), v);
        }
        return new Request.Builder().url(ub.build()).get();
    }
}
