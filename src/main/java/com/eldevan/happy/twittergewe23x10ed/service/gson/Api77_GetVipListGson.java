/*
 * Builds the GetVipList request body, sending only the member ID inside Message, with no token or
 * paging fields.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api77_GetVipListGson {

    private String Action;

    private Message Message;

    public Api77_GetVipListGson(String memberID) {
        this.Action = "GetVipList";

        this.Message = new Message();
        this.Message.MemberID = memberID;
    }

    public class Message {
        public String MemberID;
    }

}
