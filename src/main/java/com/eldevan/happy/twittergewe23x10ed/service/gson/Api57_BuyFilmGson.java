/*
 * Builds the BuyFilm request body, naming the film by ID together with the caller's token and
 * member ID.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api57_BuyFilmGson {

    private String Action;

    private Message Message;

    public Api57_BuyFilmGson(String Token, String memberID, String filmID) {
        this.Action = "BuyFilm";

        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
        this.Message.FilmID = filmID;
    }

    public class Message {
        public String Token;
        public String MemberID;
        public String FilmID;
    }

}
