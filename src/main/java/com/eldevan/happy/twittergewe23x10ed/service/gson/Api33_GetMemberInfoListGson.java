/*
 * Builds a paged GetMemberInfoList request from page index and size, an integer type, a token and
 * a member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api33_GetMemberInfoListGson {
    private String Action;//33
    private Message Message;

    /**
     * Token comes after type but before memberID in the arguments, and because both are Strings,
     * the compiler cannot catch them swapped.
     */
    public Api33_GetMemberInfoListGson(int pageIndex, int pageSize, int type, String Token, String memberID){
        this.Action = "GetMemberInfoList";
        this.Message = new Message();
        this.Message.PageIndex = pageIndex;
        this.Message.PageSize = pageSize;
        this.Message.Type = type;
        this.Message.MemberID = memberID;
        this.Message.Token = Token;
    }


    public class Message{
        public int PageIndex;
        public int PageSize;
        public int Type;
        public String Token;
        public String MemberID;
    }
}
