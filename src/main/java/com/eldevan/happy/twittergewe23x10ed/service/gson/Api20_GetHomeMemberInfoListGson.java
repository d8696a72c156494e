/*
 * Builds a paged GetHomeMemberInfoList request carrying page index and size, an integer type, the
 * requesting member ID and a HomeMemberID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api20_GetHomeMemberInfoListGson {
    private String Action;//20
    private Message Message;

    /**
     * memberID and HomeMemberID are both Strings, so passing them swapped at a call site still
     * compiles.
     */
    public Api20_GetHomeMemberInfoListGson(int pageIndex, int pageSize, int type, String memberID, String HomeMemberID){
        this.Action = "GetHomeMemberInfoList";
        this.Message = new Message();
        this.Message.PageIndex = pageIndex;
        this.Message.PageSize = pageSize;
        this.Message.Type = type;
        this.Message.MemberID = memberID;
        this.Message.HomeMemberID = HomeMemberID;
    }


    public class Message{
        public int PageIndex;
        public int PageSize;
        public int Type;
        public String HomeMemberID;
        public String MemberID;
    }
}
