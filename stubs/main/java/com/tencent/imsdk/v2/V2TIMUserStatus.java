// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), in-process: a user's online status (type only).
package com.tencent.imsdk.v2;

public class V2TIMUserStatus {
}
