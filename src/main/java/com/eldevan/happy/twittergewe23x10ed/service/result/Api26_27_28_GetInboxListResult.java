/*
 * Wraps a list of InboxListObject that is never null after construction.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.InboxListObject;

import java.util.ArrayList;

public class Api26_27_28_GetInboxListResult {
    public ArrayList<InboxListObject> list = new ArrayList<InboxListObject>();

    public Api26_27_28_GetInboxListResult(ArrayList<InboxListObject> list) {
        // A null argument keeps the empty default list, so callers can iterate without a null
        // check.
        if (list != null) {
            this.list = list;
        }
    }
}
