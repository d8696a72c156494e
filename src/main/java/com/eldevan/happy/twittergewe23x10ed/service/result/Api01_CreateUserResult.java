/*
 * Holds the values returned when a user is created, as public mutable fields. A single constructor
 * fills them by copying each argument into the field in the same position.
 */
package com.eldevan.happy.twittergewe23x10ed.service.result;

public class Api01_CreateUserResult {
    public String MemberID;
    public String NickName;
    public int Point;
    public String EndTime;
    public int IsVIP;
    public String Token;
    public String Account;
    public String SID;
    public int IsQuick; //=1快速註冊，=0帳號註冊
    public int OnlineService;
    public String OnlineUrl;
    public int IsValidMobile;
    public String UserSig;
    public String userID;

    public Api01_CreateUserResult(String memberID, String nickName, int point, String endTime, int isVIP, String token, String account, String sid, int isQuick, int onlineService, String onlineUrl,int isValidMobile,String userSig, String userID) {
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
        UserSig = userSig;
        // The parameter has the same name as this lowercase field, so "this." is required. Without
        // it the parameter would be assigned to itself and the field would stay null.
        this.userID = userID;
    }
}
