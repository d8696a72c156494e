/*
 * Keeps a snapshot of one like/favorite or follow state: the key it applies to, the time it was
 * set, the flag value and, for favorites, a count. The overloads copy these from a FilmObject, an
 * ArticleObject or an Api80_GetFilmContentResult, so one snapshot type serves all three sources.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.object;

import com.eldevan.happy.twittergewe23x10ed.service.result.Api80_GetFilmContentResult;

public class ApiTimeObject {
    private static final String TAG = ApiTimeObject.class.getName();

    public long lastTime = 0;

    public int lastCount = 0;

    public int lastIsValue = 0;

    public String keyID = "";

    public ApiTimeObject() {  }

    public ApiTimeObject(String keyID, long lastTime, int lastIsValue, int lastCount) {
        this.keyID = keyID;
        this.lastTime = lastTime;
        this.lastIsValue = lastIsValue;
        this.lastCount = lastCount;
    }

    /**
     * Keys the snapshot on the film ID and copies the favorite time, flag and count.
     */
    public void setFavoriteValue(FilmObject newObj) {
        this.keyID = newObj.FilmID;
        this.lastTime = newObj.FavoriteTime;
        this.lastIsValue = newObj.IsFavorite;
        this.lastCount = newObj.FavoriteCount;
    }

    public void setFavoriteValue(ArticleObject newObj) {
        this.keyID = newObj.ArticleID;
        this.lastTime = newObj.LikeTime;
        this.lastIsValue = newObj.IsLike;
        this.lastCount = newObj.LikeCount;
    }

    public void setFavoriteValue(Api80_GetFilmContentResult newObj) {
        this.keyID = newObj.FilmID;
        this.lastTime = newObj.FavoriteTime;
        this.lastIsValue = newObj.IsFavorite;
        this.lastCount = newObj.FavoriteCount;
    }

    /**
     * Keys on MemberID rather than the content ID and leaves lastCount as it was, so a snapshot
     * reused after setFavoriteValue still carries the old favorite count.
     */
    public void setFollowValue(FilmObject newObj) {
        this.keyID = newObj.MemberID;
        this.lastTime = newObj.FollowTime;
        this.lastIsValue = newObj.IsFollow;
    }

    public void setFollowValue(ArticleObject newObj) {
        this.keyID = newObj.MemberID;
        this.lastTime = newObj.FollowTime;
        this.lastIsValue = newObj.IsFollow;
    }

    public void setFollowValue(Api80_GetFilmContentResult newObj) {
        this.keyID = newObj.MemberID;
        this.lastTime = newObj.FollowTime;
        this.lastIsValue = newObj.IsFollow;
    }

}
