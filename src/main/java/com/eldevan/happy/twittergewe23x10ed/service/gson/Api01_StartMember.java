/*
 * Builds a StartMember request whose payload pairs the caller's UniqueValue1 with the SID read
 * from the MainApplication instance when the object is created.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;

public class Api01_StartMember {
    private String Action;
    private Message Message;

    public Api01_StartMember(String UniqueValue1){
        MainApplication application = MainApplication.getInstance();
        this.Action = "StartMember";
        this.Message = new Message();
        this.Message.SID = application.SID;
        this.Message.UniqueValue1 = UniqueValue1;
    }

    public class Message{
        public String SID;
        public String UniqueValue1;
        /**
         * The constructor never sets this field, so it stays null.
         */
        public String UniqueValue2;
    }
}
