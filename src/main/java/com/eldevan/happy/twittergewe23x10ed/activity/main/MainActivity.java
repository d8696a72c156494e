/*
 * Hosts the app's bottom-menu screen and drives startup. A splash fragment is shown first; when it
 * reports it is done, the tab fragments are added and the resume logic runs again. That logic runs
 * a chain of async network calls: an edition check, then fetching an API server address when none
 * is stored, then a device-id permission step, then member login, and finally a location request.
 * The activity also sets up the IM SDK and passes login, back-press and account-change events to
 * fragments that register a listener. After the splash it loads a system ad and chains follow-up
 * dialogs (a second ad, then a buy-VIP prompt) as each one closes.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.location.BDLocation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.PurchaseVIPActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseBottomMenuActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.record.RecordActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.fragment.community.CommunityArticleListFragment;
import com.eldevan.happy.twittergewe23x10ed.fragment.community.CommunityFragment;
import com.eldevan.happy.twittergewe23x10ed.fragment.find.VipFragment;
import com.eldevan.happy.twittergewe23x10ed.fragment.home.HomeAnchorListFragment;
import com.eldevan.happy.twittergewe23x10ed.fragment.home.HomeMainFragment;
import com.eldevan.happy.twittergewe23x10ed.fragment.home.HomeOnePageFragment;
import com.eldevan.happy.twittergewe23x10ed.fragment.home.HomeSplashFragment;
import com.eldevan.happy.twittergewe23x10ed.fragment.home.HomeTwitterMovieListFragment;
import com.eldevan.happy.twittergewe23x10ed.fragment.home.HomeUserProfileFragment;
import com.eldevan.happy.twittergewe23x10ed.fragment.inbox.InboxFragment;
import com.eldevan.happy.twittergewe23x10ed.fragment.profile.ProfileFragment;
import com.eldevan.happy.twittergewe23x10ed.fragment.sysAD.BuyVipDialogFragment;
import com.eldevan.happy.twittergewe23x10ed.fragment.sysAD.SysAD1DialogFragment;
import com.eldevan.happy.twittergewe23x10ed.service.PingVideoFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api01_CreateUserResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api14_GetSysADResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api19_GetMemberInfoResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api72_TTEditionResult;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.CustomDialog;
import com.eldevan.happy.twittergewe23x10ed.shared.object.FilmObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.SysADObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.SharedPreferencesManager;
import com.eldevan.happy.twittergewe23x10ed.utils.Strings;
import com.eldevan.happy.twittergewe23x10ed.utils.Utils;
import com.eldevan.happy.twittergewe23x10ed.utils.permission.Permissions;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserStatus;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

/**
 * Implements each fragment's callback interface, so fragments reach the activity by casting their
 * host. The activity calls back through the OnMainActivityEventListener each fragment hands over.
 */
