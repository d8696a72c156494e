/*
 * Builds a CreateUser request: the caller supplies account, password and nickname, while SID and
 * PID are copied from the shared MainApplication instance at the moment of construction.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;

public class Api01_CreateUserGson {
    private String Action;
    private Message Message;

    public Api01_CreateUserGson(String Account, String Password, String NickName){
        MainApplication application = MainApplication.getInstance();
        this.Action = "CreateUser";
        this.Message = new Message();
        this.Message.SID = application.SID;
        this.Message.PID = application.PID;
        this.Message.Account = Account;
        this.Message.Password = Password;
        this.Message.NickName = NickName;
    }

    public class Message{
        /**
         * OS is never assigned here, so it keeps the int default of 0.
         */
        public int OS;
        public String SID;
        public String PID;
        public String Account;
        public String Password;
        public String NickName;
    }
}
