/*
 * Builds a SetServiceMsg request in which the payload's Message field carries the text passed as
 * message, beside the token and member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api31_SetServiceMsgGson {
    private String Action;//31
    private Message Message;

    public Api31_SetServiceMsgGson(String Token, String MemberID, String message){
        this.Action = "SetServiceMsg";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = MemberID;
        this.Message.Message = message;
    }


    public class Message{
        public String Message;
        public String Token;
        public String MemberID;
    }
}
