/*
 * Builds a GetMenuList request holding only the token and the member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api37_GetMenuListGson {
    private String Action;//37
    private Message Message;

    public Api37_GetMenuListGson(String Token, String memberID){
        this.Action = "GetMenuList";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
    }


    public class Message{
        public String Token;
        public String MemberID;
    }
}
