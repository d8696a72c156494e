/*
 * Builds a settings screen whose rows come from the locally cached user info, refreshes that info
 * from the server each time the screen resumes, and turns row taps into navigation or a location
 * update. onCreate sets up the toolbar and fills the list from the cached data at once. onResume
 * then calls the menu-list API, stores the returned info and rebuilds the same list, or shows an
 * error dialog whose button leaves the screen. Each row carries a string-resource ID, and
 * onItemClick switches on it. The location row checks both location permissions, asks for them or
 * opens the system app settings page, fetches a fresh location, and posts the city to the server
 * before saving it and redrawing.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.profile;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api37_GetMenuListResult;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.CustomDialog;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.SettingListObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.SysADObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.Utils;
import com.eldevan.happy.twittergewe23x10ed.utils.permission.Permissions;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own row listener: the adapter is built with this, so every row tap arrives
 * in onItemClick.
 */
public class SettingActivity extends BaseNaviBarActivity implements OnItemClickListener<SettingListObject> {
    private static final String TAG = "SettingActivity";
    public static final String KEY_SETTING = "key_setting";

    /**
     * Request code used when the system app-details page is opened; onActivityResult acts only on
     * results that carry it.
     */
    public static final int SettingResultCode = 201;

    View mainLayout;
    /**
     * Can stay null, so setIsLoading checks it before touching it.
     */
    ProgressBar mProgressBar;
    TextView titleTextView;
    ListView listView;
    /**
     * Owns the rows shown by listView; each rebuild replaces its contents with a fresh list from
     * createSettingMenu.
     */
    SettingListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar is set up before the content view; neither depends on the server call, which
        // starts later in onResume.
        initToolbar();
        initContentView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from a child screen such as phone binding or
        // security code, so values changed there appear without a manual refresh.
        getUserMenuList();
    }

    @Override
    protected void setActivityToParent() {
        myChildActivity = SettingActivity.this;
    }

    /**
     * Fetches the menu info for the current token and memberID, writes it into the cached user
     * info, persists it, and redraws the list from it. Each failure path (server error, transport
     * failure, no network) ends in a dialog whose button closes this screen.
     */
    public void getUserMenuList() {
        if (ApiUtil.checkNetWorkIsConnected(SettingActivity.this)) {
            MainApplication mainApp = MainApplication.getInstance();
            final ApiUtil au = new ApiUtil(this);
            // The spinner is shown before the request; both callbacks hide it again.
            setIsLoading(true);
            au.sentApi37_GetMenuList(mainApp.userInfo.token, mainApp.userInfo.memberID, new PostFormProxy() {
                @Override
                public void PostSuccess(String result) {
                    Log.d(TAG, "sentApi37_GetMenuList 連線完成:" + result);
                    ResultObject resultObject = new ResultObject(result);
                    if (resultObject.isSuccess()) {
                        // The parsed result is merged into userInfo and saved before the rebuild,
                        // because createSettingMenu reads only userInfo.
                        Api37_GetMenuListResult menuListResult = au.resultApi37_GetMenuList(resultObject.getMessageJsonObject());
                        MainApplication myApp = MainApplication.getInstance();
                        myApp.userInfo.updateFromGetMenuListResult(menuListResult);
                        myApp.saveUserInfo(myApp.userInfo);

                        adapter.addAll(createSettingMenu(), true);
                    } else {
                        Log.d(TAG, "sentApi37_GetMenuList 失敗");
                        // The displayed text gets ".37" appended, matching the API number in
                        // sentApi37, so the error can be told apart from other calls.
                        String displayText = DialogUtils.createErrorCodeMessage(SettingActivity.this, resultObject.getMessage(), resultObject.getCode());
                        DialogUtils.showErrorCofirmMessage(SettingActivity.this, displayText + ".37",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Dismissing the dialog also leaves the screen, so the
                                        // user never stays on a list that the server rejected.
                                        Flow.goBack(SettingActivity.this);
                                    }
                                });
                    }

                    // Reached after both the success and the error branch, so the spinner is
                    // hidden in either case.
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception e) {
                    // On a transport failure the list is still rebuilt from the cached info before
                    // the error dialog appears.
                    adapter.addAll(createSettingMenu(), true);
                    setIsLoading(false);
                    Log.d(TAG, "sentApi37_GetMenuList 失敗2");
                    DialogUtils.showErrorCofirmMessage(SettingActivity.this, e.getMessage() + ".37",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Flow.goBack(SettingActivity.this);
                                }
                            });
                }
            });
        } else {
            Log.d(TAG, "sentApi37_GetMenuList 失敗3");
            // No request is made and the spinner is never shown; the dialog's button closes this
            // screen.
            DialogUtils.showNoNetworkConfirmDialog(SettingActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Flow.goBack(SettingActivity.this);
                }
            });
        }


    }


    @Override
    public void initToolbar() {
        super.initToolbar();
        titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);
        titleTextView.setText(getString(R.string.setting_text_title));
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        // The back tap is debounced, and the left-to-right animation mirrors the right-to-left one
        // used when child screens open.
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap((v -> {
            Flow.goBack(this);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        })));
    }

    private void initContentView() {
        // Any earlier children are cleared first. Inflating with attachToRoot false and calling
        // addView at the end applies contentLayout's layout params only once the list is ready.
        contentLayout.removeAllViews();
        mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_setting, contentLayout, false);
        listView = mainLayout.findViewById(R.id.profile_edit_list);
        adapter = new SettingListAdapter(this, SettingActivity.this);
        listView.setAdapter(adapter);

        // Looked up on the activity window, not on mainLayout, which is added to contentLayout
        // only at the end of this method; setIsLoading skips the bar if this lookup returns null.
        mProgressBar = findViewById(R.id.progress_setting);

        // The first render uses the cached user info, so the screen shows rows before the server
        // responds.
        adapter.addAll(createSettingMenu(), true);

        contentLayout.addView(mainLayout);
    }

    /**
     * Builds every row in display order. Each row's first argument is a string-resource ID that
     * onItemClick later matches. Title rows head the personal, payment and about groups, and some
     * rows appear only for certain userInfo values.
     */
    private List<SettingListObject> createSettingMenu() {
        MainApplication mainApp = MainApplication.getInstance();

        String title;
        String content;
        List<SettingListObject> objectList = new ArrayList<SettingListObject>();
        title = getString(R.string.setting_text_list_title_personal);
        objectList.add(new SettingListObject(R.string.setting_text_list_title_personal, title, SettingListObject.SettingListItemType.Title));
        // The anchor-info row is added only when AnchorUrl is non-empty, so for most users the
        // personal group starts with phone binding.
        if (!TextUtils.isEmpty(mainApp.userInfo.AnchorUrl)) {
            title = getString(R.string.setting_text_list_item_anchor_info);
            objectList.add(new SettingListObject(R.string.setting_text_list_item_anchor_info, title, SettingListObject.SettingListItemType.Item));
        }

        title = getString(R.string.setting_text_list_item_phone_bind);
        // The stored number is shown only when isValidMobile is true and tel is non-empty; if
        // either fails, the unbind text is shown. For example, a non-empty tel with isValidMobile
        // false still shows the unbind text.
        content = (mainApp.userInfo.isValidMobile && !TextUtils.isEmpty(mainApp.userInfo.tel)) ? mainApp.userInfo.tel : getString(R.string.setting_text_list_item_phone_unbind);
        objectList.add(new SettingListObject(R.string.setting_text_list_item_phone_bind, title, content, SettingListObject.SettingListItemType.Item));

        title = getString(R.string.setting_text_list_item_security_code);
        // isSecurity 0 shows the not-set text; any other value, such as 1 or 2, shows the is-set
        // text.
        content = (mainApp.userInfo.isSecurity == 0) ? getString(R.string.setting_text_list_item_security_code_no_set) : getString(R.string.setting_text_list_item_security_code_is_set);
        objectList.add(new SettingListObject(R.string.setting_text_list_item_security_code, title, content, SettingListObject.SettingListItemType.Item));

        //判斷是否有邀請碼，如果沒有邀請碼顯示輸入邀請碼功能
        if (mainApp.userInfo.isInvite == 0) {
            title = getString(R.string.setting_text_list_item_invite_code);
            objectList.add(new SettingListObject(R.string.setting_text_list_item_invite_code, title, SettingListObject.SettingListItemType.Item));
        }

        title = getString(R.string.setting_text_list_item_location);
        // Shows the cached area, which setArea overwrites after the server accepts a new city.
        content = myApp.userInfo.area;
        objectList.add(new SettingListObject(R.string.setting_text_list_item_location, title, content, SettingListObject.SettingListItemType.Item));

        title = getString(R.string.setting_text_list_title_payment);
        objectList.add(new SettingListObject(R.string.setting_text_list_title_payment, title, SettingListObject.SettingListItemType.Title));

        title = getString(R.string.setting_text_list_item_history);
        objectList.add(new SettingListObject(R.string.setting_text_list_item_history, title, SettingListObject.SettingListItemType.Item));

        title = getString(R.string.setting_text_list_item_my_subscribe);
        objectList.add(new SettingListObject(R.string.setting_text_list_item_my_subscribe, title, SettingListObject.SettingListItemType.Item));

        title = getString(R.string.setting_text_list_title_about);
        objectList.add(new SettingListObject(R.string.setting_text_list_title_about, title, SettingListObject.SettingListItemType.Title));

        title = getString(R.string.setting_text_list_item_bulletin);
        objectList.add(new SettingListObject(R.string.setting_text_list_item_bulletin, title, SettingListObject.SettingListItemType.Item));

        title = getString(R.string.setting_text_list_item_costomer_service);
        objectList.add(new SettingListObject(R.string.setting_text_list_item_costomer_service, title, SettingListObject.SettingListItemType.Item));

        title = getString(R.string.setting_text_list_item_anchor_recruit);
        objectList.add(new SettingListObject(R.string.setting_text_list_item_anchor_recruit, title, SettingListObject.SettingListItemType.Item));

        title = getString(R.string.setting_text_list_item_qa);
        objectList.add(new SettingListObject(R.string.setting_text_list_item_qa, title, SettingListObject.SettingListItemType.Item));

        // A spacer row. Its ID of -1 matches no case in onItemClick, so tapping it does nothing.
        objectList.add(new SettingListObject(-1, "", SettingListObject.SettingListItemType.Title, 30)); //分隔格
        title = getString(R.string.setting_text_list_item_change_account);
        objectList.add(new SettingListObject(R.string.setting_text_list_item_change_account, title, SettingListObject.SettingListItemType.Item));

        objectList.add(new SettingListObject(-1, "", SettingListObject.SettingListItemType.Title, 30)); //分隔格
        // The version text is formatted from fixed literals plus myApp.SID and getBestCh(); its
        // row uses the Version type instead of Item.
        content = getString(R.string.setting_text_version, "1.0.5", 24, myApp.SID, myApp.getBestCh());
        objectList.add(new SettingListObject(R.string.setting_text_version, content, SettingListObject.SettingListItemType.Version, 40));

        return objectList;
    }

    /**
     * Shows or hides the spinner; it does nothing when mProgressBar is null.
     */
    private void setIsLoading(boolean isLoading) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemClick(SettingListObject object) {
        // Matches on the string-resource ID given to the row in createSettingMenu; title rows and
        // spacers match no case and are ignored.
        switch (object.itemID) {
            case R.string.setting_text_list_item_phone_bind:
                // Navigates only when no number is stored; tapping a row that already shows a
                // number does nothing.
                if (TextUtils.isEmpty(MainApplication.getInstance().userInfo.tel)) {
                    Flow.navigateTo(SettingActivity.this, SMSVerifyActivity.class, Flow.single("key_sms_verify", getString(R.string.sms_login_text_title)));
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                break;
            case R.string.setting_text_list_item_security_code:
                // Picks the screen title with the same isSecurity rule the row uses, so a value of
                // 0 opens the set flow and anything else opens the change flow.
                int titleResID = (MainApplication.getInstance().userInfo.isSecurity == 0) ? R.string.security_code_text_title_set_security_code : R.string.security_code_text_title_change_security_code;
                Flow.navigateTo(SettingActivity.this, SecurityCodeActivity.class, Flow.single("key_security_code_title", getString(titleResID)));
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            case R.string.setting_text_version:
                // Shows a fixed prefix followed by the package name with its first 24 characters
                // removed; nothing is navigated.
                Toast.makeText(SettingActivity.this, "G111110801-" + getPackageName().substring(24), Toast.LENGTH_SHORT).show();
                break;
            case R.string.setting_text_list_item_history:
                Flow.navigateTo(SettingActivity.this, PurchaseHistoryActivity.class);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            case R.string.setting_text_list_item_my_subscribe:
                Flow.navigateTo(SettingActivity.this, MySubscribeHistoryActivity.class);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            case R.string.setting_text_list_item_costomer_service:
                Flow.navigateTo(SettingActivity.this, ServiceChatActivity.class);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            case R.string.setting_text_list_item_anchor_recruit:
                // When no SysADObject is available, the recruit screen is started with an empty
                // ADID.
                SysADObject dto = myApp.getSysADObject();
                String ADID = "";
                if (dto != null) {
                    ADID = dto.ADID;
                }
                AnchorRecruitActivity.start(SettingActivity.this, ADID);
                break;
            case R.string.setting_text_list_item_invite_code:
                Flow.navigateTo(SettingActivity.this, InviteCodeActivity.class);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            case R.string.setting_text_list_item_change_account:
                // Opens the same SMS verification screen as phone binding, with a different title
                // in the extra.
                Flow.navigateTo(SettingActivity.this, SMSVerifyActivity.class, Flow.single("key_sms_verify", getString(R.string.setting_text_list_item_change_account)));
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            case R.string.setting_text_list_item_anchor_info:
                // Each web-page row does nothing when its URL is empty; the anchor row is checked
                // again here even though it exists only when AnchorUrl is set.
                if (!TextUtils.isEmpty(myApp.userInfo.AnchorUrl)) {
                    WebViewActivity.start(SettingActivity.this, myApp.userInfo.AnchorUrl, getString(R.string.setting_text_list_item_anchor_info));
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                break;
            case R.string.setting_text_list_item_bulletin:
                if (!TextUtils.isEmpty(myApp.userInfo.BulletinUrl)) {
                    WebViewActivity.start(SettingActivity.this, myApp.userInfo.BulletinUrl, getString(R.string.setting_text_list_item_bulletin));
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                break;
            case R.string.setting_text_list_item_qa:
                if (!TextUtils.isEmpty(myApp.userInfo.QAUrl)) {
                    WebViewActivity.start(SettingActivity.this, myApp.userInfo.QAUrl, getString(R.string.setting_text_list_item_qa));
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                break;
            case R.string.setting_text_list_item_location:
                updateLocation();
                break;
        }

    }

    /**
     * Both coarse and fine location must be granted. If they are, a fresh location is requested at
     * once. If not, the permission request runs the same location step on grant, and on a
     * permanent denial it offers the system settings page instead.
     */
    public void updateLocation() {
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

        int CoarseLocation = ContextCompat.checkSelfPermission(this, permissions[0]);
        int FineLocation = ContextCompat.checkSelfPermission(this, permissions[1]);

        if (CoarseLocation == PackageManager.PERMISSION_GRANTED && FineLocation == PackageManager.PERMISSION_GRANTED) {
            //有定位權限就繼續定位步驟
            myApp.getNewBDLocation(new MainApplication.UpdateBDLocationCallBack() {
                @Override
                public void Success(BDLocation bdLocationStatus) {
                    String addres = myApp.getLocationCity();
                    // The update counts as failed when the city is empty or equals the no-location
                    // placeholder text; only a real city name reaches setArea.
                    if (!TextUtils.isEmpty(addres) && !addres.equals(getString(R.string.setting_text_no_location))) {
                        // The area is sent to the server; once it is accepted, it is saved locally
                        // and the menu is rebuilt so the location row shows the new city.
                        setArea();
                    } else {
                        Toast.makeText(SettingActivity.this, getString(R.string.setting_toast_text_update_location_failed), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void Failed(String addres) {
                    // The string passed to Failed is ignored; the user sees only the generic
                    // failure toast.
                    Toast.makeText(SettingActivity.this, getString(R.string.setting_toast_text_update_location_failed), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            //沒有定位權限
            Permissions.request(this, new Permissions.Result() {
                @Override
                public void onPermissionGranted(int requestCode, List<String> permissions) {
                    // Repeats the location step of the granted branch, so any change to that step
                    // has to be made in both places.
                    myApp.getNewBDLocation(new MainApplication.UpdateBDLocationCallBack() {
                        @Override
                        public void Success(BDLocation bdLocationStatus) {
                            String addres = myApp.getLocationCity();
                            if (!TextUtils.isEmpty(addres) && !addres.equals(getString(R.string.setting_text_no_location))) {
                                setArea();

                            } else {
                                Toast.makeText(SettingActivity.this, getString(R.string.setting_toast_text_update_location_failed), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void Failed(String addres) {
                            Toast.makeText(SettingActivity.this, getString(R.string.setting_toast_text_update_location_failed), Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                @Override
                public void onPermissionDenied(int requestCode, List<String> permissions, List<String> permanentlyDenied) {
                    Log.d(TAG, "onPermissionDenied = / denied:" + permissions.toString() + " / permanentlyDenied" + permanentlyDenied.toString());

                    // A denial that is not permanent ends silently; the dialog appears only when
                    // at least one permission was permanently denied.
                    boolean isPermissionDenied = permanentlyDenied.size() > 0;
                    if (isPermissionDenied) {
                        new CustomDialog.Builder(SettingActivity.this)
                                .setTitle(R.string.perm_request_dialog_title)
                                .setMessage(R.string.perm_rational_message_location)
                                .setPositiveButton(R.string.dialog_button_get_permission, (dialog, which) -> getIntentPermission())
                                .setNegativeButton(getString(R.string.dialog_button_cancel), (dialog, which) -> {
                                }).setCanceledOnTouchOutside(false)
                                .show();
                    }
                }
            }, permissions);

        }

    }

    /**
     * Sends the current location city to the server. The cached area is changed only after the
     * server reports success, so a rejected or failed call leaves the location row unchanged.
     */
    private void setArea() {
        if (Utils.isNetworkAvailable(this)) {
            final ApiUtil au = new ApiUtil(this);
            // The city is read once into a final local, so the value saved on success is exactly
            // the one that was sent.
            final String city = myApp.getLocationCity();
            // A null city sends nothing and shows no message.
            if (city != null) {
                // Unlike getUserMenuList, this call shows no spinner, and its failures show only a
                // toast rather than closing the screen.
                au.sentApi73_SetArea(myApp.userInfo.token, myApp.userInfo.memberID,
                        city, new PostFormProxy() {
                            @Override
                            public void PostSuccess(String result) {
                                ResultObject resultObject = new ResultObject(result);
                                if (resultObject.isSuccess()) {
                                    myApp.userInfo.area = city;
                                    myApp.saveUserInfo(myApp.userInfo);
                                    adapter.addAll(createSettingMenu(), true);
                                    Toast.makeText(SettingActivity.this, getString(R.string.setting_toast_text_update_location_success), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SettingActivity.this, getString(R.string.setting_toast_text_update_location_failed), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void PostFailed(Exception e) {
                                Toast.makeText(SettingActivity.this, getString(R.string.setting_toast_text_update_location_failed), Toast.LENGTH_SHORT).show();
                            }
                        });
            }


        } else {
            Log.d(TAG, "sentApi73_SetArea 失敗3");
            // Here the no-network dialog only closes itself, and the user stays on the settings
            // screen.
            DialogUtils.showNoNetworkConfirmDialog(SettingActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }


    }

    /**
     * Opens the system app-details page for this package, where the user can grant location by
     * hand. The request code brings the return back to onActivityResult.
     */
    private void getIntentPermission() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        this.startActivityForResult(intent, SettingResultCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; the permission state is read again directly, since the user
        // may or may not have changed it on the settings page.
        if (requestCode == SettingResultCode) {
            int CoarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            int FineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

            if (CoarseLocation == PackageManager.PERMISSION_GRANTED && FineLocation == PackageManager.PERMISSION_GRANTED) {
                //有定位權限就繼續定位步驟
                myApp.getNewBDLocation(new MainApplication.UpdateBDLocationCallBack() {
                    @Override
                    public void Success(BDLocation bdLocationStatus) {
                        // On this path the city is not posted through setArea. The menu is
                        // reloaded from the server, and the success toast is shown without
                        // checking the city.
                        getUserMenuList();
                        Toast.makeText(SettingActivity.this, getString(R.string.setting_toast_text_update_location_success), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void Failed(String addres) {

                    }
                });
            }
        }
    }


    @Override
    protected String getUmengTag() {
        return "設置頁";
    }
}
