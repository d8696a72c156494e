/*
 * Holds menu settings for security, phone, invite and area.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

public class Api37_GetMenuListResult {
    public String BulletinUrl;
    public String QAUrl;
    public String AnchorUrl;
    public int IsSecurity = 0;
    public String Tel = "";
    public int IsInvite = 0;
    public String Area;

    /**
     * BulletinUrl, QAUrl and AnchorUrl are not set here and stay null until assigned directly.
     */
    public Api37_GetMenuListResult(int isSecurity, String tel, int isInvite, String area) {
        IsSecurity = isSecurity;
        Tel = tel;
        IsInvite = isInvite;
        Area = area;
    }
}
