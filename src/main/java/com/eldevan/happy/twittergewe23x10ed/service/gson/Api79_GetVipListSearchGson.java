/*
 * Builds the paged GetVipListSearch request body, carrying the token and member ID plus the search
 * text.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api79_GetVipListSearchGson {

    private String Action;

    private Message Message;

    public Api79_GetVipListSearchGson(int pageIndex, int pageSize, String token, String memberId, String search) {
        // 79	GetVipListSearch	搜尋VIP列表	GetVipListSearch
        this.Action = "GetVipListSearch";

        this.Message = new Message();
        this.Message.PageIndex = pageIndex;
        this.Message.PageSize = pageSize;
        this.Message.Token = token;
        this.Message.MemberID = memberId;
        // The constructor's search argument is written to Q, so Q is the JSON key under which that
        // text is sent.
        this.Message.Q = search;
    }

    public class Message {
        public String MemberID;
        public String Token;
        public String Q;
        public int PageSize;
        public int PageIndex;
    }
}
