// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), in-process: SDK settings.
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    int logLevel;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
