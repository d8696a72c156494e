package com.eldevan.happy.twittergewe23x10ed.fragment.find;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.eldevan.happy.twittergewe23x10ed.shared.CustomViewPager;
import com.eldevan.happy.twittergewe23x10ed.shared.object.SysADObject;

import java.util.List;

/**
 * Pager of ad pages. With more than one ad, positions wrap around the list so paging appears
 * endless.
 */
public class SysAD2PageAdapter extends FragmentStatePagerAdapter {

    public FragmentManager mFragmentManager;

    private int mBehavior;
    private List<SysADObject> mAD2s;
    private OnSysAD2PageAdapterListener mListener;
    private CustomViewPager mViewPager;

    public SysAD2PageAdapter(FragmentManager manager, int behavior, List<SysADObject> list, CustomViewPager pager)
    {
        super(manager, behavior);
        mFragmentManager = manager;
        mBehavior = behavior;

        mViewPager = pager;

        mAD2s = list;
    }

    @Override
    public Fragment getItem(int i) {
        // The index here is already reduced by instantiateItem, so get(i) stays within the list.
        SysAD2ListFragment fragment = SysAD2ListFragment.newInstance(mAD2s.get(i));
        fragment.addOnSysAD2ListFragmentListener(onSysAD2ListFragmentListener);

        return fragment;
    }

    // Pages repeat endlessly unless there is only one ad
    @Override
    public int getCount() {
        if (mAD2s.size() == 1) {
            return mAD2s.size();
        }

        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Positions are reduced modulo the ad count before the base class sees them, so its saved
        // fragment slots are indexed by ad. With 3 ads, position 7 uses slot 1. A fragment the base
        // class restored from saved state did not come from getItem, so the relay is set here too.
        Object item = super.instantiateItem(container, position % mAD2s.size());
        if (item instanceof SysAD2ListFragment) {
            ((SysAD2ListFragment) item).addOnSysAD2ListFragmentListener(onSysAD2ListFragmentListener);
        }
        return item;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // This uses the same modulo as instantiateItem so the primary page matches the slot that
        // was created.
        super.setPrimaryItem(container, position % mAD2s.size() , object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The same modulo is used here so the slot removed is the one instantiateItem filled.
        super.destroyItem(container, position % mAD2s.size(), object);
    }



    /**
     * Every fragment the pager shows gets this relay, which passes its ad click to the adapter's
     * listener.
     */
    SysAD2ListFragment.OnSysAD2ListFragmentListener onSysAD2ListFragmentListener = new SysAD2ListFragment.OnSysAD2ListFragmentListener() {
        @Override
        public void onFragmentClickAdImageView(SysADObject obj) {
            if (mListener != null) {
                mListener.onSysAD2PageAdapterClickAdImageView(obj);
            }
        }
    };

    public boolean isEmpty() {
        return mAD2s.isEmpty();
    }

    public void addOnSysAD2PageAdapterListener(OnSysAD2PageAdapterListener listener)
    {
        if (listener != null ) {
            this.mListener = listener;
        }
    }

    public interface OnSysAD2PageAdapterListener {
        void onSysAD2PageAdapterClickAdImageView(SysADObject obj);
    }
}
