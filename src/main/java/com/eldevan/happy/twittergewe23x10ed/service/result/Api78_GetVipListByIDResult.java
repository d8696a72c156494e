/*
 * Adds no fields or behaviour of its own; instances carry exactly what VipInfoListObject defines.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

import com.eldevan.happy.twittergewe23x10ed.shared.object.VipInfoListObject;

// 拿Api77_GetVipListResult的資料結構使用, 取代class名稱
public class Api78_GetVipListByIDResult extends VipInfoListObject{

    public Api78_GetVipListByIDResult() {
    }
}
