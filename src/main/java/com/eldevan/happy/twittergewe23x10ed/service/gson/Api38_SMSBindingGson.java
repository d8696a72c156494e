/*
 * Builds an SMSBinding request that pairs a phone number with the caller's token and member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api38_SMSBindingGson {
    private String Action;//38
    private Message Message;

    public Api38_SMSBindingGson(String Token, String memberID, String Phone){
        this.Action = "SMSBinding";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
        this.Message.Phone = Phone;
    }


    public class Message{
        public String Token;
        public String MemberID;
        public String Phone;
    }
}
