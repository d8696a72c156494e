/*
 * Builds the paged GetArticleClassList request body, filtering by a class ID passed as a String
 * together with the member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api71_GetArticleClassListGson {

    private String Action;

    private Message Message;

    /**
     * Takes page index, page size, class ID and member ID in that order, the same shape as the
     * comment-list requests.
     */
    public Api71_GetArticleClassListGson(int pageIndex, int pageSize, String ClassID, String memberID) {
        this.Action = "GetArticleClassList";

        this.Message = new Message();
        this.Message.PageIndex = pageIndex;
        this.Message.PageSize = pageSize;
        this.Message.ClassID = ClassID;
        this.Message.MemberID = memberID;
    }

    public class Message {
        public String ClassID;
        public String MemberID;
        public int PageSize;
        public int PageIndex;
    }
}
