/*
 * Shows the signed-in member's inbox notices, built from three server requests. The comments
 * request runs first and replaces the list; only when it succeeds are the follow and like requests
 * sent, and each of them appends its items and hands the whole list to the adapter again. loadData
 * starts a round from onCreate and from pull-to-refresh. loadGeneration tags each round so that
 * replies from an older round are dropped, and pendingRequests counts the outstanding follow and
 * like replies so the refresh indicator is hidden only after the last one arrives. Tapping a row
 * opens that member's profile.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.community;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.UserProfileActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api26_27_28_GetInboxListResult;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.InboxListObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;

import java.util.ArrayList;

public class NoticeListActivity extends BaseNaviBarActivity  implements OnItemClickListener<InboxListObject> {

	private static final String TAG = "NoticeListActivity";

	TextView titleTextView;

    LinearLayoutManager linearLayoutManager;

    View mainLayout;
    ProgressBar mProgressBar;
    public ArrayList<InboxListObject> dataList;
	/**
	 * Only loadData increments it; each request captures it, and a reply whose captured value no
	 * longer matches returns at once. For example, refreshing again while round 1 is pending
	 * raises it to 2, so round-1 replies change neither the list nor the indicator.
	 */
	private int loadGeneration;
	/**
	 * Counts the outstanding follow and like requests of the current round: loadData resets it to
	 * 0, it is raised just before each request is sent, and it is lowered by each reply of the
	 * same round.
	 */
	private int pendingRequests;
    NoticeListAdapter adapter;
	SwipeRefreshLayout swipeRefreshLayout;
	RecyclerView recyclerView;
	public static final String KEY_NOTICE = "key_notice";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolbar();
		initContentView();
		// On a new instance dataList is still null here, so the first load starts together with
		// the screen.
		if (dataList == null) {
			loadData();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the superclass state is saved; the list is not put in the bundle, so a recreated
		// screen loads it again.
		super.onSaveInstanceState(outState);
	}

	@Override
	public void initToolbar() {
		super.initToolbar();

		titleTextView = (TextView) mToolbar.findViewById(R.id.text_toolbar_title);
		titleTextView.setText(R.string.notice_text_title);
		mToolbar.setNavigationIcon(R.drawable.ic_back);
		mToolbar.setNavigationContentDescription(R.string.navi_button_back);
		mToolbar.setNavigationOnClickListener(DebounceClick.wrap(v -> {
            Flow.goBack(NoticeListActivity.this);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }));
	}

	@Override
	protected void setActivityToParent() {
		this.myChildActivity = this;
	}

	private void initContentView() {
		//設定內容區
		contentLayout.removeAllViews();

		// Inflated against contentLayout for its layout params but attached only at the end, after
		// the list, refresh and progress views are wired.
		mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_notice_list, contentLayout, false);

		recyclerView = mainLayout.findViewById(R.id.list_recycler);

		adapter = new NoticeListAdapter(this, this);
		recyclerView.setAdapter(adapter);

		linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);

		swipeRefreshLayout = (SwipeRefreshLayout) mainLayout.findViewById(R.id.list_swipe_refresh_layout);
		// Pull-to-refresh starts a fresh round, which makes any replies still pending from the
		// previous round be ignored.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});

		mProgressBar = (ProgressBar) mainLayout.findViewById(R.id.progress_notice);

		contentLayout.addView(mainLayout);
	}

	private void loadData() {
		// Without a connection nothing is sent; the refresh indicator is stopped and a dialog is
		// shown instead.
		if (ApiUtil.checkNetWorkIsConnected(this)) {
			final ApiUtil apiUtil =new ApiUtil(this);
			setIsLoading(true);
			//執行連線
			final int generation = ++loadGeneration;
			// Reset here because replies from older rounds are ignored and will never decrement
			// it.
			pendingRequests = 0;
			apiUtil.sentApi28_GetMyComments(myApp.userInfo.token,myApp.userInfo.memberID, new PostFormProxy() {
				//連線成功
				@Override
				public void PostSuccess(String data) {
					if (generation != loadGeneration) return;
					Log.d(TAG, "sentApi28_GetMyComments 連線完成:" + data);
					//解析回傳Json
					ResultObject resultObject = new ResultObject(data);
					//連線成功
					if (resultObject.isSuccess()) {
						//處理回傳資料
						Api26_27_28_GetInboxListResult result = apiUtil.resultApi26_27_28_GetInboxList(resultObject.getMessageJsonArray());
						if (result.list != null) {
							Log.d("","sentApi28_GetMyComments = "+ result.toString());
							// The new list replaces dataList even when it is empty. A null list
							// clears the previous data.
							dataList=result.list;
							adapter.addAll(dataList,true);
						} else {
							dataList = new ArrayList<>();
							adapter.addAll(dataList,true);
						}
						// Follow and like are requested only after the comments succeed. Each
						// raises pendingRequests before its request goes out, so the check below
						// sees them as pending unless they have already replied. If neither could
						// be sent for lack of a connection, the counter stays 0 and the check
						// stops the indicator.
						getFollowList();
						getLikeList();
					} else {
						//請求失敗
						Log.d(TAG, "sentApi28_GetMyComments 失敗");
						// The error text gets the literal suffix .28, which matches sentApi28, so
						// the dialog shows which request failed.
						String errorMessage = DialogUtils.createErrorCodeMessage(NoticeListActivity.this, resultObject.getMessage(), resultObject.getCode());
						//顯示錯誤訊息
						DialogUtils.showErrorCofirmMessage(NoticeListActivity.this, errorMessage + ".28");
					}
					// Switched off here only when no follow or like request is still pending.
					if (pendingRequests == 0) {
						setIsLoading(false);
					}

				}
				//連線失敗
				@Override
				public void PostFailed(Exception exception) {
					if (generation != loadGeneration) return;
					Log.d(TAG, "sentApi28_GetMyComments 失敗2");
					// A transport failure of the comments request stops the indicator at once;
					// follow and like are not requested in that case.
					setIsLoading(false);
					DialogUtils.showErrorCofirmMessage(NoticeListActivity.this, exception.getMessage() + ".28");
				}
			});
		} else {
			Log.d(TAG, "sentApi28_GetMyComments 失敗3");
			setIsLoading(false);
			DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
		}
	}

	// 獲取追蹤資料
	private void getFollowList() {
		if (ApiUtil.checkNetWorkIsConnected(this)) {
			MainApplication myApp = MainApplication.getInstance();
			final ApiUtil apiUtil =new ApiUtil(this);
			setIsLoading(true);
			//執行連線
			final int generation = loadGeneration;
			pendingRequests++;
			apiUtil.sentApi26_GetMyFollow(myApp.userInfo.token,myApp.userInfo.memberID, new PostFormProxy() {
				//連線成功
				@Override
				public void PostSuccess(String data) {
					if (generation != loadGeneration) return;
					Log.d(TAG, "sentApi26_GetMyFollow 連線完成:" + data);
					//解析回傳Json
					ResultObject resultObject = new ResultObject(data);
					//連線成功
					if (resultObject.isSuccess()) {
						//處理回傳資料
						Api26_27_28_GetInboxListResult result = apiUtil.resultApi26_27_28_GetInboxList(resultObject.getMessageJsonArray());
						if (result.list != null) {
							Log.d("","sentApi28_GetMyComments = "+ result.toString());
							if (dataList == null) {
								dataList = new ArrayList<>();
							}
							// Items are appended to the list set up by the comments reply; the
							// null check covers dataList never having been assigned. Follow and
							// like replies may arrive in either order, so their order in the list
							// follows the order of arrival.
							dataList.addAll(result.list);
							// The whole accumulated list is passed with the flag true, not just
							// the new items.
							adapter.addAll(dataList,true);
						}
					} else {
						//請求失敗
						Log.d(TAG, "sentApi26_GetMyFollow 失敗");
						String errorMessage = DialogUtils.createErrorCodeMessage(NoticeListActivity.this, resultObject.getMessage(), resultObject.getCode());
						//顯示錯誤訊息
						DialogUtils.showErrorCofirmMessage(NoticeListActivity.this, errorMessage + ".26");
					}
					// The indicator is turned off once the last pending follow or like reply
					// arrives.
					if (--pendingRequests == 0) setIsLoading(false);

				}
				//連線失敗
				@Override
				public void PostFailed(Exception exception) {
					if (generation != loadGeneration) return;
					Log.d(TAG, "sentApi26_GetMyFollow 失敗2");
					// A failed reply still counts down, so the indicator can stop even when one of
					// the two requests fails.
					if (--pendingRequests == 0) setIsLoading(false);
					DialogUtils.showErrorCofirmMessage(NoticeListActivity.this, exception.getMessage() + ".26");
				}
			});
		} else {
			// With no connection this request is not counted, and stopping the indicator is left
			// to the other reply or to loadData's check.
			Log.d(TAG, "sentApi26_GetMyFollow 失敗3");
			DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
		}
	}
	// 獲取like資料
	private void getLikeList() {
		if (ApiUtil.checkNetWorkIsConnected(this)) {
		    MainApplication myApp = MainApplication.getInstance();
			final ApiUtil apiUtil =new ApiUtil(this);
			setIsLoading(true);
			//執行連線
			final int generation = loadGeneration;
			pendingRequests++;
			apiUtil.sentApi27_GetMyLike(myApp.userInfo.token,myApp.userInfo.memberID, new PostFormProxy() {
				//連線成功
				@Override
				public void PostSuccess(String data) {
					if (generation != loadGeneration) return;
					Log.d(TAG, "sentApi27_GetMyLike 連線完成:" + data);
					//解析回傳Json
					ResultObject resultObject = new ResultObject(data);
					//連線成功
					if (resultObject.isSuccess()) {
						//處理回傳資料
						Api26_27_28_GetInboxListResult result = apiUtil.resultApi26_27_28_GetInboxList(resultObject.getMessageJsonArray());
						if (result.list != null) {
							Log.d("","sentApi28_GetMyComments = "+ result.toString());
							if (dataList == null) {
								dataList = new ArrayList<>();
							}
							dataList.addAll(result.list);
							adapter.addAll(dataList,true);
						}
					} else {
						//請求失敗
						Log.d(TAG, "sentApi27_GetMyLike 失敗");
						String errorMessage = DialogUtils.createErrorCodeMessage(NoticeListActivity.this, resultObject.getMessage(), resultObject.getCode());
						//顯示錯誤訊息
						DialogUtils.showErrorCofirmMessage(NoticeListActivity.this, errorMessage + ".27");
					}
					if (--pendingRequests == 0) setIsLoading(false);

				}
				//連線失敗
				@Override
				public void PostFailed(Exception exception) {
					if (generation != loadGeneration) return;
					Log.d(TAG, "sentApi27_GetMyLike 失敗2");
					if (--pendingRequests == 0) setIsLoading(false);
					DialogUtils.showErrorCofirmMessage(NoticeListActivity.this, exception.getMessage() + ".27");
				}
			});
		} else {
			Log.d(TAG, "sentApi27_GetMyLike 失敗3");
			DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
		}
	}

	@Override
	public void onItemClick(InboxListObject item) {
		// Opens the profile of the row's member, passing item.MemberID under the key_user_profile
		// extra name.
		Flow.navigateTo(this, UserProfileActivity.class, Flow.single("key_user_profile",item.MemberID));
	}

	private void setIsLoading(boolean isLoading) {
		// The swipe layout's own refresh indicator serves as the loading display for all three
		// requests.
		swipeRefreshLayout.setRefreshing(isLoading);
	}

	@Override
	protected String getUmengTag() {
		return "動態頁";
	}

}
