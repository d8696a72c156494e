/*
 * Shows the user's promotion page: on creation it builds the layout, then requests the promotion
 * record from the server and fills in a QR code, an info text and the invite code from it. The
 * fetched record is kept in promoteObject, and the copy-link button reads it, so copying does
 * nothing until the request has succeeded. The save button renders the invite-code panel to an
 * image and writes it to the picture directory. A failed request shows a confirm dialog that
 * leaves the page, and having no network shows a dialog that only dismisses itself.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api47_MyPromoteResult;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.BitmapUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.FileUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;

/**
 * 推廣APP頁
 */
public class PromoteAppActivity extends BaseNaviBarActivity{
    private static final String TAG = "PromoteAppActivity";

    /**
     * Key for the promotion record, used both as the intent extra in start and as the saved-state
     * entry in onSaveInstanceState.
     */
    public static final String KEY_PROMOTE_OBJECT = "key_promote_object";

    public static void start(Activity parent, Api47_MyPromoteResult promoteObject){
        Intent intent = new Intent(parent, PromoteAppActivity.class);
        intent.putExtra(KEY_PROMOTE_OBJECT, promoteObject);
        parent.startActivity(intent);
    }
    TextView titleTextView;
    View mainLayout;
    ImageView qrCodeImage, noticOutImage;
    TextView inviteCodeText, infoText;
    Button saveQrCodeButton, copyUrlButton;
    LinearLayout inviteCodeTextBg;

    /**
     * QR image generated from the promotion URL in updateUI; it is null until a successful
     * response arrives.
     */
    Bitmap qrBitmap;

    ProgressBar mProgressBar;
    /**
     * Mirrors the progress bar's visibility and is changed only through setIsLoading.
     */
    boolean isLoading;

