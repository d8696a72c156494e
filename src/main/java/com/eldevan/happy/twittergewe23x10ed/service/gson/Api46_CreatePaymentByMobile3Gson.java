/*
 * Builds a CreatePaymentByMobile3 request that passes a reference ID with the token and member ID,
 * each copied unchanged.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api46_CreatePaymentByMobile3Gson {
    private String Action;//46
    private Message Message;

    public Api46_CreatePaymentByMobile3Gson(String Token, String memberID, String refID){
        this.Action = "CreatePaymentByMobile3";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
        this.Message.RefID = refID;
    }


    public class Message{
        public String Token;
        public String MemberID;
        public String RefID;
    }
}
