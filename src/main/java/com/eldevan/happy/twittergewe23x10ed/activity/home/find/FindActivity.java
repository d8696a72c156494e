/*
 * Hosts one FindFragment under a fixed tag and listens both to it and to the buy-VIP dialog
 * fragment. On create it reuses a fragment the FragmentManager restored under that tag, or adds a
 * new one. A request from the fragment to show a VIP prompt goes to the application object's VIP
 * check. That dialog's buy and share buttons dismiss it and open the purchase or promotion screen.
 * The buy-VIP dialog callbacks find that dialog by its tag and dismiss it if present; an image
 * click also opens the purchase screen.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.home.find;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.PurchaseVIPActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.PromoteAppActivity;
import com.eldevan.happy.twittergewe23x10ed.fragment.find.FindFragment;
import com.eldevan.happy.twittergewe23x10ed.fragment.sysAD.BuyVipDialogFragment;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnVipCheckListener;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;

public class FindActivity extends BaseNaviBarActivity implements
        BuyVipDialogFragment.OnBuyVipDialogFragmentListener
, FindFragment.OnFindFragmentListener
{

    FindFragment findFragment;
    private FragmentManager mFragmentManager;
    private FragmentTransaction fragmentTransaction;
    private static final String TAG_BUY_VIP_FRAGMENT = "buy_vip";
    private static final String TAG = FindActivity.class.getSimpleName();
    public View mainLayout;
    public static final String KEY_FIND = "key_find";
    private static final String FIND_FRAGMENT_TAG = "FindFragmentTag";
    int mResultCode = RESULT_CANCELED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);

        mFragmentManager = getSupportFragmentManager();
        // After a configuration change the FragmentManager restores the fragment under this tag,
        // so looking it up first keeps a second copy from being added on top of it.
        findFragment = (FindFragment) mFragmentManager.findFragmentByTag(FIND_FRAGMENT_TAG);
        boolean isNewFragment = findFragment == null;
        if (isNewFragment) {
            findFragment = new FindFragment();
        }
        // The listener is set before the add, so a new fragment has it from its first lifecycle
        // callback; a restored fragment gets it here as well.
        findFragment.setFindFragmentListener(this);
        if (isNewFragment) {
            fragmentTransaction = mFragmentManager.beginTransaction();
            // commitNow runs the add at once, so the fragment is attached before onCreate returns.
            fragmentTransaction.add(R.id.fragment_layout,findFragment,FIND_FRAGMENT_TAG).commitNow();
        }


    }
    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void setActivityToParent() {
        myChildActivity = this;
    }

    @Override
    public void onShowBuyVipDialog() {
        // The VIP check and its dialog come from the application object; only the callbacks are
        // defined here, and for a user who is already VIP nothing happens on this screen.
        myApp.checkVipAndShowBuyAndShareDialog(this, new OnVipCheckListener() {
            @Override
            public void onIsVIP() {

            }

            @Override
            public void onBuyVIPClick(DialogInterface dialog) {
                dialog.dismiss();
                Flow.navigateTo(FindActivity.this, PurchaseVIPActivity.class);
            }

            @Override
            public void onShareClick(DialogInterface dialog) {
                dialog.dismiss();
                Flow.navigateTo(FindActivity.this, PromoteAppActivity.class);
            }
        });
    }

    @Override
    public void onFragmentImageClick() {
        // The dialog may already be gone, so the tag lookup is null-checked before dismissing; the
        // purchase screen opens either way.
        BuyVipDialogFragment fragment = (BuyVipDialogFragment) mFragmentManager
                .findFragmentByTag(TAG_BUY_VIP_FRAGMENT);
        if (fragment != null)
        {
            fragment.dismiss();
        }

        Flow.navigateTo(this, PurchaseVIPActivity.class);
    }

    @Override
    public void onFragmentCloseClick() {
        // Same lookup as the image click, but it only dismisses.
        BuyVipDialogFragment fragment = (BuyVipDialogFragment) mFragmentManager
                .findFragmentByTag(TAG_BUY_VIP_FRAGMENT);
        if (fragment != null)
        {
            fragment.dismiss();
        }
    }

    private void showBuyVipDialog(String pic,String url) {
        Log.d(TAG, "showBuyVipDialog");
        // Any dialog already under the tag is removed in the same transaction that shows the new
        // one, so at most one buy-VIP dialog with this tag is shown.
        fragmentTransaction = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager
                .findFragmentByTag(TAG_BUY_VIP_FRAGMENT);
        if (fragment != null)
        {
            fragmentTransaction.remove(fragment);
        }
        BuyVipDialogFragment.newInstance(pic,url).show(fragmentTransaction, TAG_BUY_VIP_FRAGMENT);
    }

    @Override
    protected String getUmengTag() {
        return "發現";
    }
}
