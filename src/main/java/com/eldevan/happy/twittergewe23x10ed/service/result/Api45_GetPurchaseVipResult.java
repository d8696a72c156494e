/*
 * Wraps a list of PayVipGoldListObject. The empty default is always replaced, so a null argument
 * leaves list null.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.PayVipGoldListObject;

import java.util.ArrayList;

public class Api45_GetPurchaseVipResult {
    public ArrayList<PayVipGoldListObject> list = new ArrayList<PayVipGoldListObject>();

    public Api45_GetPurchaseVipResult(ArrayList<PayVipGoldListObject> list) {
        this.list = list;
    }
}
