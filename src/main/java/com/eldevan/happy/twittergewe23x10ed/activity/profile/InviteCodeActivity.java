/*
 * Shows a screen where the signed-in user types an invite code and submits it to the server.
 * onCreate sets up the toolbar, then inflates the form into the base class's contentLayout; the
 * submit button hides the keyboard and calls setInviteCode. That method checks connectivity,
 * rejects empty input with a toast, shows the progress bar and sends the code with the token and
 * member ID held by the MainApplication instance. The PostFormProxy callbacks hide the progress
 * bar again and show either a success dialog, whose confirm button finishes the activity, or an
 * error dialog.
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
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.CustomDialog;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;

public class InviteCodeActivity extends BaseNaviBarActivity {


    private static final String TAG = InviteCodeActivity.class.getSimpleName();

    public static final String KEY_INVITE_CODE_TITLE = "key_invite_code_title";
    private String mActionTitle;
    private View mainLayout;
    private TextView titleTextView;
    private EditText inputInviteCodeText;
    private Button submitButton;
    /**
     * Mirrors the progress bar's visibility; setIsLoading keeps the two in step.
     */
    boolean isLoading;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar is set up before the form is built; mToolbar and contentLayout are both
        // fields of the base class.
        initToolbar();
        initContentView();
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        // The lookup is null-checked because the inflated toolbar may not contain this title view.
        titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);
        if (titleTextView != null) {
            titleTextView.setText(getString(R.string.invite_code_text_title));
        }
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        // overridePendingTransition affects the transition requested just before it, so it must
        // follow Flow.goBack to give the slide-right pair.
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(view -> {
            Flow.goBack(InviteCodeActivity.this);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }));
    }


    @Override
    protected void setActivityToParent() {
        // Registers this activity with the base class through its myChildActivity field.
        myChildActivity = this;
    }

    private void initContentView() {
        // Clearing first means a second call replaces the form rather than stacking another copy.
        contentLayout.removeAllViews();

        // attachToRoot is false so the view is added only at the end, after its widgets are looked
        // up and the click handler is wired.
        mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_invite_code, contentLayout, false);
        mProgressBar = mainLayout.findViewById(R.id.progress_setting);
        inputInviteCodeText = mainLayout.findViewById(R.id.invite_code_edit_text_old_security_code);
        submitButton = mainLayout.findViewById(R.id.button_mobile_verify);
        submitButton.setOnClickListener(DebounceClick.wrap(view -> {
            hideKeyboard(inputInviteCodeText);
            setInviteCode();
        }));

        contentLayout.addView(mainLayout);
    }

    private void setInviteCode() {
        // When offline, the input is not read or validated; only the no-network dialog appears.
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            MainApplication app = MainApplication.getInstance();
            ApiUtil apiUtil = new ApiUtil(this);
            String inviteCode = inputInviteCodeText.getText().toString();
            // TextUtils.isEmpty is true only for null or "", so input such as "  " passes and is
            // sent as typed.
            if (TextUtils.isEmpty(inviteCode)) {
                showErrorToast(getString(R.string.invite_code_hint_input_invite_code));
                return;
            }
            // The progress bar is shown before the request, and each callback path hides it again.
            setIsLoading(true);
            apiUtil.sentApi48_SetInviteCode(app.userInfo.token, app.userInfo.memberID, inviteCode,
                    new PostFormProxy() {
                        @Override
                        public void PostSuccess(String res) {
                            Log.d(TAG, "sentApi48_SetInviteCode 連線完成:" + res);
                            ResultObject resultObject = new ResultObject(res);
                            if (resultObject.isSuccess()) {
                                showSuccess(getString(R.string.invite_code_dialog_message_set_success));
                            } else {
                                Log.d(TAG, "sentApi48_SetInviteCode 失敗");
                                // The server's message and code are turned into one text, and
                                // ".48" is appended to it, matching the number in the call's name.
                                String msg = DialogUtils.createErrorCodeMessage(InviteCodeActivity.this, resultObject.getMessage(), resultObject.getCode());
                                DialogUtils.showErrorCofirmMessage(InviteCodeActivity.this, msg + ".48");
                            }
                            setIsLoading(false);
                        }

                        @Override
                        public void PostFailed(Exception e) {
                            setIsLoading(false);
                            Log.d(TAG, "sentApi48_SetInviteCode 失敗2");
                            // If the exception has no message, string concatenation yields
                            // "null.48".
                            DialogUtils.showErrorCofirmMessage(InviteCodeActivity.this, e.getMessage() + ".48");
                        }
                    }
            );
        } else {
            Log.d(TAG, "sentApi48_SetInviteCode 失敗3");
            // The dialog only dismisses itself; nothing retries the request.
            DialogUtils.showNoNetworkConfirmDialog(InviteCodeActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void showErrorToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showSuccess(String msg) {
        // setCanceledOnTouchOutside(false) is passed so that an outside tap does not close it,
        // leaving confirm and its finish() as the way out.
        new CustomDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(R.string.dialog_button_confirm, (dialog, which) -> {
                    finish();
                })
                .setCanceledOnTouchOutside(false)
                .show();
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String getUmengTag() {
        // Fixed label handed to the base class through this override.
        return "輸入邀請碼";
    }
}
