/*
 * Builds an SMSLoginValid request whose payload pairs a phone number with an SMS code, both copied
 * through unchanged.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api02_2_SMSLoginValidGson {
    private String Action;
    private Message Message;

    public Api02_2_SMSLoginValidGson(String Phone, String SMSCode){
        this.Action = "SMSLoginValid";
        this.Message = new Message();
        this.Message.Phone = Phone;
        this.Message.SMSCode = SMSCode;
    }

    public class Message{
        public String Phone;
        public String SMSCode;
    }
}
