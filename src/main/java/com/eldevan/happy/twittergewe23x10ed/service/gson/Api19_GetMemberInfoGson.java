/*
 * Builds a GetMemberInfo request from a token, the requesting MemberID and a HomeMemberID, each
 * copied into the payload.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api19_GetMemberInfoGson {
    private String Action;//19
    private Message Message;

    /**
     * Mind the argument order: MemberID comes before HomeMemberID.
     */
    public Api19_GetMemberInfoGson(String Token, String MemberID, String HomeMemberID){
        this.Action = "GetMemberInfo";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.HomeMemberID = HomeMemberID;
        this.Message.MemberID = MemberID;
    }


    public class Message{
        public String HomeMemberID;
        public String Token;
        public String MemberID;
    }
}
