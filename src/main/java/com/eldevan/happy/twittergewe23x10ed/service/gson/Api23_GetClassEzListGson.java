/*
 * Builds a paged GetClassEzList request with page index, page size, a String Type and the member
 * ID, the same payload shape as the hotspot list request.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api23_GetClassEzListGson {
    private String Action;//23
    private Message Message;

    public Api23_GetClassEzListGson(int pageIndex, int pageSize, String Type, String memberID){
        this.Action = "GetClassEzList";
        this.Message = new Message();
        this.Message.PageIndex = pageIndex;
        this.Message.PageSize = pageSize;
        this.Message.Type = Type;
        this.Message.MemberID = memberID;
    }


    public class Message{
        public int PageIndex;
        public int PageSize;
        public String Type;
        public String MemberID;
    }
}
