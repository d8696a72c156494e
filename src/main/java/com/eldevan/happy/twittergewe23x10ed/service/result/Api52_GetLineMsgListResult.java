/*
 * Holds one page of PrivateChatListObject entries with total and page count.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.PrivateChatListObject;

import java.util.ArrayList;

public class Api52_GetLineMsgListResult {
    public int Total = -1;
    public int PageCount = -1;
    public ArrayList<PrivateChatListObject> Data = new ArrayList<PrivateChatListObject>();

    public Api52_GetLineMsgListResult(int total, int pageCount, ArrayList<PrivateChatListObject> list) {
        Total = total;
        PageCount = pageCount;
        // A null list keeps the empty default, so Data is never null after construction. Total and
        // PageCount are always overwritten.
        if (list != null) {
            Data = list;
        }
    }
}
