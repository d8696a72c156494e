/*
 * Builds a paged GetFilms request from a page index and size, a numeric Type, a free-form Data
 * string and the member ID, each copied straight into the payload.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api03_GetFilmsGson {
    private String Action;//03
    private Message Message;

    /**
     * No defaults or range checks are applied, so a pageSize of 0 is stored as 0.
     */
    public Api03_GetFilmsGson(int pageIndex, int pageSize, int Type, String Data, String memberID){
        this.Action = "GetFilms";
        this.Message = new Message();
        this.Message.PageIndex = pageIndex;
        this.Message.PageSize = pageSize;
        this.Message.Type = Type;
        this.Message.Data = Data;
        this.Message.MemberID = memberID;
    }


    public class Message{
        public int PageIndex;
        public int PageSize;
        public int Type;
        public String Data;
        public String MemberID;
    }
}
