/*
 * Wraps the client side of the app's JSON backend. Each sentApi method fills a Gson request
 * object, serializes and URL-encodes it, and hands it to postJsonStringWithApiAction. That method
 * posts it as the single form field data to the first entry of MainApplication.apiServers, with a
 * RetryAndChangeUrlInterceptor given the whole server list. Results reach the caller raw through
 * PostFormProxy callbacks; the caller then passes the parsed JSONObject or JSONArray to the
 * matching resultApi method, which maps it through getApiResult or getApiArrayResult. Uploads skip
 * the server list and post multipart bodies to newApiObject.uploadApi. Shared state sits in the
 * MainApplication singleton.
 */
package com.eldevan.happy.twittergewe23x10ed.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.constant.Const;
import com.eldevan.happy.twittergewe23x10ed.service.HttpService;
import com.eldevan.happy.twittergewe23x10ed.service.PingVideoFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.PostProgressFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.RetryAndChangeUrlInterceptor;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api00_ActionEmptylGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api01_StartMember;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api02_1_SMSLoginGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api02_2_SMSLoginValidGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api03_GetFilmsGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api04_05_SetIsFollowGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api06_07_SetIsFavoriteGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api08_GetCommentsGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api09_AddMessageGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api10_GetReplyCommentsGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api11_AddReplyMessageGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api12_SetMessageLikeGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api13_DelMessageLikeGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api14_GetSysADGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api16_GetHotspotListGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api18_GetTopMemberListGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api19_GetMemberInfoGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api20_GetHomeMemberInfoListGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api23_GetClassEzListGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api24_PlayFilmGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api26_GetMyFollowGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api27_GetMyLikeGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api28_GetMyCommentsGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api30_GetServiceMsgListGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api31_SetServiceMsgGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api33_GetMemberInfoListGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api34_EditMemberNameGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api35_EditIntroductionGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api37_GetMenuListGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api38_SMSBindingGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api39_BindingGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api40_SetSCodeGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api41_ModifySCodeGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api42_GetPayPlanListGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api44_GetPurchaseGoldGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api45_GetPurchaseVipGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api46_CreatePaymentByMobile3Gson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api47_MyPromoteGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api48_SetInviteCodeGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api49_PromoteFilmsGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api50_GetComplexGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api51_GetMyFocusGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api52_GetLineMsgListGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api53_GetLineMsgGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api54_GoldExchangeGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api54_GoldExchangeListGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api54_SetLineMsgGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api56_GetUserPoint2Gson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api57_BuyFilmGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api58_PlayPreviewGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api61_GetArticlesGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api62_GetMyArticleGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api63_64_SetIsLikeArticleGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api65_GetArticleCommentsGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api66_AddArticleCommentGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api67_GetArticleReplyCommentsGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api68_AddArticleReplyCommentGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api69_SetArticleCommentLikeGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api70_DelArticleCommentLikeGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api71_GetArticleClassListGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api73_SetAreaGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api74_BuySubGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api75_GetMySubListGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api76_GetADinfoGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api77_GetVipListGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api78_GetVipListByIDGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api79_GetVipListSearchGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api80_GetFilmContentGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api81_GetFansGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api82_GetSubInfoByIDGson;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api01_CreateUserResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api03_GetFilmsResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api08_GetCommentsResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api09_AddMessageResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api10_GetReplyCommentsResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api11_AddReplyMessageResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api14_GetSysADResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api16_GetHotspotListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api18_GetTopMemberListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api19_GetMemberInfoResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api20_GetHomeMemberInfoListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api22_GetClassEzResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api23_GetClassEzListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api26_27_28_GetInboxListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api29_GetBulletinUrlResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api30_GetServiceMsgListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api31_SetServiceMsgResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api33_GetMemberInfoListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api37_GetMenuListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api42_GetPayPlanListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api45_GetPurchaseVipResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api47_MyPromoteResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api49_PromoteFilmsResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api50_GetComplexResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api51_GetMyFocusResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api52_GetLineMsgListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api53_GetLineMsgResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api54_GoldExchangeListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api54_SetLineMsgResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api56_GetMyMemberInfoResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api59_GetChatRoomListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api61_62_GetArticlesResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api67_GetArticleReplyCommentsResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api68_AddArticleReplyCommentResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api72_TTEditionResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api75_GetMySubListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api76_GetADinfoResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api77_GetVipListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api78_GetVipListByIDResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api80_GetFilmContentResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api81_GetFansResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api82_GetSubInfoByIDResult;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ChatRoomListObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.IdNameObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.InboxListObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.PayVipGoldListObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.SysADObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.TopMemberListObject;
import com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.OkHttpUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.cache.CacheMode;
import com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.callback.FileCallback;
import com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.callback.StringCallback;
import com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.model.HttpParams;
import com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.request.PostRequest;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-request state, so one instance can issue many calls at once. The action string each
 * call passes is used only as the OkHttp tag, the cache key and the log label, never as request
 * data; the server learns the action from the serialized payload. Passing the same string to
 * cancelApi stops that request.
 */
public class ApiUtil {
    private final static String TAG = ApiUtil.class.getSimpleName();

    ScreenInfoUtil sif;
    Context mContext;
    /**
     * SDK level captured once at construction; postDoubleServer compares it against
     * GINGERBREAD_MR1 to choose between serial and pooled AsyncTask execution.
     */
    int currentapiVersion;

    public int urlKey = 1;

    /**
     * The context is kept to read the localized no-server message in postJsonStringWithApiAction,
     * so it must be able to resolve app string resources for as long as this instance is used.
     */
    public ApiUtil(Context context) {
        mContext = context;
        sif = new ScreenInfoUtil(context);
        currentapiVersion = Build.VERSION.SDK_INT; //取得APIver
    }

    /**
     * The current newApi base is passed as both the primary and the fallback URL, with an empty
     * third argument. The value is read from MainApplication at call time, so a later swap of
     * newApiObject affects only services built after it. The outer HttpService is a fresh instance
     * per call, because PostFormToDoubleUrl is an inner class and needs an enclosing object.
     */
    public HttpService.PostFormToDoubleUrl buildPostFormToUrl(PostFormProxy CallBack) {
        MainApplication app = MainApplication.getInstance();
        return new HttpService().new PostFormToDoubleUrl(app.newApiObject.newApi, app.newApiObject.newApi, "", CallBack);
    }

    /**
     * Delegates to the three-argument overload with the current newApi base in both URL slots.
     */
    public HttpService.GetFormToDoubleUrl buildGetFormToUrl(PostFormProxy CallBack) {
        MainApplication app = MainApplication.getInstance();
        return buildGetFormToUrl(app.newApiObject.newApi, app.newApiObject.newApi, CallBack);
    }

    /**
     * Each call creates a new HttpService to own the inner GetFormToDoubleUrl; url is the first
     * target and defaultUrl the second.
     */
    public HttpService.GetFormToDoubleUrl buildGetFormToUrl(String url, String defaultUrl, PostFormProxy CallBack) {
        MainApplication app = MainApplication.getInstance();
        return new HttpService().new GetFormToDoubleUrl(url, defaultUrl, "", CallBack);
    }

    /**
     * The same url fills both URL slots of PostFormToFileUrl, so no separate fallback host is
     * given; contentType and path pass through unchanged.
     */
    public HttpService.PostFormToFileUrl buildPostFormToFileUrl(String url, String contentType, String path, PostFormProxy CallBack) {
        return new HttpService().new PostFormToFileUrl(url,
                url,
                contentType,
                path,
                CallBack);
    }

    /**
     * filePath is passed for both constructor arguments of PostFormToVideoFileUrl.
     */
    public HttpService.PostFormToVideoFileUrl buildPostFormToVideoFileUrl(String filePath, PostFormProxy callBack) {
        return new HttpService().new PostFormToVideoFileUrl(filePath, filePath, callBack);
    }

    /**
     * Tags match the action strings given to postJsonStringWithApiActionAndCacheMode or set on the
     * upload requests, e.g. "GetFilms", "UploadVideo" or "PlayPreview_123". Cancelling by tag
     * stops every in-flight request carrying that tag, not just the latest one.
     */
    public void cancelApi(String apiTag) {
        OkHttpUtils.getInstance().cancelTag(apiTag);
    }

    /**
     * Serializes the model with a plain Gson instance, so null fields are left out of the JSON,
     * then URL-encodes the whole string. The result is what travels in the data form field of
     * every JSON call.
     */
    private<T> String ObjectToJsonString(T model) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(model);
        try {
            // URLEncoder uses form encoding, so a space becomes + and punctuation becomes percent
            // escapes: the JSON {"a":"b c"} becomes %7B%22a%22%3A%22b+c%22%7D.
            String utf8String = URLEncoder.encode(jsonString, "UTF-8");
            return utf8String;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if the UTF-8 charset is reported as unsupported, which every Java platform
        // is required to provide; the caller would then post an empty data value.
        return "";
    }

    /**
     * Entry point for every JSON action. It reads MainApplication.apiServers at call time, so a
     * server list refreshed by another call takes effect on the next request. It uses
     * CacheMode.DEFAULT, with the action name as the cache key.
     */
    public void postJsonStringWithApiAction(String jsonString, String apiAction, final PostFormProxy CallBack){
        MainApplication app = MainApplication.getInstance();

        // With an empty server list nothing goes on the network: the callback fails at once, on
        // the calling thread, with the localized no-correct-server message.
        if (app.apiServers.size() > 0) {
            postJsonStringWithApiActionAndCacheMode(app.apiServers, jsonString, apiAction,CacheMode.DEFAULT, CallBack);
        }
        else {
            Exception e = new Exception(mContext.getString(R.string.dialog_message_no_correct_server));
            CallBack.PostFailed(e);
        }
    }

