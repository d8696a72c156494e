/*
 * Holds one page of FocuseListObject entries with total and page count.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.FocuseListObject;

import java.util.ArrayList;

public class Api51_GetMyFocusResult {
    public int Total = -1;
    public int PageCount = -1;
    public ArrayList<FocuseListObject> Data = new ArrayList<FocuseListObject>();

    public Api51_GetMyFocusResult(int total, int pageCount, ArrayList<FocuseListObject> films) {
        Total = total;
        PageCount = pageCount;
        // Stored without a null check, so a null films argument leaves Data null rather than
        // empty.
        Data = films;
    }
}
