/*
 * Builds the GetFilmContent request body for a film. Like the PlayPreview request, it adds a
 * channel number from MainApplication when bestChUrl is set.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

import android.text.TextUtils;

import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;

public class Api80_GetFilmContentGson {

    private String Action;

    private Message Message;

    public Api80_GetFilmContentGson(String Token, String FilmID, String memberID) {
        this.Action = "GetFilmContent";

        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.FilmID = FilmID;
        this.Message.MemberID = memberID;

        // This reads shared application state at construction, so ch reflects bestChUrl at that
        // moment; if bestChUrl is null or empty, ch stays 0.
        MainApplication mainApplication = MainApplication.getInstance();
        if (!TextUtils.isEmpty(mainApplication.bestChUrl)) {
            this.Message.ch = mainApplication.getBestCh();
        }
    }

    public class Message {
        public String Token;
        public String FilmID;
        public String MemberID;

        public int ch = 0;
    }
}
