/*
 * Builds the SetArticleCommentLike request body, which carries both a MessageReplyID and a
 * MessageID along with the token and member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api69_SetArticleCommentLikeGson {

    private String Action;

    private Message Message;

    /**
     * MessageReplyID comes before MessageID among the parameters; both are Strings, so reversed
     * arguments compile silently.
     */
    public Api69_SetArticleCommentLikeGson(String Token, String MessageReplyID, String MessageID, String memberID) {
        this.Action = "SetArticleCommentLike";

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
