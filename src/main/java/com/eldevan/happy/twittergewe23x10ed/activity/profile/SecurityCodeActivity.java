/*
 * Lets the signed-in member either set a security code or change an existing one. The mode comes
 * from the title string passed in the intent. onCreate reads that title, falling back to the
 * set-code title, then builds the toolbar and the content. The title is compared with the set-code
 * string both when the fields are laid out and on every submit click. Submit checks the network
 * and requires non-empty input. It then calls ApiUtil with the token and member ID held by
 * MainApplication, showing the progress bar while the request runs. On success a confirm dialog
 * finishes the activity; failures show an error dialog tagged ".40" or ".41".
 */
package com.eldevan.happy.twittergewe23x10ed.activity.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;

public class SecurityCodeActivity extends BaseNaviBarActivity {

    /**
     * Intent extra that is both the toolbar title and the mode selector: any value other than the
     * set-code title string, including an empty string, selects change mode.
     */
    public static final String KEY_SECURITY_CODE_TITLE = "key_security_code_title";

    //view
    private View mainLayout ;
    private ProgressBar mProgressBar;

    private Button submitButton;
    private EditText inputNewSecurityCodeText;
    private EditText inputOldSecurityCodeText;

    boolean isLoading;

    private static final String TAG = "SecurityCodeActivity";
    /**
     * Never null once onCreate has run, because a missing extra is replaced by the set-code title;
     * the equals calls in initContentView and in the click handler rely on this.
     */
    private String mActionTitle;
    private TextView titleTextView;

