/*
 * Plain holder for one gold exchange record: its ID, money amount, account, finished flag and
 * creation time. The empty constructor leaves every field null, 0 or false.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

public class GoldExchangeListObject {
    public String ID;
    public int Money;
    public String Account;
    public boolean IsFinish;
    public String CreateTime;

    public GoldExchangeListObject() {

    }

    public GoldExchangeListObject(String ID, int Money, String Account, boolean IsFinish, String CreateTime) {
        this.ID = ID;
        this.Money = Money;
        this.Account = Account;
        this.IsFinish = IsFinish;
        this.CreateTime = CreateTime;
    }
}
