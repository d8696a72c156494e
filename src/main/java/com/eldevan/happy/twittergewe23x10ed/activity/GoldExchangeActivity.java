/*
 * Screen where the user exchanges gold: it shows the current balance and collects name, account,
 * gold amount and security code. The fields are checked locally, then sent through ApiUtil
 * together with the token and member ID of MainApplication's userInfo. onCreate builds the toolbar
 * first and then the form, whose views every click handler reads. The debounced submit button runs
 * goldExchange, which calls goldExchangeApi only when all checks pass. The asynchronous result
 * hides the progress bar and shows a dialog; after a success, pressing that dialog's button calls
 * Flow.goBack.
 */
package com.eldevan.happy.twittergewe23x10ed.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.PayVipGoldListObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;

public class GoldExchangeActivity extends BaseNaviBarActivity {

    private final static String TAG = "GoldExchangeActivity";

    View mainLayout;

    TextView titleTextView;

    TextView goldCount;
    EditText nameEdittext;
    EditText accountEdittext;
    EditText goldEdittext;
    EditText securityCodeEdittext;
    Button submitButton;

    /**
     * Looked up inside mainLayout, so setIsLoading works only after initContentView has run.
     */
    ProgressBar mProgressBar;

    private OnItemClickListener<PayVipGoldListObject> mItemClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        initContentView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void goldExchangeApi() {

        // When offline, no request is made and only the no-network dialog is shown.
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            ApiUtil apiUtil = new ApiUtil(this);
            // The bar is shown before the request and hidden again in both PostSuccess and
            // PostFailed.
            setIsLoading(true);
            MainApplication app = MainApplication.getInstance();
            // The gold amount is sent as the typed text, which goldExchange has already parsed and
            // checked.
            apiUtil.sentApi54_GoldExchange(app.userInfo.token, app.userInfo.memberID, nameEdittext.getText().toString(), accountEdittext.getText().toString() , goldEdittext.getText().toString(), securityCodeEdittext.getText().toString(), new PostFormProxy() {
                @Override
                public void PostSuccess(String str) {
                    Log.d(TAG, "sentApi54_GoldExchange 連線完成:" + str);
                    ResultObject response = new ResultObject(str);
                    if (response.isSuccess()) {
                        String responseMsg = response.getMessage();
                        // The server may return no message on success, so a fixed acknowledgement
                        // text is shown instead.
                        if (TextUtils.isEmpty(responseMsg)) {
                            responseMsg = "已收到你的提现资料 请等候几日工作时间";
                        }

                        DialogUtils.showCofirmMessage(GoldExchangeActivity.this, null, responseMsg, true, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Flow.goBack(GoldExchangeActivity.this);
                            }
                        });
                    } else {
                        Log.d(TAG, "sentApi54_GoldExchange 失敗: " + response.getMessage() + "Code: " + response.getCode());
                        String errorMsg = DialogUtils.createErrorCodeMessage(GoldExchangeActivity.this, response.getMessage(), response.getCode());
                        DialogUtils.showErrorCofirmMessage(GoldExchangeActivity.this, errorMsg);
                    }
                    // Runs after the dialog is shown in both the success and the error branch.
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception e) {
                    setIsLoading(false);
                    Log.d(TAG, "sentApi54_GoldExchange 失敗2");
                    DialogUtils.showErrorCofirmMessage(GoldExchangeActivity.this, e.getMessage());
                }
            });
        } else {
            Log.d(TAG, "sentApi54_GoldExchange 失敗3");
            // The bar was never shown on this path; hiding it keeps the form usable.
            setIsLoading(false);
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
    }

    @Override
    public void initToolbar() {
        super.initToolbar();

        titleTextView = (TextView) mToolbar.findViewById(R.id.text_toolbar_title);
        titleTextView.setText(getString(R.string.gold_exchange_text_title));
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);

        // The wrapped listener calls Flow.goBack and then sets a slide-out transition.
        mToolbar.setNavigationOnClickListener(
                DebounceClick.wrap(view -> {
                    Flow.goBack(GoldExchangeActivity.this);
                    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                }));
    }

    @Override
    protected void setActivityToParent() {
        // Hands this instance to the base class through myChildActivity.
        myChildActivity = this;
    }

    private void initContentView() {
        // Clears contentLayout so that only this form is shown.
        contentLayout.removeAllViews();

        // Inflated with attachToRoot false, so its views are bound first and the layout is added
        // at the end of this method.
        mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_gold_exchange, contentLayout, false);

        goldCount = mainLayout.findViewById(R.id.pay_gold_text_gold_count);
        nameEdittext = mainLayout.findViewById(R.id.gold_exchange_edittext_name);
        accountEdittext = mainLayout.findViewById(R.id.gold_exchange_edittext_account);
        goldEdittext = mainLayout.findViewById(R.id.gold_exchange_edittext_gold_count);
        securityCodeEdittext = mainLayout.findViewById(R.id.gold_exchange_edittext_security_code);

        submitButton = mainLayout.findViewById(R.id.gold_exchange_button_submit);
        submitButton.setOnClickListener(DebounceClick.wrap(view -> {
            goldExchange();
        }));

        mProgressBar = mainLayout.findViewById(R.id.progress_focus);

        MainApplication app = MainApplication.getInstance();
        // The balance is read once when the screen is built; onResume does not refresh it.
        goldCount.setText("" + app.userInfo.gold);

        contentLayout.addView(mainLayout);
    }

    /**
     * Runs the checks in order and stops at the first failure, showing a toast for it; only input
     * that passes every check reaches goldExchangeApi.
     */
    private void goldExchange() {
        if (TextUtils.isEmpty(nameEdittext.getText().toString())) {
            Toast.makeText(this, getString(R.string.gold_exchange_text_toast_text_empty, getString(R.string.gold_exchange_text_title_name)), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(accountEdittext.getText().toString())) {
            Toast.makeText(this, getString(R.string.gold_exchange_text_toast_text_empty, getString(R.string.gold_exchange_text_title_account)), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(goldEdittext.getText().toString())) {
            Toast.makeText(this, getString(R.string.gold_exchange_text_toast_gold_ｗrong), Toast.LENGTH_SHORT).show();
            return;
        }

        // Input that is not an integer, such as "12a" or a value past the int range like
        // "99999999999", gives the same toast as an empty field.
        int needGold;
        try {
            needGold = Integer.valueOf(goldEdittext.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, getString(R.string.gold_exchange_text_toast_gold_ｗrong), Toast.LENGTH_SHORT).show();
            return;
        }
        int deviceGold = MainApplication.getInstance().userInfo.gold;

        // The balance is checked before the amount rules. With a balance of 250: 300 fails as not
        // enough, 50 fails the minimum, 150 fails the multiple-of-100 rule, and 200 passes. A
        // negative amount such as -100 fails the minimum.
        if (deviceGold < needGold) {
            Toast.makeText(this, getString(R.string.gold_exchange_text_toast_gold_not_enough), Toast.LENGTH_SHORT).show();
            return;
        } else if (needGold < 100) {
            Toast.makeText(this, getString(R.string.gold_exchange_text_toast_gold_min_limit_100), Toast.LENGTH_SHORT).show();
            return;
        } else if (needGold % 100 != 0) {
            Toast.makeText(this, getString(R.string.gold_exchange_text_toast_gold_not_100x), Toast.LENGTH_SHORT).show();
            return;
        }

        // The security code is checked last, after all gold checks have passed.
        if (TextUtils.isEmpty(securityCodeEdittext.getText().toString())) {
            Toast.makeText(this, getString(R.string.gold_exchange_text_toast_text_empty, getString(R.string.gold_exchange_text_title_security_code)), Toast.LENGTH_SHORT).show();
            return;
        }
        goldExchangeApi();
    }

    private void setIsLoading(boolean isLoading) {
        // GONE rather than INVISIBLE, so the hidden bar takes no space in the layout.
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String getUmengTag() {
        // Page tag string returned to the base class.
        return "提現頁";
    }
}
