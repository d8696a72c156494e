/*
 * Builds the paged GetArticleComments request body, selecting the article by ArticleID and sending
 * the member ID but no token.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api65_GetArticleCommentsGson {
    private String Action;

    private Message Message;

    /**
     * Page index comes before page size, e.g. (1, 20, id, member) gives PageIndex 1 and PageSize
     * 20.
     */
    public Api65_GetArticleCommentsGson(int pageIndex, int pageSize, String ArticleID, String memberID) {
        this.Action = "GetArticleComments";

        this.Message = new Message();
        this.Message.PageIndex = pageIndex;
        this.Message.PageSize = pageSize;
        this.Message.ArticleID = ArticleID;
        this.Message.MemberID = memberID;
    }

    public class Message {
        public String ArticleID;
        public String MemberID;
        public int PageSize;
        public int PageIndex;
    }

}
