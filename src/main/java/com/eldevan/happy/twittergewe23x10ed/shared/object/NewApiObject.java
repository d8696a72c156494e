package com.eldevan.happy.twittergewe23x10ed.shared.object;

import android.util.Log;

import com.eldevan.happy.twittergewe23x10ed.utils.Utils;

import org.json.JSONObject;

/**
 * Addresses from the GetNewApi reply {"NewApi":"http://HOST:PORT/vodapi.html","UploadApi":"http://HOST:PORT/"}:
 * newApi takes the JSON actions, uploadApi (ending in "/") is the base of the upload URLs.
 */
public class NewApiObject {
    public String newApi = "";
    public String uploadApi = "";

    /** A reply that cannot be parsed leaves both addresses as they were. */
    public void updataNewApi(String response) {
        try {
            JSONObject json = new JSONObject(response);
            newApi = Utils.serverUrl(json.getString("NewApi"));
            uploadApi = Utils.serverUrl(json.getString("UploadApi"));
        } catch (Exception e) {
            Log.d("NewApiObject", "updataNewApi Exception : " + e.getMessage());
        }
    }
}
