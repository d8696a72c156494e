/*
 * Builds the PlayPreview request body for a film. When the application has a bestChUrl, it also
 * adds the channel number from MainApplication.getBestCh().
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

import android.text.TextUtils;

import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;

public class Api58_PlayPreviewGson {

    private String Action;

    private Message Message;

    public Api58_PlayPreviewGson(String Token, String memberID, String filmID) {
        this.Action = "PlayPreview";

        this.Message = new Message();
        this.Message.Token = Token;
        this.Message.MemberID = memberID;
        this.Message.FilmID = filmID;

        MainApplication mainApplication = MainApplication.getInstance();
        // TextUtils.isEmpty is true for null or empty text, so ch keeps its default 0 unless
        // bestChUrl holds text when this object is built.
        if (!TextUtils.isEmpty(mainApplication.bestChUrl)) {
            this.Message.ch = mainApplication.getBestCh();
        }
    }

    public class Message {
        public String Token;
        public String MemberID;
        public String FilmID;

        /**
         * Always present in the JSON: 0 when no channel was set, otherwise the value from
         * getBestCh().
         */
        public int ch = 0;
    }

}
