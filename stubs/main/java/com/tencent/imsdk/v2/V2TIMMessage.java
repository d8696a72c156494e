// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), in-process: a message with one element, stamped by sendMessage.
package com.tencent.imsdk.v2;

/**
 * The nickname is the sender ID, the face URL is always null and the name card always empty, where
 * the SDK gives the sender's profile values.
 */
public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;
    public static final int V2TIM_PRIORITY_DEFAULT = 0;

    private final int elemType;
    private final V2TIMElem elem;
    String msgID;
    String sender;
    String groupID;
    long timestamp;

    V2TIMMessage(int elemType, V2TIMElem elem) {
        this.elemType = elemType;
        this.elem = elem;
    }

    public int getElemType() {
        return elemType;
    }

    public String getSender() {
        return sender;
    }

    public String getGroupID() {
        return groupID;
    }

    public boolean isSelf() {
        return sender != null && sender.equals(V2TIMManager.getInstance().loginUser);
    }

    public String getNickName() {
        return sender;
    }

    public String getFaceUrl() {
        return null;
    }

    public String getNameCard() {
        return "";
    }

    public long getTimestamp() {
        return timestamp;
    }

    private <T extends V2TIMElem> T elem(int type) {
        return elemType == type ? (T) elem : null;
    }

    public V2TIMTextElem getTextElem() {
        return elem(V2TIM_ELEM_TYPE_TEXT);
    }

    public V2TIMImageElem getImageElem() {
        return elem(V2TIM_ELEM_TYPE_IMAGE);
    }

    public V2TIMSoundElem getSoundElem() {
        return elem(V2TIM_ELEM_TYPE_SOUND);
    }

    public V2TIMFaceElem getFaceElem() {
        return elem(V2TIM_ELEM_TYPE_FACE);
    }

    public V2TIMVideoElem getVideoElem() {
        return elem(V2TIM_ELEM_TYPE_VIDEO);
    }

    public V2TIMFileElem getFileElem() {
        return elem(V2TIM_ELEM_TYPE_FILE);
    }

    public V2TIMGroupTipsElem getGroupTipsElem() {
        return elem(V2TIM_ELEM_TYPE_GROUP_TIPS);
    }
}
