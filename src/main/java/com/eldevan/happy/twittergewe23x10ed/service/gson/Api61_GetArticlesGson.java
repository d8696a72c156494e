/*
 * Builds the paged GetArticles request body; Data is sent as a String next to the member ID, and
 * no token is included.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api61_GetArticlesGson {

    private String Action;

    private Message Message;

    public Api61_GetArticlesGson(int pageIndex, int pageSize, String Data, String memberID) {
        this.Action = "GetArticles";

        this.Message = new Message();
        this.Message.PageIndex = pageIndex;
        this.Message.PageSize = pageSize;
        this.Message.Data = Data;
        this.Message.MemberID = memberID;
    }

    public class Message {
        public String Data;
        public String MemberID;
        public int PageSize;
        public int PageIndex;
    }
}
