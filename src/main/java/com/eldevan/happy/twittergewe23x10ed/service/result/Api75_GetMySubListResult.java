/*
 * Holds one page of the member's subscription entries, with the reported total and page count.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.SubscribeObject;

import java.util.ArrayList;

public class Api75_GetMySubListResult {
    /**
     * The -1 defaults and the empty list are replaced by the sole constructor's arguments.
     */
    public int Total = -1;
    public int PageCount =-1;
    public ArrayList<SubscribeObject> Data = new ArrayList<>();

    public Api75_GetMySubListResult(int Total, int PageCount,ArrayList<SubscribeObject> Data) {
        this.Total = Total;
        this.PageCount = PageCount;
        this.Data = Data;
    }
}
