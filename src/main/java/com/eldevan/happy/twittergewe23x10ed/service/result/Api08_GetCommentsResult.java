/*
 * Holds one page of CommentObject entries with the total and page count that come with it.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.CommentObject;

import java.util.ArrayList;

public class Api08_GetCommentsResult {
    public int Total = -1;
    public int PageCount = -1;
    public ArrayList<CommentObject> Comments = new ArrayList<CommentObject>();

    /**
     * The -1 and empty-list defaults are always replaced here, so a null comments argument leaves
     * Comments null.
     */
    public Api08_GetCommentsResult(int total, int pageCount, ArrayList<CommentObject> comments) {
        Total = total;
        PageCount = pageCount;
        Comments = comments;
    }
}
