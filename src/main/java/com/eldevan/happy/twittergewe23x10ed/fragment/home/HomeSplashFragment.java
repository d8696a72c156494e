/*
 * Runs the app's startup sequence as a chain of steps, each started from the callback of the one
 * before. The chain goes from a network check to refreshing the API address, then the edition
 * check, then the stored device id and the phone-state and storage permissions, then system login,
 * the location permission and fix, and uploading the city. It ends by telling the host activity,
 * through OnHomeSplashFragmentListener, that the splash has finished. Every step reports progress
 * by changing the status text and the progress bar. Most failures fall through to the next step.
 * The rest show a dialog whose button finishes the host activity.
 */
package com.eldevan.happy.twittergewe23x10ed.fragment.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.baidu.location.BDLocation;
import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api01_CreateUserResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api72_TTEditionResult;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.CustomDialog;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.SharedPreferencesManager;
import com.eldevan.happy.twittergewe23x10ed.utils.Strings;
import com.eldevan.happy.twittergewe23x10ed.utils.Utils;
import com.eldevan.happy.twittergewe23x10ed.utils.permission.Permissions;

import java.util.List;

/**
 * Must be attached to an activity that implements OnHomeSplashFragmentListener. onCreateView
 * throws otherwise, and getLocation casts the attached context to Activity.
 */
public class HomeSplashFragment extends Fragment {

    private static final String TAG = HomeSplashFragment.class.getSimpleName();

    /**
     * Called once the chain reaches gotoMainActivity. The only caller in this class passes true as
     * the first flag. The second flag is isDeniedLocation, which is true after the location
     * permission request was denied.
     */
    public interface OnHomeSplashFragmentListener {
        void onSplashFinishEvent(boolean isNeedShowFirstShoot,boolean isDeniedLocation);
    }

    /**
     * Set in onAttach. Every dialog, API helper and permission check uses it, so none of the steps
     * can run before the fragment is attached.
     */
    private Context mContext;
    private OnHomeSplashFragmentListener mListener;
    private ConstraintLayout contentLayout;
    private TextView mTextCheckVersion;
    private TextView mTextCurVersion;
    private ProgressBar mProgressBar;
    private SharedPreferencesManager mPreferencesManager;

    public HomeSplashFragment() {
        Log.d(TAG, "HomeMainFragment");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        Log.d(TAG, "onAttach");
    }

    /**
     * Assigned on the first onCreateView. The chain that uses it starts in onStart, which the
     * fragment lifecycle runs after the view exists.
     */
    MainApplication myApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fade transitions used when this fragment is added to or removed from the screen.
        final TransitionInflater inflater = TransitionInflater.from(requireContext());
        setExitTransition(inflater.inflateTransition(R.transition.fade_out));
        setEnterTransition(inflater.inflateTransition(R.transition.fade_in));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        ScreenInfoUtil screenInfoUtil = new ScreenInfoUtil(mContext);
        // The listener check runs on every view creation, even when the cached layout is returned
        // below. So a host that lacks the interface fails here before any network step starts.
        if (!(mContext instanceof OnHomeSplashFragmentListener)) {
            throw new RuntimeException(mContext.toString() + " must implement OnHomeSplashFragmentListener");
        }
        mListener = (OnHomeSplashFragmentListener) mContext;

        // The layout, view lookups and helper instances are created only once. Later calls return
        // the same view, so its text and progress state carry over.
        if (contentLayout == null) {
            contentLayout = (ConstraintLayout) inflater.inflate(R.layout.activity_splash, container, false);
            mTextCheckVersion = contentLayout.findViewById(R.id.text_check_version);
            mTextCurVersion = contentLayout.findViewById(R.id.text_cur_version);
            mProgressBar = contentLayout.findViewById(R.id.progress_main);
            myApp = MainApplication.getInstance();
            mPreferencesManager = SharedPreferencesManager.getInstance(mContext);

            // The version label is fixed text set here, not read from the package.
            mTextCurVersion.setText("Ver 1.0.5");

        }

