/*
 * Builds the GetMyFocus request body. Gson writes the private Action and Message fields under
 * their exact names, so renaming either one changes the JSON keys the server reads.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api51_GetMyFocusGson {

    private String Action;

    private Message Message;

    public Api51_GetMyFocusGson(String Token, String memberID, int pageIndex) {
        this.Action = "GetMyFocus";

        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
        this.Message.PageIndex = pageIndex;
    }

    public class Message {
        public String Token;
        public String MemberID;
        public int PageIndex;
    }

}
