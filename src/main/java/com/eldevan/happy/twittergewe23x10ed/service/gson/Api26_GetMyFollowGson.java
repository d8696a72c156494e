/*
 * Builds a GetMyFollow request carrying only the session token and the member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api26_GetMyFollowGson {
    private String Action;//26
    private Message Message;

    public Api26_GetMyFollowGson(String Token, String MemberID){
        this.Action = "GetMyFollow";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = MemberID;
    }


    public class Message{
        public String Token;
        public String MemberID;
    }
}