    @Override
    public void initToolbar() {
        super.initToolbar();

        // The lookup can return null if the toolbar layout has no title view, so the text is only
        // set when both the view and a non-empty title exist.
        titleTextView  = mToolbar.findViewById(R.id.text_toolbar_title);

        if(titleTextView != null){
            if(!TextUtils.isEmpty(mActionTitle)){
                titleTextView.setText(mActionTitle);
            }
        }

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        // The back action is wrapped in DebounceClick. The transition override runs after
        // Flow.goBack so the closing screen slides out to the right.
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(v -> {
            Flow.goBack(this);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }));
    }

    /*---------------------------------------------------------
     * onCreate
     ---------------------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Returns null when the caller passed no title, which is treated below as set-code mode.
        mActionTitle = getIntent().getStringExtra(KEY_SECURITY_CODE_TITLE);

        if(mActionTitle == null){
            mActionTitle = getString(R.string.security_code_text_title_set_security_code);
        }

        // initToolbar must run after mActionTitle is assigned, or its empty-title guard skips
        // setting the title. initContentView also needs the non-null title.
        initToolbar();
        initContentView();
    }

    @Override
    protected void setActivityToParent() {
        this.myChildActivity = this;
    }

    private void initContentView() {
        // Clears anything already in contentLayout so only this screen's layout is shown.
        contentLayout.removeAllViews();
        // Inflated with attachToRoot false so it takes contentLayout's layout params but is only
        // added at the end, after every view is wired.
        mainLayout = LayoutInflater.from(this)
                .inflate(R.layout.activity_security_code,contentLayout,false);
        mProgressBar  = mainLayout.findViewById(R.id.progress_setting);

        inputOldSecurityCodeText = mainLayout.findViewById(R.id.security_code_edit_text_old_security_code);
        inputNewSecurityCodeText = mainLayout.findViewById(R.id.security_code_edit_text_new_security_code);
        submitButton = mainLayout.findViewById(R.id.button_mobile_verify);


        // In set mode the old-code field is the only input and gets the plain hint, and the
        // new-code field is hidden. In change mode both fields are shown.
        if(mActionTitle.equals(getString(R.string.security_code_text_title_set_security_code))){
            inputOldSecurityCodeText.setHint(R.string.security_code_hint_input_security_code);
            inputNewSecurityCodeText.setVisibility(View.GONE);
        }else{
            inputOldSecurityCodeText.setHint(R.string.security_code_hint_input_old_security_code);
            inputNewSecurityCodeText.setVisibility(View.VISIBLE);
        }

        // The mode is checked again on each click rather than captured once. Keyboards are hidden
        // before the request so the dialogs that follow are not covered.
        submitButton.setOnClickListener(DebounceClick.wrap(v -> {
            if(mActionTitle.equals(getString(R.string.security_code_text_title_set_security_code))){
                hideKeyboard(inputOldSecurityCodeText);
                setSecurityCode();
            }else{
                hideKeyboard(inputOldSecurityCodeText);
                hideKeyboard(inputNewSecurityCodeText);
                changeSecurityCode();
            }
        }));

        contentLayout.addView(mainLayout);
    }

    private void setSecurityCode() {
        // Network is checked before input. When offline, nothing is validated and the dialog's
        // button only dismisses it.
        if (ApiUtil.checkNetWorkIsConnected(this)) {

            final MainApplication selfApp = MainApplication.getInstance();

            ApiUtil util = new ApiUtil(this);

            // Read from the old-code field because it is the only visible input in set mode.
            String securityCode = inputOldSecurityCodeText.getText().toString();

            // TextUtils.isEmpty only tests for null or zero length, so a code made only of spaces
            // is still sent unchanged.
            if(!TextUtils.isEmpty(securityCode)){
                // The progress bar is shown only once validation has passed, so an empty input
                // never leaves it spinning.
                setIsLoading(true);
                // Token and member ID are read from the application's userInfo at the moment of
                // the call.
                util.sentApi40_SetSCode(selfApp.userInfo.token, selfApp.userInfo.memberID, securityCode, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String responseString) {
                        final ResultObject resultObject = new ResultObject(responseString);

                        if (resultObject.isSuccess()) {
                            Log.d(TAG, "sentApi40_SetSCode 連線完成:" + responseString);
                            DialogUtils.showCofirmMessage(SecurityCodeActivity.this, getString(R.string.security_code_dialog_message_set_success), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                        } else {
                            Log.d(TAG, "sentApi40_SetSCode 失敗");
                            // The server message and code are turned into display text, then ".40"
                            // is appended. For example, text "X" is shown as "X.40", which marks
                            // it as coming from the set-code call.
                            String errorMessage = DialogUtils.createErrorCodeMessage(SecurityCodeActivity.this, resultObject.getMessage(),resultObject.getCode());
                            DialogUtils.showErrorCofirmMessage(SecurityCodeActivity.this, errorMessage+".40");
                        }

                        // Runs after either dialog is shown, so the progress bar is hidden whether
                        // the result succeeded or not.
                        setIsLoading(false);


                    }

                    @Override
                    public void PostFailed(Exception error) {
                        Log.d(TAG, "sentApi40_SetSCode 失敗2");

                        setIsLoading(false);
                        // If the exception carries no message, string concatenation produces the
                        // text null followed by the suffix.
                        DialogUtils.showErrorCofirmMessage(SecurityCodeActivity.this, error.getMessage()+".40");
                    }
                });
            }else{
                String message = getString(R.string.security_code_hint_input_security_code);
                showErrorToast(message);
            }

        } else {
            Log.d(TAG, "sentApi40_SetSCode 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Validates the old code first, then the new one. The first empty field shows its own hint as
     * a toast and returns before any loading state is set.
     */
    private void changeSecurityCode() {

        if (ApiUtil.checkNetWorkIsConnected(this)) {

            final MainApplication selfApp = MainApplication.getInstance();

            ApiUtil util = new ApiUtil(this);

            String oldSecurityCode = inputOldSecurityCodeText.getText().toString();
            if(TextUtils.isEmpty(oldSecurityCode)){
                String message = getString(R.string.security_code_hint_input_old_security_code);
                showErrorToast(message);
                return;
            }

            String newSecurityCode = inputNewSecurityCodeText.getText().toString();
            if(TextUtils.isEmpty(newSecurityCode)){
                String message = getString(R.string.security_code_hint_input_new_security_code);
                showErrorToast(message);
                return;
            }

            setIsLoading(true);
            // Sends the old and new codes together with the stored token and member ID.
            util.sentApi41_ModifySCode(selfApp.userInfo.token, selfApp.userInfo.memberID, oldSecurityCode, newSecurityCode, new PostFormProxy() {
                @Override
                public void PostSuccess(String responseString) {
                    Log.d(TAG, "sentApi41_ModifySCode 連線完成:" + responseString);
                    final ResultObject resultObject = new ResultObject(responseString);

                    if (resultObject.isSuccess()) {
                        // Reuses the set-code success message, and confirming it closes the screen
                        // in the same way.
                        DialogUtils.showCofirmMessage(SecurityCodeActivity.this, getString(R.string.security_code_dialog_message_set_success), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                    finish();
                            }
                        });
                    } else {
                        Log.d(TAG, "sentApi41_ModifySCode 失敗");
                        String errorMessage = DialogUtils.createErrorCodeMessage(SecurityCodeActivity.this, resultObject.getMessage(),resultObject.getCode());
                        // The ".41" suffix tells this call's errors apart from the set-code call's
                        // ".40".
                        DialogUtils.showErrorCofirmMessage(SecurityCodeActivity.this, errorMessage+".41");
                    }

                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception error) {
                    Log.d(TAG, "sentApi41_ModifySCode 失敗2");

                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(SecurityCodeActivity.this, error.getMessage()+".41");

                }
            });


        } else {
            Log.d(TAG, "sentApi41_ModifySCode 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void showErrorToast(String message) {
        Toast.makeText(SecurityCodeActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 隱藏鍵盤
     */
    private void hideKeyboard(View view) {

        // Uses the given view's window token. HIDE_NOT_ALWAYS hides the soft keyboard unless the
        // user opened it explicitly.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // binder: 取得焦點的物件
        // flags: 隱藏的狀態值
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Stores the flag and toggles the progress bar between VISIBLE and GONE, so the bar takes no
     * layout space while idle.
     */
    private void setIsLoading(boolean isLoading){
        this.isLoading = isLoading;
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String getUmengTag() {
        return "安全碼頁";
    }
}
