/*
 * Builds a GetPurchaseVip request carrying only the session token and the member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api45_GetPurchaseVipGson {
    private String Action;//45
    private Message Message;

    public Api45_GetPurchaseVipGson(String Token, String memberID){
        this.Action = "GetPurchaseVip";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
    }


    public class Message{
        public String Token;
        public String MemberID;
    }
}