    /**
     * Promotion record parsed from the server response; it stays null if the request fails or the
     * device is offline, and the copy-link action then does nothing.
     */
    Api47_MyPromoteResult promoteObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        initContentView();
        shareApp();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The record exists only once the response has arrived, so before that nothing is saved
        // under the key.
        if(promoteObject != null){
            outState.putParcelable(KEY_PROMOTE_OBJECT, promoteObject);
        }
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);
        titleTextView.setText(getString(R.string.profile_button_promote));

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap((v) -> {
            Flow.goBack(this);
            overridePendingTransition(R.anim.pull_in_left , R.anim.push_out_right);
        }));
    }

    @Override
    protected void setActivityToParent() {
        myChildActivity = this;
    }
    private void initContentView() {
        // Clears whatever the base class put in the content area so only this page's layout
        // remains. The layout is inflated without attaching and is added at the end, after every
        // view has been wired.
        contentLayout.removeAllViews();
        mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_promote_app, contentLayout, false);
        qrCodeImage = mainLayout.findViewById(R.id.promote_app_img_qrcode);
        noticOutImage = mainLayout.findViewById(R.id.promote_app_img_notice_out);
        inviteCodeText = mainLayout.findViewById(R.id.promote_app_text_invite_code);
        infoText = mainLayout.findViewById(R.id.promote_app_text_promote_info);
        inviteCodeTextBg = mainLayout.findViewById(R.id.promote_app_bg_invite_code);

        copyUrlButton = mainLayout.findViewById(R.id.promote_app_button_copy_url);
        copyUrlButton.setOnClickListener(onClickListener);
        saveQrCodeButton = mainLayout.findViewById(R.id.promote_app_button_save_qrcode);
        saveQrCodeButton.setOnClickListener(onClickListener);

        mProgressBar = mainLayout.findViewById(R.id.progress_promote_app);

        // Starts the notice image's animation once, as soon as the layout is built.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.promote_notic_out);
        noticOutImage.startAnimation(animation);

        contentLayout.addView(mainLayout);
    }

    View.OnClickListener onClickListener = new DebounceClick() {
        @Override
        public void onSingleClick(View view) {
            if (view == saveQrCodeButton) {
                // The saved bitmap is taken from the invite-code background panel, so the picture
                // shows that panel as drawn on screen rather than the raw qrBitmap.
                if(inviteCodeTextBg != null){
                    view.buildDrawingCache();
                    Bitmap bitmap = BitmapUtils.viewToBitmap(inviteCodeTextBg);
                    if (bitmap != null) {
                        // The file name comes from a string resource formatted with the app name
                        // and a time-based name, so saves made at different times get different
                        // names.
                        FileUtils.saveFileToSdcardPictureDir(
                                PromoteAppActivity.this,
                                bitmap,
                                getString(R.string.promote_text_pic_save_video_name,
                                        getString(R.string.app_name),
                                        FileUtils.createFileNameWithTime()),
                                new FileUtils.FileUtilCallback() {
                                    @Override
                                    public void Success(String msg) {
                                        Toast.makeText(PromoteAppActivity.this, getString(R.string.promote_toast_save_pic), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void Failed(String error) {
                                        // A null error suppresses the toast, so a failure reported
                                        // without a message gives the user no feedback.
                                        if (error != null) {
                                            Toast.makeText(PromoteAppActivity.this, getString(R.string.promote_toast_save_pic_failed), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                        );
                    }
                }
            }
            else if (view == copyUrlButton) {
                // This needs a loaded record with both an invite code and a URL. A tap before the
                // response arrives, or with either field empty, returns with no toast.
                if(promoteObject == null || TextUtils.isEmpty(promoteObject.InviteCode) || TextUtils.isEmpty(promoteObject.URL)) return;
                // The clipboard text is the invite title formatted with the code, then a blank
                // line, then the URL.
                String clipboard =
                        getString(R.string.promote_text_invite_title, promoteObject.InviteCode)
                        + "\n\n"
                        + promoteObject.URL
                        ;

                FileUtils.setClipboard(PromoteAppActivity.this, clipboard);
                Toast.makeText(PromoteAppActivity.this,
                        getString(R.string.promote_toast_copy_link), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Sends request 47 with the stored token, member ID and SID, and shows the progress bar until
     * a callback arrives. Both callbacks hide the bar before doing anything else.
     */
    private void shareApp(){
        if(ApiUtil.checkNetWorkIsConnected(this)){
            MainApplication app = MainApplication.getInstance();
            ApiUtil au = new ApiUtil(this);

            setIsLoading(true);
            au.sentApi47_MyPromote(app.userInfo.token, app.userInfo.memberID, app.SID, new PostFormProxy() {
                @Override
                public void PostSuccess(String response) {
                    Log.d(TAG, "sentApi47_MyPromote 連線完成:" + response);
                    setIsLoading(false);
                    Log.d(TAG,"response : "+response);
                    ResultObject resultObject = new ResultObject(response);
                    if (resultObject.isSuccess()) {
                        // Stored in the field rather than kept local so the copy-link handler and
                        // onSaveInstanceState can use it after this callback.
                        promoteObject = au.resultApi47_MyPromote(resultObject.getMessageJsonObject());

                        updateUI(promoteObject);
                    } else {
                        Log.d(TAG, "sentApi47_MyPromote 失敗");
                        String message = DialogUtils.createErrorCodeMessage(PromoteAppActivity.this, resultObject.getMessage(), resultObject.getCode());
                        // The error text gets the suffix .47 to mark which request failed.
                        // Confirming the dialog closes the page with the same slide-out transition
                        // as the back button.
                        DialogUtils.showErrorCofirmMessage(
                                PromoteAppActivity.this, message + ".47",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Flow.goBack(PromoteAppActivity.this);
                                        PromoteAppActivity.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                                    }
                                });
                    }
                }

                @Override
                public void PostFailed(Exception e) {
                    Log.d(TAG, "sentApi47_MyPromote 失敗2");
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(
                            PromoteAppActivity.this, e.getMessage() + ".47",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Flow.goBack(PromoteAppActivity.this);
                                    PromoteAppActivity.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                                }
                            });
                }
            });
        }
        else{
            Log.d(TAG, "sentApi47_MyPromote 失敗3");
            // When offline, no request is made and the dialog only dismisses, leaving the page
            // open with empty views and nothing retried.
            DialogUtils.showNoNetworkConfirmDialog(this,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }
    private void updateUI(Api47_MyPromoteResult promoteObject) {

        // Encodes the URL into a 400 by 400 pixel QR bitmap. If generation returns null, the image
        // view keeps whatever the layout gave it.
        qrBitmap = BitmapUtils.generateQRCode(promoteObject.URL,400,400);
        if(qrBitmap != null && qrCodeImage != null){
            qrCodeImage.setImageBitmap(qrBitmap);
        }
        // The decoded info replaces the layout's text only when it is non-empty.
        if(!TextUtils.isEmpty(promoteObject.getUrlDecodeInfo())){
            infoText.setText(promoteObject.getUrlDecodeInfo());
        }

        // Uses the same formatted title as the clipboard text, so the code shown matches the code
        // copied.
        inviteCodeText.setText(getString(R.string.promote_text_invite_title, promoteObject.InviteCode));
    }

    private void setIsLoading(boolean isLoading){
        this.isLoading = isLoading;
        // GONE rather than INVISIBLE, so the bar takes up no space once loading ends.
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String getUmengTag() {
        return "推廣APP頁";
    }
}
