/*
 * Wraps a server reply string. The constructor parses it once as JSON, pulls out Result, Code and
 * Message, and keeps both the raw text and the parsed object. isSuccess reads the parsed Result,
 * while the two getMessageJson methods parse Message again as a nested JSON object or array. The
 * setters each change one field only; nothing re-parses the text or keeps the fields in line with
 * each other.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultObject {
    private static final String TAG = ResultObject.class.getName();

    private String jsonString;
    private int result;
    private String Code;
    private String Message;
    private JSONObject jb;

    public ResultObject(String data) {
        this.jsonString = data;
        // A parse failure is only logged. jb stays null, result stays 0 and Code and Message stay
        // null, so isSuccess then returns false.
        try {
            jb = new JSONObject(data);
            if (jb.has("Result")) {
                // optInt also coerces a numeric string, so "Result":"1" counts as 1.
                result = jb.optInt("Result");
            }
            if (jb.has("Code")) {
                Code = jb.optString("Code");
            }
            if (jb.has("Message")) {
                Message = jb.optString("Message");
            }
        } catch (Exception e) {
            Log.d(TAG, "ResultObject Exception: " + e.getMessage());
        }
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public int getResult() {
        return result;
    }

    public boolean isSuccess() {
        // Only a Result of exactly 1 is success. A missing Result key leaves the default of 0,
        // which is failure.
        if (result == 1) {
            return true;
        } else {
            return false;
        }
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getMessage() {
        return Message;
    }

    public JSONObject getMessageJsonObject() {
        // Returns null when Message is missing or is not a JSON object, for example plain text, so
        // callers must check for null.
        JSONObject json = null;
        String jsonString = getMessage();
        try {
            json = new JSONObject(jsonString);
            Log.d(TAG, "JSONObject obj" + json.toString());
        } catch (Throwable x) {
            Log.e(TAG, "Could not parse malformed JSON: \"" + jsonString + "\"");
        }
        return json;
    }

    public JSONArray getMessageJsonArray() {
        // Returns null on failure in the same way as getMessageJsonObject, for example when
        // Message holds an object instead of an array.
        JSONArray jsonArray = null;
        String jsonString = getMessage();
        try {
            jsonArray = new JSONArray(jsonString);
            Log.d(TAG, "jsonArray obj" + jsonArray.toString());
        } catch (Throwable x) {
            Log.e(TAG, "Could not parse malformed JSON: \"" + jsonString + "\"");
        }
        return jsonArray;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public JSONObject getJSONObject() {
        return jb;
    }

    public void setJb(JSONObject jb) {
        this.jb = jb;
    }

}
