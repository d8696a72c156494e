/*
 * Builds the GetFans request body, which sends only the page size and page index as JSON numbers,
 * with no token or member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api81_GetFansGson {

    private String Action;

    private Message Message;

    public Api81_GetFansGson(int pageIndex, int pageSize) {
        this.Action = "GetFans";

        this.Message = new Message();
        this.Message.PageIndex = pageIndex;
        this.Message.PageSize = pageSize;
    }

    public class Message {
        public int PageSize;
        public int PageIndex;
    }

}
