/*
 * Holds one page of reply comments on an article, with the reported total and page count.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.CommentObject;

import java.util.ArrayList;

public class Api67_GetArticleReplyCommentsResult {
    /**
     * Total and PageCount start at -1, but the sole constructor replaces both, along with the
     * comment list.
     */
    public int Total = -1;
    public int PageCount =-1;
    public ArrayList<CommentObject> ReplyComments = new ArrayList<>();


    public Api67_GetArticleReplyCommentsResult(int Total, int PageCount,ArrayList<CommentObject> ReplyComments) {
        this.Total = Total;
        this.PageCount = PageCount;
        this.ReplyComments = ReplyComments;
    }
}
