/*
 * Plain holder for one row of the private chat list: the time and text of a message, plus the
 * other party's ID, name and picture.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

public class PrivateChatListObject {
    public String Time;
    public String Message;
    public String talkID;
    public String talkName;
    public String talkPic;

    public PrivateChatListObject() {

    }

    public PrivateChatListObject(String Time, String Message, String talkID, String talkName, String talkPic) {
        this.Time = Time;
        this.Message = Message;
        this.talkID = talkID;
        this.talkName = talkName;
        this.talkPic = talkPic;
    }
}
