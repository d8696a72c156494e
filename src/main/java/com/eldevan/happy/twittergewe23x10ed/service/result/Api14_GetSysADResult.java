/*
 * Wraps a list of SysADObject. The constructor replaces the empty default with the given list,
 * even if that list is null.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.SysADObject;

import java.util.ArrayList;

public class Api14_GetSysADResult {
    public ArrayList<SysADObject> list = new ArrayList<SysADObject>();

    public Api14_GetSysADResult(ArrayList<SysADObject> list) {
        this.list = list;
    }
}
