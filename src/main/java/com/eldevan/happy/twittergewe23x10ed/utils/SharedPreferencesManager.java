/*
 * Keeps app-local data in one private SharedPreferences file behind a lazily created singleton:
 * device identifiers, the user-info object as JSON, ad entries keyed by type and index, a cache
 * timestamp and several maps serialized with Gson. Each method that reads memberID builds its key
 * as a base constant plus "_" plus the memberID of MainApplication's current userInfo. Those
 * methods therefore need userInfo to be set, and a change of member changes which entries they
 * read and write. Writes use apply(), which updates the in-memory copy at once and reaches disk
 * asynchronously. Putting null for a key removes it, which is how every delete method here clears
 * data.
 */
package com.eldevan.happy.twittergewe23x10ed.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ApiTimeObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.UserInfoObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * SharedPreferences管理類別, 記錄各項儲存於本機的資訊
 */
public class SharedPreferencesManager {

    private static final String PREF_NAME = ".Pref";
    private static final String KEY_USER_INFO = "pref_user_info";
    /**
     * Ends in an underscore because a type number is appended: type 1 gives "pref_device_uuid_1".
     */
    private static final String KEY_DEVICE_UUID = "pref_device_uuid_";
    /**
     * The ad picture and URL keys append type, "_" and index, so type 2 index 0 gives
     * "pref_sysad_pic_2_0"; the size key appends the type only.
     */
    private static final String KEY_SYSAD_PIC = "pref_sysad_pic_";
    private static final String KEY_SYSAD_URL = "pref_sysad_url_";
    private static final String KEY_SYSAD_SIZE = "pref_sysad_size_";
    /**
     * Base for a per-member key: with memberID "42" it becomes "pref_last_cache_api_time_42".
     */
    private static final String KEY_LAST_CACHE_API_TIME = "pref_last_cache_api_time";
    private static final String KEY_FOLLOW_STATUS_MAP = "pref_follow_status_map";
    private static final String KEY_SUBSCRIBE_LEVEL_MAP = "pref_subscribe_level_map";
    private static final String KEY_IS_BUY_FILM_STATUS_MAP = "pref_is_buy_film_status_map";
    private static final String KEY_FAVORITE_FILM_STATUS_MAP = "pref_favorite_film_status_map";
    private static final String KEY_COMMENT_LIKE_STATUS_MAP = "pref_comment_like_status_map";
    private static final String KEY_ARTICLE_COMMENT_LIKE_STATUS_MAP = "pref_article_comment_like_status_map";
    private static final String KEY_FAVORITE_ARTICLE_STATUS_MAP = "pref_favorite_article_status_map";
    private static final String KEY_MEMBER_IS_FOLLOW_AND_TIME = "pref_member_is_follow_and_time";
    private static final String KEY_FILM_IS_FAVORITE_AND_TIME = "pref_film_is_favorite_and_time";
    /**
     * Public, and like KEY_USER_INFO not scoped to a member.
     */
    public static final String KEY_USER_INFO_PHOTO_URI = "user_head_uri";

    /**
     * Set once inside getInstance under the class lock and not replaced afterwards.
     */
    private static SharedPreferencesManager instance;
    private SharedPreferences pref;

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private SharedPreferencesManager(Context context) {
        pref = context.getSharedPreferences("com.eldevan.happy.twittergewe23x10ed.Pref", Context.MODE_PRIVATE);
    }

