/*
 * Holds one page of PurchaseHistoryObject entries with total and page count.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.PurchaseHistoryObject;

import java.util.ArrayList;

public class Api42_GetPayPlanListResult {
    public int Total = -1;
    public int PageCount = -1;
    public ArrayList<PurchaseHistoryObject> Data = new ArrayList<PurchaseHistoryObject>();

    public Api42_GetPayPlanListResult(int total, int pageCount, ArrayList<PurchaseHistoryObject> list) {
        Total = total;
        PageCount = pageCount;
        // A null list keeps the empty default, so Data is never null after construction.
        if (list != null) {
            Data = list;
        }
    }
}
