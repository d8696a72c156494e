/*
 * Builds a GetPurchaseGold request carrying only the session token and the member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api44_GetPurchaseGoldGson {
    private String Action;//44
    private Message Message;

    public Api44_GetPurchaseGoldGson(String Token, String memberID){
        this.Action = "GetPurchaseGold";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
    }


    public class Message{
        public String Token;
        public String MemberID;
    }
}
