// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), in-process: a group tips element.
package com.tencent.imsdk.v2;

public class V2TIMGroupTipsElem extends V2TIMElem {
    private final int type;

    V2TIMGroupTipsElem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "V2TIMGroupTipsElem{type=" + type + "}";
    }
}
