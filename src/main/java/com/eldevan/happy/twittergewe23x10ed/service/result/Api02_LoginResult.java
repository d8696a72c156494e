/*
 * Holds the values returned by login, as public mutable fields set once by the constructor.
 * MemberID and SID are int here, not String.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

public class Api02_LoginResult {
    public int MemberID;
    public String NickName;
    public int Point;
    public String EndTime;
    public int IsVIP;
    public String Token;
    public String Account;
    public int SID;
    public int IsQuick; //=1快速註冊，=0帳號註冊
    public int OnlineService;
    public String OnlineUrl;
    public int IsValidMobile;

    /**
     * Arguments are positional. point, isVIP, sid, isQuick, onlineService and isValidMobile are
     * all int, so swapping two of them still compiles.
     */
    public Api02_LoginResult(int memberID, String nickName, int point, String endTime, int isVIP, String token, String account, int sid, int isQuick, int onlineService, String onlineUrl,int isValidMobile) {
        MemberID = memberID;
        NickName = nickName;
        Point = point;
        EndTime = endTime;
        IsVIP = isVIP;
        Token = token;
        Account = account;
        SID = sid;
        IsQuick = isQuick;
        OnlineService = onlineService;
        OnlineUrl = onlineUrl;
        IsValidMobile = isValidMobile;
    }
}
