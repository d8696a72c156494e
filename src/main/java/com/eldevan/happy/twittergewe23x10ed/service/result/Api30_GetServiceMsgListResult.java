/*
 * Holds one page of PrivateChatObject service messages with its total and page count.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.PrivateChatObject;

import java.util.ArrayList;

public class Api30_GetServiceMsgListResult {
    public int Total = -1;
    public int PageCount = -1;
    public ArrayList<PrivateChatObject> Data = new ArrayList<PrivateChatObject>();

    public Api30_GetServiceMsgListResult(int total, int pageCount,  ArrayList<PrivateChatObject> list) {
        Total = total;
        PageCount = pageCount;
        // A null list keeps the empty default, so Data is never null after construction. Total and
        // PageCount are always overwritten.
        if (list != null) {
            Data = list;
        }
    }
}
