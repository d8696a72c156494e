/*
 * Plain holder for a member's ID, name and picture, filled either field by field or through the
 * three-argument constructor.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

public class FocuseListObject {
    public String MemberID;
    public String MemberName;
    public String Pic;

    public FocuseListObject() {

    }

    public FocuseListObject(String MemberID, String MemberName, String Pic) {
        this.MemberID = MemberID;
        this.MemberName = MemberName;
        this.Pic = Pic;
    }
}
