/*
 * Builds a GetSysAD request whose only payload value is the integer type passed in.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api14_GetSysADGson {
    private String Action;//14
    private Message Message;

    public Api14_GetSysADGson(int type){
        this.Action = "GetSysAD";
        this.Message = new Message();
        this.Message.Type = type;
    }


    public class Message{
        public int Type;
    }
}
