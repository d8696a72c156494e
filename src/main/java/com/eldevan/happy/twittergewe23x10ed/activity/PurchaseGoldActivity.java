/*
 * Screen where the user buys gold: it shows the current gold balance and a two-column grid of gold
 * packages. onCreate builds the toolbar and content and then requests the package list (API 44),
 * while onResume rereads the balance (API 56). Tapping a package opens PayTypeListDialogFragment.
 * Choosing a payment method there, after a confirm dialog when the method has a description,
 * requests a payment (API 46) and opens the returned URL. It also sets isShowServiceCheck so the
 * next onResume offers a route to the service chat. Every request toggles the one progress bar and
 * reports errors with its API number appended.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.ServiceChatActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api45_GetPurchaseVipResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api56_GetMyMemberInfoResult;
import com.eldevan.happy.twittergewe23x10ed.shared.VerticalItemDecoration;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.PayVipGoldListObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;

/**
 * The activity is itself the listener for package taps coming from its adapter.
 */
public class PurchaseGoldActivity extends BaseNaviBarActivity implements OnItemClickListener<PayVipGoldListObject> {

    private static final String TAG = PurchaseGoldActivity.class.getSimpleName();
    TextView titleTextView;
    RecyclerView recyclerView;
    PurchaseGoldRecylerViewAdapter adapter;
    TextView goldCount;
    private OnItemClickListener<PayVipGoldListObject> mItemClickListener;

    ConstraintLayout exchangeButton;
    ConstraintLayout exchangeListButton;
    ProgressBar mProgressBar;

    View mainLayout;


