/*
 * Builds a paged GetPayPlanList request taking the token and member ID first, then page index and
 * page size; the order of assignment in the constructor does not change the result.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api42_GetPayPlanListGson {
    private String Action;//42
    private Message Message;

    public Api42_GetPayPlanListGson(String Token, String memberID, int PageIndex, int PageSize){
        this.Action = "GetPayPlanList";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
        this.Message.PageSize = PageSize;
        this.Message.PageIndex = PageIndex;
    }


    public class Message{
        public String Token;
        public String MemberID;
        public int PageIndex;
        public int PageSize;
    }
}