        return contentLayout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        // Restarts the whole chain every time the fragment starts. One such case is returning from
        // the settings page that getIntentPermission opens. Without a network the only way out is
        // a dialog that finishes the activity.
        if (Utils.isNetworkAvailable(mContext)) {
            getNewApiUrlAndGetEdition();
        } else {
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
        // Clears the keep-screen-on window flag that HomeTwitterFragment adds, so the flag does
        // not stay on past this point.
        this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Log.d(TAG, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d(TAG, "onHiddenChanged");
        super.onHiddenChanged(hidden);
    }


    //region Update -----------------------------------------------------------------------
    private void getEdition(){
        // Second network step, run after the API address refresh. Only two outcomes stop the
        // chain: a big update, or losing the network. Everything else moves on to
        // checkAccountIsReady. That covers a failed request, an unsuccessful result, a result that
        // parses to null, no update, and a small update that is declined or cancelled.
        if (Utils.isNetworkAvailable(mContext)) {
            mTextCheckVersion.setText(R.string.splash_check_api_version);
            ApiUtil au  = new ApiUtil(mContext);
            mProgressBar.setVisibility(View.VISIBLE);
            au.sentApi72_TTEdition(new PostFormProxy() {
                @Override
                public void PostSuccess(String response) {
                    mProgressBar.setVisibility(View.GONE);
                    ResultObject resultObject = new ResultObject(response);

                    if (resultObject.isSuccess()) {
                        // A null parse result is treated the same as no update, in the else branch
                        // below.
                        Api72_TTEditionResult editionResult = au.resultApi72_TTEdition(resultObject.getMessageJsonObject());
                        if (editionResult!=null) {
                            // checkIsNeedUpdate calls exactly one of NoUpdate, BigUpdate or
                            // SmallUpdate, and the chain continues from inside that callback.
                            editionResult.checkIsNeedUpdate(new Api72_TTEditionResult.CheckUpdateAppCallback() {
                                @Override
                                public void NoUpdate() {
                                    checkAccountIsReady();
                                }

                                @Override
                                public void BigUpdate() {
                                    // Big update: the dialog's only button opens the download link
                                    // and finishes the activity, so the rest of the startup chain
                                    // never runs.
                                    DialogUtils.showBigUpdateDialog(mContext,
                                            editionResult.Edition,
                                            editionResult.Message,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    gotoDownloadUpdateApk(editionResult.DownloadURL);
                                                    getActivity().finish();
                                                }
                                            });
                                }

                                @Override
                                public void SmallUpdate() {
                                    // Small update, with three listeners. The first downloads and
                                    // finishes. The second declines and continues to
                                    // checkAccountIsReady. The third does the same when the dialog
                                    // is cancelled, for example with the back key.
                                    DialogUtils.showSmallUpdateDialog(mContext,
                                            editionResult.Edition,
                                            editionResult.Message ,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    gotoDownloadUpdateApk(editionResult.DownloadURL);
                                                    getActivity().finish();
                                                }
                                            },new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    checkAccountIsReady();
                                                }
                                            },new DialogInterface.OnCancelListener() {
                                                @Override
                                                public void onCancel(DialogInterface dialog) {
                                                    dialog.dismiss();
                                                    checkAccountIsReady();
                                                }
                                            });
                                }
                            });
                        }else{
                            checkAccountIsReady();
                        }
                    }else{
                        checkAccountIsReady();
                    }
                }

                @Override
                public void PostFailed(Exception error) {
                    mProgressBar.setVisibility(View.GONE);
                    checkAccountIsReady();
                }
            });
        } else {
            // The network dropped between onStart's check and this step.
            mProgressBar.setVisibility(View.GONE);
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getActivity().finish();
                }
            });
        }
    }



    //endregion


    private void checkAccountIsReady(){
        // If a device id is stored, it either logs in (when the app is not yet logged in) or skips
        // straight to location. Otherwise it asks for phone-state and storage permissions. When
        // they are granted it saves new ids and calls itself again, so the stored-id check runs
        // afresh.
        mTextCheckVersion.setText(R.string.splash_loading);
        mProgressBar.setVisibility(View.VISIBLE);
        if (checkHasDeviceUUID()) {
            if (!myApp.isSystemLogined()) {
                systemLogin();
            } else {
                getLocation();
            }
        }else{
            String[] permrequest = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            } ;

            Permissions.Result permresult = new Permissions.Result() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onPermissionGranted(int requestCode, @NonNull List<String> okPermissions) {
                    Log.d(TAG,"onPermissionGranted = " + okPermissions.toString());
                    createDeviceUUID();
                    // Ids are saved before the method runs again, so the second pass reads the
                    // newly stored value.
                    checkAccountIsReady();
                }

                @Override
                public void onPermissionDenied(int requestCode, @NonNull List<String> deniedPermissions, @NonNull List<String> foreverDeniedPermissions) {
                    Log.d(TAG,"onPermissionDenied = / denied:"+deniedPermissions.toString()+" / permanentlyDenied"+foreverDeniedPermissions.toString() );
                    // The dialog cannot be dismissed by touching outside it. The user must either
                    // try again or exit, which finishes the activity.
                    new CustomDialog.Builder(mContext)
                            .setTitle(R.string.perm_request_dialog_title)
                            .setMessage(R.string.perm_rational_message)
                            .setPositiveButton(R.string.dialog_button_get_permission, (dialog, which) -> {
                                // Android no longer shows the system prompt for a permission that
                                // was permanently denied. So in that case the button opens the
                                // app's settings page. Otherwise it runs this method again, which
                                // requests the permissions once more.
                                if (foreverDeniedPermissions.size() > 0) {
                                    getIntentPermission();
                                } else {
                                    checkAccountIsReady(); //檢查可執行動作
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_button_exit),(dialog, which)->{
                                getActivity().finish();
                            })
                            .setCanceledOnTouchOutside(false)
                            .show();

                }
            };
            Permissions.request(getActivity(),permresult,permrequest);
        }
    }


    private void getIntentPermission(){


        // Builds a package: URI from this app's package name, so the settings screen opens on this
        // app's own details page.
        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        settingsIntent.setData(uri);
        startActivity(settingsIntent);
    }



    private boolean checkHasDeviceUUID() {
        // Reads the stored id and returns false only when it equals the fixed constant below. Any
        // other stored value counts as a device id being present.
        boolean hasDeviceUdid = true;
        String thisDeviceUDID = mPreferencesManager.getDeviceUdid1();
        MainApplication myApp = MainApplication.getInstance();


        if (Strings.equals(thisDeviceUDID, "000000000000000")) {
            hasDeviceUdid = false;
        }

        return hasDeviceUdid;
    }

    private void createDeviceUUID() {
        // Saves the pseudo-unique id under type 1 and the Android ID under type 2.
        mPreferencesManager.saveDeviceUUIDWithType(1, myApp.getUniquePsuedoID());
        mPreferencesManager.saveDeviceUUIDWithType(2, myApp.getAndroidID());
    }

    /**
     * First network step. It asks the server for a new API address, stores the raw response in the
     * application's newApiObject, and then runs getEdition. If the request fails but an address is
     * already held, the chain continues with that address. Only when none is held does an error
     * dialog finish the activity.
     */
    private void getNewApiUrlAndGetEdition() {
        mProgressBar.setVisibility(View.VISIBLE);

        if(ApiUtil.checkNetWorkIsConnected(mContext)){
            ApiUtil au = new ApiUtil(mContext);
            au.sentApi00_GetNewApi(new PostFormProxy() {
                @Override
                public void PostSuccess(String response) {
                    mProgressBar.setVisibility(View.GONE);
                    Log.d(TAG, "sentApi00_GetNewApi 連線完成" + response);

                    // The whole response string goes to updataNewApi. getEdition runs only after
                    // this, so the edition request is sent after the address update.
                    MainApplication.getInstance().newApiObject.updataNewApi(response);
                    getEdition();
                }

                @Override
                public void PostFailed(Exception error) {
                    Log.d(TAG, "sentApi00_GetNewApi 失敗2:" + error.toString());
                    mProgressBar.setVisibility(View.GONE);

                    // Fallback check: a missing newApiObject or an empty newApi both count as
                    // having no usable address.
                    if(myApp.newApiObject==null||TextUtils.isEmpty(myApp.newApiObject.newApi)){
                        DialogUtils.showErrorGetNewApi(mContext,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getActivity().finish();
                                    }
                                });
                    } else {
                        getEdition();
                    }
                }
            });
        }else{
            Log.d(TAG, "sentApi00_GetNewApi 失敗3");
            mProgressBar.setVisibility(View.GONE);
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getActivity().finish();
                }
            });
        }
    }

    //region Call API-----------------------------------------------------------------------------
    private void systemLogin() {
        // Logs in with the Android ID. A response with result 1 and a JSON body fills userInfo,
        // saves it and goes on to location. A failed response or request still goes on to location
        // if userInfo already holds a token. Without a token, an error dialog finishes the
        // activity.
        if (Utils.isNetworkAvailable(mContext)) {
            mProgressBar.setVisibility(View.VISIBLE);
            ApiUtil au = new ApiUtil(mContext);
            // The Android ID is sent as the device identifier, not the pseudo-unique id that
            // createDeviceUUID also stores.
            String udid = myApp.getAndroidID();
            au.sentApi01_StartMember(udid, new PostFormProxy() {
                @Override
                public void PostSuccess(String response) {
                    Log.d(TAG, "sentApi01_StartMember 連線完成:" + response);
                    mProgressBar.setVisibility(View.GONE);


                    ResultObject resultObject = new ResultObject(response);
                    if (resultObject.getResult() == 1) {
                        if (resultObject.getJSONObject() != null) {
                            // 登入成功 Let's get the location information if has permission
                            mTextCheckVersion.setText(R.string.splash_navigate);
                            Api01_CreateUserResult loginResult = au.resultApi01_CreateUser(resultObject.getMessageJsonObject());
                            // Copies the parsed login result into the shared userInfo. setArea
                            // later reads its token and memberID from there.
                            myApp.userInfo.updateFromLoginResult(loginResult);
                            // Saves the updated user info through the application after the
                            // in-memory copy is changed.
                            myApp.saveUserInfo(myApp.userInfo);
                            // Logs only whether a token is present, never its value.
                            Log.e(TAG, "UserInfo token : " + (TextUtils.isEmpty(myApp.userInfo.token) ? "empty" : "set"));

                            getLocation();
                        }


                    } else {
                        Log.d(TAG, "sentApi01_StartMember 失敗: " + resultObject.getMessage()  + "Code: " + resultObject.getCode());
                        //登入失敗
                        if(myApp.userInfo==null||TextUtils.isEmpty(myApp.userInfo.token)){
                            DialogUtils.showErrorLogin(mContext, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getActivity().finish();
                                }
                            });
                        } else {
                            getLocation();
                        }
                    }
                }

                @Override
                public void PostFailed(Exception error) {
                    Log.d(TAG, "sentApi01_StartMember 失敗2");
                    mProgressBar.setVisibility(View.GONE);

                    if(myApp.userInfo==null||TextUtils.isEmpty(myApp.userInfo.token)){
                        DialogUtils.showErrorLogin(mContext, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Guards against the fragment being detached by the time the
                                // dialog button is pressed.
                                if(getActivity()!=null){
                                    getActivity().finish();
                                }

                            }
                        });
                    } else {
                        getLocation();
                    }
                }
            });
        } else {
            Log.d(TAG, "sentApi01_StartMember 失敗3");
            mProgressBar.setVisibility(View.GONE);
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Set to true only when the location permission request is denied. gotoMainActivity reads it
     * and passes it to the listener.
     */
    public boolean isDeniedLocation = false;
    /**
     * Both coarse and fine location must already be granted to skip the permission request. With
     * permission, it asks the application for a fresh location: success goes to setArea, failure
     * goes straight to gotoMainActivity. If permission is denied, it sets isDeniedLocation and
     * also goes to gotoMainActivity, so a missing location never stops startup.
     */
    public void getLocation() {
        mTextCheckVersion.setText(R.string.splash_check_location);
        mProgressBar.setVisibility(View.VISIBLE);


        String[] permrequest = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        } ;


        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            //已經給過權限

            myApp.getNewBDLocation(new MainApplication.UpdateBDLocationCallBack() {
                @Override
                public void Success(BDLocation location) {
                    mProgressBar.setVisibility(View.GONE);
                    setArea();
                }

                @Override
                public void Failed(String msg) {
                    mProgressBar.setVisibility(View.GONE);
                    gotoMainActivity();

                }
            });
        }
        else{
            //還沒有給過權限


            Permissions.Result permresult = new Permissions.Result() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onPermissionGranted(int requestCode, @NonNull List<String> okPermissions) {
                    myApp.getNewBDLocation(new MainApplication.UpdateBDLocationCallBack() {
                        @Override
                        public void Success(BDLocation location) {
                            mProgressBar.setVisibility(View.GONE);
                            setArea();
                        }

                        @Override
                        public void Failed(String msg) {
                            mProgressBar.setVisibility(View.GONE);
                            gotoMainActivity();

                        }
                    });
                }

                @Override
                public void onPermissionDenied(int requestCode, @NonNull List<String> deniedPermissions, @NonNull List<String> foreverDeniedPermissions) {
                    Log.d(TAG,"onPermissionDenied = / denied:"+deniedPermissions.toString()+" / permanentlyDenied"+foreverDeniedPermissions.toString() );

                    mProgressBar.setVisibility(View.GONE);

                    isDeniedLocation= true;
                    gotoMainActivity();


                }
            };
            // The context saved in onAttach is the host activity, which is why the cast holds
            // here.
            Permissions.request((Activity)mContext, permresult , permrequest);



        }
    }

    /**
     * Sends the known city, along with the user's token and member id, to the server. Success, an
     * unsuccessful result and a failed request all lead to gotoMainActivity. If there is no city,
     * it goes there without a request. Only having no network ends startup, through the dialog.
     */
    private void setArea() {
        if(Utils.isNetworkAvailable(mContext)){
            mProgressBar.setVisibility(View.VISIBLE);
            ApiUtil au = new ApiUtil(mContext);
            // If the application has no city, the area request is skipped entirely.
            if(myApp.getLocationCity()!=null) {
                au.sentApi73_SetArea(myApp.userInfo.token, myApp.userInfo.memberID ,myApp.getLocationCity(),  new PostFormProxy() {
                    @Override
                    public void PostSuccess(String response) {
                        mProgressBar.setVisibility(View.GONE);
                        ResultObject resultObject = new ResultObject(response);
                        if (resultObject.isSuccess() ) {
                            gotoMainActivity();
                        }else{
                            gotoMainActivity();
                        }

                    }

                    @Override
                    public void PostFailed(Exception error) {
                        mProgressBar.setVisibility(View.GONE);
                        gotoMainActivity();

                    }
                });
            }else{
                gotoMainActivity();
            }


        }else{
            Log.d(TAG, "sentApi73_SetArea 失敗3");
            mProgressBar.setVisibility(View.GONE);
            DialogUtils.showNoNetworkConfirmDialog(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getActivity().finish();
                }
            });

        }
    }
    //endregion ---------------------------------------------------------------------------------



    private void gotoDownloadUpdateApk(String url) {
        // TextUtils.isEmpty covers both null and an empty string, so no viewer opens in those
        // cases. The callers finish the activity either way.
        if(!TextUtils.isEmpty(url)){

            Intent viewIntent = new Intent();
            viewIntent.setAction(Intent.ACTION_VIEW);
            viewIntent.setData(Uri.parse(url));
            // ACTION_VIEW hands the link to whichever installed app handles it, such as a browser.
            startActivity(viewIntent);

        }
    }

    private void gotoMainActivity() {
        // Final step of every path that does not finish the activity: the status changes to the
        // navigate text and the progress bar stays visible.
        mTextCheckVersion.setText(getString(R.string.splash_navigate));
        mProgressBar.setVisibility(View.VISIBLE);


        if (mListener != null) {
            // new Handler() binds to the calling thread's looper, so this must run on a thread
            // that has one, such as the main thread. The navigate text stays on screen for the 500
            // ms before the listener is called.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListener.onSplashFinishEvent(true,isDeniedLocation);
                }
            }, 500);
        }

    }

}
