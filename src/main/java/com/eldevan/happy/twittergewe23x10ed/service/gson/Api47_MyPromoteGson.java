/*
 * Builds a MyPromote request in which, unlike CreateUser, the SID comes from the caller rather
 * than from MainApplication.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api47_MyPromoteGson {
    private String Action;//47
    private Message Message;

    public Api47_MyPromoteGson(String Token, String memberID, String SID){
        this.Action = "MyPromote";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
        this.Message.SID = SID;
    }


    public class Message{
        public String Token;
        public String MemberID;
        public String SID;
    }
}
