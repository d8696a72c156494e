/*
 * Holds one page of reply CommentObject entries together with the total and page count.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.CommentObject;

import java.util.ArrayList;

public class Api10_GetReplyCommentsResult {
    public int Total = -1;
    public int PageCount = -1;
    public ArrayList<CommentObject> ReplyComments = new ArrayList<CommentObject>();

    /**
     * Each default is overwritten, so a null replyComments argument leaves ReplyComments null
     * rather than empty.
     */
    public Api10_GetReplyCommentsResult(int total, int pageCount, ArrayList<CommentObject> replyComments) {
        Total = total;
        PageCount = pageCount;
        ReplyComments = replyComments;
    }
}
