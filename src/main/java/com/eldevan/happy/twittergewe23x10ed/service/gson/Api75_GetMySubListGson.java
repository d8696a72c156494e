/*
 * Builds the paged GetMySubList request body; an extra int Type is sent next to the page index,
 * page size, token and member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api75_GetMySubListGson {

    private String Action;

    private Message Message;

    public Api75_GetMySubListGson(int pageIndex, int pageSize, String Token, String memberID,int type) {
        this.Action = "GetMySubList";

        this.Message = new Message();
        this.Message.PageIndex = pageIndex;
        this.Message.PageSize = pageSize;
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
        this.Message.Type = type;
    }

    public class Message {
        public String Token;
        public String MemberID;
        public int PageSize;
        public int PageIndex;
        /**
         * Set from the constructor's last argument and sent as a JSON number.
         */
        public int Type;
    }

}
