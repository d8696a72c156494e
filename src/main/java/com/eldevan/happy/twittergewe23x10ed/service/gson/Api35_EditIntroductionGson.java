/*
 * Builds an EditIntroduction request that carries the new introduction text along with the token
 * and member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api35_EditIntroductionGson {
    private String Action;//35
    private Message Message;

    public Api35_EditIntroductionGson(String Token, String memberID, String introduction){
        this.Action = "EditIntroduction";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
        this.Message.Introduction = introduction;
    }


    public class Message{
        public String Token;
        public String MemberID;
        public String Introduction;
    }
}
