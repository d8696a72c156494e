/*
 * Shows the subscription plans in a bottom sheet, built from the member info, the plan list, a
 * plan listener and a buy-VIP listener. onCreateView inflates the layout, and initViews builds the
 * adapter and the gold and VIP header. onStart then finds the sheet container, sizes it to fit the
 * plans and expands it. It also hands the sheet behaviour to the adapter, so picking a plan, the
 * close icon, the buy-VIP row and closeDislog all hide the sheet the same way. A fragment rebuilt
 * without member info is dismissed in onCreate.
 */
package com.eldevan.happy.twittergewe23x10ed.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api19_GetMemberInfoResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api82_GetSubInfoByIDResult;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.SubscribePlanListObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class SubscribePlanListDialogFragment extends BottomSheetDialogFragment {

    private final static String TAG = "SubscribePlanListDialogFragment";
    private static float COLUMN_ITEM_COUNT = 1;
    private View mView;
    private LinearLayout buyVipBg;
    /**
     * Assigned in onStart once the sheet container is found. Until then closeDislog does nothing.
     */
    BottomSheetBehavior<FrameLayout> behavior;
    private View keyboardBgView;

    private static final String ARG_ITEM_COUNT = "item_count";

    private LinearLayout freeSubCountBg;
    private TextView freeSubCountText;
    public TextView goldCountText;
    private ProgressBar progressBar;


    //訂閱方案
    public ArrayList<SubscribePlanListObject> subscribePlanObjs = new ArrayList<>();
    public SubcribePlandialogViewAdapter adapter;
    public ListView listView;
    public TextView titleText;

    private OnItemClickListener<SubscribePlanListObject> mItemClickListener;
    private View.OnClickListener mBuyVipClickListener;

    Api19_GetMemberInfoResult infoObj;

    /**
     * Used when the system recreates the sheet. The plans and the listeners are not saved, so
     * onCreate then closes it.
     */
    public SubscribePlanListDialogFragment() {
    }

    /**
     * The caller's list is kept by reference, not copied, so changes made to it before
     * onCreateView will show in the sheet.
     */
    public SubscribePlanListDialogFragment(Api19_GetMemberInfoResult obj, ArrayList<SubscribePlanListObject> subscribePlanObjs, OnItemClickListener<SubscribePlanListObject> listener, View.OnClickListener clickListener) {
        mItemClickListener = listener;
        mBuyVipClickListener = clickListener;
        this.infoObj = obj;
        this.subscribePlanObjs = subscribePlanObjs;
    }

    public SubscribePlanListDialogFragment(Api82_GetSubInfoByIDResult obj, ArrayList<SubscribePlanListObject> subscribePlanObjs, OnItemClickListener<SubscribePlanListObject> listener, View.OnClickListener clickListener) {
        mItemClickListener = listener;
        mBuyVipClickListener = clickListener;
        // The Api82 result is converted into an Api19 result so the adapter reads one kind of
        // member info.
        this.infoObj = new Api19_GetMemberInfoResult(obj);
        this.subscribePlanObjs = subscribePlanObjs;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // infoObj is null when the system rebuilt the fragment through the no-argument
        // constructor. Turning off showsDialog first keeps the fragment from building a sheet that
        // has no data while it is being removed.
        if (infoObj == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public BottomSheetDialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateDialog: ");
        return new BottomSheetDialog(getContext(), R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public void onStart() {
        Log.e("TAG", "onStart: ");
        super.onStart();
        BottomSheetDialog sheetDialog = (BottomSheetDialog) getDialog();
        // design_bottom_sheet is the Material library's container for the sheet content. Making it
        // translucent lets the inflated layout's own background show through.
        View bottomSheetView = sheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        bottomSheetView.setBackgroundColor(getResources().getColor(R.color.translucent));
        sheetDialog.setCanceledOnTouchOutside(true);
        FrameLayout bottomSheet = sheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (null != bottomSheet) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            // Height and peek height share one value, so the expanded sheet is exactly as tall as
            // the header plus all plan rows.
            layoutParams.height = getPeekHeight();
            bottomSheet.setLayoutParams(layoutParams);
            behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(getPeekHeight());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);


            // mView comes from onCreateView, which runs before onStart, so the close icon can be
            // looked up here.
            ImageView dialogClose = mView.findViewById(R.id.dialog_close);
            dialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            });

            // This must follow the assignment of behavior; otherwise rows would report a pick
            // without hiding the sheet.
            if (adapter != null) {
                adapter.mBehavior = behavior;
            }
        }
    }

    /**
     * 依方案數量計算對話框高度
     *
     * @return 對話框高度
     */
    protected int getPeekHeight() {

        // The height is built from dimension resources, each truncated to int before the values
        // are added.
        ScreenInfoUtil screenInfoUtil = new ScreenInfoUtil(getContext());
        int peekHeight = 0;

        //標題
        int titleHeight = (int) getResources().getDimension(R.dimen.pay_type_title_view_height);
        //副標
        int subTitleHeight = (int) getResources().getDimension(R.dimen.pay_type_sub_title_view_height);
        //item
        int itemHeight = (int) getResources().getDimension(R.dimen.subscribe_plan_dialog_item_view_height) + (int) getResources().getDimension(R.dimen.subscribe_plan_dialog_item_view_divider_height);

        //根據物件數量來
        peekHeight = (subscribePlanObjs.size() * itemHeight) + titleHeight + subTitleHeight;

        // Example: title 56, subtitle 40, item 72 plus divider 1, and 3 plans give 3 × 73 + 56 +
        // 40 = 315 px. With no plans, only the title and subtitle heights remain.
        return peekHeight;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the returned view itself.
        mView = inflater.inflate(R.layout.fragment_subscribe_plan_list_dialog, container, false);
        initViews(mView);
        return mView;
    }

    private void initViews(final View view) {
        MainApplication mainApp = MainApplication.getInstance();

        titleText = mView.findViewById(R.id.dialog_title);

        goldCountText = mView.findViewById(R.id.subscribe_plan_text_gold_count);
        freeSubCountText = mView.findViewById(R.id.subscribe_plan_text_free_count);
        freeSubCountBg = mView.findViewById(R.id.subscribe_plan_text_free_count_bg);
        buyVipBg = mView.findViewById(R.id.subscribe_plan_text_buy_vip_bg);

        listView = mView.findViewById(R.id.subscribe_plan_listview);
        // The adapter gets no behaviour yet; onStart supplies it later.
        adapter = new SubcribePlandialogViewAdapter(getContext(), infoObj, mItemClickListener);
        // true clears the adapter's new, empty list before the plans are added.
        adapter.addAll(subscribePlanObjs, true);
        listView.setAdapter(adapter);

        progressBar = mView.findViewById(R.id.dialog_progress);

        // Concatenating with an empty string turns the gold amount into text for setText.
        goldCountText.setText("" + mainApp.userInfo.gold);

        // The free-count area is hidden in both cases; only the buy-VIP row depends on VIP status.
        if (mainApp.isVIP()) {
            buyVipBg.setVisibility(View.GONE);
            freeSubCountBg.setVisibility(View.GONE);
        } else {
            buyVipBg.setVisibility(View.VISIBLE);
            freeSubCountBg.setVisibility(View.GONE);
        }

        buyVipBg.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View view) {
                // The host's listener runs before the sheet is hidden.
                mBuyVipClickListener.onClick(view);
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
    }

    /**
     * progressBar is set in initViews, so this works only after onCreateView has run.
     */
    void setIsLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    public void closeDislog(){
        if(behavior != null){
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The cast needs the layout's root to be a RelativeLayout and throws ClassCastException
        // otherwise.
        RelativeLayout _view = (RelativeLayout) view;


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void showKeyBoard(View view) {
        // Focus is requested first so the keyboard targets this view.
        view.requestFocus(); // 取得 focus
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    private void closeKeyBoard(View view) {
        view.requestFocus(); // 取得 focus
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token tells the input method which window to hide the keyboard from.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    private boolean keyboardIsShow() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return manager.isActive();
    }

    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown if hidden. If shown, it is hidden unless it was forced open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
