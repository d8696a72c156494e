/*
 * Holds one page of GoldExchangeListObject entries with total and page count.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.GoldExchangeListObject;

import java.util.ArrayList;

public class Api54_GoldExchangeListResult {
    public int Total = -1;
    public int PageCount = -1;
    public ArrayList<GoldExchangeListObject> Data = new ArrayList<GoldExchangeListObject>();

    public Api54_GoldExchangeListResult(int _Total, int _PageCount, ArrayList<GoldExchangeListObject> _list) {
        Total = _Total;
        PageCount = _PageCount;
        // Stored without a null check, so a null _list argument leaves Data null.
        Data = _list;
    }
}
