/*
 * Plain holder for one ranked member entry (ID, name, picture, rank value and count), filled
 * either field by field after the no-arg constructor or all at once.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

public class TopMemberListObject {
    public TopMemberListObject() {
    }

    public TopMemberListObject(String MemberID, String MemberName, String pic, int TopNumber, int Count) {
        this.MemberID = MemberID;
        this.MemberName = MemberName;
        this.Pic = pic;
        this.TopNumber = TopNumber;
        this.Count=Count;
    }

    public String MemberID;//发片者ID
    public String MemberName;//发片者名字
    public String Pic;//发片者头像
    public int TopNumber;//发片者排名值
    public int Count;//发片者审核通过的视频数
}
