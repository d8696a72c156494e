/*
 * Shows one ad picture in a pager page and reports taps on it to a registered listener.
 * newInstance stores the ad as a Parcelable argument, and onCreate reads it back into mAD.
 * loadImageUrl, an override of the base fragment, attaches the tap handler and picks an animated
 * or static loader from the picture's file extension.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.find;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.SysADObject;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;

public class SysAD2ListFragment extends BaseSysAD2Fragment {

    public static final String ARG_SYSAD_PIC = "sysad_pic";
    public static final String ARG_SYSAD_URL = "sysad_url";
    public static final String ARG_SYSAD_OBJ = "sysad_obj";


    private Context mContext;

    /**
     * Set only from the arguments in onCreate, so a fragment not made through newInstance leaves
     * it null, while loadImageUrl reads mAD.adPic.
     */
    private SysADObject mAD;

    /**
     * Only the last non-null listener passed to addOnSysAD2ListFragmentListener is kept; with none
     * set, taps do nothing.
     */
    private OnSysAD2ListFragmentListener mListener;


    public SysAD2ListFragment() {
        // Required empty public constructor
    }

    public static
    SysAD2ListFragment newInstance(SysADObject obj) {
        SysAD2ListFragment fragment = new SysAD2ListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SYSAD_OBJ, obj);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mAD = bundle.getParcelable(ARG_SYSAD_OBJ);
        }

    }

    public void addOnSysAD2ListFragmentListener(OnSysAD2ListFragmentListener listener)
    {
        if (listener != null ) {
            this.mListener = listener;
        }
    }

    public interface OnSysAD2ListFragmentListener {
        void onFragmentClickAdImageView(SysADObject obj);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void loadImageUrl(ImageView adView) {
        adView.setOnClickListener(null);
        adView.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View v) {
                if (mListener != null) {
                    mListener.onFragmentClickAdImageView(mAD);
                }
            }
        });

        String ext = "";
        // The extension is whatever follows the last dot, compared without case. "banner.GIF"
        // gives "gif" and loads as animated, while a path with no dot keeps an empty extension and
        // loads as a static image at 600 x 600.
        if (mAD.adPic.contains(".")) {
            ext = mAD.adPic.substring(mAD.adPic.lastIndexOf(".") + 1);
        }

        if (ext.toLowerCase().equals("gif")) {
            GlideUtils.loadGifImageByGlide(getContext(), mAD.adPic, adView);
        }
        else {
            GlideUtils.loadImageByGlide(getContext(), mAD.adPic, adView, 600, 600);
        }
    }

    /**
     * Left empty; taps reach the listener through the handler set in loadImageUrl.
     */
    @Override
    protected void onClickAdImageView() {

    }
}