    /**
     * The list must hold at least one URL, since element 0 is read unconditionally; callers reach
     * this method only after the size check in postJsonStringWithApiAction. The cache key is the
     * action name alone and ignores the payload, so two GetFilms calls for different pages share
     * one cache entry.
     */
    public void postJsonStringWithApiActionAndCacheMode(final List<String> apiServers, String jsonString, final String apiAction, CacheMode cacheMode, final PostFormProxy CallBack){
        // The interceptor gets the first server, the full list and the count of remaining servers.
        // For the list [A, B, C] that is A, [A, B, C] and 2. It is added to the shared OkHttpUtils
        // instance before each request is built.
        OkHttpUtils.getInstance().addInterceptor(new RetryAndChangeUrlInterceptor(apiServers.get(0), apiServers, apiServers.size()-1));
        // The request always starts at the first server; any move to another server in the list is
        // left to the interceptor registered just above.
        PostRequest request = OkHttpUtils.post(apiServers.get(0))
                .tag(apiAction)
                .cacheKey(apiAction)
                .cacheMode(cacheMode)
                .params("data",jsonString);

        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String response, Request request, Response response2) {
                // isSuccessful is true only for HTTP 200 to 299. A null response object is treated
                // as a failure instead of being dereferenced.
                if (response2!=null && response2.isSuccessful()) {
                    String decodeResponse = null;
                    try {
                        /* 若url中其他的%符號等特殊字元，會decode失敗 */
                        String correctEncodeResponse = response.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                        // The decoded text is used only for the debug log; if decoding fails, the
                        // exception is printed and the raw body is still delivered below.
                        decodeResponse = URLDecoder.decode(correctEncodeResponse, "UTF-8");
                        Log.d(TAG, "API onResponse(" + apiAction + "):" + decodeResponse);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Success hands over the body exactly as received, still URL-encoded, so
                    // decoding is the callback's job.
                    CallBack.PostSuccess(response);
                }
                else {
                    // For a 404 with message "Not Found" the text is "Not Found(ErrorCode:404)";
                    // with no response object it is the empty string.
                    String error = response2 != null ? response2.message()+"(ErrorCode:"+response2.code() +")" : "";
                    Log.d(TAG, "API onError("+apiAction+"):" + error);
                    // A null response is still reported, as an exception with an empty message;
                    // only a non-null response whose message is exactly "Canceled" is skipped.
                    if (response2 == null || !response2.message().equals("Canceled")) {  //自行取消的request不回報
                        Exception e = new Exception(error);
                        CallBack.PostFailed(e);
                    }
                }
            }
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                super.onError(isFromCache, call, response, e);
                // Joins the exception message with the status code and action when a response
                // exists. A timeout on GetFilms with a 504 response gives
                // "timeout(ErrorCode:504.GetFilms)"; with no response only the exception message
                // remains, or the empty string if there is no exception either.
                String error = (e!=null ? e.getMessage() : "") + (response!=null ? "(ErrorCode:"+response.code() +"."+apiAction+")" : "");
                Log.d(TAG, "API onError("+apiAction+"):" + error);
                Exception exception = new Exception(error);
                CallBack.PostFailed(exception);
            }
        });
    }

    /**
     * Fetches the fixed bootstrap document through Utils.serverUrl with caching off, so every call
     * reaches the network. It bypasses the apiServers list and the fail-over interceptor, so it
     * works before any server list is known.
     */
    public void sentApi00_GetNewApi(final PostFormProxy CallBack){
        OkHttpUtils.get(Utils.serverUrl("http://203.0.113.10/tiktok.html"))
                .tag("GetNewApi")
                .cacheKey("GetNewApi")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String response, Request request, Response response2) {
                        // A non-2xx reply is reported as its status text and code, e.g. "Bad
                        // Gateway(Code:502)"; the body is passed on untouched only on success.
                        if(response2.isSuccessful()){
                            CallBack.PostSuccess(response);
                        }
                        else {
                            String errMsg = response2.message()+"(Code:"+response2.code()+")";
                            Exception e = new Exception(errMsg);
                            CallBack.PostFailed(e);
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // Only the message is carried over; the original exception type and stack
                        // are dropped.
                        Exception exception = new Exception(e.getMessage());
                        CallBack.PostFailed(exception);
                    }
                });
    }

    /**
     * Probes up to four video channel URLs from the current SysADObject by downloading each one.
     * It records in MainApplication which channels delivered a real segment; callers read the
     * result later through app.bestChUrl and app.getBestCh().
     */
    public void sentApi00_1_PingTs(final PingVideoFormProxy CallBack){
        final MainApplication app = MainApplication.getInstance();
        SysADObject sysADObject = app.getSysADObject();
        // Without ad/system data there are no channel URLs, so the method returns without starting
        // any download.
        if(sysADObject == null) {
            return;
        }
        final Map<String,String> map = new HashMap<>();
        // Keys "1" to "4" name the channel and are later turned into integers. Empty or null URLs
        // are left out, so two configured channels start only two downloads.
        if (!TextUtils.isEmpty(sysADObject.ch1)) map.put("1",sysADObject.ch1);
        if (!TextUtils.isEmpty(sysADObject.ch2)) map.put("2",sysADObject.ch2);
        if (!TextUtils.isEmpty(sysADObject.ch3)) map.put("3",sysADObject.ch3);
        if (!TextUtils.isEmpty(sysADObject.ch4)) map.put("4",sysADObject.ch4);
        // HashMap iteration order is unspecified and the downloads finish asynchronously. Which
        // channel ends up "first best" therefore depends on which qualifying download completes
        // first, not on its number.
        Iterator<Map.Entry<String, String>> entries = map.entrySet().iterator();
        while (entries.hasNext()) { //每一個TS影片url都進行下載
            Map.Entry<String, String> entry = entries.next();
            final String ch = entry.getKey();
            final String url = entry.getValue();
            // Five-second connect, read and write timeouts keep a dead channel from stalling the
            // probe. Each channel has its own tag, e.g. "PingVideoTs2", so channels can be
            // cancelled one by one.
            OkHttpUtils.get(url)
                    .tag("PingVideoTs"+ch)
                    .connTimeOut(5000)
                    .readTimeOut(5000)
                    .writeTimeOut(5000)
                    .cacheKey("PingVideoTs"+ch)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new FileCallback(Environment.getExternalStorageDirectory().getAbsolutePath(), "pingTs"+ch+".ts"){
                        @Override
                        public void onResponse(boolean isFromCache, File file, Request request, Response response) {
                            if(response.isSuccessful()){
                                if (file!=null) {
                                    long fileLength = file.length();
                                    // Cached results are ignored so only a fresh download counts
                                    // as a working channel. Since caching is off here, every
                                    // successful response is expected to be fresh.
                                    if(!isFromCache) {
                                        if (fileLength > Const.ONE_KB*500) { //大於500k 才算正常ping過
                                            // The first qualifying channel sets both the best URL
                                            // and channel number; later ones are only added to the
                                            // alternate list. Integer.valueOf cannot fail here
                                            // because the keys are always "1" to "4".
                                            if (TextUtils.isEmpty(app.bestChUrl)) {
                                                app.setFirstBestCh(url, Integer.valueOf(ch));
                                            }
                                            else {
                                                app.addOtherBestCh(Integer.valueOf(ch));
                                            }
                                            Log.d(TAG, "ping bestTsUrl = " + app.bestChUrl);
                                            Log.d(TAG, "ping bestTsCh = " + app.getBestCh());
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                            super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                            // Logs bytes so far against the total per channel, e.g. "ping TsUrl 3
                            // : 262144/1048576".
                            Log.d(TAG, "ping TsUrl " + ch + " : " + currentSize + "/" + totalSize);
                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                            super.onError(isFromCache, call, response, e);
                            // A failed channel is only logged; it simply never enters the
                            // best-channel state.
                            Log.d(TAG, "ping TsUrl "+ch+" 連線失敗:"+ e.getMessage());
                        }
                    });

        }
    }

    /**
     * Sends the StartMember action with just the member ID; the reply is parsed by
     * resultApi01_CreateUser.
     */
    public void sentApi01_StartMember(String memberID, final PostFormProxy CallBack){
        Api01_StartMember api = new Api01_StartMember(memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi01_StartMember jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString,"StartMember", CallBack);
    }
    /**
     * Maps the reply onto Api01_CreateUserResult. Like every getApiResult caller, it returns null
     * instead of throwing when the JSON is null or does not fit the class.
     */
    public Api01_CreateUserResult resultApi01_CreateUser(JSONObject resultJsonObject){
        Api01_CreateUserResult ResultObj = getApiResult(Api01_CreateUserResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * First step of SMS login: posts the phone number under the SMSLogin action;
     * sentApi02_2_SMSLoginValid completes it with the received code.
     */
    public void sentApi02_1_SMSLogin(String phoneNumber, final PostFormProxy CallBack){
        Api02_1_SMSLoginGson api = new Api02_1_SMSLoginGson(phoneNumber);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi02_1_SMSLogin jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "SMSLogin", CallBack);
    }

    /**
     * Second login step: phone number and SMS code together, tagged SMSLoginValid.
     */
    public void sentApi02_2_SMSLoginValid(String phoneNumber, String SMSCode,  final PostFormProxy CallBack){
        Api02_2_SMSLoginValidGson api = new Api02_2_SMSLoginValidGson(phoneNumber, SMSCode);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi02_2_SMSLoginValid jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "SMSLoginValid", CallBack);
    }
    /**
     * The login check returns the same shape as StartMember, so it reuses Api01_CreateUserResult.
     */
    public Api01_CreateUserResult resultApi02_2_SMSLoginValid(JSONObject resultJsonObject){
        Api01_CreateUserResult ResultObj = getApiResult(Api01_CreateUserResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * The Gson constructor takes typeContent before memberID, the reverse of this method's
     * parameter order, so keep the swap when editing either signature.
     */
    public void sentApi03_GetFilms(int pageIndex, int pageSize, int type, String memberID, String typeContent,  final PostFormProxy CallBack){
        Api03_GetFilmsGson api = new Api03_GetFilmsGson(pageIndex, pageSize, type, typeContent, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi03_GetFilms jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetFilms", CallBack);
    }
    /**
     * Parses a film page; null if the JSON does not match Api03_GetFilmsResult.
     */
    public Api03_GetFilmsResult resultApi03_GetFilms(JSONObject resultJsonObject){
        Api03_GetFilmsResult ResultObj = getApiResult(Api03_GetFilmsResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * One request class serves both follow and unfollow. The boolean picks the action: true tags
     * the call "SetFollow", false "DelFollow", so cancelling needs the matching string.
     */
    public void sentApi04_05_SetIsFollow(boolean isFollow, String token, String memberID, String favoriteMemberID,  final PostFormProxy CallBack){
        Api04_05_SetIsFollowGson api = new Api04_05_SetIsFollowGson(isFollow, token, memberID, favoriteMemberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi04_05_SetIsFollow jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, isFollow ? "SetFollow" : "DelFollow", CallBack);
    }

    /**
     * Like the follow call, the flag chooses the tag: true gives "SetFavorite", false
     * "DelFavorite".
     */
    public void sentApi06_07_SetIsFavorite(boolean isFavorite, String token, String memberID, String filmID,  final PostFormProxy CallBack){
        Api06_07_SetIsFavoriteGson api = new Api06_07_SetIsFavoriteGson(isFavorite, token, memberID, filmID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi06_07_SetIsFavorite jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, isFavorite ? "SetFavorite" : "DelFavorite", CallBack);
    }

    /**
     * Pages comments for one film; arguments reach the Gson object in the same order they arrive.
     */
    public void sentApi08_GetComments(int pageIndex, int pageSize, String filmID, String memberID,  final PostFormProxy CallBack){
        Api08_GetCommentsGson api = new Api08_GetCommentsGson(pageIndex, pageSize, filmID, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi08_GetComments jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetComments", CallBack);
    }
    /**
     * The article comment reply in resultApi65_GetArticleComments reuses this same result class.
     */
    public Api08_GetCommentsResult resultApi08_GetComments(JSONObject resultJsonObject){
        Api08_GetCommentsResult ResultObj = getApiResult(Api08_GetCommentsResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * The Gson constructor takes message before memberID, unlike this method, which lists memberID
     * first.
     */
    public void sentApi09_AddMessage(String token, String filmID, String memberID, String message,  final PostFormProxy CallBack){
        Api09_AddMessageGson api = new Api09_AddMessageGson(token, filmID, message, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi09_AddMessage jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "AddMessage", CallBack);
    }
    /**
     * Also used for article comments through resultApi66_AddArticleComment.
     */
    public Api09_AddMessageResult resultApi09_AddMessage(JSONObject resultJsonObject){
        Api09_AddMessageResult ResultObj = getApiResult(Api09_AddMessageResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Pages replies under one comment, identified by messageID.
     */
    public void sentApi10_GetReplyComments(int pageIndex, int pageSize, String messageID, String memberID,  final PostFormProxy CallBack){
        Api10_GetReplyCommentsGson api = new Api10_GetReplyCommentsGson(pageIndex, pageSize, messageID, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi10_GetReplyComments jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetReplyComments", CallBack);
    }
    /**
     * Maps a reply page onto Api10_GetReplyCommentsResult, or null on a mismatch.
     */
    public Api10_GetReplyCommentsResult resultApi10_GetReplyComments(JSONObject resultJsonObject){
        Api10_GetReplyCommentsResult ResultObj = getApiResult(Api10_GetReplyCommentsResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Argument order is reshuffled for the Gson constructor: fromMessageID moves to second place
     * and memberID to fourth, with ToMemberID last.
     */
    public void sentApi11_AddReplyMessage(String token, String memberID, String message, String fromMessageID, String ToMemberID,  final PostFormProxy CallBack){
        Api11_AddReplyMessageGson api = new Api11_AddReplyMessageGson(token, fromMessageID, message, memberID, ToMemberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi11_AddReplyMessage jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "AddReplyMessage", CallBack);
    }
    /**
     * Parses the reply created by AddReplyMessage.
     */
    public Api11_AddReplyMessageResult resultApi11_AddReplyMessage(JSONObject resultJsonObject){
        Api11_AddReplyMessageResult ResultObj = getApiResult(Api11_AddReplyMessageResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * The Gson constructor takes messageReplyID and messageID before memberID, whereas this method
     * takes memberID second.
     */
    public void sentApi12_SetMessageLike(String token, String memberID, String messageReplyID, String messageID,  final PostFormProxy CallBack){
        Api12_SetMessageLikeGson api = new Api12_SetMessageLikeGson(token, messageReplyID, messageID, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi12_SetMessageLike jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "SetMessageLike", CallBack);
    }
    /**
     * Mirror of SetMessageLike with the same argument reshuffle, tagged DelMessageLike.
     */
    public void sentApi13_DelMessageLike(String token, String memberID, String messageReplyID, String messageID,  final PostFormProxy CallBack){
        Api13_DelMessageLikeGson api = new Api13_DelMessageLikeGson(token, messageReplyID, messageID, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi13_DelMessageLike jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "DelMessageLike", CallBack);
    }

    /**
     * Requests system ad data for the given client version; the parsed list supplies the
     * SysADObject whose channel URLs sentApi00_1_PingTs probes.
     */
    public void sentApi14_GetSysAD(int version, final PostFormProxy CallBack){
        Api14_GetSysADGson api = new Api14_GetSysADGson(version);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi14_GetSysAD jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetSysAD", CallBack);
    }
    /**
     * The reply is a bare JSON array, so it is read with a TypeToken for ArrayList<SysADObject>. A
     * parse failure leaves the wrapped list null rather than empty.
     */
    public Api14_GetSysADResult resultApi14_GetSysAD(JSONArray resultJsonObject){
        Type type = new TypeToken<ArrayList<SysADObject>>() {}.getType();
        ArrayList<SysADObject> sysADObjects = getApiArrayResult(type, resultJsonObject);
        Api14_GetSysADResult ResultObj = new Api14_GetSysADResult(sysADObjects);
        return ResultObj;
    }

    /**
     * Pages hotspot items filtered by tag for the given member.
     */
    public void sentApi16_GetHotspotList(int pageIndex, int pageSize, String tag, String memberID,  final PostFormProxy CallBack){
        Api16_GetHotspotListGson api = new Api16_GetHotspotListGson(pageIndex, pageSize, tag, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi16_GetHotspotList jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetHotspotList", CallBack);
    }
    /**
     * Maps the hotspot page; null if the shape does not match.
     */
    public Api16_GetHotspotListResult resultApi16_GetHotspotList(JSONObject resultJsonObject){
        Api16_GetHotspotListResult ResultObj = getApiResult(Api16_GetHotspotListResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Only a page size is sent; there is no page index, so this always asks for the top of the
     * list.
     */
    public void sentApi18_GetTopMemberList(int pageSize, final PostFormProxy CallBack){
        Api18_GetTopMemberListGson api = new Api18_GetTopMemberListGson(pageSize);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi18_GetTopMemberList jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetTopMemberList", CallBack);
    }
    /**
     * Array reply mapped element by element onto TopMemberListObject; a failed parse wraps a null
     * list.
     */
    public Api18_GetTopMemberListResult resultApi18_GetTopMemberList(JSONArray resultJsonObject){
        Type type = new TypeToken<ArrayList<TopMemberListObject>>() {}.getType();
        ArrayList<TopMemberListObject> topMemberListObject = getApiArrayResult(type, resultJsonObject);
        Api18_GetTopMemberListResult ResultObj = new Api18_GetTopMemberListResult(topMemberListObject);
        return ResultObj;
    }

    /**
     * token and memberID identify the caller and homeMemberID the profile being viewed; the tag is
     * GetMemberInfo.
     */
    public void sentApi19_GetMemberInfo(String token, String memberID, String homeMemberID,  final PostFormProxy CallBack){
        Api19_GetMemberInfoGson api = new Api19_GetMemberInfoGson(token, memberID, homeMemberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi19_GetMemberInfo jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetMemberInfo", CallBack);
    }
    /**
     * Parses the profile reply into Api19_GetMemberInfoResult.
     */
    public Api19_GetMemberInfoResult resultApi19_GetMemberInfo(JSONObject resultJsonObject){
        Api19_GetMemberInfoResult ResultObj = getApiResult(Api19_GetMemberInfoResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * The int type selects which list of the home member's profile to page.
     */
    public void sentApi20_GetHomeMemberInfoList(int pageIndex, int pageSize, int type, String memberID, String homeMemberID,  final PostFormProxy CallBack){
        Api20_GetHomeMemberInfoListGson api = new Api20_GetHomeMemberInfoListGson(pageIndex, pageSize, type, memberID, homeMemberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi20_GetHomeMemberInfoList jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetHomeMemberInfoList", CallBack);
    }
    /**
     * Maps the profile list page, or null when it does not fit.
     */
    public Api20_GetHomeMemberInfoListResult resultApi20_GetHomeMemberInfoList(JSONObject resultJsonObject){
        Api20_GetHomeMemberInfoListResult ResultObj = getApiResult(Api20_GetHomeMemberInfoListResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Api00_ActionEmptylGson carries only the action name, so the payload is the name itself; the
     * tag repeats it for cancelling and caching.
     */
    public void sentApi22_GetClassEz(final PostFormProxy CallBack){
        Api00_ActionEmptylGson api = new Api00_ActionEmptylGson("GetClassEz");
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi22_GetClassEz jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetClassEz", CallBack);
    }
    /**
     * Categories arrive as an array of id/name pairs, read into IdNameObject.
     */
    public Api22_GetClassEzResult resultApi22_GetClassEz(JSONArray resultJsonObject){
        Type type = new TypeToken<ArrayList<IdNameObject>>() {}.getType();
        ArrayList<IdNameObject> contents = getApiArrayResult(type, resultJsonObject);
        Api22_GetClassEzResult ResultObj = new Api22_GetClassEzResult(contents);
        return ResultObj;
    }

    /**
     * Pages items in one category, selected by tag.
     */
    public void sentApi23_GetClassEzList(int pageIndex, int pageSize, String tag, String memberID,  final PostFormProxy CallBack){
        Api23_GetClassEzListGson api = new Api23_GetClassEzListGson(pageIndex, pageSize, tag, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi23_GetClassEzList jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetClassEzList", CallBack);
    }
    /**
     * Maps a category page onto Api23_GetClassEzListResult.
     */
    public Api23_GetClassEzListResult resultApi23_GetClassEzList(JSONObject resultJsonObject){
        Api23_GetClassEzListResult ResultObj = getApiResult(Api23_GetClassEzListResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Notifies the PlayFilm action; there is no result parser, so any reply stays with the
     * callback.
     */
    public void sentApi24_PlayFilm(String token, String memberID, String filmID, final PostFormProxy CallBack){
        Api24_PlayFilmGson api = new Api24_PlayFilmGson(token, memberID, filmID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi24_PlayFilm jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "PlayFilm", CallBack);
    }

    /**
     * Uploads a video and its cover as one multipart POST to the upload server, not through
     * apiServers. userInfo must already hold memberID and token, since both are read into the URL
     * without checks.
     */
    public void sentApi25_UploadVideo(File mp4File,File jpgFile,String title, String classID, String gold, final PostProgressFormProxy CallBack){
        MainApplication app = MainApplication.getInstance();
        // With uploadApi "U/", member 42 and token "t9" the target is "U/upload/42/t9".
        String apiUrl = app.newApiObject.uploadApi + "upload/" + app.userInfo.memberID + "/" + app.userInfo.token;

        // The server sees fixed file names, uploadVideo.mp4 and uploadVideoCover.jpg, whatever the
        // local files are called.
        HttpParams.FileWrapper mp4FileWrapper = new HttpParams.FileWrapper(mp4File, "uploadVideo.mp4", MediaType.parse("video/mpeg4"));
        ArrayList<HttpParams.FileWrapper> mp4fileList = new ArrayList<>(Arrays.asList(mp4FileWrapper));

        HttpParams.FileWrapper jpgFileWrapper = new HttpParams.FileWrapper(jpgFile, "uploadVideoCover.jpg", MediaType.parse("image/jpg"));
        ArrayList<HttpParams.FileWrapper> jpgfileList = new ArrayList<>(Arrays.asList(jpgFileWrapper));

        // Title, ClassID and Gold go as plain form fields beside the file parts "file" and "img";
        // caching is off, so a retry always re-sends the bytes.
        PostRequest request = OkHttpUtils.post(apiUrl)
                .mediaType(MediaType.parse("video/mpeg4"))
                .tag("UploadVideo")
                .cacheKey("UploadVideo")
                .cacheMode(CacheMode.NO_CACHE)
                .params("Title", title)
                .params("ClassID", classID)
                .params("Gold", gold)
                .addFileWrapperParams("file", mp4fileList)
                .addFileWrapperParams("img", jpgfileList);

        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String response, Request request, Response response2) {
                if(response2.isSuccessful()){
                    CallBack.PostSuccess(response);
                }
                else {
                    String error = response2.message()+"(ErrorCode:"+response2.code() +")";
                    Log.d(TAG, "API onError(UploadVideo):" + error);
                    // Cancelling by the "UploadVideo" tag ends in this branch with message
                    // "Canceled", which is deliberately not passed to the callback.
                    if (!response2.message().equals("Canceled")) {  //自行取消的request不回報
                        Exception e = new Exception(error);
                        CallBack.PostFailed(e);
                    }
                }
            }

            // Upload progress is forwarded unchanged, so the callback receives bytes sent, total
            // bytes, the fraction and the speed straight from the HTTP layer.
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
                CallBack.updateProgress(currentSize, totalSize, progress, networkSpeed);
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                super.onError(isFromCache, call, response, e);
                Exception exception = new Exception(e.getMessage());
                CallBack.PostFailed(exception);
            }
        });
    }

    /**
     * Fetches the member's follow list; the reply is read by resultApi26_27_28_GetInboxList.
     */
    public void sentApi26_GetMyFollow(String token, String memberID, final PostFormProxy CallBack){
        Api26_GetMyFollowGson api = new Api26_GetMyFollowGson(token, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi26_GetMyFollow jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetMyFollow", CallBack);
    }

    /**
     * Fetches liked items; it shares the inbox parser with the follow and comment lists.
     */
    public void sentApi27_GetMyLike(String token, String memberID, final PostFormProxy CallBack){
        Api27_GetMyLikeGson api = new Api27_GetMyLikeGson(token, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi27_GetMyLike jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetMyLike", CallBack);
    }

    /**
     * Fetches the member's comments; it shares the inbox parser too.
     */
    public void sentApi28_GetMyComments(String token, String memberID, final PostFormProxy CallBack){
        Api28_GetMyCommentsGson api = new Api28_GetMyCommentsGson(token, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi28_GetMyComments jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetMyComments", CallBack);
    }
    /**
     * One parser for all three inbox-style arrays. Each element becomes an InboxListObject, and a
     * parse failure wraps a null list.
     */
    public Api26_27_28_GetInboxListResult resultApi26_27_28_GetInboxList(JSONArray resultJsonObject){
        Type type = new TypeToken<ArrayList<InboxListObject>>() {}.getType();
        ArrayList<InboxListObject> InboxListObjects = getApiArrayResult(type, resultJsonObject);
        Api26_27_28_GetInboxListResult ResultObj = new Api26_27_28_GetInboxListResult(InboxListObjects);
        return ResultObj;
    }

    /**
     * Action-only payload, like GetClassEz; the reply carries the bulletin URL.
     */
    public void sentApi29_GetBulletinUrl(final PostFormProxy CallBack){
        Api00_ActionEmptylGson api = new Api00_ActionEmptylGson("GetBulletinUrl");
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi29_GetBulletinUrl jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetBulletinUrl", CallBack);
    }
    /**
     * Maps the bulletin reply into Api29_GetBulletinUrlResult.
     */
    public Api29_GetBulletinUrlResult resultApi29_GetBulletinUrl(JSONObject resultJsonObject){
        Api29_GetBulletinUrlResult ResultObj = getApiResult(Api29_GetBulletinUrlResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Pages the service message thread; only the page index is sent, with no page size.
     */
    public void sentApi30_GetServiceMsgList(String token, String memberID, int pageIndex,  final PostFormProxy CallBack){
        Api30_GetServiceMsgListGson api = new Api30_GetServiceMsgListGson(token, memberID, pageIndex);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi30_GetServiceMsgList jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetServiceMsgList", CallBack);
    }
    /**
     * Maps the message page, or returns null on a mismatch.
     */
    public Api30_GetServiceMsgListResult resultApi30_GetServiceMsgList(JSONObject resultJsonObject){
        Api30_GetServiceMsgListResult ResultObj = getApiResult(Api30_GetServiceMsgListResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Sends one text message to the service thread.
     */
    public void sentApi31_SetServiceMsg(String token, String memberID, String text,  final PostFormProxy CallBack){
        Api31_SetServiceMsgGson api = new Api31_SetServiceMsgGson(token, memberID, text);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi31_SetServiceMsg jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "SetServiceMsg", CallBack);
    }
    /**
     * Parses the reply to a posted service message.
     */
    public Api31_SetServiceMsgResult resultApi31_SetServiceMsg(JSONObject resultJsonObject){
        Api31_SetServiceMsgResult ResultObj = getApiResult(Api31_SetServiceMsgResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Sends one image to the service thread as a multipart part named "photo" with the fixed name
     * uploadServicePhoto.jpg. The path is wrapped without an existence check.
     */
    public void sentApi32_ServicePhoto(String filePath, final PostProgressFormProxy CallBack){
        File fileToSend = new File(filePath);
        MainApplication app = MainApplication.getInstance();
        String apiUrl = app.newApiObject.uploadApi + "ServicePhoto/" + app.userInfo.memberID + "/" + app.userInfo.token;
        HttpParams.FileWrapper fileWrapper = new HttpParams.FileWrapper(fileToSend, "uploadServicePhoto.jpg", MediaType.parse("image/jpg"));
        ArrayList<HttpParams.FileWrapper> fileList = new ArrayList<>(Arrays.asList(fileWrapper));

        PostRequest request = OkHttpUtils.post(apiUrl)
                .tag("ServicePhoto")
                .cacheKey("ServicePhoto")
                .cacheMode(CacheMode.NO_CACHE)
                .addFileWrapperParams("photo", fileList);

        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String response, Request request, Response response2) {
                if(response2.isSuccessful()){
                    CallBack.PostSuccess(response);
                }
                else {
                    String error = response2.message()+"(ErrorCode:"+response2.code() +")";
                    Log.d(TAG, "API onError(ServicePhoto):" + error);
                    if (!response2.message().equals("Canceled")) {  //自行取消的request不回報
                        Exception e = new Exception(error);
                        CallBack.PostFailed(e);
                    }
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
                CallBack.updateProgress(currentSize, totalSize, progress, networkSpeed);
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                super.onError(isFromCache, call, response, e);
                Exception exception = new Exception(e.getMessage());
                CallBack.PostFailed(exception);
            }
        });
    }

    /**
     * Turns a localized tab label into the numeric list type: the works label gives 1, the like
     * label 2. Any other label also gives 2 through the default. type must be non-null, since
     * equals is called on it.
     */
    public void sentApi33_GetMemberInfoList(int pageIndex, int pageSize, String type, String token, String memberID,  final PostFormProxy CallBack){
        int typeNum = 2;
        // Labels are compared with the current string resources, so the caller must pass exactly
        // the displayed tab text in the same locale.
        if(type.equals(MainApplication.getInstance().getString(R.string.profile_tablayout_works))) {
            typeNum = 1;
        }
        else if(type.equals(MainApplication.getInstance().getString(R.string.profile_tablayout_like))) {
            typeNum = 2;
        }
        Api33_GetMemberInfoListGson api = new Api33_GetMemberInfoListGson(pageIndex, pageSize, typeNum, token, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi33_GetMemberInfoList jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetMemberInfoList", CallBack);
    }
    public Api33_GetMemberInfoListResult resultApi33_GetMemberInfoList(JSONObject resultJsonObject){
        Api33_GetMemberInfoListResult ResultObj = getApiResult(Api33_GetMemberInfoListResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Renames the member; no result parser exists, so the callback reads the reply itself.
     */
    public void sentApi34_EditMemberName(String token, String memberID, String userName,  final PostFormProxy CallBack){
        Api34_EditMemberNameGson api = new Api34_EditMemberNameGson(token, memberID, userName);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi34_EditMemberName jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "EditMemberName", CallBack);
    }

    /**
     * Updates the profile introduction text.
     */
    public void sentApi35_EditIntroduction(String token, String memberID, String introduction,  final PostFormProxy CallBack){
        Api35_EditIntroductionGson api = new Api35_EditIntroductionGson(token, memberID, introduction);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi35_EditIntroduction jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "EditIntroduction", CallBack);
    }

    /**
     * Replaces the profile photo. It posts to the uploadphoto path under the member's ID and
     * token, with the part named "photo".
     */
    public void sentApi36_UploadPhoto(String filePath, final PostProgressFormProxy CallBack){
        File fileToSend = new File(filePath);
        MainApplication app = MainApplication.getInstance();
        String apiUrl = app.newApiObject.uploadApi + "uploadphoto/" + app.userInfo.memberID + "/" + app.userInfo.token;
        HttpParams.FileWrapper fileWrapper = new HttpParams.FileWrapper(fileToSend, "uploadUserPhoto.jpg", MediaType.parse("image/jpg"));
        ArrayList<HttpParams.FileWrapper> fileList = new ArrayList<>(Arrays.asList(fileWrapper));

        PostRequest request = OkHttpUtils.post(apiUrl)
                .tag("UploadPhoto")
                .cacheKey("UploadPhoto")
                .cacheMode(CacheMode.NO_CACHE)
                .addFileWrapperParams("photo", fileList);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String response, Request request, Response response2) {
                if(response2.isSuccessful()){
                    CallBack.PostSuccess(response);
                }
                else {
                    String error = response2.message()+"(ErrorCode:"+response2.code() +")";
                    Log.d(TAG, "API onError(UploadPhoto):" + error);
                    if (!response2.message().equals("Canceled")) {  //自行取消的request不回報
                        Exception e = new Exception(error);
                        CallBack.PostFailed(e);
                    }
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
                CallBack.updateProgress(currentSize, totalSize, progress, networkSpeed);
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                super.onError(isFromCache, call, response, e);
                Exception exception = new Exception(e.getMessage());
                CallBack.PostFailed(exception);
            }
        });
    }

    /**
     * Fetches the member's menu entries.
     */
    public void sentApi37_GetMenuList(String token, String memberID, final PostFormProxy CallBack){
        Api37_GetMenuListGson api = new Api37_GetMenuListGson(token, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi37_GetMenuList jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetMenuList", CallBack);
    }
    /**
     * Maps the menu reply onto Api37_GetMenuListResult.
     */
    public Api37_GetMenuListResult resultApi37_GetMenuList(JSONObject resultJsonObject){
        Api37_GetMenuListResult ResultObj = getApiResult(Api37_GetMenuListResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Starts phone binding by sending the number; sentApi39_Binding confirms it with the SMS code.
     */
    public void sentApi38_SMSBinding(String token, String memberID, String mobile,  final PostFormProxy CallBack){
        Api38_SMSBindingGson api = new Api38_SMSBindingGson(token, memberID, mobile);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi38_SMSBinding jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "SMSBinding", CallBack);
    }

    /**
     * Confirms phone binding with the number and SMS code.
     */
    public void sentApi39_Binding(String token, String memberID, String mobile, String smsCode,  final PostFormProxy CallBack){
        Api39_BindingGson api = new Api39_BindingGson(token, memberID, mobile, smsCode);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi39_Binding jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "Binding", CallBack);
    }

    /**
     * Unlike most calls, the log line carries only the method name, so the sCode never reaches the
     * debug log.
     */
    public void sentApi40_SetSCode(String token, String memberID, String sCode,  final PostFormProxy CallBack){
        Api40_SetSCodeGson api = new Api40_SetSCodeGson(token, memberID, sCode);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi40_SetSCode");
        postJsonStringWithApiAction(jsonString, "SetSCode", CallBack);
    }

    /**
     * Sends the current and the new sCode together; the payload is again kept out of the log.
     */
    public void sentApi41_ModifySCode(String token, String memberID, String sCode, String newSCode,  final PostFormProxy CallBack){
        Api41_ModifySCodeGson api = new Api41_ModifySCodeGson(token, memberID, sCode, newSCode);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi41_ModifySCode");
        postJsonStringWithApiAction(jsonString, "ModifySCode", CallBack);
    }

    /**
     * Pages the payment plans for the member.
     */
    public void sentApi42_GetPayPlanList(String token, String memberID, int pageIndex, int pageSize, final PostFormProxy CallBack){
        Api42_GetPayPlanListGson api = new Api42_GetPayPlanListGson(token, memberID, pageIndex, pageSize);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi42_GetPayPlanList jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetPayPlanList", CallBack);
    }
    /**
     * Maps the plan page, or returns null on a mismatch.
     */
    public Api42_GetPayPlanListResult resultApi42_GetPayPlanList(JSONObject resultJsonObject){
        Api42_GetPayPlanListResult ResultObj = getApiResult(Api42_GetPayPlanListResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Action-only payload; the reply carries the Q&A page address.
     */
    public void sentApi43_GetQAUrl(final PostFormProxy CallBack){
        Api00_ActionEmptylGson api = new Api00_ActionEmptylGson("GetQAUrl");
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi43_GetQAUrl jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetQAUrl", CallBack);
    }

    /**
     * Requests gold purchase options; the reply has the same array shape as the VIP options.
     */
    public void sentApi44_GetPurchaseGold(String token, String memberID, final PostFormProxy CallBack){
        Api44_GetPurchaseGoldGson api = new Api44_GetPurchaseGoldGson(token, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi44_GetPurchaseGold jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetPurchaseGold", CallBack);
    }
    /**
     * Gold options reuse the VIP parser and result type, so both lists are arrays of
     * PayVipGoldListObject.
     */
    public Api45_GetPurchaseVipResult resultApi44_GetPurchaseGold(JSONArray resultJsonObject){
        return resultApi45_GetPurchaseVip(resultJsonObject);
    }

    /**
     * Requests VIP purchase options for the member.
     */
    public void sentApi45_GetPurchaseVip(String token, String memberID, final PostFormProxy CallBack){
        Api45_GetPurchaseVipGson api = new Api45_GetPurchaseVipGson(token, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi45_GetPurchaseVip jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetPurchaseVip", CallBack);
    }
    /**
     * Reads the array into PayVipGoldListObject items; a failure wraps a null list.
     */
    public Api45_GetPurchaseVipResult resultApi45_GetPurchaseVip(JSONArray resultJsonObject){
        Type type = new TypeToken<ArrayList<PayVipGoldListObject>>() {}.getType();
        ArrayList<PayVipGoldListObject> PayVipGoldListObjects = getApiArrayResult(type, resultJsonObject);
        Api45_GetPurchaseVipResult ResultObj = new Api45_GetPurchaseVipResult(PayVipGoldListObjects);
        return ResultObj;
    }

    /**
     * Starts a payment for one goods ID; the reply goes to the callback unparsed.
     */
    public void sentApi46_CreatePaymentByMobile3(String token, String memberID, String goodsID, final PostFormProxy CallBack){
        Api46_CreatePaymentByMobile3Gson api = new Api46_CreatePaymentByMobile3Gson(token, memberID, goodsID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi46_CreatePaymentByMobile3 jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "CreatePaymentByMobile3", CallBack);
    }

    /**
     * Sends the promote request with an extra sID beside token and member.
     */
    public void sentApi47_MyPromote(String token, String memberID, String sID, final PostFormProxy CallBack){
        Api47_MyPromoteGson api = new Api47_MyPromoteGson(token, memberID, sID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi47_MyPromote jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "MyPromote", CallBack);
    }
    /**
     * Maps the promote reply onto Api47_MyPromoteResult.
     */
    public Api47_MyPromoteResult resultApi47_MyPromote(JSONObject resultJsonObject){
        Api47_MyPromoteResult ResultObj = getApiResult(Api47_MyPromoteResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Submits an invite code for the member.
     */
    public void sentApi48_SetInviteCode(String token, String memberID, String inviteCode, final PostFormProxy CallBack){
        Api48_SetInviteCodeGson api = new Api48_SetInviteCodeGson(token, memberID, inviteCode);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi48_SetInviteCode jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "SetInviteCode", CallBack);
    }

    /**
     * Requests promotion data for one film.
     */
    public void sentApi49_PromoteFilms(String token, String memberID, String FilmID, final PostFormProxy CallBack){
        Api49_PromoteFilmsGson api = new Api49_PromoteFilmsGson(token, memberID, FilmID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi49_PromoteFilms jsonString:"+ Utils.urlDecode(jsonString));
        MainApplication.getInstance();
        postJsonStringWithApiAction(jsonString, "PromoteFilms", CallBack);
    }
    /**
     * Maps the film promotion reply.
     */
    public Api49_PromoteFilmsResult resultApi49_PromoteFilms(JSONObject resultJsonObject){
        Api49_PromoteFilmsResult ResultObj = getApiResult(Api49_PromoteFilmsResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Only the member ID is sent.
     */
    public void sentApi50_GetComplex(String memberID, final PostFormProxy CallBack){
        Api50_GetComplexGson api = new Api50_GetComplexGson(memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi50_GetComplex jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetComplex", CallBack);
    }
    /**
     * Maps the combined reply onto Api50_GetComplexResult.
     */
    public Api50_GetComplexResult resultApi50_GetComplex(JSONObject resultJsonObject){
        Api50_GetComplexResult ResultObj = getApiResult(Api50_GetComplexResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Pages the member's focus list by page index only.
     */
    public void sentApi51_GetMyFocus(String token, String memberID, int pageIndex, final PostFormProxy CallBack){
        Api51_GetMyFocusGson api = new Api51_GetMyFocusGson(token, memberID, pageIndex);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi51_GetMyFocus jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetMyFocus", CallBack);
    }
    /**
     * Maps the focus page, or returns null on a mismatch.
     */
    public Api51_GetMyFocusResult resultApi51_GetMyFocus(JSONObject resultJsonObject){
        Api51_GetMyFocusResult ResultObj = getApiResult(Api51_GetMyFocusResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Pages the member's conversation list.
     */
    public void sentApi52_GetLineMsgList(String token, String memberID, int pageIndex, final PostFormProxy CallBack){
        Api52_GetLineMsgListGson api = new Api52_GetLineMsgListGson(token, memberID, pageIndex);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi52_GetLineMsgList jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetLineMsgList", CallBack);
    }
    /**
     * Maps the conversation list page.
     */
    public Api52_GetLineMsgListResult resultApi52_GetLineMsgList(JSONObject resultJsonObject){
        Api52_GetLineMsgListResult ResultObj = getApiResult(Api52_GetLineMsgListResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Pages messages inside one conversation, identified by TalkID.
     */
    public void sentApi53_GetLineMsg(String token, String memberID, String TalkID, int pageIndex, final PostFormProxy CallBack){
        Api53_GetLineMsgGson api = new Api53_GetLineMsgGson(token, memberID, TalkID, pageIndex);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi53_GetLineMsg jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetLineMsg", CallBack);
    }
    /**
     * Maps one conversation's message page.
     */
    public Api53_GetLineMsgResult resultApi53_GetLineMsg(JSONObject resultJsonObject){
        Api53_GetLineMsgResult ResultObj = getApiResult(Api53_GetLineMsgResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * The Gson constructor takes message before TalkID, the reverse of this method.
     */
    public void sentApi54_SetLineMsg(String token, String memberID, String TalkID, String message, final PostFormProxy CallBack){
        Api54_SetLineMsgGson api = new Api54_SetLineMsgGson(token, memberID, message, TalkID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi54_SetLineMsg jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "SetLineMsg", CallBack);
    }
    /**
     * Parses the reply to a sent conversation message.
     */
    public Api54_SetLineMsgResult resultApi54_SetLineMsg(JSONObject resultJsonObject){
        Api54_SetLineMsgResult ResultObj = getApiResult(Api54_SetLineMsgResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Sends the exchange request with name, mobile, gold amount and sCode; as with the sCode
     * calls, only the method name is logged.
     */
    public void sentApi54_GoldExchange(String token, String memberID, String Name, String Mobile, String GoldNum, String sCode, final PostFormProxy CallBack){
        Api54_GoldExchangeGson api = new Api54_GoldExchangeGson(token, memberID, Name, Mobile, GoldNum, sCode);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi54_GoldExchange");
        postJsonStringWithApiAction(jsonString, "GoldExchange", CallBack);
    }

    /**
     * The Gson constructor puts the paging values first, then token and member, while this method
     * lists token and member first.
     */
    public void sentApi54_GoldExchangeList(String token, String memberID, int pageIndex, int pageSize, final PostFormProxy CallBack){
        Api54_GoldExchangeListGson api = new Api54_GoldExchangeListGson(pageIndex, pageSize, token, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi54_GoldExchangeList jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GoldExchangeList", CallBack);
    }

    /**
     * Maps the exchange history page.
     */
    public Api54_GoldExchangeListResult resultApi54_GoldExchangeList(JSONObject resultJsonObject){
        Api54_GoldExchangeListResult ResultObj = getApiResult(Api54_GoldExchangeListResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * The request class and log label say GetUserPoint2, but the call is tagged and cached as
     * "GetMyMemberInfo", which is the string to pass to cancelApi.
     */
    public void sentApi56_GetMyMemberInfo(String token, String memberID, final PostFormProxy CallBack){
        Api56_GetUserPoint2Gson api = new Api56_GetUserPoint2Gson(token, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi56_GetUserPoint2 jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetMyMemberInfo", CallBack);
    }
    /**
     * Parses the member's own info reply.
     */
    public Api56_GetMyMemberInfoResult resultApi56_GetMyMemberInfo(JSONObject resultJsonObject){
        Api56_GetMyMemberInfoResult ResultObj = getApiResult(Api56_GetMyMemberInfoResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Buys one film for the member; the reply goes to the callback unparsed.
     */
    public void sentApi57_BuyFilm(String token, String memberID, String FilmID, final PostFormProxy CallBack){
        Api57_BuyFilmGson api = new Api57_BuyFilmGson(token, memberID, FilmID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi57_BuyFilm jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "BuyFilm", CallBack);
    }

    /**
     * The film ID is appended to the tag, e.g. "PlayPreview_123". Previews of different films can
     * then be cancelled one by one, and each gets its own cache key. The suffix never reaches the
     * server; only the payload does.
     */
    public void sentApi58_PlayPreview(String token, String memberID, String FilmID, final PostFormProxy CallBack){
        Api58_PlayPreviewGson api = new Api58_PlayPreviewGson(token, memberID, FilmID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi58_PlayPreview jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "PlayPreview_"+FilmID, CallBack);
    }

    /**
     * Must receive the same film ID used in sentApi58_PlayPreview to build the matching tag.
     */
    public void cancelApi58_PlayPreview(String FilmID) {
        cancelApi("PlayPreview_"+FilmID);
    }

    /**
     * Action-only payload asking for the chat room list.
     */
    public void sentApi59_GetChatRoomList(final PostFormProxy CallBack){
        Api00_ActionEmptylGson api = new Api00_ActionEmptylGson("GetChatRoomList");
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi59_GetChatRoomList jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetChatRoomList", CallBack);
    }
    /**
     * Array reply mapped onto ChatRoomListObject items; a failure wraps a null list.
     */
    public Api59_GetChatRoomListResult resultApi59_GetChatRoomList(JSONArray resultJsonObject){
        Type type = new TypeToken<ArrayList<ChatRoomListObject>>() {}.getType();
        ArrayList<ChatRoomListObject> ChatRoomListObjects = getApiArrayResult(type, resultJsonObject);
        Api59_GetChatRoomListResult ResultObj = new Api59_GetChatRoomListResult(ChatRoomListObjects);
        return ResultObj;
    }

    /**
     * Posts a text entry with images as one multipart request. Validation failures only log and
     * return, so no callback fires and the caller gets no signal. A null imgUris list is not
     * guarded and would throw at the size check.
     */
    public void sentAPI60_PostConImg(Activity activity, String content, String tag, List<Uri> imgUris, final PostProgressFormProxy CallBack){
        // length counts UTF-16 units: nine characters are rejected and ten pass, even if all ten
        // are spaces.
        if(content == null || content.length() < 10) {
            Log.d(TAG, "contentStr不得少於10個字");
            return;
        }
        if(imgUris.size() < 1) {
            Log.d(TAG, "imgUris至少要有一張圖片");
            return;
        }

        // Like the other uploads, this targets uploadApi directly, here under the ConImg path with
        // member ID and token.
        MainApplication app = MainApplication.getInstance();
        String apiUrl = app.newApiObject.uploadApi + "ConImg/" + app.userInfo.memberID + "/" + app.userInfo.token;

        PostRequest request = OkHttpUtils.post(apiUrl)
                .tag("API60_PostConImg")
                .cacheKey("API60_PostConImg")
                .cacheMode(CacheMode.NO_CACHE)
                .params("Content", content)
                .params("ClassStr", tag);

        // Numbering starts at 1, so three images produce parts Img1, Img2 and Img3, with files
        // postImage1.jpg to postImage3.jpg.
        int i = 1;
        for(Uri uri : imgUris) {
            File fileToSend = null;
            try {
                // Each image is reloaded from its Uri with 800 by 800 passed as the size limits,
                // then written to a local JPEG, so the original files are never sent as they are.
                Bitmap smallBitmap = BitmapUtils.getBitmapFormUri(activity,uri,800,800);
                fileToSend = BitmapUtils.bitmapToFile(activity, smallBitmap,"postImage"+i+".jpg");
                HttpParams.FileWrapper fileWrapper = new HttpParams.FileWrapper(fileToSend, "postImage"+i+".jpg", MediaType.parse("image/jpg"));
                ArrayList<HttpParams.FileWrapper> fileList = new ArrayList<>(Arrays.asList(fileWrapper));
                request.addFileWrapperParams("Img"+i, fileList);
            } catch (IOException e) {
                e.printStackTrace();
                // One unreadable image aborts the whole post: the callback fails with that
                // IOException and no request is sent, even for the images already prepared.
                CallBack.PostFailed(e);
                return;
            }
            i++;
        }

        // The request is sent only after every image part has been added; parts cannot be attached
        // once execute starts.
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String response, Request request, Response response2) {
                if(response2.isSuccessful()){
                    CallBack.PostSuccess(response);
                }
                else {
                    // The action label is put in the error text, e.g.
                    // "Forbidden(ErrorCode:403.API60_PostConImg)".
                    String error = response2.message()+"(ErrorCode:"+response2.code() +".API60_PostConImg)";
                    Log.d(TAG, "API onError(API60_PostConImg):" + error);
                    if (!response2.message().equals("Canceled")) {  //自行取消的request不回報
                        Exception e = new Exception(error);
                        CallBack.PostFailed(e);
                    }
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
                CallBack.updateProgress(currentSize, totalSize, progress, networkSpeed);
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                super.onError(isFromCache, call, response, e);
                Exception exception = new Exception(e.getMessage());
                CallBack.PostFailed(exception);
            }
        });
    }

    /**
     * Posts a text entry with one video and a generated cover. The video is first copied from its
     * content Uri into the app's video disk cache, because the upload needs a real File. As with
     * the image post, validation failures only log and return.
     */
    public void sentAPI60_PostConHd(Activity activity, String content, String tag, Uri videoUri, final PostProgressFormProxy CallBack){
        if(content == null || content.length() < 10) {
            Log.d(TAG, "contentStr不得少於10個字");
            return;
        }
        if(videoUri == null) {
            Log.d(TAG, "缺少影片Uri");
            return;
        }

        MainApplication app = MainApplication.getInstance();
        String apiUrl = app.newApiObject.uploadApi + "ConHd/" + app.userInfo.memberID + "/" + app.userInfo.token;

        // Streams start as null so the finally block can tell which of them were actually opened.
        File videoFile = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // The cache file name comes from FileUtils.createVideoFileName, so each post copies
            // into its own file rather than reusing one.
            videoFile = new File(FileUtils.createVideoDiskCacheFile(activity, FileUtils.createVideoFileName()));
            in = activity.getContentResolver().openInputStream(videoUri);
            out = new FileOutputStream(videoFile);

            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1 KB chunks until read returns -1 at end of stream; the > 0 test also
            // stops on a zero-length read.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // Closing here flushes the copy before its size is logged; the finally block closes
            // again, which has no effect on an already closed stream.
            out.close();
            in.close();
            Log.d("file","File...::::"+" uti - "+videoFile.getPath()+" file -"+videoFile+" : "+videoFile.exists());
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing videoFile makes every later step skip. The callback has already failed with
            // the copy error, so the else branch at the end only logs and no second callback
            // fires.
            videoFile = null;
            CallBack.PostFailed(e);
        } finally {
            try { if (out != null) out.close(); } catch (IOException ignored) { }
            try { if (in != null) in.close(); } catch (IOException ignored) { }
        }

        File coverFile = null;
        if(videoFile != null) {
            // The cover is a thumbnail taken from the copied video, saved as JPEG under the fixed
            // name cover.jpg.
            Bitmap videoCover = BitmapUtils.createVideoThumbnail(videoFile.getAbsolutePath());
            coverFile = BitmapUtils.bitmapToFileWithFormat(activity, videoCover, "cover.jpg", Bitmap.CompressFormat.JPEG);
            // The cover is also saved to the device's downloads folder; the toasts report only
            // that save and do not affect the upload.
            FileUtils.saveFileToSdcardDownloadsDir(activity,
                    coverFile,
                    "cover.jpg",
                    "",
                    new FileUtils.SaveFileToDownloadDirCallback() {
                        @Override
                        public void Success(Uri uri) {
                            Toast.makeText(activity,activity.getString(R.string.groupchat_toast_photo_saved_to_downloads), Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void Failed(String error) {
                            Toast.makeText(activity,activity.getString(R.string.groupchat_toast_photo_save_failed)+":"+error, Toast.LENGTH_SHORT).show();
                        }
                    });
            // Logs the cover size, with 2 passed as the size unit argument.
            Log.d("ApiUtil","file size:"+FileUtil.getFileOrFilesSize(coverFile.getAbsolutePath(),2) + "k");
        }

        // Both files must exist before the request is built; otherwise nothing is sent and only a
        // log line records it.
        if(videoFile != null && coverFile != null) {
            HttpParams.FileWrapper videoFileWrapper = new HttpParams.FileWrapper(videoFile, "postVideo.mp4", MediaType.parse("video/mpeg4"));
            ArrayList<HttpParams.FileWrapper> videoFileList = new ArrayList<>(Arrays.asList(videoFileWrapper));
            HttpParams.FileWrapper coverFileWrapper = new HttpParams.FileWrapper(coverFile, "postVideoCover.jpg", MediaType.parse("image/jpg"));
            ArrayList<HttpParams.FileWrapper> coverFileList = new ArrayList<>(Arrays.asList(coverFileWrapper));

            // The video goes as part "file" named postVideo.mp4 and the cover as part "Img" named
            // postVideoCover.jpg, under its own tag "API60_PostConHd" for cancelling.
            PostRequest request = OkHttpUtils.post(apiUrl)
                    .tag("API60_PostConHd")
                    .cacheKey("API60_PostConHd")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("Content", content)
                    .params("ClassStr", tag)
                    .addFileWrapperParams("file", videoFileList)
                    .addFileWrapperParams("Img", coverFileList);

            request.execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String response, Request request, Response response2) {
                    if (response2.isSuccessful()) {
                        CallBack.PostSuccess(response);
                    } else {
                        // Error text and log reuse the API60_PostConImg label, so failures from
                        // this video post read the same as those from the image post.
                        String error = response2.message() + "(ErrorCode:" + response2.code() + ".API60_PostConImg)";
                        Log.d(TAG, "API onError(API60_PostConImg):" + error);
                        if (!response2.message().equals("Canceled")) {  //自行取消的request不回報
                            Exception e = new Exception(error);
                            CallBack.PostFailed(e);
                        }
                    }
                }

                @Override
                public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    super.upProgress(currentSize, totalSize, progress, networkSpeed);
                    CallBack.updateProgress(currentSize, totalSize, progress, networkSpeed);
                }

                @Override
                public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                    super.onError(isFromCache, call, response, e);
                    Exception exception = new Exception(e.getMessage());
                    CallBack.PostFailed(exception);
                }
            });
        }
        else {
            Log.d(TAG, "缺少影片或封面");
        }
    }

    /**
     * The Gson constructor takes classStr before memberID, the reverse of this method's order.
     */
    public void sentApi61_GetArticles(int pageIndex, int pageSize, String memberID, String classStr,  final PostFormProxy CallBack){
        Api61_GetArticlesGson api = new Api61_GetArticlesGson(pageIndex, pageSize, classStr, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi61_GetArticles jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetArticles", CallBack);
    }
    /**
     * Article pages from GetArticles, GetMyArticle and GetArticleClassList all map onto
     * Api61_62_GetArticlesResult.
     */
    public Api61_62_GetArticlesResult resultApi61_GetArticles(JSONObject resultJsonObject){
        Api61_62_GetArticlesResult ResultObj = getApiResult(Api61_62_GetArticlesResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * This method takes memberID before token, but the Gson constructor expects token first.
     */
    public void sentApi62_GetMyArticle(int pageIndex, int pageSize, String memberID, String token,  final PostFormProxy CallBack){
        Api62_GetMyArticleGson api = new Api62_GetMyArticleGson(pageIndex, pageSize, token, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi62_GetMyArticle jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetMyArticle", CallBack);
    }
    /**
     * Same result class as the public article list.
     */
    public Api61_62_GetArticlesResult resultApi62_GetMyArticle(JSONObject resultJsonObject){
        Api61_62_GetArticlesResult ResultObj = getApiResult(Api61_62_GetArticlesResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * The flag picks the tag: true gives "SetLikeArticle", false "DelLikeArticle".
     */
    public void sentApi63_64_SetIsLikeArticle(boolean isLikeArticle, String token, String memberID, String articleID,  final PostFormProxy CallBack){
        Api63_64_SetIsLikeArticleGson api = new Api63_64_SetIsLikeArticleGson(isLikeArticle, token, memberID, articleID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi63_64_SetIsLikeArticle jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, isLikeArticle ? "SetLikeArticle" : "DelLikeArticle", CallBack);
    }

    /**
     * Pages comments under one article; arguments keep their order.
     */
    public void sentApi65_GetArticleComments(int pageIndex, int pageSize, String articleID, String memberID,  final PostFormProxy CallBack){
        Api65_GetArticleCommentsGson api = new Api65_GetArticleCommentsGson(pageIndex, pageSize, articleID, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi65_GetArticleComments jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetArticleComments", CallBack);
    }
    /**
     * Article comments share the film comment result class.
     */
    public Api08_GetCommentsResult resultApi65_GetArticleComments(JSONObject resultJsonObject){
        Api08_GetCommentsResult ResultObj = getApiResult(Api08_GetCommentsResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * The Gson constructor takes message before memberID.
     */
    public void sentApi66_AddArticleComment(String token, String articleID, String memberID, String message,  final PostFormProxy CallBack){
        Api66_AddArticleCommentGson api = new Api66_AddArticleCommentGson(token, articleID, message, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi66_AddArticleComment jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "AddArticleComment", CallBack);
    }
    /**
     * Article comment replies reuse the film comment result class.
     */
    public Api09_AddMessageResult resultApi66_AddArticleComment(JSONObject resultJsonObject){
        Api09_AddMessageResult ResultObj = getApiResult(Api09_AddMessageResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Pages replies under one article comment.
     */
    public void sentApi67_GetArticleReplyComments(int pageIndex, int pageSize, String messageID, String memberID,  final PostFormProxy CallBack){
        Api67_GetArticleReplyCommentsGson api = new Api67_GetArticleReplyCommentsGson(pageIndex, pageSize, messageID, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi67_GetArticleReplyComments jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetArticleReplyComments", CallBack);
    }
    /**
     * Maps the article reply page.
     */
    public Api67_GetArticleReplyCommentsResult resultApi67_GetArticleReplyComments(JSONObject resultJsonObject){
        Api67_GetArticleReplyCommentsResult ResultObj = getApiResult(Api67_GetArticleReplyCommentsResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Same reshuffle as AddReplyMessage: fromMessageID goes second and memberID fourth.
     */
    public void sentApi68_AddArticleReplyComment(String token, String memberID, String message, String fromMessageID, String ToMemberID,  final PostFormProxy CallBack){
        Api68_AddArticleReplyCommentGson api = new Api68_AddArticleReplyCommentGson(token, fromMessageID, message, memberID, ToMemberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi68_AddArticleReplyComment jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "AddArticleReplyComment", CallBack);
    }
    /**
     * Parses the reply to a new article reply comment.
     */
    public Api68_AddArticleReplyCommentResult resultApi68_AddArticleReplyComment(JSONObject resultJsonObject){
        Api68_AddArticleReplyCommentResult ResultObj = getApiResult(Api68_AddArticleReplyCommentResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * The Gson constructor takes messageReplyID and messageID before memberID.
     */
    public void sentApi69_SetArticleCommentLike(String token, String memberID, String messageReplyID, String messageID,  final PostFormProxy CallBack){
        Api69_SetArticleCommentLikeGson api = new Api69_SetArticleCommentLikeGson(token, messageReplyID, messageID, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi69_SetArticleCommentLike jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "SetArticleCommentLike", CallBack);
    }
    /**
     * Mirror of SetArticleCommentLike with the same argument reshuffle.
     */
    public void sentApi70_DelArticleCommentLike(String token, String memberID, String messageReplyID, String messageID,  final PostFormProxy CallBack){
        Api70_DelArticleCommentLikeGson api = new Api70_DelArticleCommentLikeGson(token, messageReplyID, messageID, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi70_DelArticleCommentLike jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "DelArticleCommentLike", CallBack);
    }

    /**
     * Pages articles filtered by class string; arguments keep their order.
     */
    public void sentApi71_GetArticleClassList(int pageIndex, int pageSize, String classStr, String memberID,  final PostFormProxy CallBack){
        Api71_GetArticleClassListGson api = new Api71_GetArticleClassListGson(pageIndex, pageSize, classStr, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi71_GetArticleClassList jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetArticleClassList", CallBack);
    }
    /**
     * Reuses the article page result class.
     */
    public Api61_62_GetArticlesResult resultApi71_GetArticleClassList(JSONObject resultJsonObject){
        Api61_62_GetArticlesResult ResultObj = getApiResult(Api61_62_GetArticlesResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Action-only payload; the reply is parsed by resultApi72_TTEdition.
     */
    public void sentApi72_TTEdition(final PostFormProxy CallBack){
        Api00_ActionEmptylGson api = new Api00_ActionEmptylGson("TTEdition");
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi72_TTEdition jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "TTEdition", CallBack);
    }
    /**
     * Maps the reply onto Api72_TTEditionResult, or returns null on a mismatch.
     */
    public Api72_TTEditionResult resultApi72_TTEdition(JSONObject resultJsonObject){
        Api72_TTEditionResult ResultObj = getApiResult(Api72_TTEditionResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Sends the member's chosen area string.
     */
    public void sentApi73_SetArea(String token, String memberID, String area,  final PostFormProxy CallBack){
        Api73_SetAreaGson api = new Api73_SetAreaGson(token, memberID, area);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi73_SetArea jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "SetArea", CallBack);
    }

    /**
     * subLevel is sent as an int beside the target homeMemberID.
     */
    public void sentApi74_BuySub(String token, String memberID, String homeMemberID, int subLevel,  final PostFormProxy CallBack){
        Api74_BuySubGson api = new Api74_BuySubGson(token, memberID, homeMemberID, subLevel);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi74_BuySub jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "BuySub", CallBack);
    }

    /**
     * This method takes memberID before token, while the Gson constructor expects token first;
     * level is last in both.
     */
    public void sentApi75_GetMySubList(int pageIndex, int pageSize, String memberID, String token, int level, final PostFormProxy CallBack){
        Api75_GetMySubListGson api = new Api75_GetMySubListGson(pageIndex, pageSize, token, memberID, level);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi75_GetMySubList jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetMySubList", CallBack);
    }
    /**
     * Maps the subscription list page.
     */
    public Api75_GetMySubListResult resultApi75_GetMySubList(JSONObject resultJsonObject){
        Api75_GetMySubListResult ResultObj = getApiResult(Api75_GetMySubListResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Requests details for one ad ID; it needs no member credentials.
     */
    public void sentApi76_GetADinfo(String adid,  final PostFormProxy CallBack){
        Api76_GetADinfoGson api = new Api76_GetADinfoGson(adid);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi76_GetADinfo jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetADinfo", CallBack);
    }
    /**
     * Maps the ad detail reply onto Api76_GetADinfoResult.
     */
    public Api76_GetADinfoResult resultApi76_GetADinfo(JSONObject resultJsonObject){
        Api76_GetADinfoResult ResultObj = getApiResult(Api76_GetADinfoResult.class, resultJsonObject);
        return ResultObj;
    }



    /**
     * Only the member ID is sent.
     */
    public void sentApi77_GetVipList(String memberID,  final PostFormProxy CallBack){
        Api77_GetVipListGson api = new Api77_GetVipListGson(memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi77_GetVipList jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetVipList", CallBack);
    }
    /**
     * Maps the VIP list reply.
     */
    public Api77_GetVipListResult resultApi77_GetVipList(JSONObject resultJsonObject){
        Api77_GetVipListResult ResultObj = getApiResult(Api77_GetVipListResult.class, resultJsonObject);
        return ResultObj;
    }



    /**
     * moreID picks which VIP group to page.
     */
    public void sentApi78_GetVipListByID(int pageIndex, int pageSize, String memberID, int moreID,  final PostFormProxy CallBack){
        Api78_GetVipListByIDGson api = new Api78_GetVipListByIDGson(pageIndex, pageSize, memberID, moreID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi78_GetVipListByID jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetVipListByID", CallBack);
    }
    /**
     * Also used by resultApi79_GetVipListSearch, since search results have the same shape.
     */
    public Api78_GetVipListByIDResult resultApi78_GetVipListByID(JSONObject resultJsonObject){
        Api78_GetVipListByIDResult ResultObj = getApiResult(Api78_GetVipListByIDResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * The Gson constructor takes token before memberID, with the search text last.
     */
    public void sentApi79_GetVipListSearch(int pageIndex, int pageSize, String memberID, String token, String search, final PostFormProxy CallBack){
        Api79_GetVipListSearchGson api = new Api79_GetVipListSearchGson(pageIndex, pageSize, token, memberID, search);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi79_GetVipListSearch jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetVipListSearch", CallBack);
    }
    /**
     * Search results map onto the by-ID VIP list class.
     */
    public Api78_GetVipListByIDResult resultApi79_GetVipListSearch(JSONObject resultJsonObject){
        Api78_GetVipListByIDResult ResultObj = getApiResult(Api78_GetVipListByIDResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Fetches the content of one film for the member.
     */
    public void sentApi80_GetFilmContent(String token, String filmID, String memberID,  final PostFormProxy CallBack){
        Api80_GetFilmContentGson api = new Api80_GetFilmContentGson(token, filmID, memberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi80_GetFilmContent jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetFilmContent", CallBack);
    }
    /**
     * Maps the film content reply.
     */
    public Api80_GetFilmContentResult resultApi80_GetFilmContent(JSONObject resultJsonObject){
        Api80_GetFilmContentResult ResultObj = getApiResult(Api80_GetFilmContentResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * Sends only paging values, with no token or member ID.
     */
    public void sentApi81_GetFans(int pageIndex, int pageSize,  final PostFormProxy CallBack){
        Api81_GetFansGson api = new Api81_GetFansGson(pageIndex, pageSize);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi81_GetFans jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetFans", CallBack);
    }
    /**
     * Maps the fans page onto Api81_GetFansResult.
     */
    public Api81_GetFansResult resultApi81_GetFans(JSONObject resultJsonObject){
        Api81_GetFansResult ResultObj = getApiResult(Api81_GetFansResult.class, resultJsonObject);
        return ResultObj;
    }

    /**
     * The method name says GetMemberInfo, but the tag is "GetSubInfoByID". It is separate from
     * sentApi19's "GetMemberInfo" tag, so the two never cancel each other or share a cache entry.
     */
    public void sentApi82_GetMemberInfo(String token, String memberID, String homeMemberID,  final PostFormProxy CallBack){
        Api82_GetSubInfoByIDGson api = new Api82_GetSubInfoByIDGson(token, memberID, homeMemberID);
        String jsonString = ObjectToJsonString(api);
        Log.d(TAG, "sentApi82_GetMemberInfo jsonString:"+ Utils.urlDecode(jsonString));
        postJsonStringWithApiAction(jsonString, "GetSubInfoByID", CallBack);
    }
    /**
     * Maps the reply onto Api82_GetSubInfoByIDResult.
     */
    public Api82_GetSubInfoByIDResult resultApi82_GetSubInfoByID(JSONObject resultJsonObject){
        Api82_GetSubInfoByIDResult ResultObj = getApiResult(Api82_GetSubInfoByIDResult.class, resultJsonObject);
        return ResultObj;
    }






    /**
     * Goes through a JSON string because org.json and Gson share no tree type. Any failure returns
     * null and logs the message, including a null json, whose toString throws inside the try.
     * Every result parser built on it must therefore be null-checked.
     */
    public<T> T getApiResult(Class<T> cls, JSONObject json) {

        T t = null;
        try{
            Gson gson = new Gson();
            String jsonString = json.toString();
            // Gson fills fields by name; JSON keys with no matching field are ignored, and fields
            // missing from the JSON keep their defaults.
            t = gson.fromJson(jsonString, cls);
        }
        catch (Exception e) {
            Log.d(TAG, "getApiResult Exception : "+e.getMessage());
        }
        return t;
    }

    /**
     * 將JSONArray解析為list，需傳入list的Type
     */
    public<T> ArrayList<T> getApiArrayResult(Type type, JSONArray json) {

        // Starts as null so a failed parse hands back null rather than an empty list.
        ArrayList<T> list = null;
        try {
            Gson gson = new Gson();
            String jsonString = json.toString();
            // The Type must carry the element class, as the TypeToken calls in the result methods
            // do. With a raw ArrayList, Gson would fill the list with generic maps, and reading
            // them as the element type would fail with a cast error.
            list = gson.fromJson(jsonString, type);
        }
        catch (Exception e) {
            Log.d(TAG, "getApiResult Exception : "+e.getMessage());
        }
        return list;
    }

    /**
     * Encodes the payload the same way as ObjectToJsonString and runs the given AsyncTask with two
     * index-aligned lists. names holds the single key data and values its encoded JSON, so both
     * must stay the same length.
     */
    private void postDoubleServer(HttpService.PostFormToDoubleUrl postService, String jsonString) {
        try {
            String utf8String = URLEncoder.encode(jsonString, "UTF-8");
            Log.d(TAG, "postService utf8String:"+utf8String);

            ArrayList<String> names = new ArrayList<>();
            names.add("data");

            ArrayList<String> values = new ArrayList<>();
            values.add(utf8String);

            // The comparison is strict, so API 10 uses plain execute and API 11 and above the
            // shared thread pool.
            if(currentapiVersion > Build.VERSION_CODES.GINGERBREAD_MR1) { //API 在 version 11後，polling執行緒無法同時執行，要使用另外建立thread來同時執行
                postService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, names, values);
            }
            else {
                postService.execute(names, values);
            }
        } catch (UnsupportedEncodingException e) {
            Log.d(TAG, "postService UnsupportedEncodingException:"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Supplies StringNullAdapter for String fields when registered with a GsonBuilder. It is an
     * inner class, so an ApiUtil instance is needed to create it.
     */
    public class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {
        public NullStringToEmptyAdapterFactory() {
        }

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Only the raw class is compared, so a generic type such as List<String> does not
            // match; only fields declared as String do.
            Class<T> rawType = (Class<T>) type.getRawType();
            // Returning null tells Gson this factory does not handle the type, and Gson moves on
            // to its other adapters.
            if (rawType != String.class) {
                return null;
            }
            return (TypeAdapter<T>) new StringNullAdapter();
        }
    }

    /**
     * Reads JSON null into "" so parsed String fields are never null, while writing keeps null as
     * null. A round trip therefore turns null into "" but not back.
     */
    public class StringNullAdapter extends TypeAdapter<String> {
        public StringNullAdapter() {
        }

        @Override
        public String read(JsonReader reader) throws IOException {
            // The null token must be consumed with nextNull, or the reader would stay on it and
            // the next read would fail.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return "";
            }
            // nextString also accepts numbers, returning 12 as "12", but throws on booleans,
            // objects and arrays.
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            // Without this check, writer.value(null) would also write a JSON null; the explicit
            // branch makes that choice visible.
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.value(value);
        }
    }

    /**
     * Needs the network-state permission for getActiveNetworkInfo. It checks only the active
     * connection, not whether a server can be reached.
     */
    public static boolean checkNetWorkIsConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network yields false rather than an exception; a network that exists but is
        // still connecting also yields false.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
