/*
 * Holds a promotion URL, info, title, image and invite code, each set once by the constructor.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

public class Api49_PromoteFilmsResult {
    public String URL = "";
    public String Info = "";
    /**
     * The "-1" default is always replaced by the title argument.
     */
    public String Title = "-1";
    public String Img = "";
    public String InviteCode = "";

    public Api49_PromoteFilmsResult(String URL, String Info, String title, String img, String inviteCode) {
        this.URL = URL;
        this.Info = Info;
        Title = title;
        Img = img;
        InviteCode = inviteCode;

    }
}
