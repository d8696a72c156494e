/*
 * Builds a PromoteFilms request that names one film by ID, together with the token and member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api49_PromoteFilmsGson {
    private String Action;//49
    private Message Message;

    public Api49_PromoteFilmsGson(String Token, String memberID, String filmID){
        this.Action = "PromoteFilms";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
        this.Message.FilmID = filmID;
    }


    public class Message{
        public String Token;
        public String MemberID;
        public String FilmID;
    }
}
