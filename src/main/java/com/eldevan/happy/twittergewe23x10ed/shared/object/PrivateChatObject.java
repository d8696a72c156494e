/*
 * Holds one chat message, built directly from its fields or from the result of a line or service
 * send call.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

import android.graphics.Bitmap;

import com.eldevan.happy.twittergewe23x10ed.service.result.Api31_SetServiceMsgResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api54_SetLineMsgResult;

public class PrivateChatObject {
    public String Time;
    public String Message;
    public String SendID;
    public String Pic;
    public int Type;

    /**
     * No constructor sets isLocal or localBitmap, so they stay false and null until the client
     * code fills them.
     */
    public boolean isLocal;//for client
    public Bitmap localBitmap;//for client

    public PrivateChatObject() {

    }

    public PrivateChatObject(String Time, String Message, String SendID, String Pic, int Type) {
        this.Time = Time;
        this.Message = Message;
        this.SendID = SendID;
        this.Pic = Pic;
        this.Type = Type;
    }

    /**
     * Messages built from either send result always get Type 1.
     */
    public PrivateChatObject(Api54_SetLineMsgResult obj) {
        this.Time = obj.Time;
        this.Message = obj.Message;
        this.SendID = obj.SendID;
        this.Pic = obj.Pic;
        this.Type = 1;
    }

    public PrivateChatObject(Api31_SetServiceMsgResult obj) {
        this.Time = obj.Time;
        this.Message = obj.Message;
        this.SendID = obj.SendID;
        this.Pic = obj.Pic;
        this.Type = 1;
    }

    /**
     * Compares SendID to the given ID exactly and case-sensitively. SendID must be non-null or
     * this throws NullPointerException, while a null memberID just returns false.
     */
    public boolean isMyMessage(String memberID) {
        return SendID.equals(memberID);
    }
}
