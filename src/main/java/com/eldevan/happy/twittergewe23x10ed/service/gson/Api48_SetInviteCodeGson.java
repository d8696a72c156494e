/*
 * Builds a SetInviteCode request that carries an invite code with the token and member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api48_SetInviteCodeGson {
    private String Action;//48
    private Message Message;

    public Api48_SetInviteCodeGson(String Token, String memberID, String inviteCode){
        this.Action = "SetInviteCode";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
        this.Message.InviteCode = inviteCode;
    }


    public class Message{
        public String Token;
        public String MemberID;
        public String InviteCode;
    }
}
