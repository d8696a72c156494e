// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), in-process: offline push settings (type only).
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
}
