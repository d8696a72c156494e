/*
 * Builds a Binding request from a token, member ID, phone number and SMS code; its payload is the
 * SMSBinding one plus SMSCode.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api39_BindingGson {
    private String Action;//39
    private Message Message;

    public Api39_BindingGson(String Token, String memberID, String Phone, String smsCode){
        this.Action = "Binding";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
        this.Message.Phone = Phone;
        this.Message.SMSCode = smsCode;
    }


    public class Message{
        public String Token;
        public String MemberID;
        public String Phone;
        public String SMSCode;
    }
}
