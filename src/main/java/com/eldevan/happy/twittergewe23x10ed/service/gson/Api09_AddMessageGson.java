/*
 * Builds an AddMessage request that posts comment text on a film, along with the token and member
 * ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api09_AddMessageGson {
    private String Action;//09
    private Message Message;

    public Api09_AddMessageGson(String Token, String FilmID, String message, String memberID){
        this.Action = "AddMessage";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.FilmID = FilmID;
        // this.Message is the payload object, and the inner Message field on it holds the comment
        // text.
        this.Message.Message = message;
        this.Message.MemberID = memberID;
    }


    public class Message{
        public String Token;
        public String FilmID;
        public String Message;
        public String MemberID;
    }
}
