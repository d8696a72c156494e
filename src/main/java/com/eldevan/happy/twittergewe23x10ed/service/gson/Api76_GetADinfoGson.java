/*
 * Builds the GetADinfo request body, whose Message holds only the ADID String; no token or member
 * ID is sent.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api76_GetADinfoGson {

    private String Action;

    private Message Message;

    public Api76_GetADinfoGson(String ADID) {
        this.Action = "GetADinfo";

        this.Message = new Message();
        this.Message.ADID = ADID;
    }

    public class Message {
        public String ADID;
    }

}
