/*
 * Builds a GetServiceMsgList request with a token, member ID and page index; unlike the other
 * paged requests, it has no page size field.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api30_GetServiceMsgListGson {
    private String Action;//30
    private Message Message;

    public Api30_GetServiceMsgListGson(String Token, String MemberID, int PageIndex){
        this.Action = "GetServiceMsgList";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = MemberID;
        this.Message.PageIndex = PageIndex;
    }


    public class Message{
        public String Token;
        public String MemberID;
        public int PageIndex;
    }
}
