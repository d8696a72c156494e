/*
 * Builds JSON requests for the app's backend, starts them as background HTTP tasks, and turns JSON
 * replies into typed result objects. Each JSON call, sentApi01 through sentApi54 apart from the
 * two uploads, takes a fresh task from buildPostFormToUrl, which reads the endpoint from the
 * MainApplication singleton. It then serializes a Gson request object and hands the string to
 * postDoubleServer, which URL-encodes it into one "data" form field and starts the task together
 * with the caller's PostFormProxy delegate. The resultApi methods map a reply's JSONObject or
 * JSONArray through getApiResult or getApiArrayResult, which return null instead of throwing. The
 * endpoint lookup and the two uploads start their own tasks, and the SDK level read at
 * construction picks the executor for each dispatch.
 */
package com.eldevan.happy.twittergewe23x10ed.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.HttpService;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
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
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api16_GetHotspotListGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api18_GetTopMemberListGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api19_GetMemberInfoGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api20_GetHomeMemberInfoListGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api23_GetClassEzListGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api24_PlayFilmGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api26_GetMyFollowGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api27_GetMyLikeGson;
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api28_GetMyCommentsGson;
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
import com.eldevan.happy.twittergewe23x10ed.service.gson.Api54_SetLineMsgGson;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api01_CreateUserResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api03_GetFilmsResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api08_GetCommentsResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api09_AddMessageResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api10_GetReplyCommentsResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api11_AddReplyMessageResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api16_GetHotspotListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api18_GetTopMemberListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api19_GetMemberInfoResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api20_GetHomeMemberInfoListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api22_GetClassEzResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api23_GetClassEzListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api26_27_28_GetInboxListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api29_GetBulletinUrlResult;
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
import com.eldevan.happy.twittergewe23x10ed.service.result.Api54_SetLineMsgResult;
import com.eldevan.happy.twittergewe23x10ed.shared.object.IdNameObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.InboxListObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.PayVipGoldListObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.TopMemberListObject;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Http Service 針對 Api 額外準備咭固服務設定
 */
public class ApiUtilOld {
	
	/**
	 * Log tag used by every Log.d call in this class; it follows the class's simple name, so
	 * renaming the class changes what appears in logcat.
	 */
	private static final String TAG = ApiUtilOld.class.getSimpleName();
	
	public int urlKey = 1;
	ScreenInfoUtil sif;
	
	int currentapiVersion;
	/**
	 * The context is used only to build the ScreenInfoUtil and is not stored in a field of this
	 * class.
	 */
	public ApiUtilOld(Context context){
		sif = new ScreenInfoUtil(context);
		// SDK_INT cannot change while the process runs, so reading it once here gives the same
		// answer as reading it on each dispatch.
		currentapiVersion = Build.VERSION.SDK_INT;
	}
	
	/**
	 * newApi is read from the singleton on each call rather than once at construction, so a change
	 * to MainApplication.newApiObject reaches the next request. The same value goes into both the
	 * primary and backup URL slots, and the third constructor argument is an empty string.
	 */
	public HttpService.PostFormToDoubleUrl buildPostFormToUrl(PostFormProxy delegate){
		MainApplication mainApplication = MainApplication.getInstance();
		// The task classes are inner classes of HttpService, so each one needs its own enclosing
		// HttpService. An AsyncTask can be executed only once, so each request also needs a new
		// task.
		return new HttpService().new PostFormToDoubleUrl(mainApplication.newApiObject.newApi, mainApplication.newApiObject.newApi, "", delegate);
	}
	
	/**
	 * GET variant of the default builder; it forwards newApi as both URLs to the three-argument
	 * overload below.
	 */
	public HttpService.GetFormToDoubleUrl buildGetFormToUrl(PostFormProxy delegate){

		MainApplication mainApplication = MainApplication.getInstance();
		return buildGetFormToUrl(mainApplication.newApiObject.newApi, mainApplication.newApiObject.newApi, delegate);
	}
	
	/**
	 * Lets a caller aim a GET task at explicit URLs; postUrl and postBackupUrl may differ here,
	 * unlike in the default builders.
	 */
	public HttpService.GetFormToDoubleUrl buildGetFormToUrl(String postUrl, String postBackupUrl, PostFormProxy delegate){

		MainApplication mainApplication = MainApplication.getInstance();
		return new HttpService().new GetFormToDoubleUrl(postUrl, postBackupUrl, "", delegate);
	}
	
	/**
	 * postUrl fills both URL slots. postKey names the multipart field and path is the local file
	 * that field carries, so the file travels through the constructor and not through the
	 * key/value lists given to execute.
	 */
	public HttpService.PostFormToFileUrl buildPostFormToFileUrl(String postUrl, String postKey, String path, PostFormProxy delegate){

		return new HttpService().new PostFormToFileUrl(postUrl, postUrl, postKey, path, delegate);
	}
	
