/*
 * Holds one profile edit row: an ID, a title, a value and the row height in dp.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

public class ProfileEditListObject {
    public int itemID;
    public String itemTitle;
    public String itemValue;
    public int itemDpHeight;

    public ProfileEditListObject() {

    }

    /**
     * Sets the row height to 44 dp; use the four-argument form for any other height.
     */
    public ProfileEditListObject(int itemID, String itemTitle, String itemTextValue) {
        this.itemID = itemID;
        this.itemTitle = itemTitle;
        this.itemValue = itemTextValue;
        this.itemDpHeight = 44;
    }

    public ProfileEditListObject(int itemID, String itemTitle, String itemTextValue, int itemHeight) {
        this.itemID = itemID;
        this.itemTitle = itemTitle;
        this.itemValue = itemTextValue;
        this.itemDpHeight = itemHeight;
    }
}