    /**
     * The class lock makes concurrent first calls create a single instance. Only the first ctx is
     * used, and only its application context is kept, so the Activity passed in is not held.
     */
    public static SharedPreferencesManager getInstance(Context ctx) {
        synchronized (SharedPreferencesManager.class) {
            if (instance == null) {
                instance = new SharedPreferencesManager(ctx.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * Two separate apply() calls, one per type.
     */
    public void saveAllDeviceUUID(String UUID1, String UUID2) {
        saveDeviceUUIDWithType(1, UUID1);
        saveDeviceUUIDWithType(2, UUID2);
    }

    /**
     * Storing null here removes the entry, the same as deleteDeviceUUIDWithType.
     */
    public void saveDeviceUUIDWithType(int type, String UUID) {
        String key = KEY_DEVICE_UUID +type;
        pref.edit().putString(key, UUID).apply();
    }

    public void deleteAllDeviceUUIDWithType() {
        deleteDeviceUUIDWithType(1);
        deleteDeviceUUIDWithType(2);
    }

    /**
     * After removal the getters fall back to their default string.
     */
    public void deleteDeviceUUIDWithType(int type) {
        String key = KEY_DEVICE_UUID +type;
        pref.edit().putString(key, null).apply();
    }

    /**
     * Returns the fixed placeholder default when no type-1 identifier is stored.
     */
    public String getDeviceUdid1() {
        return pref.getString(KEY_DEVICE_UUID+1, "000000000000000");
    }

    /**
     * Same fallback for type 2.
     */
    public String getDeviceUdid2() {
        return pref.getString(KEY_DEVICE_UUID+2, "000000000000000");
    }

    /**
     * Gson serializes the whole object; if storing throws, the key is cleared instead of keeping
     * the earlier copy.
     */
    public void saveUserInfo(UserInfoObject userInfoObject) {
        Gson gson = new Gson();
        String json = gson.toJson(userInfoObject);

        try {
            pref.edit().putString(KEY_USER_INFO, json).apply();
        } catch (Exception e) {
            pref.edit().putString(KEY_USER_INFO, null).apply();
        }
    }

    /**
     * The empty default parses to null, so this returns null when nothing is stored; malformed
     * JSON is caught, logged at debug level, and also gives null.
     */
    public UserInfoObject getUserInfo() {
        UserInfoObject result = null;

        String json = pref.getString(KEY_USER_INFO, "");
        try {
            Gson gson = new Gson();
            result = gson.fromJson(json, UserInfoObject.class);
        } catch (Exception e) {
            Log.d("SPManager", "getUserInfo Exception : " + e.getMessage());
        }
        return result;
    }

    /**
     * Not tied to a member, and deleteUserInfo leaves it in place.
     */
    public void setUserInfoPhotoUri(String avatarPhotoUrl) {
        pref.edit().putString(KEY_USER_INFO_PHOTO_URI, avatarPhotoUrl).apply();
    }

    /**
     * Empty string when never set.
     */
    public String getUserInfoPhotoUri() {
        return pref.getString(KEY_USER_INFO_PHOTO_URI, "");
    }

    /**
     * Removes only the JSON user info, not the photo URI.
     */
    public void deleteUserInfo() {
        pref.edit().putString(KEY_USER_INFO, null).apply();
    }

    /**
     * Each type and index pair has its own key; nothing here limits index or links it to the saved
     * size.
     */
    public void saveSysAdPic(int type, int index, String picUrl) {
        String key = KEY_SYSAD_PIC +type+"_"+index;
        pref.edit().putString(key, picUrl).apply();
    }

    /**
     * Null when nothing was saved for this type and index.
     */
    public String getSysAdPic(int type, int index) {
        String key = KEY_SYSAD_PIC +type+"_"+index;
        return pref.getString(key, null);
    }

    public void saveSysAdUrl(int type, int index, String url) {
        String key = KEY_SYSAD_URL +type+"_"+index;
        pref.edit().putString(key, url).apply();
    }

    /**
     * Null when nothing was saved, like getSysAdPic.
     */
    public String getSysAdUrl(int type, int index) {
        String key = KEY_SYSAD_URL +type+"_"+index;
        return pref.getString(key, null);
    }

    /**
     * Kept per type only, with no index.
     */
    public void saveSysAdSize(int type, int size) {
        String key = KEY_SYSAD_SIZE +type;
        pref.edit().putInt(key, size).apply();
    }

    /**
     * 0 when no size was saved for this type.
     */
    public int getSysAdSize(int type) {
        String key = KEY_SYSAD_SIZE +type;
        return pref.getInt(key, 0);
    }

    public void saveLastCacheApiTime(long lastCacheTime) {
        // Accessing userInfo throws if MainApplication holds no userInfo; a null memberID is
        // concatenated as the text "null", so every such call then shares one key.
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_LAST_CACHE_API_TIME +"_"+memberID;
        pref.edit().putLong(key, lastCacheTime).apply();
    }

    public long getLastCacheApiTime() {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_LAST_CACHE_API_TIME +"_"+memberID;
        // 0 when this member has no saved time.
        return pref.getLong(key, 0);
    }

    /**
     * Each save replaces the member's whole stored map; Gson writes it as one JSON object keyed by
     * the map's strings.
     */
    public void saveFollowStatusMap(HashMap<String, ApiTimeObject> myMap) {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_FOLLOW_STATUS_MAP +"_"+memberID;
        Gson gson = new Gson();
        String json = gson.toJson(myMap);
        try {
            pref.edit().putString(key, json).apply();
        } catch (Exception e) {
            pref.edit().putString(key, null).apply();
        }
    }

    /**
     * Returns null, not an empty map, when nothing is stored for this member. The anonymous
     * TypeToken keeps the generic type, so Gson builds ApiTimeObject values instead of generic
     * maps. A JsonSyntaxException from bad JSON is not caught here and reaches the caller.
     */
    public HashMap<String, ApiTimeObject> loadFollowStatusMap() {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_FOLLOW_STATUS_MAP +"_"+memberID;
        HashMap<String, ApiTimeObject> myMap = null;
        String json = pref.getString( key , "");
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<HashMap<String, ApiTimeObject>>(){}.getType();
            Gson gson = new Gson();
            myMap = gson.fromJson(json, type);
        }
        return myMap;
    }

    /**
     * Removes only the current member's entry; other members' maps stay stored.
     */
    public void deleteFollowStatusMap() {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_FOLLOW_STATUS_MAP +"_"+memberID;
        pref.edit().putString(key, null).apply();
    }

    /**
     * Same scheme as the follow map, under its own base key.
     */
    public void saveSubscribeLevelMap(HashMap<String, ApiTimeObject> myMap) {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_SUBSCRIBE_LEVEL_MAP +"_"+memberID;
        Gson gson = new Gson();
        String json = gson.toJson(myMap);
        try {
            pref.edit().putString(key, json).apply();
        } catch (Exception e) {
            pref.edit().putString(key, null).apply();
        }
    }

    /**
     * Null when nothing is stored; parse errors propagate as in loadFollowStatusMap.
     */
    public HashMap<String, ApiTimeObject> loadSubscribeLevelMap() {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_SUBSCRIBE_LEVEL_MAP +"_"+memberID;
        HashMap<String, ApiTimeObject> myMap = null;
        String json = pref.getString( key , "");
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<HashMap<String, ApiTimeObject>>(){}.getType();
            Gson gson = new Gson();
            myMap = gson.fromJson(json, type);
        }
        return myMap;
    }

    public void deleteSubscribeLevelMap() {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_SUBSCRIBE_LEVEL_MAP +"_"+memberID;
        pref.edit().putString(key, null).apply();
    }

    /**
     * Film and article favorites use separate base keys, so saving one never changes the other.
     */
    public void saveFavoriteFilmStatusMap(HashMap<String, ApiTimeObject> myMap) {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_FAVORITE_FILM_STATUS_MAP +"_"+memberID;
        Gson gson = new Gson();
        String json = gson.toJson(myMap);
        try {
            pref.edit().putString(key, json).apply();
        } catch (Exception e) {
            pref.edit().putString(key, null).apply();
        }
    }

    /**
     * On a storing exception the article key is cleared, as with the film map.
     */
    public void saveFavoriteArticleStatusMap(HashMap<String, ApiTimeObject> myMap) {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_FAVORITE_ARTICLE_STATUS_MAP +"_"+memberID;
        Gson gson = new Gson();
        String json = gson.toJson(myMap);
        try {
            pref.edit().putString(key, json).apply();
        } catch (Exception e) {
            pref.edit().putString(key, null).apply();
        }
    }

    /**
     * Null when this member has no stored film map.
     */
    public HashMap<String, ApiTimeObject> loadFavoriteFilmStatusMap() {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_FAVORITE_FILM_STATUS_MAP +"_"+memberID;
        HashMap<String, ApiTimeObject> myMap = null;
        String json = pref.getString( key , "");
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<HashMap<String, ApiTimeObject>>(){}.getType();
            Gson gson = new Gson();
            myMap = gson.fromJson(json, type);
        }
        return myMap;
    }

    /**
     * Null when this member has no stored article map.
     */
    public HashMap<String, ApiTimeObject> loadFavoriteArticleStatusMap() {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_FAVORITE_ARTICLE_STATUS_MAP +"_"+memberID;
        HashMap<String, ApiTimeObject> myMap = null;
        String json = pref.getString( key , "");
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<HashMap<String, ApiTimeObject>>(){}.getType();
            Gson gson = new Gson();
            myMap = gson.fromJson(json, type);
        }
        return myMap;
    }

