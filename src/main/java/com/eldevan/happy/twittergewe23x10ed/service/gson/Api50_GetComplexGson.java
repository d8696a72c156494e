/*
 * Builds the request body for the GetComplex action: Gson turns the Action string and the nested
 * Message, which holds only the member ID, into JSON.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api50_GetComplexGson {

    private String Action;

    private Message Message;

    public Api50_GetComplexGson(String memberID) {
        this.Action = "GetComplex";

        this.Message = new Message();
        this.Message.MemberID = memberID;
    }

    public class Message {
        public String MemberID;
    }

}
