/*
 * Mutable holder for one member entry with a picture name and a count; neither constructor sets
 * position, so it stays 0 until a caller assigns it.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

public class AnchorListObject {

    public String MemberID;

    public String MemberName;

    public String  Pic;

    public int Count;


    public int position;

    public AnchorListObject() {  }

    public AnchorListObject(String memberID, String memberName, String pic, int count) {
        MemberID = memberID;
        MemberName = memberName;
        Pic = pic;
        Count = count;
    }


}
