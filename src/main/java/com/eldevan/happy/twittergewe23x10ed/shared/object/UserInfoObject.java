/*
 * Mutable snapshot of the signed-in user's account and profile state, built from defaults and then
 * patched by four update methods, each copying fields from one API result type. The updates
 * overlap: login, member info, sub info and menu list each write a different subset, and a later
 * call overwrites any field an earlier one set, such as isVIP or area. Every update returns
 * without change on a null result, and int flags from results become booleans by comparing with 1.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

import android.text.TextUtils;

import com.eldevan.happy.twittergewe23x10ed.service.result.Api01_CreateUserResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api37_GetMenuListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api56_GetMyMemberInfoResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api82_GetSubInfoByIDResult;

public class UserInfoObject {

    /**
     * Defaults hold until an update runs; memberID and SID start as the string "-1" and point as
     * -1 rather than empty or zero.
     */
    public String memberID = "-1";
    public String nickName = "";
    public int point = -1;
    public String endTime = "";
    public boolean isVIP = false;
    public String VIPDialogUrl="";
    public String AD_DialogImg="";
    public String AD_DialogUrl="";
    public String token = "";
    public String account="";
    public String SID = "-1";
    public boolean isQuick = false;
    public boolean onlineService = false;
    public String onlineUrl="";
    public boolean isValidMobile = false;
    /**
     * UserSig and userID have no default, so they stay null until the full constructor or
     * updateFromLoginResult sets them.
     */
    public String UserSig;
    public String userID;

    public String pic="";
    public String introduction="";
    public int followCount=0;
    public int focusCount=0;
    public int likeCount=0;
    public boolean isFollow=false;
    public int gold=0;
    public String area="";
    public int playDayCount=0;
    public int freeSub1Count=0;
    public int freeSub2Count=0;
    public int isSecurity=0;
    public String tel="";
    public int isInvite=0;
    public String QAUrl;
    public String BulletinUrl;
    public String AnchorUrl;

    public UserInfoObject() {}

    public UserInfoObject(
            String memberID,
            String nickName,
            int point,
            String endTime,
            boolean isVIP,
            String token,
            String account,
            String SID,
            boolean isQuick,
            boolean onlineService,
            String onlineUrl,
            boolean isValidMobile,
            String UserSig,
            String userID) {
        this.memberID = memberID;
        this.nickName = nickName;
        this.point = point;
        this.endTime = endTime;
        this.isVIP = isVIP;
        this.token = token;
        this.account = account;
        this.SID = SID;
        this.isQuick = isQuick;
        this.onlineService = onlineService;
        this.onlineUrl = onlineUrl;
        this.isValidMobile = isValidMobile;
        this.UserSig = UserSig;
        this.userID = userID;
    }

    /**
     * Copies the session fields, including token, from a login result; it leaves profile fields
     * such as pic and gold untouched.
     */
    public void updateFromLoginResult(Api01_CreateUserResult result) {
        if (result == null) {
            return;
        }

        this.memberID = result.MemberID;
        this.nickName = result.NickName;
        this.point = result.Point;
        this.endTime = result.EndTime;
        // Only the exact value 1 counts as true; 0, 2 or any other int gives false.
        this.isVIP = result.IsVIP==1;
        this.token = result.Token;
        this.account = result.Account;
        this.SID = result.SID;
        this.isQuick = result.IsQuick==1;
        this.onlineService = result.OnlineService==1;
        this.onlineUrl=result.OnlineUrl;
        this.isValidMobile= result.IsValidMobile==1;
        this.UserSig=result.UserSig;
        this.userID=result.userID;
    }

    /**
     * Refreshes profile and account fields from the member-info result but does not touch token,
     * point, UserSig or userID, so those keep their login values.
     */
    public void updateFromGetMemberInfoResult(Api56_GetMyMemberInfoResult result) {
        if (result == null) {
            return;
        }

        this.memberID=result.MemberID;
        this.nickName=result.MemberName;
        this.pic=result.Pic;
        this.introduction=result.Introduction;
        this.followCount=result.FollowCount;
        this.focusCount=result.FocusCount;
        this.likeCount=result.LikeCount;
        this.gold=result.Gold;
        this.area=result.Area;
        this.playDayCount=result.PlayDayCount;
        this.freeSub1Count=result.FreeSub1Count;
        this.freeSub2Count=result.FreeSub2Count;
        this.endTime = result.EndTime;
        this.isVIP = result.IsVIP==1;
        this.VIPDialogUrl=result.VIPDialogUrl;
        this.AD_DialogImg=result.AD_DialogImg;
        this.AD_DialogUrl=result.AD_DialogUrl;
        this.account = result.Account;
        this.SID = result.SID;
        this.isQuick = result.IsQuick==1;
        this.onlineService = result.OnlineService==1;
        this.onlineUrl=result.OnlineUrl;
        this.isValidMobile= result.IsValidMobile==1;

        if(!TextUtils.isEmpty(VIPDialogUrl))
        {

        }
    }

    /**
     * Overload with the member-info name that takes the sub-info result and refreshes only gold,
     * VIP state and the two free counts; the result field read here is IsVip, not IsVIP.
     */
    public void updateFromGetMemberInfoResult(Api82_GetSubInfoByIDResult result) {
        if (result == null) {
            return;
        }

        this.gold=result.Gold;
        this.isVIP=result.IsVip==1;
        this.freeSub1Count=result.FreeSub1Count;
        this.freeSub2Count=result.FreeSub2Count;
    }

    /**
     * Stores menu-list settings; it shares area with the member-info update, so whichever runs
     * last decides its value.
     */
    public void updateFromGetMenuListResult(Api37_GetMenuListResult result) {
        if (result == null) {
            return;
        }
        this.isSecurity=result.IsSecurity;
        this.tel=result.Tel;
        this.isInvite=result.IsInvite;
        this.area=result.Area;
        this.QAUrl=result.QAUrl;
        this.BulletinUrl=result.BulletinUrl;
        this.AnchorUrl=result.AnchorUrl;
    }
}
