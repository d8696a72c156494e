/*
 * Holds one page of fan entries, as AnchorListObject items, with the reported total and page
 * count.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.AnchorListObject;

import java.util.ArrayList;

public class Api81_GetFansResult {
    /**
     * Both counters default to -1, but the sole constructor overwrites them and the list.
     */
    public int Total = -1;
    public int PageCount = -1;
    public ArrayList<AnchorListObject> Data = new ArrayList<>();

    public Api81_GetFansResult(int Total, int PageCount, ArrayList<AnchorListObject> Data) {
        this.Total = Total;
        this.PageCount = PageCount;
        this.Data = Data;
    }
}
