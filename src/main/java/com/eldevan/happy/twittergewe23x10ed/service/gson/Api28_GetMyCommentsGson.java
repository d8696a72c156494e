/*
 * Builds a GetMyComments request carrying only the session token and the member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api28_GetMyCommentsGson {
    private String Action;//28
    private Message Message;

    public Api28_GetMyCommentsGson(String Token, String MemberID){
        this.Action = "GetMyComments";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = MemberID;
    }


    public class Message{
        public String Token;
        public String MemberID;
    }
}
