/*
 * Builds the DelArticleCommentLike request body with the same constructor signature and Message
 * fields as SetArticleCommentLike; only the Action string differs.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api70_DelArticleCommentLikeGson {

    private String Action;

    private Message Message;

    /**
     * Keep the same argument order as the like request: reply ID first, then message ID.
     */
    public Api70_DelArticleCommentLikeGson(String Token, String MessageReplyID, String MessageID, String memberID) {
        this.Action = "DelArticleCommentLike";

        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MessageReplyID = MessageReplyID;
        this.Message.MessageID = MessageID;
        this.Message.MemberID = memberID;
    }

    public class Message {
        public String Token;
        public String MessageReplyID;
        public String MemberID;
        public String MessageID;
    }

}
