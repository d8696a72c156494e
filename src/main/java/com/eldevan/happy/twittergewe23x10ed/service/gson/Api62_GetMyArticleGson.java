/*
 * Builds the paged GetMyArticle request body, which, unlike GetArticles, carries a token along
 * with the member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api62_GetMyArticleGson {

    private String Action;

    private Message Message;

    /**
     * Parameters run page index, page size, token, member ID; swapping two arguments of the same
     * type still compiles.
     */
    public Api62_GetMyArticleGson(int pageIndex, int pageSize, String Token, String memberID) {
        this.Action = "GetMyArticle";

        this.Message = new Message();
        this.Message.PageIndex = pageIndex;
        this.Message.PageSize = pageSize;
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
    }

    public class Message {
        public String Token;
        public String MemberID;
        public int PageSize;
        public int PageIndex;
    }

}
