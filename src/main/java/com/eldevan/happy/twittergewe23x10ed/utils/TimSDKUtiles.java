/*
 * Fetches one user's profile through the Tencent IM SDK and passes the "LOCATION" custom-info
 * bytes, decoded as a string, to a DefaultSuccessCallback, or calls Failed with an empty string.
 * Also converts between member IDs and IM user IDs by adding or removing a leading character.
 */
package com.eldevan.happy.twittergewe23x10ed.utils;

import android.text.TextUtils;
import android.util.Log;

import com.eldevan.happy.twittergewe23x10ed.service.DefaultSuccessCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TimSDKUtiles {
    private static final String TAG = "TimSDKUtiles";

    /**
     *  根据用户ID获取地址
     */
    public static void getTimLocation(String userId, DefaultSuccessCallback<String> callback) {

        // Only a single ID is requested, so only the first profile in the result is read.
        List<String> userIdList = Arrays.asList(userId);
        V2TIMManager.getInstance().getUsersInfo(userIdList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                if (v2TIMUserFullInfos!=null && v2TIMUserFullInfos.size()>0) {
                    Log.d(TAG, "Tim getUsersInfo onSuccess");
                    V2TIMUserFullInfo v2TIMUserFullInfo = v2TIMUserFullInfos.get(0);
                    //获取customInfo信息
                    Map<String, byte[]> customInfo = v2TIMUserFullInfo.getCustomInfo();
                    //获取LOCATION地址信息
                    byte[] location = customInfo.get("LOCATION");
                    if (location!=null) {
                        Log.d(TAG, "Tim getTimLocation onSuccess");
                        // The bytes are decoded with the platform default charset.
                        String address = new String(location);
                        callback.Success(address);
                    } else {
                        Log.d(TAG, "Tim getTimLocation Failed");
                        // A missing LOCATION entry and an empty result both report Failed(""), the
                        // same as an SDK error.
                        callback.Failed("");
                    }

                } else {
                    Log.d(TAG, "Tim getTimLocation Failed");
                    callback.Failed("");
                }

            }
            @Override
            public void onError(int code, String desc) {
                Log.d(TAG, "Tim getUsersInfo failed: " + code + " " + desc);
                // The SDK code and description are only logged and never reach the callback.
                callback.Failed("");
            }
        });
    }

    /**
     * memberId 转 timId
     */
    public static String memberID2timUserID(String memberId){
        // Example: "123" becomes "t123", while null or "" gives "".
        return (!TextUtils.isEmpty(memberId)? "t"+memberId:"");
    };


    /**
     * timId 转 memberID
     */
    public static String timUserID2memberID(String timUserID){
        // Drops the first character whatever it is, so "t123" gives "123" and a one-character ID
        // gives "".
        return (!TextUtils.isEmpty(timUserID)? timUserID.substring(1):"");
    };

}
