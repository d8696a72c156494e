/*
 * Wraps a list of IdNameObject. The empty default is always replaced, so a null argument leaves
 * list null.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.IdNameObject;

import java.util.ArrayList;

public class Api22_GetClassEzResult {
    public ArrayList<IdNameObject> list = new ArrayList<IdNameObject>();

    public Api22_GetClassEzResult(ArrayList<IdNameObject> list) {
        this.list = list;
    }
}
