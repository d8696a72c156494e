/*
 * Shows a full-screen, non-cancelable advertisement dialog with a countdown, built from a
 * SysADObject passed in the arguments or, failing that, the one held by MainApplication. The host
 * context must implement OnSysAD1DialogFragmentListener. onCreateView wires the skip area, the ad
 * image and the timer, then binds that listener, and it throws if the host does not implement it.
 * The ad picture is loaded through GlideUtils, shown in front, and blurred into the background.
 * Skipping, clicking the ad and the timer finishing each report the fragment tag to the listener,
 * which decides how the dialog goes away.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.sysAD;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.AnchorRecruitActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.SysADObject;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;

public final class SysAD1DialogFragment extends DialogFragment {
    private static final String TAG = SysAD1DialogFragment.class.getSimpleName();
    public static final String ARG_SYSAD_FRAGMENT_TAG = "sysad_fragment_tag";
    public static final String ARG_SYSAD_OBJ = "sysad_obj";
    private static final String ARG_PIC = "pic";
    private static final String ARG_URL = "url";
    private static final int SYSAD_RESULTCODE = 9527;
    private static final int SYSAD_SHOW_COUNDDOWN = 5;
    /**
     * The timer runs one second longer than the count shown, so the label opens at 5 instead of
     * flashing 6 (see the tick arithmetic below).
     */
    private static final int SYSAD_REAL_COUNDDOWN = SYSAD_SHOW_COUNDDOWN + 1;
    View mainView;
    private Context context;
    private OnSysAD1DialogFragmentListener mListener;
    ScreenInfoUtil sif;
    private SysADObject mAD;
    /**
     * Kept across view recreation, so onCreateView can reuse the picture instead of loading it
     * again.
     */
    Bitmap adPicBitmap;
    Bitmap adBgPicBitmap;
    ImageView bgImageView;
    ImageView adImageView;

    RelativeLayout adView;

    private TextView timeTextView;
    private TextView skipTextView;
    private LinearLayout skipBg;

    private ImageButton adImageCloseBtn;
    private ImageView maskView;
    private RelativeLayout adCloseBg;

    private CountDownTimer adTimer;
    /**
     * Echoed back in every listener callback so the host can tell which dialog ended.
     */
    String mFragmentTag;

    /**
     * The ad travels as a Parcelable argument, so the fragment can be rebuilt from its arguments
     * when it is recreated.
     */
    public static SysAD1DialogFragment newInstance(SysADObject ad, String fragmentTag) {
        SysAD1DialogFragment fragment = new SysAD1DialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SYSAD_OBJ, ad);
        args.putString(ARG_SYSAD_FRAGMENT_TAG, fragmentTag);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAD = getArguments().getParcelable(ARG_SYSAD_OBJ);
        mFragmentTag = getArguments().getString(ARG_SYSAD_FRAGMENT_TAG);
        // 參數沒有廣告資料時，改用 MainApplication 保存的資料
        if (mAD == null) {
            mAD = MainApplication.getInstance().getSysADObject();
        }

        // Back presses and outside touches cannot close the dialog; it ends only through the
        // listener callbacks.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        sif = new ScreenInfoUtil(context);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({"MissingSuperCall", "Override"})
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 官方在 API level 23 過後，給值要給context
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // On M and later the values set by onAttach(Context) stand; below M the activity
            // replaces them.
            context = activity;
            sif = new ScreenInfoUtil(activity);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainApplication.getInstance();
        mainView = inflater.inflate(R.layout.fragment_home_sysad_dialog, container, false);
        if (mainView != null) {
            bgImageView = mainView.findViewById(R.id.fragment_home_dialog_blur_bg_imageview);
            adImageView = mainView.findViewById(R.id.fragment_home_dialog_ad_imageview);
            timeTextView = mainView.findViewById(R.id.fragment_home_dialog_ad_text_time);
            skipTextView = mainView.findViewById(R.id.fragment_home_dialog_ad_text_skip);
            skipBg = mainView.findViewById(R.id.fragment_home_dialog_ad_skip_bg);
            // Skip cancels the timer first, so onFinish cannot send a second, timer-based callback
            // after this one.
            skipBg.setOnClickListener(new DebounceClick() {
                @Override
                public void onSingleClick(View view) {
                    if (mListener != null) {
                        adTimer.cancel();
                        if (mListener != null) {
                            mListener.onFragmentADClickDone(mFragmentTag);
                        }
                    }
                }
            });
            skipTextView.setText(R.string.dialog_button_skip2);

            adImageView.setOnClickListener(new DebounceClick() {
                @Override
                public void onSingleClick(View view) {
                    Log.d(TAG, "點擊廣告");
                    // Cancelling here keeps onFragmentTimerFinish from firing while the user is
                    // being taken to the ad target.
                    adTimer.cancel();
                    if (mAD != null) {
                        int type = mAD.JumpType;
                        // Type 1 opens adURL in an external viewer only when it is non-empty, and
                        // type 2 opens AnchorRecruitActivity with ADID. Any other type opens
                        // nothing but still reports the click below.
                        switch (type) {
                            case 1:
                                if (!TextUtils.isEmpty(mAD.adURL)) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(mAD.adURL));
                                    startActivity(intent);
                                }
                                break;
                            case 2:
                                AnchorRecruitActivity.start(getActivity(), mAD.ADID);
                                break;
                        }
                    }
                    if (mListener != null) {
                        mListener.onFragmentADClickDone(mFragmentTag);
                    }
                }
            });
            adImageView.setClickable(true);
        } else {
            mainView = new View(context);
        }

        // Reuses the bitmap from an earlier view. Otherwise the Glide callback applies the image
        // later, and only if the loaded bitmap is non-null.
        if (adPicBitmap != null) {
            setAdImage(adPicBitmap);
        } else {
            GlideUtils.loadImageFileByGlide(context, mAD.adPic, DiskCacheStrategy.ALL, new GlideUtils.OnGlideUtilsListener() {
                @Override
                public void onLoadFinish(Bitmap bitmap) {
                    Log.d(TAG, "GlideUtils onLoadFinish bitmap != null");
                    if (bitmap != null) {
                        adPicBitmap = bitmap;
                        setAdImage(adPicBitmap);
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    Log.d(TAG, "GlideUtils onLoadCleared");
                }
            });
        }

        // Counts down from 6000 ms in 100 ms ticks and calls onFragmentTimerFinish when it
        // expires, unless skip, an ad click or onDestroyView cancels it first.
        adTimer = new CountDownTimer(SYSAD_REAL_COUNDDOWN * 1000, 100) {
            @Override
            public void onTick(final long millisUntilFinished) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rounds up to whole seconds. For example, 5950 ms gives 6, which is
                        // capped to show 5; 4200 ms gives 5; 800 ms gives 1.
                        double secondsLeft = Math.ceil(millisUntilFinished / 1000F);
                        if (secondsLeft > SYSAD_SHOW_COUNDDOWN) {
                            timeTextView.setText("" + SYSAD_SHOW_COUNDDOWN);
                        } else {
                            timeTextView.setText("" + (int) secondsLeft);
                        }
                        Log.d(TAG, "AD Timer" + secondsLeft);
                    }
                });

            }

            public void onFinish() {
                if (mListener != null) {
                    mListener.onFragmentTimerFinish(mFragmentTag);
                }
            }
        }.start();


        // The listener is bound only after the timer starts. A host that does not implement the
        // interface fails here with a RuntimeException.
        if (context instanceof OnSysAD1DialogFragmentListener) {
            mListener = (OnSysAD1DialogFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        return mainView;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Committing after the host's state is saved throws IllegalStateException. It is caught
        // and logged, so in that case the dialog is simply not shown.
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            Log.d(TAG, "Exception:", e);
        }
    }

    /**
     * Sets the sharp image at once and fills the background with a blurred copy, which is produced
     * asynchronously unless adBgPicBitmap already holds one.
     */
    private void setAdImage(Bitmap bitmap) {
        if (adBgPicBitmap == null) {
            GlideUtils.blurImageFileByGlide(context, bitmap, 25F, 4, new GlideUtils.OnGlideUtilsListener() {
                @Override
                public void onLoadFinish(Bitmap bitmap) {
                    bgImageView.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });
        } else {
            bgImageView.setImageBitmap(adBgPicBitmap);
        }
        adImageView.setImageBitmap(bitmap);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must be requested before the dialog's content is set, which happens later in the
        // DialogFragment lifecycle.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window to fill the screen in both directions. This is applied in
        // onStart, once the window exists.
        if (getDialog() != null && getDialog().getWindow() != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops pending ticks and onFinish so no callback runs against a view that has been torn
        // down.
        if (adTimer != null) {
            adTimer.cancel();
        }
        super.onDestroyView();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for SYSAD_RESULTCODE count as the end of the ad and are reported to the
        // listener.
        if (SYSAD_RESULTCODE == requestCode) {
            if (mListener != null) {
                mListener.onFragmentADClickDone(mFragmentTag);
            }
        }
    }

    /**
     * Implemented by the hosting context. Each method receives the tag given to newInstance.
     */
    public interface OnSysAD1DialogFragmentListener {
        void onFragmentADClickDone(String fragmentTag);

        void onFragmentTimerFinish(String fragmentTag);
    }

}
