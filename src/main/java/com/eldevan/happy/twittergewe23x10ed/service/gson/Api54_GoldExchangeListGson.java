/*
 * Builds the paged GoldExchangeList request body; the constructor takes page index first and page
 * size second, then token and member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api54_GoldExchangeListGson {

    private String Action;

    private Message Message;

    public Api54_GoldExchangeListGson(int pageIndex, int pageSize, String Token, String memberID) {
        this.Action = "GoldExchangeList";

        this.Message = new Message();
        this.Message.PageIndex = pageIndex;
        this.Message.PageSize = pageSize;
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
    }

    public class Message {
        public String Token;
        public String MemberID;
        /**
         * Both paging values are ints, so Gson sends them as JSON numbers.
         */
        public int PageSize;
        public int PageIndex;
    }

}
