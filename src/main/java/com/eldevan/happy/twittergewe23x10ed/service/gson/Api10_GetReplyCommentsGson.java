/*
 * Builds a paged GetReplyComments request for the comment named by MessageID, with page index,
 * page size and member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api10_GetReplyCommentsGson {
    private String Action;//10
    private Message Message;

    /**
     * Has the same shape as the GetComments request but keys on MessageID instead of FilmID.
     */
    public Api10_GetReplyCommentsGson(int pageIndex, int pageSize, String MessageID, String memberID){
        this.Action = "GetReplyComments";
        this.Message = new Message();
        this.Message.PageIndex = pageIndex;
        this.Message.PageSize = pageSize;
        this.Message.MessageID = MessageID;
        this.Message.MemberID = memberID;
    }


    public class Message{
        public int PageIndex;
        public int PageSize;
        public String MessageID;
        public String MemberID;
    }
}
