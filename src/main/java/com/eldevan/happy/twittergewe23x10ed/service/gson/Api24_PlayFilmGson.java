/*
 * Builds a PlayFilm request for a film with a token and member ID, and attaches a channel taken
 * from MainApplication when its bestChList has entries.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;

public class Api24_PlayFilmGson {
    private String Action;//24
    private Message Message;

    public Api24_PlayFilmGson(String Token, String MemberID, String FilmID){
        this.Action = "PlayFilm";
        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.FilmID = FilmID;
        this.Message.MemberID = MemberID;

        // send the best channel once one is known
        MainApplication application = MainApplication.getInstance();
        // Because of the size check, getBestCh is reached only when bestChList holds at least one
        // entry, and the list is read only once, at construction.
        if (application.bestChList.size() > 0) {
            this.Message.ch = application.getBestCh();
        }

    }


    public class Message{
        // best channel, 0 when none is known
        public int ch = 0;

        public String Token;
        public String FilmID;
        public String MemberID;
    }
}