public class MainActivity extends BaseBottomMenuActivity implements BaseBottomMenuActivity.OnBottomMenuClickListener,
        FragmentManager.OnBackStackChangedListener,
        HomeSplashFragment.OnHomeSplashFragmentListener,
        HomeUserProfileFragment.OnHomeUserProfileFragmentListener,
        InboxFragment.OnInboxFragmentListener,
        CommunityFragment.OnCommunityFragmentListener,
        ProfileFragment.OnProfileFragmentListener,
        HomeTwitterMovieListFragment.OnHomeTwitterMovieListFragmentListener,
        CommunityArticleListFragment.OnCommunityArticleListFragmentListener,
        HomeOnePageFragment.OnHomeOnePageFragmentListener,
        HomeAnchorListFragment.OnHomeAnchorListFragmentListener,
        SysAD1DialogFragment.OnSysAD1DialogFragmentListener,
        BuyVipDialogFragment.OnBuyVipDialogFragmentListener {
    private static final String TAG = "MainActivity";
    /**
     * Fragment tags double as back-stack entry names; onBackStackChanged switches on these exact
     * strings to pick the menu button to highlight.
     */
    private static final String HomeSplashFragmentTag = "HomeSplashFragmentTag";
    private static final String HomeFragmentTag = "HomeFragmentTag";
    private static final String FindFragmentTag = "FindFragmentTag";
    private static final String CommunityFragmentTag = "CommunityFragmentTag";
    private static final String ProfileFragmentTag = "ProfileFragmentTag";

    /**
     * Dialog tags let showSysADDialog, showBuyVipDialog and the dialog callbacks find an existing
     * dialog by tag, replace it or dismiss it, and tell which ad dialog just closed.
     */
    private static final String TAG_SYSAD1_FRAGMENT = "sysad1";
    private static final String TAG_SYSAD2_FRAGMENT = "sysad2";
    private static final String TAG_BUY_VIP_FRAGMENT = "buy_vip";

    MainApplication myApp;
    private FragmentManager mFragmentManager;
    /**
     * Shared field that is overwritten by each beginTransaction call, so it only ever holds the
     * most recent transaction.
     */
    private FragmentTransaction fragmentTransaction;
    private SharedPreferencesManager mPreferencesManager;
    private V2TIMSDKListener mIMSDKListener;

    /**
     * The three tab fragments are created along with the activity but are only added to the layout
     * in onSplashFinishEvent. Before that, showing or hiding them in onMenuButtonClick acts on
     * fragments that are not attached.
     */
    private final VipFragment findFragment = new VipFragment();
    private final CommunityFragment communityFragment = new CommunityFragment();
    private final ProfileFragment profileFragment = new ProfileFragment();

    private HomeSplashFragment splashFragment;
    /**
     * Fragment that currentFragment falls back to when the back stack empties; it is set to
     * homeFragment once the splash finishes.
     */
    private Fragment defaultFragment;
    private Fragment homeFragment;
    private Fragment currentFragment;
    private Fragment previousFragment;
    private String currentFragmentTag;
    /**
     * Gate for onResume: until the splash fragment reports it is done, resume skips every network
     * and login step.
     */
    private boolean isSplashFinish;
    private static final int REQUEST_PERMISSIONS_CODE = 0;
    /**
     * Retry counter for fetching the API server address; it is reset to 0 on success. A failure
     * while it is already 3 shows the error dialog instead of retrying.
     */
    int getNewApiUrlCount = 0;
    int systemLoginCount = 0;
    /**
     * Count of IM login errors. It is reset on a successful login, and an error while it is 3 or
     * more shows an error dialog.
     */
    int imLoginCount = 0;
    /**
     * True between start/resume and pause/stop. Dialog dismissal in the ad and VIP callbacks only
     * runs while it is true, so no dismiss is attempted after the activity state may have been
     * saved.
     */
    private boolean mStateEnable;

    /**
     * -1 means the back button has not been pressed yet. doubleCheckExitApp treats it the same as
     * a press older than two seconds.
     */
    long lastBackPressTime = -1;
    /**
     * Read from ARG_FIRST in onCreate and overwritten by the splash result. While true, onResume
     * skips the edition check, and checkSystemLoginStatus clears it and forces the account
     * verification path once.
     */
    private boolean mFirst;
    /**
     * When true, getLocation returns at once, so no location permission is requested or location
     * fetched.
     */
    private boolean isDeniedLocation;
    /**
     * Intent extra keys read in onCreate; both default to false when absent.
     */
    public static final String ARG_FIRST = "first";
    public static final String ARG_IS_DENIED_LOCATION = "is_denied_location";

    public interface OnMainActivityCountdownEventListener {
        void onPromoteStart(String text);
        void onPromoteFinish();
    }

    /**
     * Fragments pass an instance of this in their *Created callback. The activity keeps it and
     * calls it when login completes, when back is pressed on the home page, or when the account
     * changes.
     */
    public interface OnMainActivityEventListener {
        void onLoginFinish();
        void onBackPressed();
        void onChangeAccount();
    }
    /**
     * Each listener stays null until its fragment registers. Every dispatch checks for null, so
     * events sent before registration are simply not delivered to that fragment.
     */
    public OnMainActivityEventListener mHomeFragmentListener;
    public OnMainActivityEventListener mInboxFragmentListener;
    public OnMainActivityEventListener mCommunityFragmentListener;
    public OnMainActivityEventListener mCommunityArticleListFragmentListener;
    public OnMainActivityEventListener mProfileFragmentListener;
    public OnMainActivityEventListener mHomeTwitterMovieListFragmentListener;
    public OnMainActivityEventListener mHomeOnePageFragmentListener1;
    public OnMainActivityEventListener mHomeOnePageFragmentListener2;
    public OnMainActivityEventListener mHomeAnchorListFragmentListener;

    //    implements ProfileFragment event

    @Override
    public void onProfileFragmentCreated(OnMainActivityEventListener listener) {
        // Stores the profile fragment's listener so sentOnLoginFinishEvent and the new-account
        // branch of onResume can reach it.
        mProfileFragmentListener = listener;
    }

    @Override
    public void onProfileFragmentFirstGetUserInfo() {
        // Starts the promotion countdown only for non-VIP users, and only once per app process.
        // The flag is kept on the application object, so a new activity instance does not start it
        // again.
        if (!myApp.isVIP() && !myApp.isAlreadPromoteCountdown) {
            myApp.isAlreadPromoteCountdown = true;
            myApp.startPromoteCountDownTimer();
        }
    }

    @Override
    public void onProfileFragmentForceReStartMember() {
        // Re-runs member login directly. It skips the edition and status checks but follows the
        // same success and failure handling.
        systemLogin();
    }

    //    implements HomeTwitterMovieListFragment event
    @Override
    public void onHomeTwitterMovieListFragmentCreated(OnMainActivityEventListener listener) {
        mHomeTwitterMovieListFragmentListener = listener;
    }

    //    implements CommunityArticleListFragment event
    @Override
    public void onCommunityArticleListFragmentCreated(OnMainActivityEventListener listener) {
        mCommunityArticleListFragmentListener = listener;
    }

    //    implements HomeSplashFragment event

    @Override
    public void onSplashFinishEvent(boolean first, boolean isDeniedLocation) {
        // Saves the splash's decisions before anything else, because the onResume call at the end
        // of this method reads isSplashFinish, mFirst and isDeniedLocation.
        isSplashFinish = true;
        mFirst = first;
        this.isDeniedLocation = isDeniedLocation;

        // One transaction removes the splash and adds all four tab fragments hidden, then shows
        // only home. commitNow makes them attached before gotoMenuPage and the ad dialog run.
        fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.remove(splashFragment);
        fragmentTransaction.add(R.id.fragment_layout, findFragment, FindFragmentTag).hide(findFragment);
        fragmentTransaction.add(R.id.fragment_layout, communityFragment, CommunityFragmentTag).hide(communityFragment);
        fragmentTransaction.add(R.id.fragment_layout, profileFragment, ProfileFragmentTag).hide(profileFragment);
        fragmentTransaction.add(R.id.fragment_layout, homeFragment, HomeFragmentTag).hide(homeFragment);
        defaultFragment = homeFragment;
        currentFragmentTag = HomeFragmentTag;
        currentFragment = homeFragment;
        fragmentTransaction.show(homeFragment);
        fragmentTransaction.commitNow();
        gotoMenuPage(R.id.bottom_menu_home);
        // Type 1 ad request under the first ad tag. When that dialog times out or is clicked, the
        // follow-up chain in onFragmentTimerFinish or onFragmentADClickDone starts.
        getSysAD(1, TAG_SYSAD1_FRAGMENT);
        // The real onResume returned early because the splash was not yet finished. Calling it
        // here runs the account, edition and login chain now that isSplashFinish is true.
        onResume();
    }

    @Override
    public void onHomeOnePageFragmentCreated(OnMainActivityEventListener listener, int instance) {
        // Instance 1 goes to the first slot and any other value goes to the second slot.
        if (instance == 1) {
            mHomeOnePageFragmentListener1 = listener;
        } else {
            mHomeOnePageFragmentListener2 = listener;
        }
        // Once both one-page listeners are present, login-finish is broadcast to every registered
        // listener. The check passes again on each later registration, so the broadcast repeats
        // each time.
        if (mHomeOnePageFragmentListener1 != null && mHomeOnePageFragmentListener2 != null) {
            sentOnLoginFinishEvent();
        }
    }

    @Override
    public void onHomeOnePageFragmentOnFlingLRScreen() {
    }

    @Override
    public void onCurrentMovieChangeListener(FilmObject mCurrentFilmObject) {
        // The instanceof check is false for null, so these guards skip the call when homeFragment
        // is unset or is not the main home fragment.
        if (homeFragment != null && homeFragment instanceof HomeMainFragment) {
            ((HomeMainFragment)homeFragment).setCurrentMovie(mCurrentFilmObject);
        }
    }

    @Override
    public void onHomeOnePageFragmentClickUserButton() {
        if (homeFragment != null && homeFragment instanceof HomeMainFragment) {
            ((HomeMainFragment)homeFragment).setOnHomeUserProfileFragmentUserButtonClick();
        }
    }

    @Override
    public void onCurrentUserChangeListener(FilmObject mCurrentFilmObject) {
        if (homeFragment != null && homeFragment instanceof HomeMainFragment) {
            ((HomeMainFragment)homeFragment).setCurrentMovie(mCurrentFilmObject);
        }
    }

    @Override
    public void onHomeAnchorListFragmentClickUserButton() {
        if (homeFragment != null && homeFragment instanceof HomeMainFragment) {
            ((HomeMainFragment)homeFragment).setOnHomeUserProfileFragmentUserButtonClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        // Both extras default to false, so a plain launch without them takes the edition-check
        // path in onResume and does not skip location.
        mFirst = getIntent().getBooleanExtra(ARG_FIRST, false);
        isDeniedLocation = getIntent().getBooleanExtra(ARG_IS_DENIED_LOCATION, false);

        myApp = MainApplication.getInstance();
        mPreferencesManager = SharedPreferencesManager.getInstance(this);
        setBottomMenuListener(this);
        // The SDK is set up before any fragment exists. The listener stored here is removed in
        // onDestroy.
        imSdkInit();

        // Created here but only added to the layout in onSplashFinishEvent. Back-press and
        // callback code check its type before casting.
        homeFragment = new HomeMainFragment();
        Log.d(TAG, "onCreate homeFragment : " + homeFragment);

        mFragmentManager = getSupportFragmentManager();
        fragmentTransaction = mFragmentManager.beginTransaction();
        splashFragment = new HomeSplashFragment();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // The splash goes into its own container with a fade animation. commitNow attaches it at
        // once, before the first onResume runs.
        fragmentTransaction.add(R.id.fragment_layout_splash, splashFragment, HomeSplashFragmentTag).commitNow();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart");
        super.onRestart();
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        mStateEnable = true;
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume" + " isFirst " + (mFirst ? "YES" : "NO"));
        // Set here as well as in onStart, because onSplashFinishEvent also calls onResume
        // directly.
        mStateEnable = true;
        super.onResume();

        // The first resume after creation stops here; the whole chain below waits for the splash
        // to finish.
        if (!isSplashFinish) {
            return;
        }

        // The new-account flag is consumed once, and every registered listener that exists is told
        // to reload for the changed account.
        if (myApp.getIsNewAccount()) {
            myApp.setIsNewAccount(false);

            if (homeFragment instanceof HomeMainFragment) {
                if (mHomeOnePageFragmentListener1 != null) {
                    mHomeOnePageFragmentListener1.onChangeAccount();
                }
                if (mHomeOnePageFragmentListener2 != null) {
                    mHomeOnePageFragmentListener2.onChangeAccount();
                }
                if (mCommunityArticleListFragmentListener != null) {
                    mCommunityArticleListFragmentListener.onChangeAccount();
                }
                if (mProfileFragmentListener != null) {
                    mProfileFragmentListener.onChangeAccount();
                }
            }
        }

        // Registers this activity as the app's current one; clearReferences undoes it on pause and
        // destroy.
        myApp.setCurrentActivity(this);

        // Without network, a dialog is shown whose button closes the activity. With network, the
        // first launch goes straight to the login status check, and later resumes check the app
        // edition first.
        if (Utils.isNetworkAvailable(this)) {
            if (mFirst) {
                Log.d(TAG, "getEdition");
                checkSystemLoginStatus();
            } else {
                getEdition();
            }
        } else {
            DialogUtils.showNoNetworkConfirmDialog(this,
                    (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    });
        }

        // Runs the ping only while the app has no chosen stream URL stored.
        if (TextUtils.isEmpty(myApp.bestChUrl)) {
            pingVideoTs();
        }

        // A stored cache time above 0 means a cache exists. An expired cache is dropped on resume,
        // and an unexpired one is saved on stop.
        if (myApp.loadLastCacheApiTime() > 0 && myApp.checkCacheApiIsExpired()) {
            myApp.deleteAllApiObject();
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        // Clears the app's current-activity pointer only if it still points here (see
        // clearReferences).
        clearReferences();
        super.onPause();

        mStateEnable = false;
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        mStateEnable = false;
        super.onStop();

        // Mirror of the onResume check: the cache is saved only when a cache time exists and it
        // has not expired.
        if (myApp.loadLastCacheApiTime() > 0 && !myApp.checkCacheApiIsExpired()) {
            myApp.saveAllApiObject();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        clearReferences();
        // Removes the anonymous listener added in imSdkInit. That listener calls finish() and
        // getString() on this activity.
        V2TIMManager.getInstance().removeIMSDKListener(mIMSDKListener);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Log.d(TAG, "onLowMemory");
        super.onLowMemory();
    }

    private void clearReferences(){
        // Compares before clearing, so an activity that registered itself later is not unset when
        // this one pauses or is destroyed.
        if (this.equals(myApp.getCurrentActivity())) {
            myApp.setCurrentActivity(null);
        }
    }

    private void getEdition() {
        Log.d(TAG, "getEdition");
        // Every outcome except a big update ends in checkSystemLoginStatus. So a failed request, a
        // non-success result or an unparsable body still lets login go ahead.
        if (Utils.isNetworkAvailable(this)) {
            final ApiUtil apiUtil = new ApiUtil(this);
            apiUtil.sentApi72_TTEdition(new PostFormProxy() {
                @Override
                public void PostSuccess(String data) {
                    ResultObject mResult = new ResultObject(data);
                    if (mResult.isSuccess()) {
                        final Api72_TTEditionResult editionResult = apiUtil.resultApi72_TTEdition(mResult.getMessageJsonObject());
                        if (editionResult != null) {
                            // The result decides among three branches. Only BigUpdate stops the
                            // chain; NoUpdate and SmallUpdate both continue to the login status
                            // check.
                            editionResult.checkIsNeedUpdate(new Api72_TTEditionResult.CheckUpdateAppCallback() {
                                @Override
                                public void NoUpdate() {
                                    checkSystemLoginStatus();
                                }

                                @Override
                                public void BigUpdate() {
                                    // The big-update dialog's button opens the download link and
                                    // finishes the activity, so login never runs on this path.
                                    DialogUtils.showBigUpdateDialog(MainActivity.this, editionResult.Edition, editionResult.Message,
                                            (dialog, which) -> {
                                                gotoDownloadUpdateApk(editionResult.DownloadURL);
                                                MainActivity.this.finish();
                                            });
                                }

                                @Override
                                public void SmallUpdate() {
                                    checkSystemLoginStatus();
                                }
                            });
                        } else {
                            // A success response that parses to null is treated the same as no
                            // update.
                            MainActivity.this.checkSystemLoginStatus();
                        }
                    } else {
                        MainActivity.this.checkSystemLoginStatus();
                    }
                }

                @Override
                public void PostFailed(Exception originalErrorException) {
                    // A network failure on the edition request does not block the app; it moves on
                    // to login.
                    MainActivity.this.checkSystemLoginStatus();
                }
            });
        } else {
            Log.d(TAG, "sentApi72_TTEdition 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(this,
                    (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    });
        }
    }

    private void gotoDownloadUpdateApk(String url) {
        // With an empty URL no browser is opened, and the caller still finishes the activity.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    private void checkSystemLoginStatus() {
        Log.d(TAG, "checkSystemLoginStatus");
        // On the first pass after launch the flag is cleared and verification always runs, even if
        // the app thinks it is logged in. Later calls verify only when not logged in.
        if (mFirst) {
            mFirst = false;
            verifyAccountIsReady();
        } else {
            if (!myApp.isSystemLogined()) {
                verifyAccountIsReady();
            } else {
                // When already logged in, the chain's last step is the location request;
                // checkImLoginStatus only calls getLocation.
                checkImLoginStatus();
            }
        }
    }

    private void checkImLoginStatus() {
        Log.d(TAG, "checkImLoginStatus");
        getLocation();
    }

    private void verifyAccountIsReady() {
        Log.d(TAG, "verifyAccountIsReady");
        // Three ordered gates: a device id must exist, then an API server address, then member
        // login. Each missing piece starts its own async step, which later calls back into this
        // chain.
        if (checkHasDeviceUUID()) {
            // An empty server address starts a fetch. On success that fetch calls getEdition,
            // which comes back here through checkSystemLoginStatus.
            if (TextUtils.isEmpty(myApp.newApiObject.newApi)) {
                getNewApiUrlGetEdition();
            } else if (!myApp.isSystemLogined()) {
                systemLogin();
            } else {
                checkImLoginStatus();
            }
        } else {
//        request phone permission
            final String[] permissions = {Manifest.permission.READ_PHONE_STATE};
            // With no device id, phone-state permission is requested. Granting it creates the ids
            // and re-runs this method, so the device-id check passes on the second pass.
            Permissions.request(this, new Permissions.Result() {
                @Override
                public void onPermissionGranted(int requestCode, final List<String> permissions) {
                    Log.d(TAG, "onPermissionGranted = " + permissions.toString());
                    createDeviceUUID();
                    verifyAccountIsReady();
                }

                @Override
                public void onPermissionDenied(int requestCode, List<String> denied, final List<String> permanentlyDenied) {
                    Log.d(TAG, "onPermissionDenied = " + "/ denied:" + denied.toString() + " / permanentlyDenied" + permanentlyDenied.toString());

                    new CustomDialog.Builder(MainActivity.this)
                            .setTitle(R.string.perm_request_dialog_title)
                            .setMessage(R.string.perm_rational_message)
                            .setPositiveButton(R.string.dialog_button_get_permission, (dialog, which) -> {
                                // If any permission was permanently denied, the app settings page
                                // opens instead, because the system dialog would no longer appear.
                                // Otherwise the request is repeated through verifyAccountIsReady.
                                if (permanentlyDenied.size() > 0) {
                                    getIntentPermission();
                                } else {
                                    verifyAccountIsReady();
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_button_exit), (dialog, which) -> {
                                // Refusing permission closes the activity, since the account chain
                                // cannot go on without the device id.
                                MainActivity.this.finish();
                            })
                            .setCanceledOnTouchOutside(false)
                            .show();
                }
            }, permissions);

        }
    }

    private void getIntentPermission() {
        Log.d(TAG, "getIntentPermission");
        // Opens this app's system detail page, built from a package URI, so the user can grant
        // permissions by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private boolean checkHasDeviceUUID() {
        Log.d(TAG, "checkHasDeviceUUID");
        // A stored first id equal to the fixed literal counts as no id, which sends
        // verifyAccountIsReady to the permission request.
        if (Strings.equals(mPreferencesManager.getDeviceUdid1(), "000000000000000")) {
            return false;
        } else {
            return true;
        }
    }

    private void createDeviceUUID() {
        // Type 1 stores the pseudo id that checkHasDeviceUUID later reads; type 2 stores the
        // Android id.
        mPreferencesManager.saveDeviceUUIDWithType(1, myApp.getUniquePsuedoID());
        mPreferencesManager.saveDeviceUUIDWithType(2, myApp.getAndroidID());
    }

    private void getNewApiUrlGetEdition() {
        Log.d(TAG, "    private void getNewApiUrlAndGetEdition() {\n");
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            final ApiUtil apiUtil = new ApiUtil(this);
            apiUtil.sentApi00_GetNewApi(new PostFormProxy() {
                @Override
                public void PostSuccess(String response) {
                    Log.d(TAG, "sentApi00_GetNewApi 連線完成" + response);
                    // The response is parsed into the shared newApiObject first, so the emptiness
                    // check below reads the value just parsed.
                    myApp.newApiObject.updataNewApi(response);
                    // A success with no usable address is routed to PostFailed, so it uses the
                    // same retry budget as a network failure.
                    if (TextUtils.isEmpty(myApp.newApiObject.newApi)) {
                        PostFailed(new Exception("sentApi00_GetNewApi empty newApi"));
                        return;
                    }
                    // The retry count is reset only after a non-empty address arrives.
                    getNewApiUrlCount = 0;
                    if (!TextUtils.isEmpty(myApp.newApiObject.newApi)) {
                        // The new address is put at the front of the server list unless it is
                        // already there, so a repeat success does not add it twice.
                        if (!myApp.apiServers.contains(myApp.newApiObject.newApi)) {
                            myApp.apiServers.add(0, myApp.newApiObject.newApi);
                        }
                    }
                    // Goes back through the edition check; from there checkSystemLoginStatus leads
                    // back into verifyAccountIsReady, now with an address.
                    getEdition();
                }

                @Override
                public void PostFailed(Exception e) {
                    Log.d(TAG, "sentApi00_GetNewApi 失敗2:" + e.toString());
                    // Retries only while no address is known. If an address was stored earlier, a
                    // failure just stops here.
                    if (myApp.newApiObject == null || TextUtils.isEmpty(myApp.newApiObject.newApi)) {
                        // The count starts at 0 and goes up before each retry, so the request runs
                        // at most four times. Example: failures with the count at 0, 1 and 2 each
                        // retry, and the fourth failure (count 3) shows the error dialog, which
                        // finishes the activity.
                        if (getNewApiUrlCount >= 3) {
                            DialogUtils.showErrorGetNewApi(MainActivity.this,
                                    (dialog, which) -> {
                                        dialog.dismiss();
                                        finish();
                                    });
                        } else {
                            getNewApiUrlCount++;
                            getNewApiUrlGetEdition();
                        }
                    }
                }
            });
        } else {
            Log.d(TAG, "sentApi00_GetNewApi 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(this,
                    (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    });
        }
    }

    private void systemLogin() {
        Log.d(TAG, "systemLogin");
        if (Utils.isNetworkAvailable(this)) {
            final ApiUtil apiUtil = new ApiUtil(this);
            apiUtil.sentApi01_StartMember(myApp.getAndroidID(), new PostFormProxy() {
                @Override
                public void PostSuccess(String data) {
                    Log.d(TAG, "sentApi01_StartMember 連線完成:" + data);
                    ResultObject mResult = new ResultObject(data);
                    // Only a result code of 1 counts as success; any other code takes the failure
                    // branch below.
                    if (mResult.getResult() == 1) {
                        if (mResult.getJSONObject() != null) {
                            // The parsed login result updates the shared user info, which is saved
                            // to storage before fragments are told that login finished.
                            Api01_CreateUserResult result = apiUtil.resultApi01_CreateUser(mResult.getMessageJsonObject());
                            myApp.userInfo.updateFromLoginResult(result);
                            myApp.saveUserInfo(myApp.userInfo);
                            Log.e(TAG, "UserInfo token : " + (TextUtils.isEmpty(myApp.userInfo.token) ? "empty" : "set"));
                            // Fragments are told first, then the status check runs again to move
                            // on toward the location step.
                            sentOnLoginFinishEvent();
                            checkSystemLoginStatus();
                        }
                    } else {
                        Log.d(TAG, "sentApi01_StartMember 失敗: " + mResult.getMessage() + "Code: " + mResult.getCode());
                        // When login is rejected and no token is stored, the app cannot go on, so
                        // the error dialog closes the activity.
                        if (myApp.userInfo == null || TextUtils.isEmpty(myApp.userInfo.token)) {
                            DialogUtils.showErrorLogin(MainActivity.this,
                                    (dialog, which) -> {
                                        dialog.dismiss();
                                        finish();
                                    });
                        } else {
                            // a token is still stored, so go on with it
                            checkImLoginStatus();
                        }
                    }
                }

                @Override
                public void PostFailed(Exception e) {
                    Log.d(TAG, "sentApi01_StartMember 失敗2");
                    // A network failure with a token already stored does nothing further, so the
                    // chain stops quietly and the app keeps using the stored session.
                    if (myApp.userInfo == null || TextUtils.isEmpty(myApp.userInfo.token)) {
                        DialogUtils.showErrorLogin(MainActivity.this,
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    finish();
                                });
                    }
                }
            });
        } else {
            Log.d(TAG, "sentApi01_StartMember 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(this,
                    (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    });
        }
    }

    private void sentOnLoginFinishEvent() {
        Log.d(TAG, "sentOnLoginFinishEvent");
        // Sends onLoginFinish to every registered fragment listener. Null slots are skipped, and
        // nothing is queued for fragments that register later.
        if (mInboxFragmentListener != null) {
            mInboxFragmentListener.onLoginFinish();
        }
        if (mCommunityFragmentListener != null) {
            mCommunityFragmentListener.onLoginFinish();
        }
        if (mCommunityArticleListFragmentListener != null) {
            mCommunityArticleListFragmentListener.onLoginFinish();
        }
        if (mProfileFragmentListener != null) {
            mProfileFragmentListener.onLoginFinish();
        }
        if (mHomeTwitterMovieListFragmentListener != null) {
            mHomeTwitterMovieListFragmentListener.onLoginFinish();
        }
        if (mHomeOnePageFragmentListener1 != null) {
            mHomeOnePageFragmentListener1.onLoginFinish();
        }
        if (mHomeOnePageFragmentListener2 != null) {
            mHomeOnePageFragmentListener2.onLoginFinish();
        }
        if (mHomeAnchorListFragmentListener != null) {
            mHomeAnchorListFragmentListener.onLoginFinish();
        }
    }

    public void imSdkInit() {
        Log.d(TAG, "imSdkInit");
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(4);
        //初始化 SDK 并设置 V2TIMSDKListener 的监听对象
        V2TIMManager.getInstance().initSDK(this, 20001128, config);

        // The listener is kept in a field so onDestroy can remove the same instance.
        V2TIMManager.getInstance().addIMSDKListener(mIMSDKListener = new V2TIMSDKListener(){
            //腾讯云 IM 连接状态回调 - 正在连接到服务器
            @Override
            public void onConnecting() {
                super.onConnecting();
            }

            //腾讯云 IM 连接状态回调 - 已经连接到腾讯云服务器
            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
            }

            //腾讯云 IM 连接状态回调 - 连接腾讯云服务器失败
            @Override
            public void onConnectFailed(int code, String error) {
                super.onConnectFailed(code, error);
            }

            //腾讯云 IM 用户状态回调 - 踢下线
            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
                // On a forced logout, a confirm dialog is shown and pressing it finishes the
                // activity. The other callbacks only call the default behaviour.
                DialogUtils.showCofirmMessage(getApplicationContext(), getString(R.string.dialog_message_im_kicked_offline),
                        (dialog, which) -> finish());
            }

            //腾讯云 IM 用户状态回调 - 票据过期
            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
            }

            //自己资料更新的回调
            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                super.onSelfInfoUpdated(info);
            }

            //腾讯云 IM 用户状态变化的回调
            @Override
            public void onUserStatusChanged(List<V2TIMUserStatus> userStatusList) {
                super.onUserStatusChanged(userStatusList);
            }
        });
    }

    public void imSdkLogin() {
        Log.d(TAG, "imSdkLogin");

        // Logs in with the user id and signature from the shared user info, so member login must
        // have filled them in first.
        V2TIMManager.getInstance().getLoginStatus();
        //登录到 IM 后台
            V2TIMManager.getInstance().login(myApp.userInfo.userID, myApp.userInfo.UserSig, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "騰訊云 im sdk 已登錄 成功");
                    // On success the error count is reset, every joined group is left, and the
                    // chain continues to the location step.
                    imLoginCount = 0;
                    imQuitGroup();
                    checkImLoginStatus();
                }

                @Override
                public void onError(int code, String desc) {
                    Log.d(TAG, "騰訊云 im sdk 登錄失敗");

                    // While the error count is below 3 it goes up and the chain moves to the
                    // location step. From the third error onward, an error dialog with the code
                    // and description is shown.
                    if (imLoginCount >= 3) {
                        DialogUtils.showErrorCofirmMessage(MainActivity.this, getString(R.string.dialog_message_error_login_im_err, code, desc),
                                (dialog, which) -> {});
                    } else {
                        imLoginCount++;
                        checkImLoginStatus();
                    }

                }
            });
    }

    public void getLocation() {
        Log.d(TAG, "getLocation");

        // Skips the whole location step when the splash reported that location was denied.
        if (isDeniedLocation) {
            return;
        }

        final String[] permissions_location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // The location is fetched only when both coarse and fine permissions are granted.
        // Otherwise both are requested together, and a grant then starts the same fetch.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            myApp.getNewBDLocation(new MainApplication.UpdateBDLocationCallBack() {
                @Override
                public void Success(BDLocation location) {
                }
                @Override
                public void Failed(String errMsg) {
                }
            });
        } else {
            Permissions.request(this, new Permissions.Result() {
                @Override
                public void onPermissionGranted(int requestCode, List<String> permissions) {
                    myApp.getNewBDLocation(new MainApplication.UpdateBDLocationCallBack() {
                        @Override
                        public void Success(BDLocation location) {
                        }
                        @Override
                        public void Failed(String errMsg) {
                        }
                    });
                }

                @Override
                public void onPermissionDenied(int requestCode, List<String> denied, final List<String> permanentlyDenied) {
                    // A denial is only logged, so location is optional and nothing else is
                    // blocked.
                    Log.d(TAG, "onPermissionDenied = " + "/ denied:" + denied.toString() + " / permanentlyDenied" + permanentlyDenied.toString());
                }
            }, permissions_location);
        }
    }

    public void imQuitGroup() {
        Log.d(TAG, "imQuitGroup");
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {

                // Leaves every group in the returned list; a null or empty list does nothing.
                // Errors on the list request or on any single quit are only logged or ignored.
                if (v2TIMGroupInfos != null && v2TIMGroupInfos.size() > 0) {
                    for (V2TIMGroupInfo info : v2TIMGroupInfos) {
                        Log.d(TAG, "quitGroup:" + info.getGroupID());
                        V2TIMManager.getInstance().quitGroup(info.getGroupID(), new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                                Log.d(TAG, "quitGroup onSuccess");
                            }

                            @Override
                            public void onError(int code, String desc) {
                                Log.d(TAG, "quitGroup onError:" + desc);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    public void imSdkLogout() {
        Log.d(TAG, "imSdkLogout");
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "騰訊云 im sdk 已登出 成功");
            }

            @Override
            public void onError(int code, String desc) {
                Log.d(TAG, "騰訊云 im sdk 登出 失敗");
            }
        });
    }

    /**
     * Runs only with network; without it, nothing is shown and no dialog chain starts.
     */
    private void getSysAD(final int type, final String fragmentTag) {
        Log.d(TAG, "getSysAD");
        if (Utils.isNetworkAvailable(this)) {
            final ApiUtil apiUtil = new ApiUtil(this);
            apiUtil.sentApi14_GetSysAD(type, new PostFormProxy() {
                        @Override
                        public void PostSuccess(String data) {
                                Log.d(TAG, "sentApi14_GetSysAD 連線完成:" + data);
                            ResultObject mResult = new ResultObject(data);
                            if (mResult.isSuccess()) {
                                Api14_GetSysADResult result = apiUtil.resultApi14_GetSysAD(mResult.getMessageJsonArray());
                                // Needs at least one ad. The list size is saved, but only the
                                // first ad's picture and link are stored (slot 0) and displayed.
                                if (result != null && result.list.size() > 0) {
                                    mPreferencesManager.saveSysAdSize(type, result.list.size());
                                    SysADObject adObj = result.list.get(0);
                                    final String adPic = adObj.adPic;
                                    final String adURL = adObj.adURL;
                                    myApp.setSysADOject(adObj);

                                    mPreferencesManager.saveSysAdPic(type, 0, adPic);
                                    mPreferencesManager.saveSysAdUrl(type, 0, adURL);

                                    // The ad image is loaded without disk caching. A null bitmap
                                    // stops here, so no dialog appears.
                                    GlideUtils.loadImageFileByGlide(MainActivity.this, adPic, DiskCacheStrategy.NONE, new GlideUtils.OnGlideUtilsListener() {
                                        @Override
                                        public void onLoadFinish(Bitmap resource) {
                                            if (resource != null) {
                                                myApp.setSysAD1Pic(resource);

                                                // The blurred copy is stored for the dialog
                                                // background. The dialog is only shown after both
                                                // the image and its blurred copy are ready.
                                                GlideUtils.blurImageFileByGlide(MainActivity.this, resource, 25, 4 , new GlideUtils.OnGlideUtilsListener() {
                                                    @Override
                                                    public void onLoadFinish(Bitmap resourceBg) {
                                                        myApp.setSysAD1BgPic(resourceBg);

                                                        // The stream ping and the dialog both run only once
                                                        // the blurred background exists.
                                                        pingVideoTs();
                                                        showSysADDialog(adObj, fragmentTag);

                                                    }

                                                    @Override
                                                    public void onLoadCleared(Drawable placeholder) {

                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onLoadCleared(Drawable placeholder) {

                                        }
                                    });
                                }
                            } else {
                                Log.d(TAG, "sentApi14_GetSysAD 失敗");
                            }
                        }

                        @Override
                        public void PostFailed(Exception e) {
                            Log.d(TAG, "sentApi14_GetSysAD 失敗2");
                        }
                    }
            );
        }
    }

    private void pingVideoTs() {
        final ApiUtil apiUtil = new ApiUtil(this);
        apiUtil.sentApi00_1_PingTs(
                new PingVideoFormProxy() {
                    @Override
                    public void PingFinished(String url) {
                        Log.d(TAG, "PingFinished = " + url);
                    }
                }
        );
    }

    private void showSysADDialog(SysADObject adObj, final String fragmentTag) {
        Log.d(TAG, "showSysADDialog");
        // An existing dialog under the same tag is removed first, so at most one ad dialog per tag
        // is present at a time.
        Fragment dialogFragment = mFragmentManager.findFragmentByTag(fragmentTag);
        if (dialogFragment != null)
            mFragmentManager.beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
        SysAD1DialogFragment.newInstance(adObj, fragmentTag).show(mFragmentManager, fragmentTag);
    }

    private void showBuyVipDialog(String pic, String url) {
        Log.d(TAG, "showBuyVipDialog");
        // Same replace-then-show pattern, using the single buy-VIP tag.
        Fragment dialogFragment = mFragmentManager.findFragmentByTag(TAG_BUY_VIP_FRAGMENT);
        if (dialogFragment != null)
            mFragmentManager.beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
        BuyVipDialogFragment.newInstance(pic, url).show(mFragmentManager, TAG_BUY_VIP_FRAGMENT);
    }

    private void requestCameraPermissionAndGotoRecordActivity() {
        // Camera, microphone and storage permissions are all requested together before the record
        // screen opens.
        final String[] permissions_ary = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
                , Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.READ_EXTERNAL_STORAGE};
        Permissions.request(this, new Permissions.Result() {
            @Override
            public void onPermissionGranted(int requestCode, final List<String> permissions) {
                Log.d(TAG, "onPermissionGranted = " + permissions.toString());
                Flow.navigateTo(MainActivity.this, RecordActivity.class);
            }

            @Override
            public void onPermissionDenied(int requestCode, List<String> denied, final List<String> permanentlyDenied) {
                Log.d(TAG, "onPermissionDenied = " + "/ denied:" + denied.toString() + " / permanentlyDenied" + permanentlyDenied.toString());
                new CustomDialog.Builder(MainActivity.this)
                        .setTitle(R.string.perm_request_dialog_title)
                        .setMessage(R.string.perm_rational_message_camera)
                        .setPositiveButton(R.string.dialog_button_get_permission, (dialog, which) -> {
                            // A permanent denial sends the user to app settings. A plain denial
                            // asks again through a recursive call, which can repeat until the user
                            // cancels.
                            if (permanentlyDenied.size() > 0) {
                                getIntentPermission();
                                dialog.dismiss();
                            } else {
                                requestCameraPermissionAndGotoRecordActivity();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialog_button_cancel), (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .setCanceledOnTouchOutside(true)
                        .show();
            }
        }, permissions_ary);
    }

    //    implements BaseBottomMenuActivity event
    @Override
    public void onMenuButtonClick(int buttonId) {
        Log.d(TAG, "onMenuButtonClick = " + buttonId);

        // The buy-VIP prompt is shown at most once per menu button. The list of buttons already
        // prompted lives on the application object, so it is shared across activity instances.
        boolean alreadShowBuyVip = myApp.alreadShowBuyVipPageList.contains(buttonId);
        // A home tap before the splash finishes is marked as already prompted, so no VIP prompt
        // appears during the splash.
        if (!isSplashFinish && buttonId == R.id.bottom_menu_home) {
            alreadShowBuyVip = true;
        }

        fragmentTransaction = mFragmentManager.beginTransaction();
        // Each tab branch shows one fragment and hides the other three in a single transaction.
        // commitAllowingStateLoss lets it commit even after the state has been saved.
        if (buttonId == R.id.bottom_menu_home) {
            Log.d(TAG, "點擊主頁");
            fragmentTransaction.show(homeFragment);
            fragmentTransaction.hide(findFragment);
            fragmentTransaction.hide(communityFragment);
            fragmentTransaction.hide(profileFragment).commitAllowingStateLoss();
        } else if (buttonId == R.id.bottom_menu_find) {
            Log.d(TAG, "點擊發現");
            fragmentTransaction.hide(homeFragment);
            fragmentTransaction.show(findFragment);
            fragmentTransaction.hide(communityFragment);
            fragmentTransaction.hide(profileFragment).commitAllowingStateLoss();
        } else if (buttonId == R.id.bottom_menu_community) {
            Log.d(TAG, "點擊社區");
            fragmentTransaction.hide(homeFragment);
            fragmentTransaction.hide(findFragment);
            fragmentTransaction.show(communityFragment);
            fragmentTransaction.hide(profileFragment).commitAllowingStateLoss();
        } else if (buttonId == R.id.bottom_menu_profile) {
            Log.d(TAG, "點擊個人");
            fragmentTransaction.hide(homeFragment);
            fragmentTransaction.hide(findFragment);
            fragmentTransaction.hide(communityFragment);
            fragmentTransaction.show(profileFragment).commitAllowingStateLoss();
        } else if (buttonId == R.id.bottom_menu_add) {
            Log.d(TAG, "點擊新增");
            // The add button opens no tab; it goes through the permission request to the record
            // screen.
            requestCameraPermissionAndGotoRecordActivity();
        }

        // Non-VIP users get the prompt on a tab's first visit, and the button is then recorded.
        // The add button is left out because it opens another screen.
        if (!(myApp.isVIP()) && !alreadShowBuyVip && buttonId != R.id.bottom_menu_add) {
            showBuyVipDialog(myApp.userInfo.VIPDialogUrl, "");
            myApp.alreadShowBuyVipPageList.add(buttonId);
        }
    }

    //    implements FragmentManager.OnBackStackChangedListener event
    @Override
    public void onBackStackChanged() {
        // Reads the name of the top back-stack entry; entries added by showFragment carry their
        // fragment tag as the name.
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            String backStackName = mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - 1).getName();
            if (!TextUtils.isEmpty(backStackName)) {
                previousFragment = currentFragment;
                currentFragment = mFragmentManager.findFragmentByTag(backStackName);
                currentFragmentTag = backStackName;

                // Starts as home, so a non-empty name that matches none of the four tags still
                // highlights the home button.
                int selectedId = R.id.bottom_menu_home;
                switch (backStackName) {
                    case HomeFragmentTag:
                        selectedId = R.id.bottom_menu_home;
                        break;
                    case FindFragmentTag:
                        selectedId = R.id.bottom_menu_find;
                        break;
                    case CommunityFragmentTag:
                        selectedId = R.id.bottom_menu_community;
                        break;
                    case ProfileFragmentTag:
                        selectedId = R.id.bottom_menu_profile;
                        break;
                }
                updateSelectedMenuButton(selectedId);
            }
        } else {
            // An empty back stack means the default (home) fragment is current again.
            currentFragment = defaultFragment;
        }

    }

    public void showFragment(Fragment fragment, String tag) {
        // The old fragment is remembered before being replaced, so the hide below acts on the
        // fragment that was current.
        previousFragment = currentFragment;
        currentFragment = fragment;
        currentFragmentTag = tag;
        fragmentTransaction = mFragmentManager.beginTransaction();
        // Adds the switch to the back stack under the tag, so a back press can restore the
        // previous fragment and onBackStackChanged can map the tag to a menu button.
        fragmentTransaction.hide(previousFragment).show(currentFragment).addToBackStack(currentFragmentTag).commitAllowingStateLoss();
    }

    private void gotoHomePage() {
        // Highlights the home button and then runs the same show/hide transaction as a home tap.
        updateSelectedMenuButton(R.id.bottom_menu_home);
        onMenuButtonClick(R.id.bottom_menu_home);
    }

    @Override
    public void onBackPressed() {
        // Order of checks: a hidden home tab first returns to home. On home, a user profile page
        // goes back to the movie list. Only after that does the double-press exit check run.
        if ((homeFragment != null) && homeFragment.isHidden()) {
            gotoHomePage();
        } else if (homeFragment instanceof HomeMainFragment) {
            if (((HomeMainFragment) homeFragment).isUserProfilePage()) {
                ((HomeMainFragment) homeFragment).gotoMovieListPage();
            } else {
                doubleCheckExitApp();
            }
        } else {
            doubleCheckExitApp();
        }
    }

    private void doubleCheckExitApp() {
        long currentPressTime = System.currentTimeMillis();
        // A press counts as the first of a pair when it is the first ever, or when 2000 ms or more
        // have passed since the last one. Example: presses at 10000 and 11500 ms are 1500 ms
        // apart, so the second exits. Presses at 10000 and 12000 ms are exactly 2000 ms apart, so
        // the tip is shown again.
        if (lastBackPressTime == -1 || (currentPressTime - lastBackPressTime) >= 2000) {

            // The first press shows the tip and tells both one-page fragments about the back
            // press. It then records the time that the next press is measured against.
            showBackPressTip();
            if (mHomeOnePageFragmentListener1 != null) {
                mHomeOnePageFragmentListener1.onBackPressed();
            }
            if (mHomeOnePageFragmentListener2 != null) {
                mHomeOnePageFragmentListener2.onBackPressed();
            }
            lastBackPressTime = currentPressTime;
        } else {
            // A second press within the window runs the default back handling and finishes the
            // activity.
            super.onBackPressed();
            finish();
        }
    }

    private void showBackPressTip() {
        Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
    }

    //    implements InboxFragment event
    @Override
    public void onInboxFragmentCreated(OnMainActivityEventListener listener) {
        mInboxFragmentListener = listener;
    }

    //    implements CommunityFragment event
    @Override
    public void onCommunityFragmentCreated(OnMainActivityEventListener listener) {
        mCommunityFragmentListener = listener;
    }

    //    implements HomeUserProfileFragment event

    @Override
    public void OnHomeUserProfileFragmentBackButtonClick(Api19_GetMemberInfoResult userInfoObj) {
        // Passes the profile's back event to the home container only while home is the visible
        // tab.
        if ((homeFragment != null) && !homeFragment.isHidden()) {
            if (homeFragment instanceof HomeMainFragment) {
                ((HomeMainFragment) homeFragment).setOnHomeUserProfileFragmentBackButtonClick(userInfoObj);
            }
        }
    }

    @Override
    public void onFragmentTimerFinish(String tag) {
        // Dismisses the timed-out dialog only while the activity state is usable. The follow-up
        // dialogs below are still started either way.
        Fragment dialogFragment = mFragmentManager.findFragmentByTag(tag);
        if (dialogFragment != null && mStateEnable) {
            SysAD1DialogFragment dialog = (SysAD1DialogFragment) dialogFragment;
            dialog.dismiss();
        }

        // After the first ad, a second ad built from the user info is shown if it has an image.
        // Otherwise, a non-VIP user who has not yet been prompted on home gets the buy-VIP dialog,
        // provided a VIP dialog URL exists.
        if (tag.equals(TAG_SYSAD1_FRAGMENT)) {
            if (!TextUtils.isEmpty(myApp.userInfo.AD_DialogImg)) {
                showSysADDialog(new SysADObject(myApp.userInfo.AD_DialogImg, myApp.userInfo.AD_DialogUrl, 1), TAG_SYSAD2_FRAGMENT);
            } else {
                boolean alreadShowBuyVip = myApp.alreadShowBuyVipPageList.contains(R.id.bottom_menu_home);
                if (!(myApp.isVIP()) && !alreadShowBuyVip) {
                    if (!TextUtils.isEmpty(myApp.userInfo.VIPDialogUrl)) {
                        showBuyVipDialog(myApp.userInfo.VIPDialogUrl, "");
                        myApp.alreadShowBuyVipPageList.add(R.id.bottom_menu_home);
                    }
                }
            }
        }

        // The second ad ends the chain with the buy-VIP prompt under the same conditions. It
        // records the home button so a later home tap does not prompt again.
        if (tag.equals(TAG_SYSAD2_FRAGMENT)) {
            boolean alreadShowBuyVip = myApp.alreadShowBuyVipPageList.contains(R.id.bottom_menu_home);
            if (!(myApp.isVIP()) && !alreadShowBuyVip) {
                if (!TextUtils.isEmpty(myApp.userInfo.VIPDialogUrl)) {
                    showBuyVipDialog(myApp.userInfo.VIPDialogUrl, "");
                    myApp.alreadShowBuyVipPageList.add(R.id.bottom_menu_home);
                }
            }
        }
    }

    @Override
    public void onFragmentADClickDone(String tag) {
        // A click on the ad uses the same dismiss-and-chain steps as a timeout, so both ways of
        // closing an ad lead to the same follow-up dialogs.
        Fragment dialogFragment = mFragmentManager.findFragmentByTag(tag);
        if (dialogFragment != null && mStateEnable) {
            SysAD1DialogFragment dialog = (SysAD1DialogFragment) dialogFragment;
            dialog.dismiss();
        }

        if (tag.equals(TAG_SYSAD1_FRAGMENT)) {
            if (!TextUtils.isEmpty(myApp.userInfo.AD_DialogImg)) {
                showSysADDialog(new SysADObject(myApp.userInfo.AD_DialogImg, myApp.userInfo.AD_DialogUrl, 1), TAG_SYSAD2_FRAGMENT);
            } else {
                boolean alreadShowBuyVip = myApp.alreadShowBuyVipPageList.contains(R.id.bottom_menu_home);
                if (!(myApp.isVIP()) && !alreadShowBuyVip) {
                    if (!TextUtils.isEmpty(myApp.userInfo.VIPDialogUrl)) {
                        showBuyVipDialog(myApp.userInfo.VIPDialogUrl, "");
                        myApp.alreadShowBuyVipPageList.add(R.id.bottom_menu_home);
                    }
                }
            }
        }

        if (tag.equals(TAG_SYSAD2_FRAGMENT)) {
            boolean alreadShowBuyVip = myApp.alreadShowBuyVipPageList.contains(R.id.bottom_menu_home);
            if (!(myApp.isVIP()) && !alreadShowBuyVip) {
                if (!TextUtils.isEmpty(myApp.userInfo.VIPDialogUrl)) {
                    showBuyVipDialog(myApp.userInfo.VIPDialogUrl, "");
                    myApp.alreadShowBuyVipPageList.add(R.id.bottom_menu_home);
                }
            }
        }
    }

    @Override
    public void onFragmentImageClick() {
        Fragment dialogFragment = mFragmentManager.findFragmentByTag(TAG_BUY_VIP_FRAGMENT);
        if (dialogFragment != null && mStateEnable) {
            BuyVipDialogFragment dialog = (BuyVipDialogFragment) dialogFragment;
            dialog.dismiss();
        }
        // Opens the VIP purchase screen after the image click, whether or not the dialog could be
        // dismissed.
        Flow.navigateTo(MainActivity.this, PurchaseVIPActivity.class);    }

    @Override
    public void onFragmentCloseClick() {
        // Close only dismisses the buy-VIP dialog, and only while the activity state is usable;
        // nothing else follows.
        Fragment dialogFragment = mFragmentManager.findFragmentByTag(TAG_BUY_VIP_FRAGMENT);
        if (dialogFragment != null && mStateEnable) {
            BuyVipDialogFragment dialog = (BuyVipDialogFragment) dialogFragment;
            dialog.dismiss();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
