// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), in-process: a user's profile; no custom fields are kept in this process.
package com.tencent.imsdk.v2;

import java.util.HashMap;

public class V2TIMUserFullInfo {
    private final HashMap<String, byte[]> customInfo = new HashMap<>();

    public HashMap<String, byte[]> getCustomInfo() {
        return customInfo;
    }
}
