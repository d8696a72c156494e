/*
 * Shows a recruiting screen built from one ad record. onCreate reads an ad id from the intent.
 * When that id is missing, getAdid asks API 14 for the system ad list, keeps its first entry and
 * then calls getAdInfo with that entry's ADID. getAdInfo fetches the content through API 76, and
 * updateAdInfo places it into one image and five text views, hiding any view whose value is empty.
 * Each request shows the progress bar through setIsLoading. A server error opens a dialog tagged
 * with the API number, and an empty list or empty content opens a dialog that closes the screen
 * when confirmed.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api14_GetSysADResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api76_GetADinfoResult;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.SysADObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;

/**
 * Description： 主播招募
 */
public class AnchorRecruitActivity extends BaseNaviBarActivity {

    private static final String TAG = AnchorRecruitActivity.class.getSimpleName(); // 類別標籤

    /**
     * Intent extra key used by start and read in onCreate; a null or empty value makes the screen
     * look up the ad id through API 14 instead.
     */
    public static final String KEY_ANCHOR_RECRUIT_ADID = "key_anchor_recruit_adid";

    private View mainLayout; // xml layout

    private String mAdid; // 主播招募廣告編號

    private TextView titleTextView, // 標題
            info1TextView, // 內文1
            info2TextView, // 內文2
            info3TextView, // 內文3
            info4TextView, // 內文4
            info5TextView; // 內文5

    private ImageView topImageView; // 上方圖片

    private ProgressBar mProgressBar; // 讀取畫面

    private ApiUtil au = null;

    boolean isLoading; // 是否讀取中
    /**
     * Null until API 76 returns parsed content; updateAdInfo reads only this field, so it must be
     * assigned before that call.
     */
    Api76_GetADinfoResult adInfo; // 內文資料

    /**
     * 啟動Activity
     *
     * @param activity
     */
    public static void start(Activity activity, String adid) {
        // adid may be null or empty here; onCreate then falls back to getAdid rather than failing.
        Intent intent = new Intent(activity, AnchorRecruitActivity.class);
        intent.putExtra(KEY_ANCHOR_RECRUIT_ADID, adid); // 廣告編號參數
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdid = getIntent().getStringExtra(KEY_ANCHOR_RECRUIT_ADID); // 廣告編號參數
        au = new ApiUtil(this);

        // Toolbar and content views must exist before either request starts, because setIsLoading
        // touches mProgressBar and updateAdInfo writes to the inflated views.
        initToolbar(); // 初始化 Toolbar

        initContentView(); // 初始化畫面

        // Exactly one request chain starts here: an empty id gives API 14 followed by API 76, and
        // a non-empty id goes straight to API 76.
        if (TextUtils.isEmpty(mAdid)) {
            getAdid();
        } else {
            getAdInfo(mAdid); // 取得廣告內容
        }

    } // onCreate

    /**
     * 初始化 Toolbar
     */
    @Override
    public void initToolbar() {
        super.initToolbar();

        // 設定標題
        titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);
        // Guarded so that a toolbar layout without this id just keeps its default title instead of
        // throwing.
        if (titleTextView != null) {
            titleTextView.setText(R.string.anchor_recruit_text_title);
        }

