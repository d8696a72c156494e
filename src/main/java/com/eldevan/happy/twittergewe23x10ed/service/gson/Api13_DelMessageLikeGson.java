/*
 * Builds a DelMessageLike request whose payload names both a MessageReplyID and a MessageID
 * alongside the token and member ID; only the Action differs from the SetMessageLike request.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api13_DelMessageLikeGson {
    private String Action;
    private Message Message;

    /**
     * Parameters are copied one to one, and none is checked or defaulted.
     */
    public Api13_DelMessageLikeGson(String Token,
                                    String MessageReplyID,
                                    String MessageID,
                                    String MemberID){
        this.Action = "DelMessageLike";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MessageReplyID = MessageReplyID;
        this.Message.MessageID = MessageID;
        this.Message.MemberID = MemberID;
    }

    public class Message{
        public String Token;
        public String MessageReplyID;
        public String MessageID;
        public String MemberID;
    }
}
