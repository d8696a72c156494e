/*
 * Builds a GetMyLike request carrying only the session token and the member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api27_GetMyLikeGson {
    private String Action;//27
    private Message Message;

    public Api27_GetMyLikeGson(String Token, String MemberID){
        this.Action = "GetMyLike";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = MemberID;
    }


    public class Message{
        public String Token;
        public String MemberID;
    }
}
