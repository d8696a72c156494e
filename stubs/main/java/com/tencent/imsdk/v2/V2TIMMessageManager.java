// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), in-process: creates messages; group messages go to the group's history (listeners hear only other senders, none in-process).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * History is kept only in memory, and all callbacks run before the method returns.
 */
public class V2TIMMessageManager {
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, List<V2TIMMessage>> history = new HashMap<>();
    private int lastID;

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, new V2TIMTextElem(text));
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, new V2TIMImageElem(imagePath));
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, new V2TIMSoundElem(soundPath, duration));
    }

    /**
     * Only group sends work: receiver, priority, onlineUserOnly and offlinePushInfo are ignored, a
     * null groupID fails as a non-member, and progress goes straight to 100.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        if (manager.loginUser == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGIN, "not logged in");
            return null;
        }
        if (groupID == null || !manager.joinedGroups().contains(groupID)) {
            callback.onError(V2TIMManager.ERR_NOT_MEMBER, "not a member of group " + groupID);
            return null;
        }
        synchronized (this) {
            message.msgID = String.valueOf(++lastID);
            message.sender = manager.loginUser;
            message.groupID = groupID;
            message.timestamp = System.currentTimeMillis() / 1000;
            List<V2TIMMessage> list = history.get(groupID);
            if (list == null) {
                history.put(groupID, list = new ArrayList<>());
            }
            list.add(message);
        }
        callback.onProgress(100);
        // As in the SDK, the sender's own message listeners are not told; the caller shows it on success.
        callback.onSuccess(message);
        return message.msgID;
    }

    /** Newest first, older than lastMsg when it is given. */
    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> page = new ArrayList<>();
        synchronized (this) {
            List<V2TIMMessage> list = history.get(groupID);
            // No login or membership check is made, and a lastMsg absent from the history gives an
            // empty page.
            int end = list == null ? 0 : lastMsg == null ? list.size() : Math.max(list.indexOf(lastMsg), 0);
            for (int i = end - 1; i >= 0 && page.size() < count; i--) {
                page.add(list.get(i));
            }
        }
        callback.onSuccess(page);
    }
}
