// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), in-process: a read receipt (type only).
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
}
