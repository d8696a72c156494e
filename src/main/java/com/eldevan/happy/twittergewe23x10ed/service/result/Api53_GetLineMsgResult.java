/*
 * Holds one page of PrivateChatObject messages with total and page count.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.PrivateChatObject;

import java.util.ArrayList;

public class Api53_GetLineMsgResult {
    public int Total = -1;
    public int PageCount = -1;
    public ArrayList<PrivateChatObject> Data = new ArrayList<PrivateChatObject>();

    public Api53_GetLineMsgResult(int total, int pageCount,  ArrayList<PrivateChatObject> list) {
        Total = total;
        PageCount = pageCount;
        // A null list keeps the empty default, so Data stays non-null. Total and PageCount are
        // always overwritten.
        if (list != null) {
            Data = list;
        }
    }
}
