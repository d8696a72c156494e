/*
 * Builds a paged GetHotspotList request with page index, page size, a member ID and a Type given
 * as a String, unlike the integer Type used by GetFilms.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api16_GetHotspotListGson {
    private String Action;//16
    private Message Message;

    public Api16_GetHotspotListGson(int pageIndex, int pageSize, String Type, String memberID){
        this.Action = "GetHotspotList";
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
