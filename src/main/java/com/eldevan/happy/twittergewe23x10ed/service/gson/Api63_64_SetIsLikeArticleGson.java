/*
 * Builds the request body for either liking or unliking an article; the same Message shape, with
 * token, member ID and article ID, serves both actions.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api63_64_SetIsLikeArticleGson {

    private String Action;

    private Message Message;

    /**
     * A true isFavorite yields SetLikeArticle and false yields DelLikeArticle; the other fields
     * are sent the same way in both cases.
     */
    public Api63_64_SetIsLikeArticleGson(boolean isFavorite, String Token, String memberId, String articleId) {
        // 63: SetLikeArticle, 64: DelLikeArticle
        this.Action = isFavorite ? "SetLikeArticle" : "DelLikeArticle";

        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.ArticleID = articleId;
        this.Message.MemberID = memberId;
    }

    public class Message {
        public String Token;
        public String MemberID;
        public String ArticleID;
    }

}
