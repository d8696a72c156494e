/*
 * Holds one settings list row: an ID, a name, an optional detail, the row kind and the row height
 * in dp.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

public class SettingListObject {
    public int itemID;
    public String itemName;
    public String itemDetail;
    public SettingListItemType type;
    public int itemDpHeight;
    public enum SettingListItemType
    {
        Title,
        Item,
        Version
    }

    public SettingListObject() {

    }

    /**
     * Passes an empty detail rather than null.
     */
    public SettingListObject(int itemID, String itemName, SettingListItemType type) {
        initObject(itemID, itemName, "", type);
    }

    public SettingListObject(int itemID, String itemName, String itemDetail, SettingListItemType type) {
        initObject(itemID, itemName, itemDetail, type);
    }

    /**
     * Takes an explicit height and skips initObject, so itemDetail stays null.
     */
    public SettingListObject(int itemID, String itemName, SettingListItemType type, int itemDpHeight) {
        this.itemID = itemID;
        this.itemName = itemName;
        this.type = type;
        this.itemDpHeight = itemDpHeight;
    }

    /**
     * The height comes from the row kind: Title rows get 50 dp and Item rows get 44 dp. Version
     * rows keep 0, because neither branch matches them.
     */
    private void initObject(int itemID, String itemName, String itemDetail, SettingListItemType type) {
        this.itemID = itemID;
        this.itemName = itemName;
        this.itemDetail = itemDetail;
        this.type = type;
        if(this.type == SettingListItemType.Title)
        {
            this.itemDpHeight = 50;
        }
        if(this.type == SettingListItemType.Item)
        {
            this.itemDpHeight = 44;
        }
    }
}
