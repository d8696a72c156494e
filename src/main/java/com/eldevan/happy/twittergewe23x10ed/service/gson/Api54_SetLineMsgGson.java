/*
 * Builds the SetLineMsg request body, sending a message text to the talk given by talkID for the
 * caller's token and member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api54_SetLineMsgGson {

    private String Action;

    private Message Message;

    /**
     * The text comes before the talk ID, and both are Strings, so swapped arguments still compile.
     */
    public Api54_SetLineMsgGson(String Token, String MemberID,String message,String talkID) {
        this.Action = "SetLineMsg";

        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = MemberID;
        this.Message.Message = message;
        this.Message.talkID = talkID;
    }

    public class Message {
        public String Token;
        public String talkID;
        public String MemberID;
        public String Message;
    }

}
