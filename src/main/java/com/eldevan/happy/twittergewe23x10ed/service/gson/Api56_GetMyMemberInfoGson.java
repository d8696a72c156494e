/*
 * Builds the GetMyMemberInfo request body, identifying the caller by token and member ID inside
 * the nested Message object that Gson serializes.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api56_GetMyMemberInfoGson {

    private String Action;

    private Message Message;

    public Api56_GetMyMemberInfoGson(String Token, String memberID) {
        this.Action = "GetMyMemberInfo";

        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
    }

    public class Message {
        public String Token;
        public String MemberID;
    }
}