    /**
     * Removes only the film map for the current member.
     */
    public void deleteFavoriteFilmStatusMap() {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_FAVORITE_FILM_STATUS_MAP +"_"+memberID;
        pref.edit().putString(key, null).apply();
    }

    public void deleteFavoriteArticleStatusMap() {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_FAVORITE_ARTICLE_STATUS_MAP +"_"+memberID;
        pref.edit().putString(key, null).apply();
    }

    /**
     * Comment likes are stored apart from article comment likes, which have their own base key.
     */
    public void saveCommentLikeStatusMap(HashMap<String, ApiTimeObject> myMap) {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_COMMENT_LIKE_STATUS_MAP +"_"+memberID;
        Gson gson = new Gson();
        String json = gson.toJson(myMap);
        try {
            pref.edit().putString(key, json).apply();
        } catch (Exception e) {
            pref.edit().putString(key, null).apply();
        }
    }

    /**
     * Null when nothing is stored; a bad JSON string throws from Gson to the caller.
     */
    public HashMap<String, ApiTimeObject> loadCommentLikeStatusMap() {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_COMMENT_LIKE_STATUS_MAP +"_"+memberID;
        HashMap<String, ApiTimeObject> myMap = null;
        String json = pref.getString( key , "");
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<HashMap<String, ApiTimeObject>>(){}.getType();
            Gson gson = new Gson();
            myMap = gson.fromJson(json, type);
        }
        return myMap;
    }

    public void deleteCommentLikeStatusMap() {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_COMMENT_LIKE_STATUS_MAP +"_"+memberID;
        pref.edit().putString(key, null).apply();
    }

    /**
     * Same serialization and clear-on-failure as the other maps.
     */
    public void saveArticleCommentLikeStatusMap(HashMap<String, ApiTimeObject> myMap) {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_ARTICLE_COMMENT_LIKE_STATUS_MAP +"_"+memberID;
        Gson gson = new Gson();
        String json = gson.toJson(myMap);
        try {
            pref.edit().putString(key, json).apply();
        } catch (Exception e) {
            pref.edit().putString(key, null).apply();
        }
    }

    /**
     * Null when this member has no stored article comment map.
     */
    public HashMap<String, ApiTimeObject> loadArticleCommentLikeStatusMap() {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_ARTICLE_COMMENT_LIKE_STATUS_MAP +"_"+memberID;
        HashMap<String, ApiTimeObject> myMap = null;
        String json = pref.getString( key , "");
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<HashMap<String, ApiTimeObject>>(){}.getType();
            Gson gson = new Gson();
            myMap = gson.fromJson(json, type);
        }
        return myMap;
    }

    public void deleteArticleCommentLikeStatusMap() {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_ARTICLE_COMMENT_LIKE_STATUS_MAP +"_"+memberID;
        pref.edit().putString(key, null).apply();
    }

    /**
     * Values are plain Booleans, which Gson writes as JSON true and false.
     */
    public void saveBuyFilmStatusMap(HashMap<String, Boolean> myMap) {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_IS_BUY_FILM_STATUS_MAP +"_"+memberID;
        Gson gson = new Gson();
        String json = gson.toJson(myMap);
        try {
            pref.edit().putString(key, json).apply();
        } catch (Exception e) {
            pref.edit().putString(key, null).apply();
        }
    }

    /**
     * The TypeToken names Boolean values to match saveBuyFilmStatusMap; null is returned when
     * nothing is stored, and a film missing from a loaded map reads as null through get.
     */
    public HashMap<String, Boolean> loadBuyFilmStatusMap() {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_IS_BUY_FILM_STATUS_MAP +"_"+memberID;
        HashMap<String, Boolean> myMap = null;
        String json = pref.getString( key , "");
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<HashMap<String, Boolean>>(){}.getType();
            Gson gson = new Gson();
            myMap = gson.fromJson(json, type);
        }
        return myMap;
    }

    /**
     * Removes the current member's purchase map only.
     */
    public void deleteBuyFilmStatusMap() {
        String memberID = MainApplication.getInstance().userInfo.memberID;
        String key = KEY_IS_BUY_FILM_STATUS_MAP +"_"+memberID;
        pref.edit().putString(key, null).apply();
    }
}
