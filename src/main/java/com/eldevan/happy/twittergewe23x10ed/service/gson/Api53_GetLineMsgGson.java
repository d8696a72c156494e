/*
 * Builds the GetLineMsg request body, adding a talk ID to the token, member ID and page index.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api53_GetLineMsgGson {

    private String Action;

    private Message Message;

    public Api53_GetLineMsgGson(String Token, String memberID, String talkID, int pageIndex) {
        this.Action = "GetLineMsg";

        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
        this.Message.talkID = talkID;
        this.Message.PageIndex = pageIndex;
    }

    public class Message {
        public String Token;
        /**
         * Unlike its siblings this key starts in lower case, and it is sent as talkID exactly as
         * spelled here.
         */
        public String talkID;
        public String MemberID;
        public int PageIndex;
    }

}
