/*
 * Wraps a list of TopMemberListObject. The constructor always replaces the empty default, so a
 * null argument leaves list null.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.TopMemberListObject;

import java.util.ArrayList;

public class Api18_GetTopMemberListResult {
    public ArrayList<TopMemberListObject> list = new ArrayList<TopMemberListObject>();

    public Api18_GetTopMemberListResult(ArrayList<TopMemberListObject> list) {
        this.list = list;
    }
}
