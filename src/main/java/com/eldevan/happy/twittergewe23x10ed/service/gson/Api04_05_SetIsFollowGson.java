/*
 * Builds either a follow or an unfollow request from one class, and both forms share the same
 * Token, FollowID and MemberID payload.
 */
package com.eldevan.happy.twittergewe23x10ed.service.gson;

public class Api04_05_SetIsFollowGson {
    private String Action;
    private Message Message;

    public Api04_05_SetIsFollowGson(boolean isFollow, String token, String memberID, String FollowID){
        // true gives SetFollow and false gives DelFollow; nothing else differs between the two.
        this.Action = isFollow ? "SetFollow" : "DelFollow";
        this.Message = new Message();
        this.Message.Token = token;
        this.Message.FollowID = FollowID;
        this.Message.MemberID = memberID;
    }

    public class Message{
        public String Token;
        public String FollowID;
        public String MemberID;
    }
}
