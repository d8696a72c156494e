/*
 * Builds the BuySub request body; HomeMemberID is sent beside the caller's MemberID, and SubLevel
 * is sent as a JSON number.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api74_BuySubGson {

    private String Action;

    private Message Message;

    /**
     * The caller's member ID comes before HomeMemberID, and both are Strings, so the compiler
     * cannot catch them swapped.
     */
    public Api74_BuySubGson(String Token, String memberID, String HomeMemberID, int SubLevel) {
        this.Action = "BuySub";

        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.HomeMemberID = HomeMemberID;
        this.Message.MemberID = memberID;
        this.Message.SubLevel = SubLevel;
    }

    public class Message {
        public String Token;
        public String MemberID;
        public String HomeMemberID;
        public int SubLevel;
    }

}
