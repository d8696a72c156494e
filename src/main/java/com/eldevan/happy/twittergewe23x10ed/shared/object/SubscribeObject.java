/*
 * Plain holder for a subscribed member: ID, name, picture and the SubLevel of the subscription,
 * all set by the four-argument constructor.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

public class SubscribeObject {
    public String MemberID;
    public String MemberName;
    public String Pic;
    public int SubLevel;//訂閱代表等級

    public SubscribeObject() {

    }

    public SubscribeObject(String MemberID, String MemberName, String Pic, int SubLevel) {
        this.MemberID = MemberID;
        this.MemberName = MemberName;
        this.Pic = Pic;
        this.SubLevel = SubLevel;
    }
}
