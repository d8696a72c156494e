/*
 * Builds a SetSCode request that carries a security code with the token and member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api40_SetSCodeGson {
    private String Action;//40
    private Message Message;

    public Api40_SetSCodeGson(String Token, String memberID, String securityCode){
        this.Action = "SetSCode";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
        this.Message.SecurityCode = securityCode;
    }


    public class Message{
        public String Token;
        public String MemberID;
        public String SecurityCode;
    }
}
