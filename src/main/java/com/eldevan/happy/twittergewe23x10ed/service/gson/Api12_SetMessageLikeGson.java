/*
 * Builds a SetMessageLike request whose payload names both a MessageReplyID and a MessageID
 * alongside the token and member ID; its payload shape matches the DelMessageLike request exactly.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api12_SetMessageLikeGson {
    private String Action;
    private Message Message;

    /**
     * Parameters are copied one to one, and none is checked or defaulted.
     */
    public Api12_SetMessageLikeGson(String Token,
                                    String MessageReplyID,
                                    String MessageID,
                                    String MemberID){
        this.Action = "SetMessageLike";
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
