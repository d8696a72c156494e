/*
 * Builds the GetSubInfoByID request body, identifying the caller by token and member ID and
 * sending HomeMemberID alongside them.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api82_GetSubInfoByIDGson {

    private String Action;

    private Message Message;

    /**
     * All three parameters are Strings, so arguments in the wrong order still compile.
     */
    public Api82_GetSubInfoByIDGson(String Token, String memberID, String HomeMemberID) {
        this.Action = "GetSubInfoByID";

        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.HomeMemberID = HomeMemberID;
        this.Message.MemberID = memberID;
    }

    public class Message {
        public String Token;
        public String MemberID;
        public String HomeMemberID;
    }

}
