/*
 * Builds a paged GetComments request for one film, carrying page index, page size, the film ID and
 * the requesting member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api08_GetCommentsGson {
    private String Action;//08
    private Message Message;

    /**
     * Arguments are stored without validation, so null IDs or a zero page size pass through as
     * given.
     */
    public Api08_GetCommentsGson(int pageIndex, int pageSize, String FilmID, String memberID){
        this.Action = "GetComments";
        this.Message = new Message();
        this.Message.PageIndex = pageIndex;
        this.Message.PageSize = pageSize;
        this.Message.FilmID = FilmID;
        this.Message.MemberID = memberID;
    }


    public class Message{
        public int PageIndex;
        public int PageSize;
        public String FilmID;
        public String MemberID;
    }
}
