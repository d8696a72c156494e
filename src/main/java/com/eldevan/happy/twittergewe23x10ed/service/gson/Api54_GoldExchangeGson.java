/*
 * Builds the GoldExchange request body from the token, the member ID and the name, account, gold
 * amount and security code passed to the constructor.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api54_GoldExchangeGson {

    private String Action;

    private Message Message;

    public Api54_GoldExchangeGson(String Token, String memberID, String Name, String Account, String gold, String securityCode) {
        this.Action = "GoldExchange";

        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = memberID;

        this.Message.Name = Name;
        this.Message.Account = Account;
        this.Message.Gold = gold;
        this.Message.SecurityCode = securityCode;
    }

    public class Message {
        public String Token;
        public String MemberID;

        public String Name;
        public String Account;
        /**
         * The amount is a String, so it is sent as a JSON string rather than a number, passed
         * through as given.
         */
        public String Gold;
        public String SecurityCode;
    }

}