        // 回上一頁
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        // The animation override runs right after Flow.goBack so that leaving this screen uses the
        // left-slide pair instead of the default transition.
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(view -> {
            Flow.goBack(this);
            // Intent跳轉動畫
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }));
    } // initToolbar

    /**
     * 設定此 Activity 為目前 Activity
     */
    @Override
    protected void setActivityToParent() {
        // Hands the base class a reference to this instance through myChildActivity.
        myChildActivity = this;
    }

    /**
     * 初始化 畫面
     */
    private void initContentView() {
        // Clears whatever the base class placed in contentLayout, so only this screen's layout is
        // shown; the layout is inflated without attaching and then added explicitly on the next
        // step.
        contentLayout.removeAllViews();
        mainLayout = LayoutInflater.from(this)
                .inflate(R.layout.activity_anchor_recruit, contentLayout, false);
        contentLayout.addView(mainLayout);

        // 讀取畫面
        mProgressBar = mainLayout.findViewById(R.id.progress_setting);
        // 上方圖片
        topImageView = mainLayout.findViewById(R.id.anchor_recruit_image_top);
        // 內文1
        info1TextView = mainLayout.findViewById(R.id.anchor_recruit_text_info1);
        // 內文2
        info2TextView = mainLayout.findViewById(R.id.anchor_recruit_text_info2);
        // 內文3
        info3TextView = mainLayout.findViewById(R.id.anchor_recruit_text_info3);
        // 內文4
        info4TextView = mainLayout.findViewById(R.id.anchor_recruit_text_info4);
        // 內文5
        info5TextView = mainLayout.findViewById(R.id.anchor_recruit_text_info5);

        topImageView.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {

            }
        });
    } // initContentView

    /**
     * 取得廣告列表 ADID.14
     */
    private void getAdid() {

        // Without a network only a dismissible dialog appears; no request is sent and the loading
        // state is left unchanged.
        if (ApiUtil.checkNetWorkIsConnected(this)) {

            setIsLoading(true);
            // The reply is parsed on success into a list of SysADObject; only its first element
            // matters below.
            au.sentApi14_GetSysAD(1, new PostFormProxy() {

                @Override
                public void PostSuccess(String result) {
                    ResultObject resultObject = new ResultObject(result);
                    if (resultObject.isSuccess()) {
                        Log.d(TAG, "sentApi14_GetSysAD 連線完成:" + result);
                        Api14_GetSysADResult api14_getSysADResult = au.resultApi14_GetSysAD(resultObject.getMessageJsonArray());
                        String ADID = null;
                        // The loop breaks after its first pass, so only the first ad is used. An
                        // empty list leaves ADID null and leads to showNoActivity.
                        for (SysADObject object : api14_getSysADResult.list) {
                            ADID = object.ADID;
                            // The first ad object is stored on myApp before its ADID is checked,
                            // so it is stored even when that ADID turns out to be empty.
                            myApp.setSysADOject(object);
                            break;
                        }
                        if (TextUtils.isEmpty(ADID)) {
                            showNoActivity();
                        } else {
                            getAdInfo(ADID);
                        }
                    } else {
                        Log.d(TAG, "sentApi14_GetSysAD 失敗");
                        // The error text is built from the server message and code; the ".14"
                        // suffix tells this failure apart from the API 76 one.
                        final String errorMessage = DialogUtils.createErrorCodeMessage(AnchorRecruitActivity.this, resultObject.getMessage(), resultObject.getCode());
                        DialogUtils.showErrorCofirmMessage(
                                AnchorRecruitActivity.this,
                                errorMessage + ".14"
                        );
                    }
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception e) {
                    Log.d(TAG, "sentApi14_GetSysAD 失敗2");
                    // On a transport failure the progress bar is hidden before the exception
                    // message is shown.
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(
                            AnchorRecruitActivity.this,
                            e.getMessage() + ".14"
                    );
                }
            });
        } else {
            Log.d(TAG, "sentApi40_SetSCode 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Same shape as getAdid, but for one ad's content. A parsed result is stored in adInfo and
     * rendered; a null parse is treated as "no activity" and offers to close the screen.
     */
    private void getAdInfo(String ADID) {

        if (ApiUtil.checkNetWorkIsConnected(this)) {

            setIsLoading(true);
            au.sentApi76_GetADinfo(ADID, new PostFormProxy() {

                @Override
                public void PostSuccess(String result) {
                    Log.d(TAG, "sentApi76_GetADinfo 連線完成:" + result);
                    ResultObject resultObject = new ResultObject(result);
                    if (resultObject.isSuccess()) {
                        Api76_GetADinfoResult api76_getADinfoResult = au.resultApi76_GetADinfo(resultObject.getMessageJsonObject());
                        // A successful reply with no usable content counts as "no activity", not
                        // as an error code.
                        if (api76_getADinfoResult != null) {
                            adInfo = api76_getADinfoResult;
                            updateAdInfo();
                        } else {
                            showNoActivity();
                        }
                    } else {
                        Log.d(TAG, "sentApi76_GetADinfo 失敗");
                        final String errorMessage = DialogUtils.createErrorCodeMessage(AnchorRecruitActivity.this, resultObject.getMessage(), resultObject.getCode());
                        DialogUtils.showErrorCofirmMessage(
                                AnchorRecruitActivity.this,
                                errorMessage + ".76"
                        );
                    }
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception e) {
                    Log.d(TAG, "sentApi76_GetADinfo 失敗2");
                    setIsLoading(false);
                    // The exception message plus ".76" is shown; a null message would show as the
                    // text "null.76".
                    DialogUtils.showErrorCofirmMessage(
                            AnchorRecruitActivity.this,
                            e.getMessage() + ".76"
                    );
                }
            });
        } else {
            Log.d(TAG, "sentApi76_GetADinfo 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Shows the top image only when Con_Img is non-empty and loads it through GlideUtils; each of
     * the five info strings then goes through setInfoText, so empty sections collapse and take no
     * space.
     */
    private void updateAdInfo() {
        if (adInfo == null)
            return;

        if (!TextUtils.isEmpty(adInfo.Con_Img)) {
            topImageView.setVisibility(View.VISIBLE);
            GlideUtils.loadImageByGlide(this, adInfo.Con_Img, topImageView);
        } else {
            topImageView.setVisibility(View.GONE);
        }

        setInfoText(info1TextView, adInfo.Con_info1);
        setInfoText(info2TextView, adInfo.Con_info2);
        setInfoText(info3TextView, adInfo.Con_info3);
        setInfoText(info4TextView, adInfo.Con_info4);
        setInfoText(info5TextView, adInfo.Con_info5);
    }

    /**
     * Sets visibility in both directions, so the view follows the current data whatever state the
     * layout or an earlier call left it in.
     */
    private void setInfoText(TextView textView, String info) {
        if (TextUtils.isEmpty(info)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(info);
        }
    }

    private void showErrorToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The only way out of this dialog is its confirm button, which finishes the activity; it is
     * used both for an empty ad list and for empty ad content.
     */
    private void showNoActivity() {
        DialogUtils.showCofirmMessage(this, getString(R.string.anchor_recruit_text_no_activity), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish(); // 退出本頁
            }
        });
    }

    /**
     * 隱藏鍵盤
     *
     * @param v
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 設定是否讀取中
     *
     * @param isLoading true:讀取中
     */
    private void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        // Requires initContentView to have run first, because mProgressBar is only assigned there.
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String getUmengTag() {
        // Label returned to the base class for this screen.
        return "主播招募";
    }
} // AnchorRecruitActivity
