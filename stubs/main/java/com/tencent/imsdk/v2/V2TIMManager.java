// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), in-process: login, group membership and the managers.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Login, membership and profiles live only in this process, and every callback runs before its
 * method returns, where the SDK works through its server.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_NOT_LOGIN = 6014;
    static final int ERR_NOT_MEMBER = 10007;
    static final int ERR_ALREADY_MEMBER = 10013;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();

    private final List<V2TIMSDKListener> sdkListeners = new ArrayList<>();
    private final Map<String, Set<String>> groupsByUser = new HashMap<>();
    private int sdkAppID;
    volatile String loginUser;

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    /**
     * Only records the app ID that login checks; context and config are ignored and true is always
     * returned.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        this.sdkAppID = sdkAppID;
        return true;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.add(listener);
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    public int getLoginStatus() {
        return loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    /**
     * Any non-empty userSig is accepted without verification.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (sdkAppID == 0) {
            callback.onError(ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
        } else if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            callback.onError(ERR_INVALID_PARAMETERS, "userID or userSig is empty");
        } else {
            loginUser = userID;
            for (V2TIMSDKListener listener : new ArrayList<>(sdkListeners)) {
                listener.onConnectSuccess();
            }
            callback.onSuccess();
        }
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        callback.onSuccess();
    }

    synchronized Set<String> joinedGroups() {
        Set<String> groups = groupsByUser.get(loginUser);
        if (groups == null) {
            groupsByUser.put(loginUser, groups = new HashSet<>());
        }
        return groups;
    }

    /**
     * Any group ID counts as an existing group.
     */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGIN, "not logged in");
        } else if (!joinedGroups().add(groupID)) {
            callback.onError(ERR_ALREADY_MEMBER, "already a member of group " + groupID);
        } else {
            callback.onSuccess();
        }
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGIN, "not logged in");
        } else if (!joinedGroups().remove(groupID)) {
            callback.onError(ERR_NOT_MEMBER, "not a member of group " + groupID);
        } else {
            callback.onSuccess();
        }
    }

    /**
     * Gives one blank profile per ID rather than stored profiles.
     */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> list = new ArrayList<>();
        for (String userID : userIDList) {
            list.add(new V2TIMUserFullInfo());
        }
        callback.onSuccess(list);
    }
}
