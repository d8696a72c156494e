/*
 * Plain holder for one purchase record: ID, name, creation time and money, with the amount kept as
 * a string.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

public class PurchaseHistoryObject {
    public String ID;
    public String Name;
    public String CreateTime;
    public String Money;

    public PurchaseHistoryObject() {

    }

    public PurchaseHistoryObject(String ID, String Name, String CreateTime, String Money) {
        this.ID = ID;
        this.Name = Name;
        this.CreateTime = CreateTime;
        this.Money = Money;
    }
}
