// Stand-in for the Tencent IM UI kit (com.tencent.qcloud.tim.uikit): a message row of the chat list.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageInfo {
    private final V2TIMMessage timMessage;

    public MessageInfo(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public boolean isSelf() {
        return timMessage.isSelf();
    }

    /** The local file of an image message, null for other kinds. */
    public String getDataPath() {
        return timMessage.getImageElem() == null ? null : timMessage.getImageElem().getImageList().get(0).getUrl();
    }

    public String getFromUser() {
        return timMessage.getSender();
    }
}
