/*
 * Holds up to eleven VIP info entries in the fixed fields info0 to info10, plus a list of system
 * ads.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.SysADObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.VipInfoListObject;

import java.util.ArrayList;

public class Api77_GetVipListResult {
    /**
     * The no-argument constructor leaves each info field null until it is assigned, while SysAD
     * starts as an empty list.
     */
    public VipInfoListObject info0;
    public VipInfoListObject info1;
    public VipInfoListObject info2;
    public VipInfoListObject info3;
    public VipInfoListObject info4;
    public VipInfoListObject info5;
    public VipInfoListObject info6;
    public VipInfoListObject info7;
    public VipInfoListObject info8;
    public VipInfoListObject info9;
    public VipInfoListObject info10;
    public ArrayList<SysADObject> SysAD = new ArrayList<>();


    public Api77_GetVipListResult() {
    }


}
