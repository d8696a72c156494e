/*
 * Holds process-wide state for the app, reached through getInstance once onCreate has run: the
 * current member, the API server list, ad pictures, the chosen video channel, the promotion
 * countdown and the last location. It also keeps maps of follow, subscribe, favourite, like and
 * purchase states. The setters change these maps only in memory and stamp the time of the last
 * change in preferences. saveAllApiObject writes the maps out, deleteAllApiObject clears them, and
 * checkCacheApiIsExpired tells how old the last change is. The maps are reloaded whenever the
 * saved member ID changes.
 */
package com.eldevan.happy.twittergewe23x10ed.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.constant.ServerConstant;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnVipCheckListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ApiTimeObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.NewApiObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.SysADObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.UserInfoObject;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.SharedPreferencesManager;
import com.eldevan.happy.twittergewe23x10ed.utils.Utils;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class MainApplication extends Application {
    /** Cached follow/favourite/like/buy states older than this are dropped. */
    private static final long CACHE_API_EXPIRE_TIME = 60 * 60 * 1000L;
    /**
     * Thirty minutes, counted down in one-second ticks.
     */
    private static final long PROMOTE_COUNTDOWN_TIME = 30 * 60 * 1000L;

    /**
     * Set in onCreate, so getInstance returns null before that.
     */
    private static MainApplication instance;

    public UserInfoObject userInfo;
    public NewApiObject newApiObject = new NewApiObject();
    public List<String> apiServers = new ArrayList<>();
    /** Channel IDs sent with StartMember/CreateUser/MyPromote. */
    public String SID = "0";
    public String PID = "0";

    public String bestChUrl;
    public List<Integer> bestChList = new ArrayList<>();

    public boolean isAlreadPromoteCountdown = false;
    /**
     * True from startPromoteCountDownTimer until the timer's onFinish.
     */
    private boolean isCountdowning = false;

    /** Bottom menu button ids whose buy-VIP dialog was already shown in this process. */
    public List<Integer> alreadShowBuyVipPageList = new ArrayList<>();

    private boolean isNewAccount = false;
    private Activity currentActivity;
    private SimpleExoPlayer currentPlayer;
    private SysADObject sysADObject;
    private Bitmap sysAD1Pic;
    private Bitmap sysAD1BgPic;
    private Bitmap vipDialogPic;
    private BDLocation bdLocation;

    private SharedPreferencesManager pref;
    /**
     * The member ID the maps were loaded for. saveUserInfo compares against it to decide on a
     * reload.
     */
    private String cacheMemberID;
    private HashMap<String, ApiTimeObject> followMap;
    private HashMap<String, ApiTimeObject> subscribeLevelMap;
    private HashMap<String, ApiTimeObject> favoriteFilmMap;
    private HashMap<String, ApiTimeObject> favoriteArticleMap;
    private HashMap<String, ApiTimeObject> commentLikeMap;
    private HashMap<String, ApiTimeObject> articleCommentLikeMap;
    /**
     * Unlike the other maps this holds plain flags, with no time attached.
     */
    private HashMap<String, Boolean> buyFilmMap;

    public interface UpdateBDLocationCallBack {
        void Success(BDLocation location);

        void Failed(String errMsg);
    }

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getInstance works for anything called during the rest of start-up.
        instance = this;
        pref = SharedPreferencesManager.getInstance(this);
        for (String url : ServerConstant.baseServerUrls) {
            apiServers.add(Utils.serverUrl(url));
        }
        // userInfo is never left null, and it must be set before loadApiObjects, which reads its
        // memberID.
        userInfo = pref.getUserInfo();
        if (userInfo == null) {
            userInfo = new UserInfoObject();
        }
        loadApiObjects();
    }

    public void saveUserInfo(UserInfoObject userInfo) {
        this.userInfo = userInfo;
        pref.saveUserInfo(userInfo);
        // The new userInfo must not be null. The maps are reloaded only when the member ID
        // differs, for example after logging in as another member. Saving again for the same
        // member keeps the in-memory maps.
        if (!TextUtils.equals(userInfo.memberID, cacheMemberID)) {
            loadApiObjects();
        }
    }

    /** A member counts as logged in once a token is held (from StartMember/SMS login, or stored). */
    public boolean isSystemLogined() {
        // A null or empty token counts as logged out.
        return userInfo != null && !TextUtils.isEmpty(userInfo.token);
    }

    public boolean isVIP() {
        return userInfo != null && userInfo.isVIP;
    }

    public boolean isSelfByMemberID(String memberID) {
        return userInfo != null && TextUtils.equals(userInfo.memberID, memberID);
    }

    /** The VIP gate: a VIP member goes on, anyone else is offered sharing or buying VIP. */
    public void checkVipAndShowBuyAndShareDialog(Context context, final OnVipCheckListener listener) {
        // The listener must not be null. A VIP gets onIsVIP and sees no dialog.
        if (isVIP()) {
            listener.onIsVIP();
            return;
        }
        DialogUtils.showShareFilmOrBuyVIP(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onShareClick(dialog);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onBuyVIPClick(dialog);
            }
        });
    }

    public String getAndroidID() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A device id built from the build properties, the same for every install on this device. */
    public String getUniquePsuedoID() {
        // Only build properties are used, so the value survives reinstalling. Devices whose
        // properties all match, down to the build fingerprint, give the same id.
        String dev = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        // nameUUIDFromBytes hashes the bytes into a name-based (version 3) UUID. getBytes uses the
        // platform default charset.
        return UUID.nameUUIDFromBytes(dev.getBytes()).toString();
    }

    public boolean getIsNewAccount() {
        return isNewAccount;
    }

    public void setIsNewAccount(boolean isNewAccount) {
        this.isNewAccount = isNewAccount;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /** True while MainActivity is in front with its home tab shown. */
    public boolean isInHomeFragment() {
        // Also false while no activity is recorded, since instanceof is false for null.
        if (!(currentActivity instanceof MainActivity)) {
            return false;
        }
        Fragment home = ((FragmentActivity) currentActivity).getSupportFragmentManager().findFragmentByTag("HomeFragmentTag");
        // The fragment is found by its tag. One that is not added, or is added but hidden, gives
        // false.
        return home != null && home.isVisible();
    }

    public SimpleExoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public void setCurrentPlayer(SimpleExoPlayer player) {
        currentPlayer = player;
    }

    public SysADObject getSysADObject() {
        return sysADObject;
    }

    public void setSysADOject(SysADObject object) {
        sysADObject = object;
    }

    public void setSysAD1Pic(Bitmap bitmap) {
        sysAD1Pic = bitmap;
    }

    public void setSysAD1BgPic(Bitmap bitmap) {
        sysAD1BgPic = bitmap;
    }

    public Bitmap getVipDialogPic() {
        return vipDialogPic;
    }

    public void setVipDialogPic(Bitmap bitmap) {
        vipDialogPic = bitmap;
    }

    // best video channel, chosen by ApiUtil.sentApi00_1_PingTs
    public void setFirstBestCh(String url, Integer ch) {
        bestChUrl = url;
        // Inserted at index 0 so getBestCh returns this channel. Channels already listed each move
        // back one place.
        bestChList.add(0, ch);
    }

    public void addOtherBestCh(Integer ch) {
        // Duplicates are skipped, and appending never displaces the first channel.
        if (!bestChList.contains(ch)) {
            bestChList.add(ch);
        }
    }

    /** The first channel that answered the ping, 0 when none did. */
    public int getBestCh() {
        return bestChList.isEmpty() ? 0 : bestChList.get(0);
    }

    // promote countdown for non-VIP users, heard by HomeOnePageFragment
    public boolean getIsCountdowning() {
        return isCountdowning;
    }

    public void startPromoteCountDownTimer() {
        isCountdowning = true;
        // CountDownTimer posts its ticks on the thread that creates it, which needs a Looper.
        new CountDownTimer(PROMOTE_COUNTDOWN_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 125000 ms left gives s = 125 and the string "02:05".
                long s = millisUntilFinished / 1000;
                // setPackage keeps the broadcast inside this app.
                Intent intent = new Intent("PROMOTE_COUNTDOWN_TIMER_START").setPackage(getPackageName());
                intent.putExtra("cur_time_str", String.format("%02d:%02d", s / 60, s % 60));
                intent.putExtra("cur_time_long", millisUntilFinished);
                sendBroadcast(intent);
            }

            @Override
            public void onFinish() {
                isCountdowning = false;
                sendBroadcast(new Intent("PROMOTE_COUNTDOWN_TIMER_FINISH").setPackage(getPackageName()));
            }
        }.start();
    }

    // location
    public void getNewBDLocation(final UpdateBDLocationCallBack callBack) {
        // A fresh client is made for each request. It is stopped on its first answer, so each call
        // gets one callback.
        final LocationClient client = new LocationClient(this);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.stop();
                // A fix without a city counts as failure, and bdLocation then keeps the last good
                // location.
                if (location != null && !TextUtils.isEmpty(location.getCity())) {
                    bdLocation = location;
                    callBack.Success(location);
                } else {
                    callBack.Failed("no location");
                }
            }
        });
        client.start();
    }

    /** City of the last location found, null before any. */
    public String getLocationCity() {
        return bdLocation == null ? null : bdLocation.getCity();
    }

    // Per-member caches of states the user changed, newer than what the server may still send.
    private void loadApiObjects() {
        // Recorded before loading so later saveUserInfo calls can tell a member change.
        cacheMemberID = userInfo.memberID;
        // orNew turns a null from preferences into an empty map, so the getters below never read a
        // null map.
        followMap = orNew(pref.loadFollowStatusMap());
        subscribeLevelMap = orNew(pref.loadSubscribeLevelMap());
        favoriteFilmMap = orNew(pref.loadFavoriteFilmStatusMap());
        favoriteArticleMap = orNew(pref.loadFavoriteArticleStatusMap());
        commentLikeMap = orNew(pref.loadCommentLikeStatusMap());
        articleCommentLikeMap = orNew(pref.loadArticleCommentLikeStatusMap());
        buyFilmMap = orNew(pref.loadBuyFilmStatusMap());
    }

    private static <V> HashMap<String, V> orNew(HashMap<String, V> map) {
        return map == null ? new HashMap<String, V>() : map;
    }

    private void put(HashMap<String, ApiTimeObject> map, ApiTimeObject obj) {
        // Keyed by obj.keyID, so a newer state for the same ID replaces the old one. Only the
        // timestamp is persisted here; the map itself waits for saveAllApiObject.
        map.put(obj.keyID, obj);
        pref.saveLastCacheApiTime(System.currentTimeMillis());
    }

    public long loadLastCacheApiTime() {
        return pref.getLastCacheApiTime();
    }

    public boolean checkCacheApiIsExpired() {
        // Example: after deleteAllApiObject the stored time is 0, so any current time exceeds the
        // 3,600,000 ms limit and this returns true. It only reports age; nothing is removed here.
        return System.currentTimeMillis() - loadLastCacheApiTime() > CACHE_API_EXPIRE_TIME;
    }

    public void saveAllApiObject() {
        // The setters change these maps only in memory, so changes not saved here are lost if the
        // process ends first.
        pref.saveFollowStatusMap(followMap);
        pref.saveSubscribeLevelMap(subscribeLevelMap);
        pref.saveFavoriteFilmStatusMap(favoriteFilmMap);
        pref.saveFavoriteArticleStatusMap(favoriteArticleMap);
        pref.saveCommentLikeStatusMap(commentLikeMap);
        pref.saveArticleCommentLikeStatusMap(articleCommentLikeMap);
        pref.saveBuyFilmStatusMap(buyFilmMap);
    }

    public void deleteAllApiObject() {
        pref.deleteFollowStatusMap();
        pref.deleteSubscribeLevelMap();
        pref.deleteFavoriteFilmStatusMap();
        pref.deleteFavoriteArticleStatusMap();
        pref.deleteCommentLikeStatusMap();
        pref.deleteArticleCommentLikeStatusMap();
        pref.deleteBuyFilmStatusMap();
        // Time 0 makes checkCacheApiIsExpired return true right away.
        pref.saveLastCacheApiTime(0);
        // Reloads so memory matches the cleared store; a null load becomes an empty map.
        loadApiObjects();
    }

    public ApiTimeObject getIsFollowObj(String memberID) {
        // Null when no state was cached for this member.
        return followMap.get(memberID);
    }

    public void setIsFollowObj(ApiTimeObject obj) {
        put(followMap, obj);
    }

    public ApiTimeObject getSubscribeLevel(String memberID) {
        return subscribeLevelMap.get(memberID);
    }

    public void setSubscribeLevel(ApiTimeObject obj) {
        put(subscribeLevelMap, obj);
    }

    public ApiTimeObject getIsFavoriteFilmObj(String filmID) {
        return favoriteFilmMap.get(filmID);
    }

    public void setIsFavoriteFilmObj(ApiTimeObject obj) {
        put(favoriteFilmMap, obj);
    }

    public ApiTimeObject getIsFavoriteArticleObj(String id) {
        return favoriteArticleMap.get(id);
    }

    public void setIsFavoriteArticleObj(ApiTimeObject obj) {
        put(favoriteArticleMap, obj);
    }

    public ApiTimeObject getIsCommentLikeObj(String messageID) {
        return commentLikeMap.get(messageID);
    }

    public void setIsCommentLikeObj(ApiTimeObject obj) {
        put(commentLikeMap, obj);
    }

    public ApiTimeObject getIsArticleCommentLikeObj(String id) {
        return articleCommentLikeMap.get(id);
    }

    public void setIsArticleCommentLikeObj(ApiTimeObject obj) {
        put(articleCommentLikeMap, obj);
    }

    public boolean getIsBuyFilm(String filmID) {
        // A missing film ID gives null, which counts as not bought here.
        return Boolean.TRUE.equals(buyFilmMap.get(filmID));
    }

    public void setIsBuyFilm(String filmID, boolean isBuy) {
        buyFilmMap.put(filmID, isBuy);
        // Stamps the same last-change time as put does for the other maps.
        pref.saveLastCacheApiTime(System.currentTimeMillis());
    }
}
