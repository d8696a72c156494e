/*
 * Builds a GetTopMemberList request whose payload holds only the integer type given to the
 * constructor.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api18_GetTopMemberListGson {
    private String Action;//18
    private Message Message;

    public Api18_GetTopMemberListGson(int type){
        this.Action = "GetTopMemberList";
        this.Message = new Message();
        this.Message.Type = type;
    }


    public class Message{
        public int Type;
    }
}
