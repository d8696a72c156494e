/*
 * Shows a ranked list of members for one ranking type, loaded once from the top-member API into a
 * ListView. onCreate takes a TopMemberObject from the intent or from saved state and goes back
 * home when neither has one. It then sets the toolbar title from the object's Type, inflates the
 * list layout and calls loadTopList. A successful response replaces the adapter's rows and any
 * failure shows an error dialog. Each outcome hides the progress bar, and a row tap comes back
 * through onItemClick to open that member's profile.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.home.find;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.UserProfileActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api18_GetTopMemberListResult;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.TopMemberListObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.TopMemberObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;

/**
 * Passes itself to the adapter as the row-click listener in initContentView.
 */
public class FindTopMemberListActivity extends BaseNaviBarActivity implements  OnItemClickListener<TopMemberListObject> {

    private static final String TAG = FindTopMemberListActivity.class.getSimpleName();

    /**
     * Its Type picks the toolbar title and the adapter's count message. The object is written to
     * saved state so that recreation can restore it.
     */
    private TopMemberObject mTopMemberObject;
    View mainLayout;

    TextView titleTextView;
    TextView updateTextView;
    ListView listView;
    FindTopMemberListAdapter adapter;
    ProgressBar mProgressBar;

    public static final String KEY_TOPMEMBER = "key_topmember";

    /**
     * Holds the last parsed response; its list is what the adapter displays.
     */
    Api18_GetTopMemberListResult result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 取參數
        mTopMemberObject = getIntent().getParcelableExtra(KEY_TOPMEMBER);

        // Saved state is used only when the intent carried no object.
        if(mTopMemberObject == null && savedInstanceState != null){
            mTopMemberObject = savedInstanceState.getParcelable(KEY_TOPMEMBER);
        }
        // The early return skips view setup and loading, both of which read mTopMemberObject.Type.
        if(mTopMemberObject == null){
            Flow.redirectTo(FindTopMemberListActivity.this, MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return;
        } // 如果參數無值重新回到首頁繼續

        // 初始本頁
        initToolbar();
        initContentView();

        // 開始載入
        loadTopList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mTopMemberObject != null){
            outState.putParcelable(KEY_TOPMEMBER, mTopMemberObject);
        }
    }

    @Override
    public void initToolbar(){
        super.initToolbar();
        if(mTopMemberObject != null) {
            String title = getString(R.string.find_text_topmember_title_type1);
            // Type 2 selects the second title; every other value keeps the type 1 title.
            if (mTopMemberObject.Type == 2) {
                title = getString(R.string.find_text_topmember_title_type2);
            }
            titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);
            titleTextView.setText(title);
        }
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        // 設定點擊返回事件
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(v -> {
            Flow.goBack(FindTopMemberListActivity.this);
            // 動畫
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }));
    }

    @Override
    protected String getUmengTag(){
        // Reads the title that initToolbar set, so it expects initToolbar to have run first.
        return "人氣榜單:" + titleTextView.getText().toString();
    }

    @Override
    protected void setActivityToParent() {
        myChildActivity = this;
    }

    private void initContentView(){
        contentLayout.removeAllViews();

        // Inflated without attaching, so the layout parameters come from contentLayout; it is
        // added explicitly at the end of this method.
        mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_top_member_list, contentLayout, false);
        updateTextView = mainLayout.findViewById(R.id.top_member_list_text_update);

        listView = mainLayout.findViewById(R.id.top_member_list_listview);
        // The adapter gets the ranking type, which picks its count text, and this activity as the
        // click listener.
        adapter = new FindTopMemberListAdapter(this, mTopMemberObject.Type, this);
        listView.setAdapter(adapter);

        mProgressBar = mainLayout.findViewById(R.id.progress_setting);

        contentLayout.addView(mainLayout);
    }

    private void loadTopList(){
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            // The progress bar is shown before the request; both callbacks hide it again.
            setIsLoading(true);
            MainApplication.getInstance();
            final ApiUtil au = new ApiUtil(this);
            au.sentApi18_GetTopMemberList(mTopMemberObject.Type, new PostFormProxy() {
                @Override
                public void PostSuccess(String response) {
                    Log.d(TAG, "sentApi18_GetTopMemberList 連線完成:" + response);
                    ResultObject re = new ResultObject(response);
                    if (re.isSuccess()) {
                        // This response's message is parsed as a JSON array, not an object.
                        result = au.resultApi18_GetTopMemberList(re.getMessageJsonArray());
                        // Passing true clears any earlier rows before the new list is added.
                        adapter.addAll(result.list, true);

                    } else {
                        Log.d(TAG, "sentApi18_GetTopMemberList 失敗");
                        final String errStr = DialogUtils.createErrorCodeMessage(FindTopMemberListActivity.this, re.getMessage(), re.getCode());
                        // The API number is appended so the dialog shows which request failed.
                        DialogUtils.showErrorCofirmMessage(FindTopMemberListActivity.this, errStr + ".18");
                    }
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception e) {
                    setIsLoading(false);
                    Log.d(TAG, "sentApi18_GetTopMemberList 失敗2");
                    DialogUtils.showErrorCofirmMessage(FindTopMemberListActivity.this, e.getMessage() + ".18");
                }
            });


        } else {
            Log.d(TAG, "sentApi18_GetTopMemberList 失敗3");
            // When offline nothing is sent: the progress bar is hidden and the dialog's button
            // only dismisses it.
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(FindTopMemberListActivity.this, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        }
    }

    @Override
    public void onItemClick(TopMemberListObject item) {
        // 開啟個人檔案
        Flow.navigateTo(this, UserProfileActivity.class, Flow.single("key_user_profile", item.MemberID));
    }


    /**
     * GONE removes the progress bar from the layout instead of just hiding it.
     */
    private void setIsLoading(final boolean isLoading) {
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
}
