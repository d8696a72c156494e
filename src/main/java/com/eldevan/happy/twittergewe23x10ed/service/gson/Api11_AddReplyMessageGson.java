/*
 * Builds an AddReplyMessage request: the reply text goes under the comment named by MessageID,
 * together with the token, the member ID and a TagMemberID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api11_AddReplyMessageGson {
    private String Action;//11
    private Message Message;

    public Api11_AddReplyMessageGson(String Token, String MessageID, String message, String memberID, String TagMemberID){
        this.Action = "AddReplyMessage";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MessageID = MessageID;
        // The payload's Message field holds the reply text and is separate from the outer Message
        // payload object.
        this.Message.Message = message;
        this.Message.MemberID = memberID;
        this.Message.TagMemberID = TagMemberID;
    }


    public class Message{
        public String Token;
        public String MessageID;
        public String Message;
        public String MemberID;
        public String TagMemberID;
    }
}
