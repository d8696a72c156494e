/*
 * Builds an SMSLogin request whose payload holds just the phone number passed in.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api02_1_SMSLoginGson {
    private String Action;
    private Message Message;

    public Api02_1_SMSLoginGson(String Phone){
        this.Action = "SMSLogin";
        this.Message = new Message();
        this.Message.Phone = Phone;
    }

    public class Message{
        public String Phone;
    }
}
