/*
 * Builds either a favorite or an unfavorite request from one class, and both forms share the same
 * Token, FilmID and MemberID payload.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api06_07_SetIsFavoriteGson {
    private String Action;
    private Message Message;

    public Api06_07_SetIsFavoriteGson(boolean isFavorite, String token, String memberID, String FilmID){
        // true gives SetFavorite and false gives DelFavorite; the payload is identical in both
        // cases.
        this.Action = isFavorite ? "SetFavorite" : "DelFavorite";
        this.Message = new Message();
        this.Message.Token = token;
        this.Message.FilmID = FilmID;
        this.Message.MemberID = memberID;
    }

    public class Message{
        public String Token;
        public String FilmID;
        public String MemberID;
    }
}
