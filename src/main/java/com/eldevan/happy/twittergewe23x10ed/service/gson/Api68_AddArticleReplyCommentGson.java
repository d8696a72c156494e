/*
 * Builds the AddArticleReplyComment request body, posting reply text under the comment given by
 * MessageID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api68_AddArticleReplyCommentGson {

    private String Action;

    private Message Message;

    public Api68_AddArticleReplyCommentGson(String Token, String MessageID, String message, String memberID, String tag) {
        this.Action = "AddArticleReplyComment";

        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MessageID = MessageID;
        this.Message.Message = message;
        this.Message.MemberID = memberID;
        // The constructor's last argument, tag, is sent as TagMemberID; with Gson's default
        // settings a null value leaves this key out of the JSON.
        this.Message.TagMemberID = tag;
    }

    public class Message {
        public String Token;
        public String MessageID;
        public String MemberID;
        public String TagMemberID;
        public String Message;
    }

}
