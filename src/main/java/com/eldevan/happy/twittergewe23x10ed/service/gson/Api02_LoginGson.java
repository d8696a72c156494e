/*
 * Builds a Login request from an account and a password.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api02_LoginGson {
    private String Action;
    private Message Message;

    public Api02_LoginGson(String UserID, String Password){
        this.Action = "Login";
        this.Message = new Message();
        // The UserID argument is stored under Account, because the payload has no UserID field.
        this.Message.Account = UserID;
        this.Message.Password = Password;
    }

    public class Message{
        public String Account;
        public String Password;
    }
}
