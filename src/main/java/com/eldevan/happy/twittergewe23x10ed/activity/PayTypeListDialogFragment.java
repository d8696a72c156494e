/*
 * Shows the payment methods for one VIP or gold package as a bottom sheet with a three-column
 * grid. The constructor copies the package's items and pads them with placeholder items until the
 * rows are full. getPeekHeight sizes the sheet from that padded count. onCreateView builds the
 * subtitle and grid from the same fields, and onStart then opens the sheet fully at that height
 * and wires the close button. A tap on a grid item goes to the listener passed to the constructor.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.VerticalItemDecoration;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.PayVipGoldListObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class PayTypeListDialogFragment extends BottomSheetDialogFragment  {
    private static final String TAG = PayTypeListDialogFragment.class.getSimpleName();
    private View keyboardBgView;
    /**
     * PayVIP and PayGold choose which subtitle string resource initViews formats; with payType
     * null the subtitle keeps whatever the layout gives it.
     */
    public enum PayTypeDialogType
    {
        PayVIP,
        PayGold;

    }
    public TextView titleText,titleSubText;
    /**
     * Replaced in the constructor by a copy of the package's Items plus placeholders; both the
     * adapter and getPeekHeight read it, so any change here also changes the sheet height.
     */
    public   ArrayList<PayVipGoldListObject.PayTypeItem> payTypeItems = new ArrayList<>();
    public   PayVipGoldListObject object;
    public   PayTypeDialogType payType;
    public RecyclerView recyclerView;
    public PayTypeDialogViewAdapter adapter;
    private ProgressBar progressBar;

    private static final String ARG_ITEM_COUNT = "item_count";

    /**
     * Kept as a float so getPeekHeight can divide the screen width by it; every grid calculation
     * casts it to int, giving 3.
     */
    private static float COLUMN_ITEM_COUNT =  3f;

    /**
     * Set only by the argument constructor and handed to the adapter in initViews, so item taps
     * are handled by whoever opened the sheet.
     */
    private OnItemClickListener<PayVipGoldListObject.PayTypeItem> mItemClickListener;

    private View mView;

    /**
     * Used when the system recreates the sheet. The package and the listener are not saved, so
     * onCreate then closes it.
     */
    public PayTypeListDialogFragment() {
    }

    /**
     * Expects a non-null object with a non-null Items list; cloning the ArrayList gives this sheet
     * its own list, so the placeholders added below stay out of the package's list.
     */
    public PayTypeListDialogFragment(PayVipGoldListObject object,PayTypeDialogType type, OnItemClickListener<PayVipGoldListObject.PayTypeItem> onItemClickListener ) {
        this.object = object;
        this.payType = type;
        this.mItemClickListener = onItemClickListener;
        payTypeItems = (ArrayList<PayVipGoldListObject.PayTypeItem>) this.object.Items.clone();

        // pad the list with placeholder items so the last grid row is full
        int fillCount = 0;
        if( payTypeItems.size() % ((int)COLUMN_ITEM_COUNT) > 0)
        {
            // Worked example: 4 items give 4 % 3 = 1, so fillCount = 3 - 1 = 2 and the list grows
            // to 6; 3 or 6 items leave remainder 0 and nothing is added.
            fillCount = ((int) COLUMN_ITEM_COUNT ) - ( payTypeItems.size() % ( (int)COLUMN_ITEM_COUNT));
        }
        if( fillCount !=0)
        {
            for( int i = 0 ; i < fillCount;i++)
            {
                PayVipGoldListObject.PayTypeItem item = new PayVipGoldListObject.PayTypeItem(true);
                payTypeItems.add(item);
            }
        }




    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // object is null only after the no-argument constructor; setShowsDialog(false) keeps the
        // fragment from building a dialog, and dismissAllowingStateLoss avoids the exception a
        // plain dismiss throws once state has been saved.
        if (object == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public BottomSheetDialog onCreateDialog(Bundle savedInstanceState) {
        Log.e(TAG, "onCreateDialog: " );
        // The custom theme applies to the dialog window; onStart later overrides the sheet
        // container's background with the translucent colour.
        return new BottomSheetDialog(this.getContext() , R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public void onStart() {
        Log.e("TAG", "onStart: " );
        super.onStart();

        // onStart runs after onCreateView, so mView exists when the close button is looked up
        // below.
        BottomSheetDialog sheetDialog = (BottomSheetDialog) getDialog();
        sheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet)
                .setBackgroundColor(getResources().getColor(R.color.translucent));
        sheetDialog.setCanceledOnTouchOutside(true);

        FrameLayout bottomSheet = sheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {


            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)bottomSheet.getLayoutParams();
            // The container height and the peek height get the same value, and the state is set to
            // expanded, so the sheet opens at once at exactly title plus grid rows.
            layoutParams.height = getPeekHeight();
            bottomSheet.setLayoutParams(layoutParams);

            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(getPeekHeight());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            ImageView view = mView.findViewById(R.id.dialog_close);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding through the behavior animates the sheet down, and BottomSheetDialog
                    // closes itself once the sheet reaches the hidden state.
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            });


        }
    }

    protected int getPeekHeight() {
        ScreenInfoUtil screenInfoUtil = new ScreenInfoUtil(this.getContext());
        int margin = ScreenInfoUtil.dp2pxTruncated(this.getContext(), 2f) ;
        // Cells are square, each a third of the screen width less a 2dp margin; for example 1080
        // px wide with a 6 px margin gives (1080 - 6) / 3 = 358 px per row.
        int itemHeight = (int)((screenInfoUtil.real_width - margin ) / COLUMN_ITEM_COUNT);
        int fullItemLineCount =  payTypeItems.size() / (int)COLUMN_ITEM_COUNT;
        int extraItemCount = payTypeItems.size() % (int)COLUMN_ITEM_COUNT;
        int listViewHeight =  0;

        // Fewer than 3 items still reserve one row. Otherwise the height is the full rows plus one
        // for any partial row. For example, 6 items make 2 rows, so the sheet is 716 px plus the
        // title height.
        if( fullItemLineCount < 1) {
            listViewHeight = (( fullItemLineCount + 1) * itemHeight);
        }
        else
        {
            listViewHeight = ( fullItemLineCount * itemHeight);
            if(extraItemCount > 0)
                listViewHeight += ( 1 * itemHeight);

        }

        int titleViewHeight = (int)getResources().getDimension(R.dimen.pay_type_title_view_height);
        return  listViewHeight + titleViewHeight ;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pay_type_list_dialog, container, false);
        initViews( mView);
        return mView;
    }

    private void initViews(View view){
        // titleText is only looked up here; only the subtitle gets text.
        titleText = (TextView) mView.findViewById(R.id.dialog_title);
        titleSubText = (TextView) mView.findViewById(R.id.dialog_title_sub);

        if(payType == PayTypeDialogType.PayGold)
        {
            // The subtitle string is formatted with the package's Title and Money as its two
            // arguments.
            titleSubText.setText(
                    getContext().getString(R.string.pay_type_title_sub_gold ,
                            object.Title,object.Money));
        }

        if( payType == PayTypeDialogType.PayVIP)
        {
            titleSubText.setText(
                    getContext().getString(R.string.pay_type_title_sub_vip ,
                            object.Title,object.Money));
        }




        recyclerView = (RecyclerView)mView.findViewById(R.id.dialog_recyclerView);
        GridLayoutManager layoutManager =new GridLayoutManager(getContext() , (int) COLUMN_ITEM_COUNT,RecyclerView.VERTICAL,false);
       recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VerticalItemDecoration(1, 1, (int) COLUMN_ITEM_COUNT, this.getContext()));
        // The adapter gets the float column count and the caller's listener, so taps go straight
        // back to the caller without passing through this fragment.
        adapter = new PayTypeDialogViewAdapter(getContext(), COLUMN_ITEM_COUNT, mItemClickListener);
        adapter.addAll(payTypeItems, true);
        recyclerView.setAdapter(adapter);

        progressBar = (ProgressBar)mView.findViewById(R.id.dialog_progress);
    }

    /**
     * progressBar is assigned in initViews, so this must only be called after onCreateView.
     */
    void setIsLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RelativeLayout rl = (RelativeLayout) view;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void showKeyBoard(View view){
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    private void closeKeyBoard(View view){
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private boolean keyboardIsShow(){
        InputMethodManager inputMethodManager = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
       return inputMethodManager.isActive();
    }

    private void toggleKeyboard(){
        InputMethodManager inputMethodManager = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }


}
