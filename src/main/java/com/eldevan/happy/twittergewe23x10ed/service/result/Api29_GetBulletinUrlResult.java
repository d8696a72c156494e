/*
 * Carries a single bulletin URL string, set by the constructor.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

public class Api29_GetBulletinUrlResult {
    public String Url = "";

    public Api29_GetBulletinUrlResult(String url) {
        Url = url;
    }
}
