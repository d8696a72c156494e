/*
 * Runs HTTP form posts, query-string GETs and multipart file uploads as AsyncTasks, each trying a
 * primary URL and then a fallback URL once if the first attempt fails. Every task follows the same
 * path: doInBackground calls a blocking OkHttp helper on a worker thread, the helper records
 * success, the response text or the error in the task's fields, and onPostExecute reads those
 * fields on the main thread to call PostSuccess or PostFailed on the supplied PostFormProxy.
 * Successful responses are logged, with JSON bodies indented by prettifyJson and login or
 * user-creation replies replaced by a fixed message.
 */
package com.eldevan.happy.twittergewe23x10ed.service;

import android.os.AsyncTask;
import android.util.Log;

import com.eldevan.happy.twittergewe23x10ed.utils.Strings;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpService {

    /**
     * Number of spaces per nesting level when prettifyJson re-serialises JSON for the log.
     */
    private static final int JSON_INDENT = 2;
    /**
     * Log tag used by every inner task; the tasks are non-static inner classes, so they read it
     * and prettifyJson from an enclosing HttpService instance, created as new HttpService().new
     * PostFormToDoubleUrl(...).
     */
    private final String TAG = "CommonLibHttpService";

    /**
     * POSTs a URL-encoded form. Execute it with two lists: list[0] holds the field names and
     * list[1] the values at matching positions. As an AsyncTask it can run only once, so its
     * result fields are never reset between runs.
     */
    public class PostFormToDoubleUrl extends AsyncTask<ArrayList<?>, Void, Void> {
        PostFormProxy postFormProxy;
        byte[] data;
        String Url;
        String DefaultUrl;
        Exception error;
        String filename;
        String responseString;

        /**
         * Set by each httpUrlWork call, so after a fallback it reflects the second attempt;
         * onPostExecute chooses the callback from it.
         */
        boolean isUploadSuccess = false;

        String key = "";
        String token;

        private static final int TIMEOUT = 10;

        public PostFormToDoubleUrl(String url, String DefaultUrl, String token, PostFormProxy postFormProxy) {
            this.Url = url;
            this.DefaultUrl = DefaultUrl;
            this.token = token;
            this.postFormProxy = postFormProxy;
        }

        @Override
        protected Void doInBackground(ArrayList<?>... list) {
            // The fallback URL is tried only when the first attempt returns false; the same lists
            // are reused for both attempts.
            if (!httpUrlWork(Url, list)) {
                Log.e(TAG, "連線1失敗\" +  params[1] +  \"嘗試改用預設api = " + DefaultUrl);
                if (httpUrlWork(DefaultUrl, list)) {
                    Log.e(TAG, "連線2成功\" +  params[1] +  \"api = " + Url);
                } else {
                    Log.e(TAG, "連線2失敗\" +  params[1] +  \"預設api = " + DefaultUrl);
                }
            } else {
                Log.e(TAG, "連線1成功" + "api = " + Url);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground. A null postFormProxy drops the result.
            // On failure, error holds the exception of the last attempt that failed.
            if (isUploadSuccess && postFormProxy != null) {
                postFormProxy.PostSuccess(responseString);
            } else if(postFormProxy != null) {
                postFormProxy.PostFailed(error);
            }
        }

        private boolean httpUrlWork(String url, ArrayList<?>... list) {
            // A new client is built for every attempt with a 10-second connect timeout; read and
            // write timeouts stay at OkHttp's defaults.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .build();
            FormBody.Builder builder = new FormBody.Builder();
            // list[1] is read at each index of list[0], so it needs at least as many entries as
            // list[0].
            ArrayList<?> key = list[0];
            ArrayList<?> value = list[1];
            for(int i = 0; i < key.size(); i++){
                // Only String values are sent; a pair whose value is, say, an Integer is dropped
                // without error.
                if(value.get(i) instanceof String){
                    builder.add((String) key.get(i),(String) value.get(i));
                }
            }
            Request request = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .build();
            boolean isFormBody = request.body() instanceof FormBody;

            try {
                // The end time is taken when execute returns, which is after the headers arrive
                // and before the body is read, so body download time is not included.
                long startNanos = System.nanoTime();
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    isUploadSuccess = true;
                    long endNanos = System.nanoTime();
                    long execTimeMillis = TimeUnit.NANOSECONDS.toMillis(endNanos - startNanos);
                    ResponseBody body = response.body();
                    // When a successful response has no body, responseString stays null and the
                    // task still reports success, passing null to PostSuccess.
                    if (body != null && isFormBody) {
                        MediaType contentType = body.contentType();
                        // Reads this same body. A body can be consumed only once, so
                        // responseString is the only copy.
                        responseString = response.body().string();
                        Log.e(TAG, "Execute time:" + execTimeMillis);
                        Log.e(TAG, "Request:" + "api = "+Url);
                        Log.e(TAG, "Response:" + (response.isSuccessful() ? prettifyJson(responseString) : responseString));
                    }
                } else {
                    // A non-2xx status, for example 404 with message Not Found, becomes an error
                    // reading Not Found(Code:404); closing the response releases its connection
                    // because the body is never read.
                    error = new Exception(response.message() + "(Code:" + response.code() + ")");
                    isUploadSuccess = false;
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                error = e;
                isUploadSuccess = false;
            }
            return isUploadSuccess;
        }
    }

    /**
     * Sends the same name and value lists as a GET query string instead of a form body, with the
     * same two-URL fallback and callbacks.
     */
    public class GetFormToDoubleUrl extends AsyncTask<ArrayList<?>, Void, Void> {
        PostFormProxy postFormProxy;
        byte[] data;
        String Url;
        String DefaultUrl;
        Exception error;
        String filename;
        String responseString;

        boolean isUploadSuccess = false;

        String key = "";
        String token;

        private static final int TIMEOUT = 10;

        public GetFormToDoubleUrl(String Url, String DefaultUrl, String token, PostFormProxy postFormProxy) {
            this.Url = Url;
            this.DefaultUrl = DefaultUrl;
            this.token = token;
            this.postFormProxy = postFormProxy;
        }

        @Override
        protected Void doInBackground(ArrayList<?>... list) {
            if (!httpUrlWork(Url, list)) {
                Log.e(TAG, "連線1失敗\" +  params[1] +  \"嘗試改用預設api = " + DefaultUrl);
                if (httpUrlWork(DefaultUrl, list)) {
                    Log.e(TAG, "連線2成功\" +  params[1] +  \"api = " + Url);
                } else {
                    Log.e(TAG, "連線2失敗\" +  params[1] +  \"預設api = " + DefaultUrl);
                }
            } else {
                Log.e(TAG, "連線1成功" + list[1] + "api = " + Url);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isUploadSuccess && postFormProxy != null) {
                postFormProxy.PostSuccess(responseString);
            } else if(postFormProxy != null) {
                postFormProxy.PostFailed(error);
            }
        }

        /**
         * Same client setup as the form task: a fresh client per attempt with a 10-second connect
         * timeout.
         */
        private boolean httpUrlWork(String url, ArrayList<?>... list) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .build();
            ArrayList<?> key = list[0];
            ArrayList<?> value = list[1];
            String encodetUrl = "";
            // Keys ["a","b"] with values ["1","2"] give "?a=1&b=2". Keys and values are appended
            // URL-encoded as UTF-8.
            for (int i = 0; i < key.size(); i++) {
                // URLEncoder turns a space into a plus, so key q with value a b becomes ?q=a+b;
                // non-String values are skipped as in the form task.
                if (value.get(i) instanceof String) {
                    if (Strings.isEmpty(encodetUrl)) {
                        encodetUrl = "?" + encodeParam((String) key.get(i)) + "=" + encodeParam((String) value.get(i));
                    } else
                        encodetUrl += "&" + encodeParam((String) key.get(i)) + "=" + encodeParam((String) value.get(i));
                }
            }
            try {
                // The query is appended only when at least one String pair was found; with none,
                // the URL is requested unchanged.
                if(!Strings.isEmpty(encodetUrl)) {
                    url += encodetUrl;
                }
                // No method is set, so OkHttp sends a GET with no body.
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                boolean isFormBody = request.body() instanceof FormBody;
                long startNanos = System.nanoTime();
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    isUploadSuccess = true;
                    long endNanos = System.nanoTime();
                    long execTimeMillis = TimeUnit.NANOSECONDS.toMillis(endNanos - startNanos);
                    ResponseBody body = response.body();
                    // Unlike the form task, the body is read whenever it is present.
                    if (body != null) {
                        responseString = response.body().string();
                        Log.e(TAG, "Execute time:" + execTimeMillis);
                        Log.e(TAG, "Request:" + list[1]+"api = "+Url);
                        Log.e(TAG, "Response:" + (response.isSuccessful() ? prettifyJson(responseString) : responseString));
                    }
                } else {
                    // Non-2xx statuses give a message such as status isn't 200 : 500
                    // responseString : Internal Server Error.
                    error = new Exception("status isn't 200 : " + response.code() + " responseString : " + response.message());
                    isUploadSuccess = false;
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                error = e;
                isUploadSuccess = false;
            }
            return isUploadSuccess;
        }
    }

    /**
     * Uploads one file as a single multipart part to the primary URL, then to the fallback URL if
     * that fails. The file path and part name come from the constructor; the execute arguments
     * appear only in a log line.
     */
    public class PostFormToFileUrl extends AsyncTask<ArrayList<?>, Void, Void> {
        PostFormProxy postFormProxy;
        byte[] data;
        String Url;
        String DefaultUrl;
        Exception error;
        String filename;
        String responseString;

        boolean isUploadSuccess = false;

        String key = "";
        String filePath;
        String partName;

        private static final int TIMEOUT = 10;

        public PostFormToFileUrl(String Url, String DefaultUrl, String partName, String file, PostFormProxy postFormProxy) {
            this.Url = Url;
            this.DefaultUrl = DefaultUrl;
            this.filePath = file;
            this.partName = partName;
            this.postFormProxy = postFormProxy;
        }

        @Override
        protected Void doInBackground(ArrayList<?>... list) {
            if (!uploadFile(Url, partName, filePath)) {
                Log.e(TAG, "連線1失敗\" +  params[1] +  \"嘗試改用預設api = " + DefaultUrl);
                if (uploadFile(DefaultUrl, partName, filePath)) {
                    Log.e(TAG, "連線2成功\" +  params[1] +  \"api = " + Url);
                } else {
                    Log.e(TAG, "連線2失敗\" +  params[1] +  \"預設api = " + DefaultUrl);
                }
            } else {
                Log.e(TAG, "連線1成功" + list[1] + "api = " + Url);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isUploadSuccess && postFormProxy != null) {
                postFormProxy.PostSuccess(responseString);
            } else if(postFormProxy != null) {
                postFormProxy.PostFailed(error);
            }
        }

        /**
         * Sends the file under partName with its own file name and content type image/jpg,
         * whatever the file holds. OkHttp reads the file while writing the request, so a missing
         * or unreadable path shows up as an IOException from execute and is reported as a failed
         * attempt.
         */
        public boolean uploadFile(String Url, String partName, String filePath) {
            File file = new File(filePath);
//            create RequestBody instance from file
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("image/jpg"), file);

//form part carries the actual filename
            MultipartBody multipartBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(partName, file.getName(), requestFile)
                    .build();
            Request request = new Request.Builder()
                    .url(Url)
                    .post(multipartBody)
                    .build();
            // Connect timeout is 100 seconds and write timeout 150 seconds; the read timeout keeps
            // OkHttp's default.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(100, TimeUnit.SECONDS)
                    .writeTimeout(150, TimeUnit.SECONDS)
                    .build();

            //execute request synchronously
            try {
                long startNanos = System.nanoTime();
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    isUploadSuccess = true;
                    long endNanos = System.nanoTime();
                    long execTimeMillis = TimeUnit.NANOSECONDS.toMillis(endNanos - startNanos);
                    ResponseBody body = response.body();
                    if (body != null) {
                        MediaType contentType = body.contentType();
                        responseString = response.body().string();
                        Log.e(TAG, "Execute time:" + execTimeMillis);
                        Log.e(TAG, "Request:" + "url = "+Url);
                        Log.e(TAG, "Response:" + (response.isSuccessful() ? prettifyJson(responseString) : responseString));
                    }
                } else {
                    error = new Exception(response.message() + "(Code:" + response.code() + ")");
                    isUploadSuccess = false;
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                error = e;
                isUploadSuccess = false;
            }
            return isUploadSuccess;
        }
    }

    /**
     * Uploads a video, an optional image and extra text fields as one multipart request, with the
     * same two-URL fallback. Execute it with list[0] holding part names and list[1] the matching
     * values.
     */
    public class PostFormToVideoFileUrl extends AsyncTask<ArrayList<?>, Void, Void> {
        PostFormProxy postFormProxy;
        byte[] data;
        String Url;
        String DefaultUrl;
        Exception error;
        String filename;
        String responseString;

        boolean isUploadSuccess = false;

        String key = "";
        String filePath;
        String partName;

        private static final int TIMEOUT = 10;

        /**
         * Only the URLs and the callback are taken here; part names and values come from the
         * execute arguments.
         */
        public PostFormToVideoFileUrl(String Url, String DefaultUrl, PostFormProxy postFormProxy) {
            this.Url = Url;
            this.DefaultUrl = DefaultUrl;
            this.postFormProxy = postFormProxy;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(ArrayList<?>... list) {
            // Both attempts use the same two lists; the request is rebuilt each time, so the files
            // are read again on the fallback attempt.
            if (!uploadVideoFile(Url, list[0], list[1])) {
                Log.e(TAG, "連線1失敗\" +  params[1] +  \"嘗試改用預設api = " + DefaultUrl);
                if (uploadVideoFile(DefaultUrl, list[0], list[1])) {
                    Log.e(TAG, "連線2成功\" +  params[1] +  \"api = " + Url);
                } else {
                    Log.e(TAG, "連線2失敗\" +  params[1] +  \"預設api = " + DefaultUrl);
                }
            } else {
                Log.e(TAG, "連線1成功" + list[1] + "api = " + Url);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isUploadSuccess && postFormProxy != null) {
                postFormProxy.PostSuccess(responseString);
            } else if(postFormProxy != null) {
                postFormProxy.PostFailed(error);
            }
        }

        public boolean uploadVideoFile(String Url, ArrayList<?> partName, ArrayList<?> filePath) {
            // part 0: video file, part 1: image file, others: plain form fields
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            // Iteration follows list[0]; a part whose name is not a String is skipped. At index 0
            // or 1 a value that is not a File adds no part, so the video or image can be left out.
            for (int i = 0; i < partName.size(); i++) {
                if (partName.get(i) instanceof String) {
                    if (i == 0) {
                        if(filePath.get(i) instanceof File){
                            builder.addFormDataPart((String) partName.get(i), ((File) filePath.get(i)).getName(),
                                    RequestBody.create(MediaType.parse("video/mpeg4"), (File) filePath.get(i)));
                        }
                    } else if (i == 1) {
                        if(filePath.get(i) instanceof File){
                            builder.addFormDataPart((String) partName.get(i), ((File) filePath.get(i)).getName(),
                                    RequestBody.create(MediaType.parse("image/jpg"), (File) filePath.get(i)));
                        }
                    } else
                        builder.addFormDataPart((String) partName.get(i), (String) filePath.get(i));
                }
            }
            Request request = new Request.Builder()
                    .url(Url)
                    .post(builder.build())
                    .build();
            // The read timeout keeps OkHttp's default.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS) //设置连接超时时间
                    .writeTimeout(150, TimeUnit.SECONDS)   //设置写入超时时间
                    .build();

            //execute request synchronously
            try {
                long startNanos = System.nanoTime();
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    isUploadSuccess = true;
                    long endNanos = System.nanoTime();
                    long execTimeMillis = TimeUnit.NANOSECONDS.toMillis(endNanos - startNanos);
                    ResponseBody body = response.body();
                    if (body != null) {
                        MediaType contentType = body.contentType();
                        responseString = response.body().string();
                        Log.e(TAG, "Execute time:" + execTimeMillis);
                        Log.e(TAG, "Request:" + "url = "+Url);
                        // Logged as received, without prettifyJson formatting.
                        Log.e(TAG, "Response:" + responseString);
                    }
                } else {
                    error = new Exception(response.message() + "(Code:" + response.code() + ")");
                    isUploadSuccess = false;
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                error = e;
                isUploadSuccess = false;
            }
            return isUploadSuccess;
        }
    }

    /**
     * UTF-8 is a charset every Java runtime must support, so the checked exception is not expected
     * and is rethrown unchecked.
     */
    private static String encodeParam(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * An object is indented by JSON_INDENT unless its Action field is Login or CreateUser, in
     * which case a fixed message replaces it so those replies stay out of the log; an array is
     * indented with one element per line; anything else, including text that fails to parse or
     * starts with whitespace, is returned unchanged.
     */
    private String prettifyJson(final String value) {
        try {
            if (value.startsWith("{")) {
                JSONObject object = new JSONObject(value);
                // optString yields an empty string when Action is absent, so ordinary objects fall
                // through to formatting.
                String action = object.optString("Action");
                if(Strings.equals(action, "Login") || Strings.equals(action, "CreateUser"))
                    return "Bypass Login/Register for security concern";
                else
                    return object.toString(JSON_INDENT);
            } else if (value.startsWith("[")) {
                return new JSONArray(value).toString(JSON_INDENT);
            }
        } catch (JSONException ignored) {
        }
        // Return the raw value when it could not be pretty printed
        return value;
    }

    /**
     * Decodes with the platform default charset. Success returns from inside the try; only a
     * rejected charset name falls through to the throw.
     */
    private static String decode(String body) {
        try {
            return URLDecoder.decode(body, Charset.defaultCharset().name());
        } catch (UnsupportedEncodingException e) {
        }
        throw new RuntimeException(String.format(
                "Fail to encode data with %s: %s",
                "UTF-8", body));
    }
}
