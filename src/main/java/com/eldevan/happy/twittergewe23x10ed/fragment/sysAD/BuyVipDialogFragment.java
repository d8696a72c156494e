/*
 * Shows a full-screen dialog that cannot be cancelled and displays a VIP promotion image. Clicks
 * on the image or the close button go to the host, which must implement the listener. The image
 * comes from the first available source: a bitmap cached on the application, then the URL in the
 * user info, then a URL fetched through the member-info API and loaded with Glide. No network, an
 * API error, a null bitmap or a cleared load each call onFragmentCloseClick so the host can close
 * the dialog. A loaded bitmap is cached on the application so later dialogs show it at once.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.sysAD;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api56_GetMyMemberInfoResult;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

public final class BuyVipDialogFragment extends DialogFragment {
    private static final String ARG_PIC = "pic";
    private static final String ARG_URL = "url";
    private final static int BUY_VIP_RESULTCODE = 9528;


    private static final String TAG = "BuyVipDialogFragment";

    private String mPic;
    private String mUrl;
    private OnBuyVipDialogFragmentListener mListener;
    private Context context;
    Bitmap adBgPic;
    Bitmap adPic;
    private RelativeLayout adCloseBg;
    private ImageView adImageCloseBtn;
    ImageView adImageView;
    RelativeLayout adView;
    View mainView;
    ScreenInfoUtil sif;
    ImageView bgImageView;

    public static BuyVipDialogFragment newInstance(String pic, String url) {
        BuyVipDialogFragment fragment = new BuyVipDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PIC, pic);
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be set, as newInstance does; without it these calls throw.
        mPic = getArguments().getString(ARG_PIC);
        mUrl = getArguments().getString(ARG_URL);
        // Back presses and outside touches cannot close the dialog; only the host's handling of
        // the close button can.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_TITLE,  R.style.FullScreenDialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        sif=new ScreenInfoUtil(context);
    }

    /**
     * Below API 23 this repeats the context and screen-info setup from the attached activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
             context = activity;
             sif=new ScreenInfoUtil(activity);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final  MainApplication app = MainApplication.getInstance();
        mainView = inflater.inflate(R.layout.fragment_home_image_dialog, container, false);

        if (mainView != null) {
            bgImageView = mainView.findViewById(R.id.fragment_home_dialog_bg_imageview);
            adImageView = mainView.findViewById(R.id.fragment_home_dialog_imageview);
            adImageView.setOnClickListener(new DebounceClick() {
                @Override
                public void onSingleClick(View v) {
                    Log.d(TAG, "點擊廣告");
                    if( mListener!=null)mListener.onFragmentImageClick();
                }
            });
            adImageView.setClickable(true);

            adImageCloseBtn = mainView.findViewById(R.id.fragment_home_dialog_closebtn);
            adImageCloseBtn.setOnClickListener(new DebounceClick() {
                @Override
                public void onSingleClick(View v) {
                    Log.d(TAG, "點擊Close");
                    if( mListener!=null)mListener.onFragmentCloseClick();
                }
            });
        }else{
            mainView=new View(context);
        }
        // Sources are tried in order: cached bitmap, stored URL, then a member-info request to get
        // the URL.
        adPic=app.getVipDialogPic();
        if(adPic!=null){
            Log.d(TAG, "adPic!=null setAdImage");
            setAdImage(adPic);
        }else{
            if(TextUtils.isEmpty(app.userInfo.VIPDialogUrl)){
                Log.d(TAG, "VIPDialogUrl ==null getMyMemberInfo");
                getMyMemberInfo();
            }else{
                Log.d(TAG, "VIPDialogUrl !=null loadImage");
                mPic=app.userInfo.VIPDialogUrl;
                loadImage(mPic);
            }
        }

        // mListener is set only after the image lookup starts; the asynchronous callbacks run
        // later and check it for null.
        if (context instanceof OnBuyVipDialogFragmentListener) {
            mListener = (OnBuyVipDialogFragmentListener) context;
        } else {
            // A host that does not implement the listener makes view creation throw.
            throw new RuntimeException(context.toString() + " must implement OnBuyVipDialogFragmentListener");
        }
        return mainView;
    }

    /**
     * Loads the URL with Glide using full disk caching. A non-null bitmap is shown and cached on
     * the application. A null bitmap or a cleared load asks the host to close.
     */
    private void loadImage(String Url) {
        GlideUtils.loadImageFileByGlide(context, Url, DiskCacheStrategy.ALL, new GlideUtils.OnGlideUtilsListener() {
            @Override
            public void onLoadFinish(Bitmap bitmap) {
                if(bitmap!=null){
                    Log.d(TAG, "GlideUtils onLoadFinish bitmap != null");
                    adPic=bitmap;
                    setAdImage(adPic);
                    MainApplication.getInstance().setVipDialogPic(bitmap);
                }else{
                    Log.d(TAG, "GlideUtils onLoadFinish bitmap == null");
                    if( mListener!=null)mListener.onFragmentCloseClick();
                }
            }
            @Override
            public void onLoadCleared(Drawable placeholder) {
                Log.d(TAG, "GlideUtils onLoadCleared");
                if( mListener!=null)mListener.onFragmentCloseClick();
            }
        });
    }

    /**
     * Adds the dialog through its own transaction and logs an IllegalStateException instead of
     * crashing, as commit throws once the host's state has been saved.
     */
    @Override
    public void show(FragmentManager manager, String Tag){
        try{
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, Tag);
            transaction.commit();

        }catch (IllegalStateException e){
            Log.d(TAG, "Exception:",e);
        }

    }

    private void setAdImage(Bitmap adPic) {
        adImageView.setImageBitmap(adPic);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnBuyVipDialogFragmentListener {
        void onFragmentImageClick();

        void onFragmentCloseClick();
    }

    private void getMyMemberInfo() {
        if (!ApiUtil.checkNetWorkIsConnected(context)) {
            Log.d(TAG, "sentApi56_GetMyMemberInfo 失敗3");
            // This runs synchronously inside onCreateView before mListener is assigned, so the
            // host is reached through context directly.
            if (context instanceof OnBuyVipDialogFragmentListener) ((OnBuyVipDialogFragmentListener) context).onFragmentCloseClick();
            return;
        }
        final ApiUtil au = new ApiUtil(context);
        final MainApplication app = MainApplication.getInstance();
        au.sentApi56_GetMyMemberInfo(app.userInfo.token,app.userInfo.memberID, new PostFormProxy() {
            @Override
            public void PostSuccess(String result) {
                Log.d(TAG, "sentApi56_GetMyMemberInfo 連線完成:" + result);

                final ResultObject object = new ResultObject(result);
                if (object.isSuccess()) {

                    Api56_GetMyMemberInfoResult data=au.resultApi56_GetMyMemberInfo(object.getMessageJsonObject());
                    // Stores the fresh member info on the shared user info before loading the
                    // returned dialog URL.
                    app.userInfo.updateFromGetMemberInfoResult(data);
                    mPic = data.VIPDialogUrl;
                    loadImage(mPic);
                } else {
                    Log.d(TAG, "sentApi56_GetMyMemberInfo 失敗");
                    // Any API error or transport failure closes the dialog through the host rather
                    // than leaving it empty.
                    if( mListener!=null)mListener.onFragmentCloseClick();
                }
            }

            @Override
            public void PostFailed(Exception error) {
                Log.d(TAG, "sentApi56_GetMyMemberInfo 失敗2");
                if( mListener!=null)mListener.onFragmentCloseClick();
            }
        });
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature is removed from the created dialog as well, alongside the no-title
        // style set in onCreate.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
    @Override
    public void onStart() {
        super.onStart();

        // No dialog or window exists when the fragment is shown without one, so sizing is skipped.
        if ((getDialog() == null) || (getDialog().getWindow() == null))
            return;
        final Window window = getDialog().getWindow();
        // The window fills the screen behind a translucent dark background so the image sits over
        // a dimmed host.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(R.color.black_translucent_50);
    }

   }
