/*
 * Carries the ID assigned to a newly added reply comment.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

public class Api68_AddArticleReplyCommentResult {
    /**
     * Starts as "-1", but the only constructor replaces it.
     */
    public String MessageReplyID = "-1";


    public Api68_AddArticleReplyCommentResult(String MessageReplyID) {
        this.MessageReplyID = MessageReplyID;
    }
}
