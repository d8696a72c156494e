/*
 * Builds the paged GetVipListByID request body, adding an int MoreID to the member ID and the
 * paging values.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api78_GetVipListByIDGson {

    private String Action;

    private Message Message;

    /**
     * moreID is the last parameter and an int, so it cannot be mixed up with memberID without a
     * compile error.
     */
    public Api78_GetVipListByIDGson(int pageIndex, int pageSize, String memberID,int moreID) {
        // 78	GetVipListByID	取得VIP更多列表	GetVipListByID
        this.Action = "GetVipListByID";

        this.Message = new Message();
        this.Message.PageIndex = pageIndex;
        this.Message.PageSize = pageSize;
        this.Message.MemberID = memberID;
        this.Message.MoreID = moreID;
    }

    public class Message {
        public String MemberID;
        public int MoreID;
        public int PageSize;
        public int PageIndex;
    }
}
