/*
 * Builds an EditMemberName request that sends the new nickname together with the token and member
 * ID identifying the caller.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api34_EditMemberNameGson {
    private String Action;//34
    private Message Message;

    public Api34_EditMemberNameGson(String Token, String memberID, String nickName){
        this.Action = "EditMemberName";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
        this.Message.NickName = nickName;
    }


    public class Message{
        public String Token;
        public String MemberID;
        public String NickName;
    }
}
