/*
 * Builds the GetLineMsgList request body with the same token, member ID and page index fields as
 * the GetMyFocus request; only the Action string differs.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api52_GetLineMsgListGson {

    private String Action;

    private Message Message;

    public Api52_GetLineMsgListGson(String Token, String memberID, int pageIndex) {
        this.Action = "GetLineMsgList";

        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
        this.Message.PageIndex = pageIndex;
    }

    public class Message {
        public String Token;
        public String MemberID;
        public int PageIndex;
    }

}