	/**
	 * Video uploads take only the URL, passed twice; every form field, including the files,
	 * arrives later through the key/value lists given to execute.
	 */
	public HttpService.PostFormToVideoFileUrl buildPostFormToVideoFileUrl(String postUrl, PostFormProxy delegate){
		return new HttpService().new PostFormToVideoFileUrl(postUrl, postUrl, delegate);
	}

	/**
	 * Unlike the other calls, this request does not depend on MainApplication.newApiObject and
	 * sends no JSON body. It is a plain GET to a fixed address, and the reply goes only to the
	 * delegate.
	 */
	public void sentApi00_GetNewApi(PostFormProxy delegate){
		String apiUrlKey = "http://203.0.113.10/tiktok.html";
		// The primary and backup slots hold the same literal, so this lookup has a single target.
		String apiBackUrlKey = "http://203.0.113.10/tiktok.html";


		HttpService.GetFormToDoubleUrl postFormToUrl = new HttpService().new GetFormToDoubleUrl(apiUrlKey, apiBackUrlKey, "", delegate);

		// Both lists stay empty because a GET here carries no form parameters; they are still
		// passed so the task receives its two expected parameters.
		ArrayList<String> postKey = new ArrayList<String>();
		ArrayList<String> postValue = new ArrayList<String>();


		// executeOnExecutor exists only from API 11. With THREAD_POOL_EXECUTOR, this request can
		// run alongside other AsyncTasks instead of waiting behind them on the single serial
		// thread that execute() uses from API 11 on.
		if(currentapiVersion > Build.VERSION_CODES.GINGERBREAD_MR1){
			postFormToUrl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postKey, postValue);
		}else{
			// API 10 and below, where execute() already runs tasks on a pool and executeOnExecutor
			// is not available.
			postFormToUrl.execute(postKey, postValue);
		}
	}
	
	
	//member會員登入
	public void sentApi01_StartMember(String token, PostFormProxy delegate){

		// The delegate is attached to the task before anything is sent. This method returns
		// nothing, so the delegate is the only place its outcome surfaces.
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);

		Api01_StartMember aos = new Api01_StartMember(token);

		// A default Gson leaves out request fields whose value is null, so a null token produces
		// no token key at all rather than "token":null.
		String jsonString = new Gson().toJson(aos);
		// Logs the JSON before URL encoding, so debug output shows each request field exactly as
		// serialized.
		Log.d(TAG, "sentApi01_StartMember jsonString:"+ jsonString);

		postDoubleServer(postFormToUrl, jsonString);
	}
	/**
	 * Returns null when the JSON cannot be mapped, for example when a field's type does not match
	 * or when json is null. Callers must check for null before reading fields.
	 */
	public Api01_CreateUserResult resultApi01_CreateUser(JSONObject json){
		Api01_CreateUserResult apiResult = getApiResult(Api01_CreateUserResult.class, json);
		return apiResult;
	}

	//SMS登入-發送簡訊
	public void sentApi02_1_SMSLogin(String vPhone, PostFormProxy delegate){

		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);

		// Only the phone number is sent here. sentApi02_2_SMSLoginValid later takes the same
		// number together with a code.
		Api02_1_SMSLoginGson aos = new Api02_1_SMSLoginGson(vPhone);

		String jsonString = new Gson().toJson(aos);
		Log.d(TAG, "sentApi02_1_SMSLogin jsonString:"+ jsonString);

		postDoubleServer(postFormToUrl, jsonString);
	 }

	//SMS登入-簡訊登入
	public void sentApi02_2_SMSLoginValid(String vPhone, String vCode, PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);

		Api02_2_SMSLoginValidGson aos = new Api02_2_SMSLoginValidGson(vPhone, vCode);

		String jsonString = new Gson().toJson(aos);
		Log.d(TAG, "sentApi02_2_SMSLoginValid jsonString:"+ jsonString);

		postDoubleServer(postFormToUrl, jsonString);
	}

	/**
	 * The SMS-code login reply is mapped to the same Api01_CreateUserResult type as the token
	 * login, so both login paths give callers one result type.
	 */
	public Api01_CreateUserResult resultApi02_2_SMSLoginValid(JSONObject json){
		Api01_CreateUserResult apiResult = getApiResult(Api01_CreateUserResult.class, json);
		return apiResult;
	}



	public void sentApi03_GetFilms(int Index,
								   int Max,
								   int sFilmNum,
								   String SID,
								   String ClassID,
								   PostFormProxy delegate
	){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);

		// The constructor receives ClassID before SID, the reverse of this method's parameter
		// order. Keep that mapping when editing either signature.
		Api03_GetFilmsGson req = new Api03_GetFilmsGson(
				Index,
				Max,
				sFilmNum,
				ClassID,
				SID);

		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi03_GetFilms jsonString:"+ jsonString);

		postDoubleServer(postFormToUrl, jsonString);
	}

	public Api03_GetFilmsResult resultApi03_GetFilms(JSONObject json){
		Api03_GetFilmsResult apiResult = getApiResult(Api03_GetFilmsResult.class, json);
		return apiResult;
	}


	/**
	 * One method serves both numbered calls. bCheck is the only argument that tells them apart,
	 * and it is forwarded unchanged to the request object.
	 */
	public void sentApi04_05_SetIsFollow(boolean bCheck,
										 String token,
										 String SID,
										 String FollowSID,
										 PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);


		Api04_05_SetIsFollowGson req = new Api04_05_SetIsFollowGson(bCheck, token, SID, FollowSID);
		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi04_05_SetIsFollow jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	public void sentApi06_07_SetIsFavorite(boolean bCheck,
										   String token,
										   String SID,
										   String FilmSID,
										   PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);


		// Same pattern as the follow call: bCheck picks between the two favorite calls, and only
		// the target id field differs.
		Api06_07_SetIsFavoriteGson req = new Api06_07_SetIsFavoriteGson (bCheck, token, SID, FilmSID);
		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi06_07_SetIsFavorite jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	public void sentApi08_GetComments(int Index,
									  int Max,
									  String SID,
									  String FilmSID,
									  PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);


		// Index and Max are forwarded unchanged, so any paging checks happen outside this method.
		Api08_GetCommentsGson req = new Api08_GetCommentsGson(Index, Max, SID, FilmSID);

		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi08_GetComments jsonString:"+ jsonString);

		postDoubleServer(postFormToUrl, jsonString);
	}

	public Api08_GetCommentsResult resultApi08_GetComments(JSONObject json){
		Api08_GetCommentsResult apiResult = getApiResult(Api08_GetCommentsResult.class, json);
		return apiResult;
	}


	public void sentApi09_AddMessage(String messageA,
                                     String SID,
                                     String FilmSID,
                                     String myMemberSID,
                                     PostFormProxy delegate){

		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);

		// The constructor order is messageA, SID, myMemberSID, FilmSID, which differs from this
		// method's parameters where FilmSID comes before myMemberSID. Swapping them would mislabel
		// the ids silently, since all are Strings.
		Api09_AddMessageGson req = new Api09_AddMessageGson (messageA, SID, myMemberSID, FilmSID);
		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi09_AddMessage jsonString:"+ jsonString);

		postDoubleServer(postFormToUrl, jsonString);
	}

	public Api09_AddMessageResult resultApi09_AddMessage(JSONObject json){
		Api09_AddMessageResult apiResult = getApiResult(Api09_AddMessageResult.class, json);
		return apiResult;
	}


	public void sentApi10_GetReplyComments(int Index,
										   int Max,
										   String SID,
										   String MessageSID,
										   PostFormProxy delegate){

		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);

		Api10_GetReplyCommentsGson req = new Api10_GetReplyCommentsGson(Index, Max, SID, MessageSID);
		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi10_GetReplyComments jsonString:"+ jsonString);

		postDoubleServer(postFormToUrl, jsonString);
	}

	public Api10_GetReplyCommentsResult resultApi10_GetReplyComments(JSONObject json){
		Api10_GetReplyCommentsResult apiResult = getApiResult(Api10_GetReplyCommentsResult.class, json);
		return apiResult;
	}


	public void sentApi11_AddReplyMessage(String messageA,
                                          String MessageSID,
                                          String SID,
                                          String MessageReplySID,
                                          String myMemberSID,
                                          PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);





		// The arguments are reordered for the constructor: MessageReplySID second and MessageSID
		// fourth, although MessageSID is this method's second parameter. All are Strings, so the
		// compiler cannot catch a mix-up.
		Api11_AddReplyMessageGson req = new Api11_AddReplyMessageGson(messageA, MessageReplySID, SID, MessageSID, myMemberSID);
		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi11_AddReplyMessage jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}
	public Api11_AddReplyMessageResult resultApi11_AddReplyMessage(JSONObject json){
		Api11_AddReplyMessageResult apiResult = getApiResult(Api11_AddReplyMessageResult.class, json);
		return apiResult;
	}


	public void sentApi12_SetMessageLike(String token,
										 String SID,
										 String MessageSID,
										 String MessageReplySID,
										 PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);


		// SID moves to the end of the constructor call, after the two message ids.
		Api12_SetMessageLikeGson req = new Api12_SetMessageLikeGson(token, MessageSID, MessageReplySID, SID);
		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi12_SetMessageLike jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}


	public void sentApi13_DelMessageLike(String token,
										 String SID,
										 String MessageSID,
										 String MessageReplySID,
										 PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);



		// Same argument order as sentApi12_SetMessageLike; the two calls differ only in the
		// request class that gets serialized.
		Api13_DelMessageLikeGson req = new Api13_DelMessageLikeGson(token, MessageSID, MessageReplySID, SID);

		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi13_DelMessageLike jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}



	//熱點
	public void sentApi16_GetHotspotList(int Index,
										 int Max,
										 String myCountry,
										 String myMemberSID,
										 PostFormProxy delegate){

		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);

		// Index, Max, myCountry and myMemberSID keep the same order as this method's parameters.
		Api16_GetHotspotListGson req = new Api16_GetHotspotListGson(Index, Max, myCountry, myMemberSID);
		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi16_GetHotspotList jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	public Api16_GetHotspotListResult resultApi16_GetHotspotList(JSONObject json){
		Api16_GetHotspotListResult apiResult = getApiResult(Api16_GetHotspotListResult.class, json);
		return apiResult;
	}


	// 榜單
	public void sentApi18_GetTopMemberList(int orderby,
									       PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);



		// orderby is the only request field, so this call has no session or member argument.
		Api18_GetTopMemberListGson req = new Api18_GetTopMemberListGson(orderby);

		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi18_GetTopMemberList jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	public Api18_GetTopMemberListResult resultApi18_GetTopMemberList(JSONArray json){

		// The reply is a top-level JSON array. The anonymous TypeToken subclass keeps the element
		// type ArrayList<TopMemberListObject> at runtime; passing a plain ArrayList.class would
		// make Gson fill the list with generic maps instead. For a reply of two objects, getList
		// holds two TopMemberListObject entries.
		Type getListDataType = new TypeToken<ArrayList<TopMemberListObject>>(){}.getType();
		ArrayList<TopMemberListObject> getList = this.<TopMemberListObject>getApiArrayResult(getListDataType, json);

		// If mapping failed, getList is null and is wrapped as is, so callers must check the list
		// inside the result as well.
		return new Api18_GetTopMemberListResult(getList);
	}



	//MemberInfor
	public void sentApi19_GetMemberInfo(String vMemberToken,
										String vMySID,
										String vHomeSID,
									    PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);



		Api19_GetMemberInfoGson req = new Api19_GetMemberInfoGson(vMemberToken, vMySID, vHomeSID);

		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi19_GetMemberInfo jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	public Api19_GetMemberInfoResult resultApi19_GetMemberInfo(JSONObject json){
		Api19_GetMemberInfoResult apiResult = getApiResult(Api19_GetMemberInfoResult.class, json);
		return apiResult;
	}


	//MemberInfor
	public void sentApi20_GetHomeMemberInfoList(int Index,
												int Max,
												int sFilmNum,
												String SID,
												String HomeSID,
										   PostFormProxy delegate){

		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);




		Api20_GetHomeMemberInfoListGson req = new Api20_GetHomeMemberInfoListGson(Index, Max, sFilmNum, SID, HomeSID);

		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi20_GetHomeMemberInfoList jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	public Api20_GetHomeMemberInfoListResult resultApi20_GetHomeMemberInfoList(JSONObject json){
		Api20_GetHomeMemberInfoListResult apiResult = getApiResult(Api20_GetHomeMemberInfoListResult.class, json);
		return apiResult;
	}


	//ClassEZ
	public void sentApi22_GetClassEz(PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);



		// The request body is only an action name. The literal must match the server's action name
		// exactly, because nothing else in the JSON identifies the call.
		Api00_ActionEmptylGson req = new Api00_ActionEmptylGson("GetClassEz");

		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi22_GetClassEz jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	public Api22_GetClassEzResult resultApi22_GetClassEz(JSONArray json){

		// Same array mapping as the ranking list, here with IdNameObject elements; a null or
		// malformed reply gives a result that wraps null.
		Type getListDataType = new TypeToken<ArrayList<IdNameObject>>(){}.getType();
		ArrayList<IdNameObject> getList = this.<IdNameObject>getApiArrayResult(getListDataType, json);

		return new Api22_GetClassEzResult(getList);
	}

	public void sentApi23_GetClassEzList(int Index,
										 int Max,
										 String CID,
										 String SID,
										 PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);



		// CID and SID are forwarded in the same order as this method's parameters.
		Api23_GetClassEzListGson req = new Api23_GetClassEzListGson(Index, Max, CID, SID);

		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi23_GetClassEzList jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	public Api23_GetClassEzListResult resultApi23_GetClassEzList(JSONObject json){
		Api23_GetClassEzListResult apiResult = getApiResult(Api23_GetClassEzListResult.class, json);
		return apiResult;
	}



	//觀看影片
	public void sentApi24_PlayFilm(String vMemberToken,
                                    String vSID,
                                    String vFilmSID,
									PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);



		// No resultApi method maps this reply; it reaches only the delegate.
		Api24_PlayFilmGson req = new Api24_PlayFilmGson(vMemberToken, vSID, vFilmSID);

		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi24_PlayFilm jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}


	// 上傳影片
	public void sentApi25_UploadVideo(File file,
									  File img,
									  String Title,
									  String ClassID,
									  String Gold,
									  PostFormProxy delegate){
		MainApplication mainApplication = MainApplication.getInstance();
		// The upload URL is built by plain concatenation. With uploadApi "U/", memberID 7 and
		// token "t", it becomes "U/upload/7/t". If memberID or token is null, Java inserts the
		// text "null" into the URL instead of failing.
		String reqKey = mainApplication.newApiObject.uploadApi + "upload/" + mainApplication.userInfo.memberID +"/" + mainApplication.userInfo.token;
		// Uploads skip postDoubleServer, so nothing here is JSON-serialized or URL-encoded; values
		// go to the task as raw objects.
		HttpService.PostFormToVideoFileUrl postFormToUrl = buildPostFormToVideoFileUrl(reqKey, delegate);


		// keys and values are parallel lists: the key at index i names the value at index i.
		// Reordering one list without the other attaches values to the wrong fields.
		ArrayList<String> keys = new ArrayList<String>();
		keys.add("file");
		keys.add("img");
		keys.add("Title");
		keys.add("ClassID");
		keys.add("Gold"); 

		ArrayList<Object> values = new ArrayList<Object>();
		// Indexes 0 and 1 hold File objects and the rest hold Strings, which is why the value list
		// is typed as Object.
		values.add(file);
		values.add(img);
		values.add(Title);
		values.add(ClassID);
		values.add(Gold);

		if(currentapiVersion > Build.VERSION_CODES.GINGERBREAD_MR1){
			postFormToUrl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, keys, values);
		}else{
			postFormToUrl.execute(keys, values);
		}
	}


	//會員中心-我追蹤的人
	public void sentApi26_GetMyFollow(String vMemberToken,
                                    String vSID,
									PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);



		// sentApi26, sentApi27 and sentApi28 each send token and SID only; their replies share
		// resultApi26_27_28_GetInboxList.
		Api26_GetMyFollowGson req = new Api26_GetMyFollowGson(vMemberToken, vSID);

		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi26_GetMyFollow jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	//會員中心-我喜歡的影片
	public void sentApi27_GetMyLike(String vMemberToken,
                                    String vSID,
									PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);



		Api27_GetMyLikeGson req = new Api27_GetMyLikeGson(vMemberToken, vSID);

		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi27_GetMyLike jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}



	//會員中心-我的留言
	public void sentApi28_GetMyComments(String vMemberToken,
                                    String vSID,
									PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);



		Api28_GetMyCommentsGson req = new Api28_GetMyCommentsGson(vMemberToken, vSID);

		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi28_GetMyComments jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}


	//InboxList
	public Api26_27_28_GetInboxListResult resultApi26_27_28_GetInboxList(JSONArray json){

		Type getListDataType = new TypeToken<ArrayList<InboxListObject>>(){}.getType();
		ArrayList<InboxListObject> getList = this.<InboxListObject>getApiArrayResult(getListDataType, json);

		return new Api26_27_28_GetInboxListResult(getList);
	}



	//會員中心Banner
	public void sentApi29_GetBulletinUrl(PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);



		// Action-only request, like sentApi22_GetClassEz, but its reply is a JSON object mapped by
		// resultApi29_GetBulletinUrl.
		Api00_ActionEmptylGson req = new Api00_ActionEmptylGson("GetBulletinUrl");

		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi29_GetBulletinUrl jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	public Api29_GetBulletinUrlResult resultApi29_GetBulletinUrl(JSONObject json){
		Api29_GetBulletinUrlResult apiResult = getApiResult(Api29_GetBulletinUrlResult.class, json);
		return apiResult;
	}



	//使用者列表
	public void sentApi33_GetMemberInfoList(int Index,
											int Max,
											int Type,
											String myMemberToken,
											String myMemberSID,
											PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);



		// All five arguments keep this method's order; the int Type is forwarded unchanged.
		Api33_GetMemberInfoListGson req = new Api33_GetMemberInfoListGson(Index, Max, Type, myMemberToken, myMemberSID);

		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi33_GetMemberInfoList jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	public Api33_GetMemberInfoListResult resultApi33_GetMemberInfoList(JSONObject json){
		Api33_GetMemberInfoListResult apiResult = getApiResult(Api33_GetMemberInfoListResult.class, json);
		return apiResult;
	}


	//編輯 會員名稱
	public void sentApi34_EditMemberName(String vMemberToken,
										 String vSID,
										 String NickName,
										 PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);



		// NickName is passed through without trimming or length checks.
		Api34_EditMemberNameGson req = new Api34_EditMemberNameGson(vMemberToken, vSID, NickName);

		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi34_EditMemberName jsonString:" + jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	//編輯 個人簡介
	public void sentApi35_EditIntroduction(String vMemberToken,
										   String vSID,
										   String Introduction,
										 PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);


		// Introduction is passed through unchanged, like NickName above.
		Api35_EditIntroductionGson req = new Api35_EditIntroductionGson(vMemberToken, vSID, Introduction);

		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi35_EditIntroduction jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}



	//更換大頭貼
	public void sentApi36_UploadPhoto(String filePath, PostFormProxy delegate){
		MainApplication mainApplication = MainApplication.getInstance();
		// Same URL scheme as the video upload, with "uploadphoto/" as the path segment, so null
		// member fields turn into the text "null" here too.
		String reqKey = mainApplication.newApiObject.uploadApi + "uploadphoto/" + mainApplication.userInfo.memberID +"/" + mainApplication.userInfo.token;
		// "photo" is the form field name, and filePath travels through the constructor, not
		// through the lists.
		HttpService.PostFormToFileUrl postFormToUrl = buildPostFormToFileUrl(reqKey, "photo", filePath, delegate);

		// Both lists stay empty because the file and its field name are already held by the task.
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<Object> values = new ArrayList<Object>();

		if(currentapiVersion > Build.VERSION_CODES.GINGERBREAD_MR1){
			postFormToUrl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, keys, values);
		}else{
			postFormToUrl.execute(keys, values);
		}
	}


	//會員中心 MenuList
	public void sentApi37_GetMenuList(String vMemberToken,
									  String vSID,
									  PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);


		Api37_GetMenuListGson req = new Api37_GetMenuListGson(vMemberToken, vSID);

		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi37_GetMenuList jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}	
	
	public Api37_GetMenuListResult resultApi37_GetMenuList(JSONObject json){
		Api37_GetMenuListResult apiResult = getApiResult(Api37_GetMenuListResult.class, json);
		return apiResult;
	}
	

	
	//SMS電話認證--發送簡訊
	public void sentApi38_SMSBinding(String vMemberToken,
									 String vSID,
									 String vPhone,
									  PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);


		// sentApi39_Binding takes this same phone number together with the received code.
		Api38_SMSBindingGson req = new Api38_SMSBindingGson(vMemberToken, vSID, vPhone);

		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi38_SMSBinding jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	//SMS電話認證--綁定驗證
	public void sentApi39_Binding(String vMemberToken,
								  String vSID,
								  String vPhone,
								  String vCode,
								  PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);


		Api39_BindingGson req = new Api39_BindingGson(vMemberToken, vSID, vPhone, vCode);
		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi39_Binding jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	//密碼設定
	public void sentApi40_SetSCode(String vMemberToken,
								   String vSID,
								   String SCode,
								   PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);

		Api40_SetSCodeGson req = new Api40_SetSCodeGson(vMemberToken, vSID, SCode);
		String jsonString = new Gson().toJson(req);
		// Unlike most calls, this one logs only the method name and not the JSON, so the code
		// value does not reach logcat.
		Log.d(TAG, "sentApi40_SetSCode");
		postDoubleServer(postFormToUrl, jsonString);
	}

	//密碼修改
	public void sentApi41_ModifySCode(String vMemberToken,
									  String vSID,
									  String oCode,
									  String nCode,
									  PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);


		Api41_ModifySCodeGson req = new Api41_ModifySCodeGson(vMemberToken, vSID, oCode, nCode);
		String jsonString = new Gson().toJson(req);
		// Logs only the method name, keeping both codes out of the log, like sentApi40_SetSCode.
		Log.d(TAG, "sentApi41_ModifySCode");
		postDoubleServer(postFormToUrl, jsonString);
	}



	//儲值
	public void sentApi42_GetPayPlanList(String vMemberToken,
										 String vSID,
										 int vGPlatform,
										 int vVersion,
										  PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);


		// vGPlatform and vVersion are forwarded as ints; this method does not check their values.
		Api42_GetPayPlanListGson req = new Api42_GetPayPlanListGson(vMemberToken, vSID, vGPlatform, vVersion);

		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi42_GetPayPlanList jsonString:" + jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}


	public Api42_GetPayPlanListResult resultApi42_GetPayPlanList(JSONObject json){
		Api42_GetPayPlanListResult apiResult = getApiResult(Api42_GetPayPlanListResult.class, json);
		return apiResult;
	}



	//會員中心-GetPurchaseGold
	public void sentApi44_GetPurchaseGold(String vMemberToken,
                                    String vSID,
									PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);


		Api44_GetPurchaseGoldGson req = new Api44_GetPurchaseGoldGson(vMemberToken, vSID);

		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi44_GetPurchaseGold jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	/**
	 * The gold reply uses the VIP parser because both are arrays of PayVipGoldListObject. Changing
	 * resultApi45_GetPurchaseVip changes this result too.
	 */
	public Api45_GetPurchaseVipResult resultApi44_GetPurchaseGold(JSONArray json){
		Api45_GetPurchaseVipResult apiResult = resultApi45_GetPurchaseVip(json);
		return apiResult;
	}


	//會員中心-GetPurchaseVip
	public void sentApi45_GetPurchaseVip(String vMemberToken,
                                            String vSID,
											PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);


		Api45_GetPurchaseVipGson req = new Api45_GetPurchaseVipGson(vMemberToken, vSID);

		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi45_GetPurchaseVip jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	public Api45_GetPurchaseVipResult resultApi45_GetPurchaseVip(JSONArray json){

		Type getListDataType = new TypeToken<ArrayList<PayVipGoldListObject>>(){}.getType();
		ArrayList<PayVipGoldListObject> getList = this.<PayVipGoldListObject>getApiArrayResult(getListDataType, json);
		return new Api45_GetPurchaseVipResult(getList);
	}


	public void sentApi46_CreatePaymentByMobile3(String vMemberToken,
								  String vSID,
								  String vReturnURL,
								  PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);

		// vReturnURL is serialized as an ordinary string field; the JSON encoding, then URL
		// encoding, protects its characters in transit.
		Api46_CreatePaymentByMobile3Gson req = new Api46_CreatePaymentByMobile3Gson(vMemberToken, vSID, vReturnURL);
		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi46_CreatePaymentByMobile3 jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	//會員中心-我的推廣
	public void sentApi47_MyPromote(String vMemberToken,
								 String vSID,
								 String SCode,
								 PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);

		// The parameter is named SCode, like the one in sentApi40_SetSCode, and it is logged with
		// the full JSON here.
		Api47_MyPromoteGson req = new Api47_MyPromoteGson(vMemberToken, vSID, SCode);
		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi47_MyPromote jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	public Api47_MyPromoteResult resultApi47_MyPromote(JSONObject json){
		Api47_MyPromoteResult apiResult = getApiResult(Api47_MyPromoteResult.class, json);
		return apiResult;
	}

	//會員中心-填入推薦碼
	public void sentApi48_SetInviteCode(String vMemberToken,
									    String vSID,
									    String ICode,
									    PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);

		// ICode is forwarded unchanged alongside the usual token and SID.
		Api48_SetInviteCodeGson req = new Api48_SetInviteCodeGson(vMemberToken, vSID, ICode);
		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi48_SetInviteCode jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}
	



	//首頁-PromoteFilms
	public void sentApi49_PromoteFilms(String vMemberToken,
								        String vSID,
								        String vFilmSID,
								        PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);

		Api49_PromoteFilmsGson req = new Api49_PromoteFilmsGson(vMemberToken, vSID, vFilmSID);
		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi49_PromoteFilms jsonString:" + jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}


	
	public Api49_PromoteFilmsResult resultApi49_PromoteFilms(JSONObject json){
		Api49_PromoteFilmsResult apiResult = getApiResult(Api49_PromoteFilmsResult.class, json);
		return apiResult;
	}
	


	//判斷用
	public void sentApi50_GetComplex(String vMac,
									   PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);
		// vMac is the only request field; no session token is sent.
		Api50_GetComplexGson req = new Api50_GetComplexGson(vMac);
		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi50_GetComplex jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	public Api50_GetComplexResult resultApi50_GetComplex(JSONObject json){
		Api50_GetComplexResult apiResult = getApiResult(Api50_GetComplexResult.class, json);
		return apiResult;
	}



	public void sentApi51_GetMyFocus(String vMemberToken,
											String vSID,
											int type,
											PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);

		// type is an int forwarded unchanged into the request.
		Api51_GetMyFocusGson req = new Api51_GetMyFocusGson(vMemberToken, vSID, type);
		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi51_GetMyFocus jsonString:" + jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	public Api51_GetMyFocusResult resultApi51_GetMyFocus(JSONObject json){
		Api51_GetMyFocusResult apiResult = getApiResult(Api51_GetMyFocusResult.class, json);
		return apiResult;
	}




	public void sentApi52_GetLineMsgList(String vMemberToken,
								     String vSID,
								     int Index,
								     PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);

		// Only a single Index is sent, with no Max, unlike the other paged calls.
		Api52_GetLineMsgListGson req = new Api52_GetLineMsgListGson(vMemberToken, vSID, Index);
		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi52_GetLineMsgList jsonString:" + jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	public Api52_GetLineMsgListResult resultApi52_GetLineMsgList(JSONObject json){
		Api52_GetLineMsgListResult apiResult = getApiResult(Api52_GetLineMsgListResult.class, json);
		return apiResult;
	}

	public void sentApi53_GetLineMsg(String vMemberToken,
								     String vSID,
             						 String OwnerSID,
								     int Index,
								     PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);

		// OwnerSID comes before Index, matching this method's parameter order.
		Api53_GetLineMsgGson req = new Api53_GetLineMsgGson(vMemberToken, vSID, OwnerSID, Index);
		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi53_GetLineMsg jsonString:" + jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	public Api53_GetLineMsgResult resultApi53_GetLineMsg(JSONObject json){
		Api53_GetLineMsgResult apiResult = getApiResult(Api53_GetLineMsgResult.class, json);
		return apiResult;
	}

	public void sentApi54_SetLineMsg(String vMemberToken,
								     String vSID,
								     String OwnerSID,
								     String vMessage,
								     PostFormProxy delegate){
		HttpService.PostFormToDoubleUrl postFormToUrl = buildPostFormToUrl(delegate);

		// The constructor takes vMessage before OwnerSID, the reverse of this method's parameter
		// order.
		Api54_SetLineMsgGson req = new Api54_SetLineMsgGson(vMemberToken, vSID, vMessage, OwnerSID);
		String jsonString = new Gson().toJson(req);
		Log.d(TAG, "sentApi54_SetLineMsg jsonString:"+ jsonString);
		postDoubleServer(postFormToUrl, jsonString);
	}

	public Api54_SetLineMsgResult resultApi54_SetLineMsg(JSONObject json){
		Api54_SetLineMsgResult apiResult = getApiResult(Api54_SetLineMsgResult.class, json);
		return apiResult;
	}


	/**
	 * The JSONObject is turned back into text and parsed again by Gson. The catch-all means a null
	 * json, which throws a NullPointerException, and a type mismatch both end as a logged message
	 * and a null return. Gson ignores unknown keys, and missing keys leave fields at their Java
	 * defaults, so {"x":1} for a class without x gives a non-null object with default fields.
	 */
	public <T> T getApiResult(Class<T> type, JSONObject json){
		T apiResult = null;
		try {
			Gson gson = new Gson();
			apiResult = gson.fromJson(json.toString(), type);
		} catch (Exception e) {
			Log.d(TAG, "getApiResult Exception : " + e.getMessage());
		}
		return apiResult;
	}

	/**
	 * T is not checked against type. If a caller's T and Type disagree, the cast fails only later,
	 * when an element is read. A null or malformed array returns null.
	 */
	public <T> ArrayList<T> getApiArrayResult(Type type, JSONArray json){
		ArrayList<T> apiResult = null;
		try {
			Gson gson = new Gson();
			apiResult = gson.fromJson(json.toString(), type);
		} catch (Exception e) {
			Log.d(TAG, "getApiResult Exception : " + e.getMessage());
		}
		return apiResult;
	}


	private void postDoubleServer(HttpService.PostFormToDoubleUrl postFormToUrl, String jsonString){
		try {
			// URLEncoder follows form encoding. For example, {"a":"b c"} becomes
			// %7B%22a%22%3A%22b+c%22%7D, 25 characters, which is the length the next line logs.
			String utf8String = URLEncoder.encode(jsonString, "UTF-8");
			Log.d(TAG, "postService utf8String length:"+utf8String.length());
			// The whole encoded JSON travels as the single form field "data".
			ArrayList<String> keys = new ArrayList<String>();
			keys.add("data");
			ArrayList<Object> values = new ArrayList<Object>();
			values.add(utf8String);

			if(currentapiVersion > Build.VERSION_CODES.GINGERBREAD_MR1){
				postFormToUrl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, keys, values);
			}else{
				postFormToUrl.execute(keys, values);
			}
		} catch (UnsupportedEncodingException e) {
			Log.d(TAG, "postService UnsupportedEncodingException:"+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Static, so it can be called without an instance of this class.
	 */
	public static boolean checkNetWorkIsConnected(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which the null check
		// below covers.
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		// Returns true only when an active network exists and reports isConnected; a network that
		// exists but is still connecting gives false.
		if(activeNetInfo != null && activeNetInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * An inner, non-static class, so creating one needs an enclosing ApiUtilOld instance. Reading
	 * and writing are not symmetric: a JSON null reads as "", but a Java null is written as JSON
	 * null.
	 */
	public class StringNullAdapter extends TypeAdapter<String> {
		@Override
		public String read(JsonReader reader) throws IOException {
			// A JSON null must be consumed with nextNull before returning. Otherwise the reader
			// stays on that token and the next read fails. {"name":null} gives name "".
			if(reader.peek() == JsonToken.NULL){
				reader.nextNull();
				return "";
			}
			// nextString also accepts a number token and returns its text, so 12 gives "12". A
			// boolean, object or array token throws IllegalStateException.
			return reader.nextString();
		}

		@Override
		public void write(JsonWriter writer, String value) throws IOException {
			if(value == null) {
				writer.nullValue();
			} else {
				writer.value(value);
			}
		}
	}

	/**
	 * The method's type parameter T hides the class's T, so the class-level T plays no part in
	 * create.
	 */
	public class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory{

		@Override
		@SuppressWarnings("unchecked")
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
			Class<T> rawType = (Class<T>)type.getRawType();
			// Returning null tells Gson that this factory declines the type, and Gson moves on to
			// its other factories for everything except String.
			if (rawType != String.class) {
				return null;
			}
			// A new adapter is built on each call that reaches this point; the adapter holds no
			// state, so separate instances behave the same.
			return (TypeAdapter<T>)new StringNullAdapter();
		}
	}
}
