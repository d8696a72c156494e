/*
 * Loads the VIP purchase plans, lets the user choose a plan and a pay type, and opens the returned
 * payment URL outside the app. onCreate builds the toolbar and content and then requests the plan
 * list (API 45) into PurchaseVIPListAdapter. A tap on a plan opens PayTypeListDialogFragment. The
 * chosen pay type comes back through payTypeItemOnItemClickListener, which may first ask for
 * confirmation and then calls CreatePaymentByMobile3 (API 46). After the URL is launched,
 * isShowServiceCheck makes the next onResume ask whether the purchase went through and offer the
 * service chat. The progress bar is shown for each request and hidden in every callback.
 */
package com.eldevan.happy.twittergewe23x10ed.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.ServiceChatActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api45_GetPurchaseVipResult;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.PayVipGoldListObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class PurchaseVIPActivity extends BaseNaviBarActivity implements OnItemClickListener<PayVipGoldListObject>
{
    private static final String TAG = "PurchaseVIPActivity";

    //parent & activity widget
    View mainLayout;

    ListView listView;
    PurchaseVIPListAdapter adapter;
    ProgressBar mProgressBar;

    TextView userName;
    CircleImageView userPhoto;

    /**
     * Set to true only after a payment URL has been launched. It is read and cleared once in
     * onResume.
     */
    boolean isShowServiceCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initToolbar();
        // The content view must be built before loading, because the request callbacks use adapter
        // and mProgressBar.
        initContentView();

        loadVIPPayList();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (isShowServiceCheck)
        {
            // The flag is cleared before the dialog is shown, so later resumes do not show it
            // again.
            isShowServiceCheck = false;
            // Only the "go to service" button has an action, which opens ServiceChatActivity with
            // a slide animation. The other button has a null listener.
            DialogUtils.showBuyCheckMessage(this, getString(R.string.dialog_title_buy), getString(R.string.dialog_message_check_buy), getString(R.string.dialog_button_go_service), (dialog, which) -> {
                Flow.navigateTo(PurchaseVIPActivity.this, ServiceChatActivity.class);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }, getString(R.string.dialog_button_no_problems), null);
        }
    }

    private void loadVIPPayList()
    {
        // Without a network connection no request is made and the dialog only dismisses, so the
        // list stays empty until the activity is opened again.
        if (ApiUtil.checkNetWorkIsConnected(PurchaseVIPActivity.this))
        {
            final MainApplication global = MainApplication.getInstance();
            final ApiUtil apiUtil = new ApiUtil(PurchaseVIPActivity.this);
            setIsLoading(true);
            apiUtil.sentApi45_GetPurchaseVip(global.userInfo.token, global.userInfo.memberID, new PostFormProxy()
            {
                @Override
                public void PostSuccess(String result)
                {
                    Log.d(TAG, "sentApi45_GetPurchaseVip 連線完成:" + result);

                    ResultObject resultObject = new ResultObject(result);
                    // A result that succeeds but has a null list or null parse result leaves the
                    // adapter unchanged.
                    if (resultObject.isSuccess())
                    {
                        Api45_GetPurchaseVipResult resultList = apiUtil.resultApi45_GetPurchaseVip(resultObject.getMessageJsonArray());
                        if (resultList != null && resultList.list != null)
                        {
                            // isClear is true, so a retry after an error replaces the list instead
                            // of adding duplicate entries.
                            adapter.addAll(resultList.list, true);
                        }
                    }
                    else
                    {
                        Log.d(TAG, "sentApi45_GetPurchaseVip 失敗");
                        String msg = DialogUtils.createErrorCodeMessage(PurchaseVIPActivity.this, resultObject.getMessage(), resultObject.getCode());
                        // The ".45" suffix shows the user which API failed. Retry calls
                        // loadVIPPayList again, which checks the network again and shows the
                        // progress bar again.
                        DialogUtils.showErrorRetryMessage(PurchaseVIPActivity.this, msg + ".45", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                loadVIPPayList();
                            }
                        });
                    }
                    // Runs after both the success branch and the error branch.
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception result)
                {
                    Log.d(TAG, "sentApi45_GetPurchaseVip 失敗2");
                    setIsLoading(false);
                    // Transport failures use the exception message in the same retry dialog as
                    // server errors.
                    DialogUtils.showErrorRetryMessage(PurchaseVIPActivity.this, result.getMessage() + ".45", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            loadVIPPayList();
                        }
                    });
                }
            });
        }
        else
        {
            Log.d(TAG, "sentApi45_GetPurchaseVip 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(PurchaseVIPActivity.this, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
        }
    }

    TextView titleTextView;

    @Override
    public void initToolbar()
    {
        super.initToolbar();
        titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);
        titleTextView.setText(getString(R.string.pay_vip_text_title));
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        // Back navigation closes the activity through Flow with the reverse slide animation.
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(v -> {
            Flow.goBack(this);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }));

    }

    @Override
    protected void setActivityToParent()
    {
        // Registers this instance as myChildActivity in the base class.
        myChildActivity = this;

    }

    private void initContentView()
    {
        // Clears contentLayout first so only this screen's layout is inside it. The layout is
        // inflated with attachToRoot false and added at the end of this method.
        contentLayout.removeAllViews();
        mainLayout = LayoutInflater.from(PurchaseVIPActivity.this).inflate(R.layout.activity_purchase_vip, contentLayout, false);
        userPhoto = mainLayout.findViewById(R.id.pay_vip_cimage_user_photo);
        userName = mainLayout.findViewById(R.id.pay_vip_text_user_name);

        listView = (ListView) mainLayout.findViewById(R.id.pay_vip_listview);
        // The activity is passed as the listener, so a tap on a row calls onItemClick below.
        adapter = new PurchaseVIPListAdapter(PurchaseVIPActivity.this, this);
        listView.setAdapter(adapter);

        mProgressBar = mainLayout.findViewById(R.id.progress_setting);

        MainApplication global = MainApplication.getInstance();
        // The user photo and nickname are read from the global user info once, when the view is
        // created.
        GlideUtils.loadImageByGlide(this, global.userInfo.pic, userPhoto);

        userName.setText(global.userInfo.nickName);

        contentLayout.addView(mainLayout);

    }

    private void setIsLoading(boolean isLoading)
    {
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(PayVipGoldListObject item)
    {
        // The dialog is opened in PayVIP mode. The pay type the user picks is returned through
        // payTypeItemOnItemClickListener.
        PayTypeListDialogFragment dialogFragment = new PayTypeListDialogFragment(item, PayTypeListDialogFragment.PayTypeDialogType.PayVIP, payTypeItemOnItemClickListener);
        dialogFragment.show(getSupportFragmentManager(), "dialogFragment");
    }

    /**
     * If the pay type has a PayDesc, the payment is created only after the user presses confirm in
     * a dialog titled with PayName. Otherwise it is created at once.
     */
    OnItemClickListener<PayVipGoldListObject.PayTypeItem> payTypeItemOnItemClickListener = new OnItemClickListener<PayVipGoldListObject.PayTypeItem>()
    {
        @Override
        public void onItemClick(PayVipGoldListObject.PayTypeItem item)
        {
            //確認提示
            if (!TextUtils.isEmpty(item.PayDesc))
            {
                DialogUtils.showOkCancelMessage(PurchaseVIPActivity.this, item.PayName, item.PayDesc, false, getString(R.string.dialog_button_confirm), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        CreatePaymentByMobile3(item.ID);
                    }
                });
            }
            else
            {
                CreatePaymentByMobile3(item.ID);
            }
        }
    };

    //建立付款並開啟付款網址
    private void CreatePaymentByMobile3(String purchaseID)
    {
        // Creates a payment for the chosen pay type ID and opens the returned URL. Unlike the list
        // load, failures here show a confirm-only message with no retry.
        if (ApiUtil.checkNetWorkIsConnected(PurchaseVIPActivity.this))
        {
            setIsLoading(true);
            final MainApplication global = MainApplication.getInstance();
            ApiUtil apiUtil = new ApiUtil(PurchaseVIPActivity.this);
            apiUtil.sentApi46_CreatePaymentByMobile3(global.userInfo.token, global.userInfo.memberID, purchaseID, new PostFormProxy()
            {
                @Override
                public void PostSuccess(String result)
                {
                    Log.d(TAG, "sentApi46_CreatePaymentByMobile3 連線完成:" + result);

                    ResultObject resultObject = new ResultObject(result);
                    if (resultObject.isSuccess())
                    {
                        // On success the result message is the payment URL. If it is empty,
                        // nothing opens and isShowServiceCheck stays false.
                        String payURL = resultObject.getMessage();
                        if (!TextUtils.isEmpty(payURL))
                        {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(payURL));
                            startActivity(intent);
                            // Setting the flag after startActivity means the purchase check dialog
                            // appears when the user returns from the payment page.
                            isShowServiceCheck = true;
                        }
                    }
                    else
                    {
                        Log.d(TAG, "sentApi46_CreatePaymentByMobile3 失敗");
                        String msg = DialogUtils.createErrorCodeMessage(PurchaseVIPActivity.this, resultObject.getMessage(), resultObject.getCode());
                        // The ".46" suffix shows the user which API produced the error.
                        DialogUtils.showErrorCofirmMessage(PurchaseVIPActivity.this, msg + ".46");
                    }
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception e)
                {
                    Log.d(TAG, "sentApi46_CreatePaymentByMobile3 失敗2");
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(PurchaseVIPActivity.this, e.getMessage() + ".46");
                }
            });
        }
        else
        {
            Log.d(TAG, "sentApi46_CreatePaymentByMobile3 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(PurchaseVIPActivity.this, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    protected String getUmengTag()
    {
        return "購買會員";
    }
}
