/*
 * Verifies a phone number by SMS in one of two modes, picked by comparing the title passed in the
 * launch intent with the change-account string. The resend link runs sendSMS to request a code,
 * and the button runs applyCertification to check it. Change-account mode uses the 02_1 and 02_2
 * login APIs; otherwise the 38 and 39 binding APIs are called with the stored token and member ID.
 * Both paths share the error line, the countdown link and the progress bar. A successful check
 * shows a dialog whose confirm button closes the activity.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api01_CreateUserResult;
import com.eldevan.happy.twittergewe23x10ed.shared.CountdownTextView;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.CustomDialog;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.UserInfoObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;
import com.umeng.analytics.MobclickAgent;

public class SMSVerifyActivity extends AppCompatActivity {
    /**
     * Application singleton, set in onCreate. onResume registers this activity as the current one
     * on it, and clearReferences unregisters it.
     */
    MainApplication myApp;
    private static final String TAG = "SMSVerifyActivity";
    private ImageView closeImage;

    /**
     * 錯誤提示訊息
     */
    private TextView errorText;
    private TextView textTitle;
    private EditText inputPhoneText;
    private EditText inputInviteCodeText;
    private EditText inputVerifyCodeText;
    private Button loginButton;
    /**
     * Resend link. clearFieldError and showError switch its clickable state and color. Its
     * countdown starts after a code is sent and stops after a successful check.
     */
    private CountdownTextView mTextSendSMS;

    private ProgressBar mProgressBar;

    boolean isLoading;

    /**
     * Title from the launch intent. Besides being shown, it selects the mode: equality with the
     * change-account string routes both requests to the login APIs. onCreate sets it to an empty
     * string when the extra is missing, so the later equals calls never see null and the title
     * view keeps its layout text.
     */
    private String mActionTitle;

    /**
     * Intent extra key for the title string read in onCreate.
     */
    public static final String KEY_SMS_VERIFY = "key_sms_verify";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp = MainApplication.getInstance();

        Intent intent = getIntent();
        mActionTitle = intent.getStringExtra(KEY_SMS_VERIFY);
        if (mActionTitle == null) {
            mActionTitle = "";
        }

        ScreenInfoUtil screenUtil = new ScreenInfoUtil(this);

        // On Lollipop and later the layout is drawn under a transparent status bar. The guideline
        // set after setContentView runs on every version and moves content down by the status bar
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);

        }

        // Must run before the guideline lookup and initContentView, because findViewById returns
        // null until the layout is inflated.
        setContentView(R.layout.activity_sms_login);

        Guideline statusGuideline = findViewById(R.id.base_status_guideline);
        statusGuideline.setGuidelineBegin(screenUtil.statusbar_height);

        initContentView();


    }

    private void initContentView() {
        mProgressBar = findViewById(R.id.progress_setting);

        textTitle = findViewById(R.id.sms_login_text_title);
        // With no title passed in, the layout's own title text is kept.
        if (textTitle != null && !TextUtils.isEmpty(mActionTitle)) {
            textTitle.setText(mActionTitle);
        }

        closeImage = findViewById(R.id.sms_login_image_close);
        closeImage.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        inputPhoneText = findViewById(R.id.sms_login_edit_text_phone_number);
        inputVerifyCodeText = findViewById(R.id.sms_login_edit_text_sms_verify_code);
        inputInviteCodeText = findViewById(R.id.sms_login_edit_text_invite_code);
        mTextSendSMS = findViewById(R.id.sms_login_text_mobile_verify_send_sms);
        errorText = findViewById(R.id.sms_login_text_mobile_verify_error);
        loginButton = findViewById(R.id.button_mobile_verify);

        // 針對更改手機號碼提供「登入」的文字及相關操作
        if (mActionTitle.equals(getString(R.string.setting_text_list_item_change_account))) {
            loginButton.setText(R.string.sms_login_button_text_login);
        }
        else {
            loginButton.setText(R.string.sms_login_button_text_submit);
        }

        // Done on the soft keyboard, or Enter arriving as IME_NULL with a key event, hides the
        // keyboard and consumes the event. Any other action returns false so the default editor
        // handling still runs.
        inputPhoneText.setOnEditorActionListener((v, actionId, event) -> {

            boolean doAction = false;
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                    doAction = true;
                    break;
            }
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || (actionId == EditorInfo.IME_NULL
                    && event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                doAction = true;

            }

            if (doAction) {
                hideKeyboard(v);
                return true;
            } else {
                return false;
            }
        });

        // Clicks pass through DebounceClick.wrap, hide the keyboard, then request a code.
        mTextSendSMS.setOnClickListener(DebounceClick.wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard(mTextSendSMS);
                sendSMS();

            }

        }));

        // Handled the same way as the phone field. Done only hides the keyboard and does not
        // submit; the button must be pressed to verify.
        inputVerifyCodeText.setOnEditorActionListener((v, actionId, event) -> {
            boolean doAction = false;
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                    doAction = true;
                    break;
            }
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || (actionId == EditorInfo.IME_NULL
                    && event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                doAction = true;

            }

            if (doAction) {
                hideKeyboard(v);
                return true;
            } else {
                return false;
            }
        });

        loginButton.setOnClickListener(DebounceClick.wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start validate user input
                hideKeyboard(inputVerifyCodeText);
                applyCertification();
            }
        }));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume. clearReferences undoes this on pause and on destroy.
        myApp.setCurrentActivity(this);
        // noFragment returns true here, so page start and end events are recorded under
        // getUmengTag on every resume and pause.
        if (noFragment()) MobclickAgent.onPageStart(getUmengTag());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        clearReferences();
        super.onPause();
        if (noFragment()) MobclickAgent.onPageEnd(getUmengTag());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        clearReferences();
        super.onDestroy();
    }

    /**
     * Clears the application's current activity only when it still points to this one. An activity
     * that registered itself after this one is therefore left in place.
     */
    private void clearReferences() {
        Activity currActivity = myApp.getCurrentActivity();
        if (this.equals(currActivity)) myApp.setCurrentActivity(null);
    }


    /**
     * Page name reported to the analytics SDK in onResume and onPause.
     */
    protected String getUmengTag() {
        return "簡訊驗證頁";
    }


    /**
     * 取得 不是 Fragment 的 Activity，return true
     * 是Fragment 的Activity，return false
     *
     * @return boolean
     */
    protected boolean noFragment() {
        return true;
    }

    public void showConnectionTimeout() {

    }

    public void tokenInvalid() {

    }

    /**
     * 修改帳號(手機號碼號) 或綁定手機號碼，進行簡訊驗證
     */
    private void applyCertification() {
        // Network is checked first. Without it a dialog is shown and neither field is read.
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            final ApiUtil apiUtil = new ApiUtil(this);

            String userPhone = inputPhoneText.getText().toString();
            // The phone is checked before the code, so when both are empty only the phone message
            // appears. showError2 changes only the text and leaves the resend link's clickable
            // state as it is.
            if (TextUtils.isEmpty(userPhone)) {
                showError2(getString(R.string.sms_login_text_input_cellphone_num_empty));
                return;
            }

            String verifyCode = inputVerifyCodeText.getText().toString();
            if (TextUtils.isEmpty(verifyCode)) {
                showError2(getString(R.string.sms_login_text_input_veryfy_code_empty));
                return;
            }

            // Clears the message line and disables the resend link before the request is sent.
            clearFieldError();
            if (mActionTitle.equals(getString(R.string.setting_text_list_item_change_account))) {
                setIsLoading(true);
                // Change-account mode: the phone and code are validated through the login API. On
                // success the message JSON is parsed as a create-user result.
                apiUtil.sentApi02_2_SMSLoginValid(userPhone, verifyCode, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String result) {
                        // the response carries the login token, so it is not logged
                        Log.d(TAG, "sentApi02_2_SMSLoginValid 連線完成");
                        final ResultObject resultObject = new ResultObject(result);
                        if (resultObject.isSuccess()) {
                            mTextSendSMS.stopCountDown();
                            Api01_CreateUserResult loginResult =
                                    apiUtil.resultApi01_CreateUser(resultObject.getMessageJsonObject());
                            MainApplication myApp = (MainApplication) getApplication();
                            // A fresh UserInfoObject replaces the old one before it is filled from
                            // the login result and saved. No field of the previous account's
                            // object carries over.
                            myApp.userInfo = new UserInfoObject();
                            myApp.userInfo.updateFromLoginResult(loginResult);
                            myApp.saveUserInfo(myApp.userInfo);
                            myApp.setIsNewAccount(true);
                            showVerified(getString(R.string.sms_login_dialog_message_change_phone_success));
                        } else {
                            Log.d(TAG, "sentApi02_2_SMSLoginValid 失敗");
                            // The server message and code are turned into display text. The suffix
                            // ".02-2" matches the number in the call name and tells which request
                            // failed.
                            String message = DialogUtils.createErrorCodeMessage(SMSVerifyActivity.this,
                                    resultObject.getMessage(), resultObject.getCode());
                            DialogUtils.showErrorCofirmMessage(SMSVerifyActivity.this, message + ".02-2");
                        }
                        // Runs after either branch, so the spinner hides whether or not the server
                        // accepted the code.
                        setIsLoading(false);
                    }

                    @Override
                    public void PostFailed(Exception error) {
                        Log.d(TAG, "sentApi02_2_SMSLoginValid 失敗2");
                        setIsLoading(false);
                        DialogUtils.showErrorCofirmMessage(SMSVerifyActivity.this, error.getMessage() + ".02-2");
                    }
                });
            } else {
                // Binding mode: the signed-in user's token and member ID are sent with the phone
                // and code. myApp.userInfo must already be set, or reading its fields throws.
                setIsLoading(true);

                MainApplication myApp = MainApplication.getInstance();

                apiUtil.sentApi39_Binding(
                        myApp.userInfo.token,
                        myApp.userInfo.memberID,
                        userPhone,
                        verifyCode,
                        new PostFormProxy() {

                            @Override
                            public void PostSuccess(String json) {

                                Log.d(TAG, "sentApi39_Binding 連線完成:" + json);
                                final ResultObject resultObject = new ResultObject(json);
                                if (resultObject.isSuccess()) {
                                    // Only the countdown is stopped here; the stored user info is
                                    // not changed in this mode.
                                    mTextSendSMS.stopCountDown();
                                    showVerified(getString(R.string.sms_login_dialog_message_phone_verify_success));
                                } else {
                                    Log.d(TAG, "sentApi39_Binding 失敗");
                                    String message = DialogUtils.createErrorCodeMessage(SMSVerifyActivity.this,
                                            resultObject.getMessage(), resultObject.getCode());
                                    DialogUtils.showErrorCofirmMessage(SMSVerifyActivity.this, message + ".39");
                                }
                                setIsLoading(false);
                            }

                            @Override
                            public void PostFailed(Exception error) {

                                Log.d(TAG, "sentApi39_Binding 失敗2");

                                setIsLoading(false);

                                DialogUtils.showErrorCofirmMessage(SMSVerifyActivity.this, error.getMessage() + ".39");


                            }
                        }
                );
            }

        } else {
            Log.d(TAG, "sentApi39_Binding 失敗3");
            // The dialog's button only dismisses it; the user stays on the screen with the inputs
            // unchanged.
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Dialog that cannot be dismissed by touching outside it. Its confirm button finishes the
     * activity, which is how both successful verification paths leave this screen.
     */
    public void showVerified(String message) {
        new CustomDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_button_confirm,
                        (dialog, which) -> {
                            finish();
                        }
                )
                .setCanceledOnTouchOutside(false)
                .show();
    }

    /**
     * Asks the server to text a code to the entered phone. Change-account mode uses the login API;
     * otherwise the binding API is called with the user's token and member ID.
     */
    private void sendSMS() {
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            final ApiUtil apiUtil = new ApiUtil(this);

            String userPhone = inputPhoneText.getText().toString();
            if (TextUtils.isEmpty(userPhone)) {
                // Unlike applyCertification, this uses showError, which also makes the resend link
                // clickable again.
                showError(getString(R.string.sms_login_text_input_cellphone_num_empty));
                return;
            }
            // Order: the spinner is shown and the resend link is made unclickable before the
            // request. A server error or a failed request goes through showError, which makes the
            // link clickable again. Success starts the countdown instead.
            setIsLoading(true);
            clearFieldError();
            if (mActionTitle.equals(getString(R.string.setting_text_list_item_change_account))) {
                apiUtil.sentApi02_1_SMSLogin(userPhone, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String result) {
                        Log.d(TAG, "sentApi02_1_SMSLogin 連線完成:" + result);
                        final ResultObject resultObject = new ResultObject(result);
                        if (resultObject.isSuccess()) {
                            showSMSSent();

                        } else {
                            Log.d(TAG, "sentApi02_1_SMSLogin 失敗");
                            String message = DialogUtils.createErrorCodeMessage(SMSVerifyActivity.this,
                                    resultObject.getMessage(), resultObject.getCode());
                            showError(message);
                        }
                        // Runs after showSMSSent or showError, so the spinner hides in both cases.
                        setIsLoading(false);
                    }

                    @Override
                    public void PostFailed(Exception error) {
                        Log.d(TAG, "sentApi02_1_SMSLogin 失敗2");
                        setIsLoading(false);
                        // showError(null) empties the message line and re-enables the resend link.
                        // The exception text is shown in a dialog instead.
                        showError(null);
                        DialogUtils.showErrorCofirmMessage(SMSVerifyActivity.this, error.getMessage());
                    }
                });
            } else {
                MainApplication myApp = MainApplication.getInstance();

                // Same call shape as the binding verification: myApp.userInfo must hold the token
                // and member ID of the signed-in user.
                apiUtil.sentApi38_SMSBinding(
                        myApp.userInfo.token,
                        myApp.userInfo.memberID,
                        userPhone,
                        new PostFormProxy() {

                            @Override
                            public void PostSuccess(String json) {

                                Log.d(TAG, "sentApi38_SMSBinding 連線完成:" + json);
                                final ResultObject resultObject = new ResultObject(json);
                                if (resultObject.isSuccess()) {
                                    showSMSSent();
                                } else {
                                    Log.d(TAG, "sentApi38_SMSBinding 失敗");
                                    String message = DialogUtils.createErrorCodeMessage(SMSVerifyActivity.this,
                                            resultObject.getMessage(), resultObject.getCode());
                                    showError(message);
                                }
                                setIsLoading(false);
                            }

                            @Override
                            public void PostFailed(Exception error) {

                                Log.d(TAG, "sentApi38_SMSBinding 失敗2");
                                showError(null);

                                setIsLoading(false);

                                DialogUtils.showErrorCofirmMessage(SMSVerifyActivity.this, error.getMessage() + ".38");


                            }
                        }
                );
            }
        } else {
            Log.d(TAG, "sentApi08_GetComments 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Runs after a code is sent. It shows the sent notice in the message line, enables the code
     * field and starts the resend countdown in gray.
     */
    public void showSMSSent() {
        // 簡訊驗證碼無錯誤訊息，將「重寄倒數」計時開始
        errorText.setText(R.string.sms_login_text_verify_sms_sent);
        inputVerifyCodeText.setEnabled(true);
        mTextSendSMS.startCountDown();
        mTextSendSMS.setTextColor(this.getResources().getColor(R.color.gray_9b9b9b));
    }

    /**
     * 清除錯誤訊息，
     * 並停用「重寄倒數」的點擊
     */
    public void clearFieldError() {
        // 簡訊驗證碼無錯誤訊息，
        errorText.setText(null);

        // clearFieldError disables the link and grays it; showError is the method that makes it
        // clickable again.
        mTextSendSMS.setClickable(false);
        mTextSendSMS.setTextColor(this.getResources().getColor(R.color.gray_9b9b9b));
    }

    /**
     * Counterpart of clearFieldError. It sets the message, where null empties it, and makes the
     * resend link clickable and white so the user can ask for a new code.
     */
    public void showError(String error) {
        errorText.setText(error);
        mTextSendSMS.setClickable(true);
        mTextSendSMS.setTextColor(Color.WHITE);
    }

    /**
     * 將錯誤訊息呈現在錯誤提示欄位
     * message: 錯誤訊息
     */
    public void showError2(String error) {
        // Used for input checks in applyCertification. It leaves the resend link's clickable state
        // and color unchanged.
        errorText.setText(error);
    }

    /**
     * 隱藏 keyboard
     */
    private void hideKeyboard(View view) {
        // HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly showing. Any view in the
        // window can supply the token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 設定 進度Bar 顯示否
     */
    private void setIsLoading(boolean isLoading) {
        // GONE rather than INVISIBLE, so the bar takes no layout space while hidden.
        this.isLoading = isLoading;
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }


}
