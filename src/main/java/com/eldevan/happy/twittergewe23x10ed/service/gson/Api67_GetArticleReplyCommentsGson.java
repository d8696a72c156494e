/*
 * Builds the paged GetArticleReplyComments request body, listing the replies under the comment
 * given by MessageID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api67_GetArticleReplyCommentsGson {

    private String Action;

    private Message Message;

    public Api67_GetArticleReplyCommentsGson(int pageIndex, int pageSize, String MessageID, String memberID) {
        this.Action = "GetArticleReplyComments";

        this.Message = new Message();
        this.Message.PageIndex = pageIndex;
        this.Message.PageSize = pageSize;
        this.Message.MessageID = MessageID;
        this.Message.MemberID = memberID;
    }

    public class Message {
        /**
         * The key is MessageID, not ArticleID: replies are fetched per comment, and the reply and
         * comment-like requests send the same kind of ID.
         */
        public String MessageID;
        public String MemberID;
        public int PageSize;
        public int PageIndex;
    }

}
