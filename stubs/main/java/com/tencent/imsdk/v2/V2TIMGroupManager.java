// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), in-process: the logged-in user's groups.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * Joined groups come synchronously from this process's records, and each info holds only a group
 * ID.
 */
public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        if (manager.loginUser == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGIN, "not logged in");
            return;
        }
        List<V2TIMGroupInfo> list = new ArrayList<>();
        for (String groupID : manager.joinedGroups()) {
            list.add(new V2TIMGroupInfo(groupID));
        }
        callback.onSuccess(list);
    }
}
