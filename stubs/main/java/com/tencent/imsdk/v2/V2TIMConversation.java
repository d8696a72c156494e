// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), in-process: conversation kinds.
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_GROUP = 2;
}