    /**
     * Receives the payment method picked in the sheet. A method with a PayDesc is first shown in
     * an OK/cancel dialog titled with its PayName, and only the confirm button starts the payment;
     * without a description the request is sent at once with the method's ID.
     */
    OnItemClickListener<PayVipGoldListObject.PayTypeItem> payTypeItemOnItemClickListener = new OnItemClickListener<PayVipGoldListObject.PayTypeItem>() {
        @Override
        public void onItemClick(PayVipGoldListObject.PayTypeItem item) {
            if(!TextUtils.isEmpty(item.PayDesc))
            {
                DialogUtils.showOkCancelMessage(PurchaseGoldActivity.this, item.PayName, item.PayDesc, false, getString(R.string.dialog_button_confirm),  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initContentView creates mProgressBar and the adapter that loadBuyGoldList
        // uses and its callback fills.
        super.onCreate(savedInstanceState);
        initToolbar();
        initContentView();
        loadBuyGoldList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the first start, so the balance is reread
        // after a payment page or the exchange screens.
        getUserPoint();
        // isShowServiceCheck is cleared before the dialog is shown, so the dialog appears once per
        // launched payment. The second button has no listener and only closes the dialog.
        if(isShowServiceCheck)
        {
            isShowServiceCheck = false;
            DialogUtils.showBuyCheckMessage( this, getString(R.string.dialog_title_buy), getString(R.string.dialog_message_check_buy), getString(R.string.dialog_button_go_service),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Flow.navigateTo(PurchaseGoldActivity.this, ServiceChatActivity.class);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            }, getString(R.string.dialog_button_no_problems) ,null   );

        }
    }

    @Override
    protected void setActivityToParent() {
        // Hands this activity to the base class through its myChildActivity field.
        this.myChildActivity = this;
    }

    /**
     * Sends the stored token and member ID. On success it shows the new gold count and updates the
     * shared userInfo. A failed result or an exception shows an error ending in ".56", with no
     * retry. With no network, only a dismissable dialog appears and no request is made.
     */
    private void getUserPoint() {
        if(ApiUtil.checkNetWorkIsConnected(this)) {
                final ApiUtil au = new ApiUtil(this);
                setIsLoading(true);
                final MainApplication app = MainApplication.getInstance();
                au.sentApi56_GetMyMemberInfo(app.userInfo.token, app.userInfo.memberID, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String jsonResultStr) {
                        Log.d(TAG, "sentApi56_GetMyMemberInfo 連線完成:" + jsonResultStr);
                        ResultObject result = new ResultObject(jsonResultStr);
                        if (result.isSuccess()) {
                            Api56_GetMyMemberInfoResult data = au.resultApi56_GetMyMemberInfo(result.getMessageJsonObject());
                            // Concatenating with an empty string passes text to setText, whatever
                            // type Gold has.
                            goldCount.setText( "" + data.Gold );
                            //更新使用者資訊
                            app.userInfo.updateFromGetMemberInfoResult(data);

                        }else {
                            Log.d(TAG, "sentApi56_GetMyMemberInfo 失敗");
                            String errorCodeMessage =DialogUtils.createErrorCodeMessage(PurchaseGoldActivity.this, result.getMessage(), result.getCode());
                            DialogUtils.showErrorCofirmMessage(PurchaseGoldActivity.this, errorCodeMessage + ".56" );

                        }
                        // Reached on both success and error results, so the bar is always hidden
                        // once a response arrives.
                        setIsLoading(false);

                    }
                    @Override
                    public void PostFailed(Exception ex) {
                        Log.d(TAG, "sentApi56_GetMyMemberInfo 失敗2");
                        setIsLoading(false);
                        DialogUtils.showErrorCofirmMessage(PurchaseGoldActivity.this, ex.getMessage()  + ".56");
                    }
                });
            }else {
                Log.d(TAG, "sentApi56_GetMyMemberInfo 失敗3");
                DialogUtils.showNoNetworkConfirmDialog(PurchaseGoldActivity.this,  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

            }
    }



    /**
     * The message array of a successful result is parsed into a package list and passed to the
     * adapter; null data or a null list leaves the grid unchanged. Both error paths offer a retry
     * whose button calls this method again, so each retry repeats the network check.
     */
    private void loadBuyGoldList() {
        if ( ApiUtil.checkNetWorkIsConnected(this)){


            MainApplication app = MainApplication.getInstance();
            ApiUtil au = new ApiUtil(this);
            setIsLoading(true);
            au.sentApi44_GetPurchaseGold(app.userInfo.token, app.userInfo.memberID, new PostFormProxy() {
                @Override
                public void PostSuccess(String jsonResultStr) {
                    Log.d(TAG, "sentApi44_GetPurchaseGold 連線完成:"+jsonResultStr);
                    ResultObject result = new ResultObject(jsonResultStr);
                    if(result.isSuccess()){
                        Api45_GetPurchaseVipResult data = au.resultApi45_GetPurchaseVip(result.getMessageJsonArray());
                        if(data!=null&&data.list!=null){
                            adapter.addAll(data.list,true);
                        }
                    }else{
                        Log.d(TAG, "sentApi44_GetPurchaseGold 失敗");
                        String errorCodeMessage =DialogUtils.createErrorCodeMessage(PurchaseGoldActivity.this, result.getMessage(), result.getCode());
                        DialogUtils.showErrorRetryMessage(PurchaseGoldActivity.this, errorCodeMessage + ".44", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which){
                                loadBuyGoldList();
                            }
                        });
                    }
                    setIsLoading(false);

                }
                @Override
                public void PostFailed(Exception ex) {
                    Log.d(TAG, "sentApi44_GetPurchaseGold 失敗2");
                    setIsLoading(false);
                    DialogUtils.showErrorRetryMessage(PurchaseGoldActivity.this, ex.getMessage() + ".44", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which){
                            loadBuyGoldList();
                        }
                    });
                }
            });
        }else {
            Log.d(TAG, "sentApi44_GetPurchaseGold 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(PurchaseGoldActivity.this,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void initToolbar() {
        // mToolbar is set up by the base initToolbar, so the super call must come first.
        super.initToolbar();
        titleTextView = (TextView)mToolbar.findViewById(R.id.text_toolbar_title);
        titleTextView.setText ( getString(R.string.pay_gold_text_title));
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(v->{
            Flow.goBack(this);
            // overridePendingTransition is called right after the navigation so the slide
            // animation applies to that transition.
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }));

    }

    private void initContentView() {
        // Empties the base class's content container before adding this screen's layout; inflating
        // with attachToRoot false and calling addView last lets every view be wired before it is
        // attached.
        contentLayout.removeAllViews();
        mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_purchase_gold, contentLayout, false);

        goldCount = (TextView)mainLayout.findViewById(R.id.pay_gold_text_gold_count);

        exchangeButton = (ConstraintLayout)mainLayout.findViewById(R.id.pay_gold_button_exchange);
        exchangeButton.setOnClickListener(DebounceClick.wrap( v ->{
            Flow.navigateTo(this , GoldExchangeActivity.class);
            overridePendingTransition(R.anim.pull_in_right , R.anim.push_out_left);
        }));


        exchangeListButton = (ConstraintLayout)mainLayout.findViewById(R.id.pay_gold_button_exchange_list);
        exchangeListButton.setOnClickListener(DebounceClick.wrap( v ->{
            Flow.navigateTo(this , GoldExchangeHistoryActivity.class);
            overridePendingTransition(R.anim.pull_in_right , R.anim.push_out_left);
        }));

        recyclerView = (RecyclerView)mainLayout.findViewById(R.id.pay_gold_recyclerView);
        // Two columns; the decoration gets the same column count so its spacing matches the grid.
        GridLayoutManager layoutManager =new GridLayoutManager(this , 2,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VerticalItemDecoration(15, 15, 2, this));
        mProgressBar =  (ProgressBar)mainLayout.findViewById(R.id.progress_pay_gold);
        adapter = new PurchaseGoldRecylerViewAdapter(this, this);
        recyclerView.setAdapter(adapter);

        MainApplication app = MainApplication.getInstance();
        // Shows the cached balance from userInfo until getUserPoint returns the current one.
        goldCount.setText(""+ app.userInfo.gold);



        contentLayout.addView(mainLayout);


    }
    /**
     * Shared by all three requests; each hides it when its response or failure arrives.
     */
    private void setIsLoading(boolean isLoading) {
        mProgressBar.setVisibility(isLoading? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(PayVipGoldListObject item) {
        // Each tap builds a new sheet with the tapped package, the PayGold type and the shared
        // payment-method listener, so the sheet's onCreate finds a package and stays open.
        PayTypeListDialogFragment payTypeListDialogFragment =   new PayTypeListDialogFragment(item,PayTypeListDialogFragment.PayTypeDialogType.PayGold,payTypeItemOnItemClickListener );
        payTypeListDialogFragment.show(getSupportFragmentManager(), "dialogFragment");

    }

    /**
     * Set true only after a payment page has been launched; read and cleared in onResume.
     */
    boolean isShowServiceCheck;
    /**
     * refID is the chosen payment method's ID. A successful result whose message is non-empty is
     * opened with an ACTION_VIEW intent in whichever app handles the URL. A success with an empty
     * message only hides the progress bar. Errors show a message ending in ".46".
     */
    private  void CreatePaymentByMobile3(String refID)
    {
        if( ApiUtil.checkNetWorkIsConnected(this)){
            setIsLoading(true);
            MainApplication app = MainApplication.getInstance();
            ApiUtil au = new ApiUtil(this);
            au.sentApi46_CreatePaymentByMobile3(app.userInfo.token, app.userInfo.memberID, refID, new PostFormProxy() {
                @Override
                public void PostSuccess(String jsonResultStr) {
                    Log.d(TAG, "sentApi46_CreatePaymentByMobile3 連線完成:"+jsonResultStr);
                    ResultObject resultObject = new ResultObject(jsonResultStr);
                    if(resultObject.isSuccess())
                    {
                        // the message holds the payment page URL
                        String url = resultObject.getMessage();
                        if( !TextUtils.isEmpty(url))
                        {

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            PurchaseGoldActivity.this.startActivity(intent);

                            // Set after startActivity, so that coming back from the payment page
                            // triggers the buy-check dialog in onResume.
                            isShowServiceCheck = true;
                        }
                    }
                    else{
                        Log.d(TAG, "sentApi46_CreatePaymentByMobile3 失敗");
                        String createErrorCodeMessage = DialogUtils.createErrorCodeMessage(PurchaseGoldActivity.this, resultObject.getMessage(), resultObject.getCode());
                        DialogUtils.showErrorCofirmMessage(PurchaseGoldActivity.this, createErrorCodeMessage + ".46");
                    }
                    setIsLoading(false);
                }
                @Override
                public void PostFailed(Exception ex) {
                    Log.d(TAG, "sentApi46_CreatePaymentByMobile3 失敗2");
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(PurchaseGoldActivity.this, ex.getMessage() + ".46");

                }
            });
        }
        else
        {
            Log.d(TAG, "sentApi46_CreatePaymentByMobile3 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(PurchaseGoldActivity.this,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    protected String getUmengTag() {
        return "購買金幣";
    }
}
