/*
 * Wraps the list of chat room entries returned for a chat room list request.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.ChatRoomListObject;

import java.util.ArrayList;

public class Api59_GetChatRoomListResult {
    /**
     * The empty default is replaced by the constructor argument, which may be null.
     */
    public ArrayList<ChatRoomListObject> list = new ArrayList<>();


    public Api59_GetChatRoomListResult(ArrayList<ChatRoomListObject> list) {
        this.list = list;
    }
}
