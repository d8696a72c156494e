/*
 * Builds the AddArticleComment request body, posting the message text to the article named by
 * ArticleID for the given token and member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api66_AddArticleCommentGson {

    private String Action;

    private Message Message;

    /**
     * All four parameters are Strings, so passing them out of order still compiles.
     */
    public Api66_AddArticleCommentGson(String Token, String ArticleID, String message, String memberID) {
        this.Action = "AddArticleComment";

        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.ArticleID = ArticleID;
        this.Message.Message = message;
        this.Message.MemberID = memberID;
    }

    public class Message {
        public String Token;
        public String ArticleID;
        public String MemberID;
        public String Message;
    }

}
