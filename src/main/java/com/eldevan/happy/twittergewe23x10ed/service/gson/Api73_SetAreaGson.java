/*
 * Builds the SetArea request body, sending the given area String for the member identified by
 * token and member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api73_SetAreaGson {
    private String Action;

    private Message Message;

    public Api73_SetAreaGson(String Token, String memberID, String area) {
        this.Action = "SetArea";

        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.Area = area;
        this.Message.MemberID = memberID;
    }

    public class Message {
        public String Token;
        public String MemberID;
        public String Area;
    }
}
