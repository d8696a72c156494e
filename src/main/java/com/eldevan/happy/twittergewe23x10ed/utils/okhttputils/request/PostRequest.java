/*
 * Builds the POST body from the stored params at send time and wraps it in a RequestBody that
 * counts bytes as OkHttp writes them. The wrapper reports the inner body's type and length
 * unchanged. Its writeTo sends the inner body's output through a counting sink, so each chunk
 * updates an OkHttpUtils.Progress that posts throttled upProgress calls to the main thread.
 */
package com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.request;

import com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.OkHttpUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.callback.AbsCallback;
import com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.model.HttpParams;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Text parameters only: a form-urlencoded body. With files: multipart/form-data, where a file
 * without its own content type gets the request's mediaType. Upload progress goes to upProgress.
 */
public class PostRequest extends BaseRequest<PostRequest> {
    /**
     * Used only as the fallback type for file parts whose FileWrapper has no contentType; form
     * bodies ignore it.
     */
    private MediaType mediaType;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostRequest addFileWrapperParams(String key, List<HttpParams.FileWrapper> files) {
        params.putFileWrapperParams(key, files);
        return this;
    }

    @Override
    protected Request.Builder generateRequest(final AbsCallback<?> callback) {
        final RequestBody body;
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String v : e.getValue()) fb.add(e.getKey(), v);
            }
            body = fb.build();
        } else {
            // Text params still go first, as plain form-data parts, then the files, each key in
            // insertion order.
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String v : e.getValue()) mb.addFormDataPart(e.getKey(), v);
            }
            for (Map.Entry<String, List<HttpParams.FileWrapper>> e : params.fileParamsMap.entrySet()) {
                for (HttpParams.FileWrapper f : e.getValue()) {
                    // For example, a FileWrapper with a null contentType and a mediaType of
                    // image/png is sent as image/png.
                    MediaType type = f.contentType != null ? f.contentType : mediaType;
                    mb.addFormDataPart(e.getKey(), f.fileName, RequestBody.create(type, f.file));
                }
            }
            body = mb.build();
        }
        RequestBody counting = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Each call to writeTo builds a fresh Progress and counter, so the count starts
                // from zero on every write.
                final long total = contentLength();
                final OkHttpUtils.Progress progress = new OkHttpUtils.Progress() {
                    @Override
                    public void onProgress(long current, long total, float fraction, long speed) {
                        callback.upProgress(current, total, fraction, speed);
                    }
                };
                ForwardingSink counter = new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        // Because counting happens after super.write, written grows only by bytes
                        // the underlying sink accepted; a write that throws leaves the count
                        // unchanged.
                        super.write(source, byteCount);
                        written += byteCount;
                        progress.update(written, total);
                    }
                };
                // The inner body writes into this buffer, which passes its data on to counter in
                // segments. Without the flush below, the last bytes could stay buffered and never
                // be counted or sent.
                BufferedSink buffered = Okio.buffer(counter);
                body.writeTo(buffered);
                buffered.flush();
                progress.finish(total, total);
            }
        };
        return new Request.Builder().url(url).post(counting);
    }
}
