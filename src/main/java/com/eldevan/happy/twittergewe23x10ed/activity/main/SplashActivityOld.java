/*
 * A splash screen that runs a chain of asynchronous steps on every start and ends by opening
 * MainActivity or closing itself. First it checks the network and asks the server for the app
 * edition, which may show an update dialog. If the app is not logged in, it makes sure a device id
 * is stored (asking for phone and storage permissions to create one), fetches the API address and
 * logs in to get a token. It then asks for location permission, fetches the location and reports
 * the city to the server. Each network or permission callback calls the next step, and the steps
 * share state through the MainApplication singleton: its login flag, user info, API address and
 * location.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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
import com.eldevan.happy.twittergewe23x10ed.utils.SharedPreferencesManager;
import com.eldevan.happy.twittergewe23x10ed.utils.Strings;
import com.eldevan.happy.twittergewe23x10ed.utils.Utils;
import com.eldevan.happy.twittergewe23x10ed.utils.permission.Permissions;

import java.util.List;

public class SplashActivityOld extends AppCompatActivity {
    private static final String TAG = SplashActivityOld.class.getSimpleName();
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    private static final String UPDATE_URL = "%s/update.html?sid=%d&pid=%d";
    private static final int REQUEST_PERMISSIONS_CODE = 0;
    private String mDownloadUrl;
    private TextView mTextCheckVersion;
    private TextView mTextCurVersion;
    private ProgressBar mProgressBar;
    private SharedPreferencesManager mPreferencesManager;
    /**
     * Application singleton read by every step and callback; set in onCreate, which Android runs
     * before onStart, so it is never null when the chain starts.
     */
    MainApplication myApp;
    /**
     * Stays false unless the location permission request is denied; gotoMainActivity passes it on
     * as the is_denied_location extra.
     */
    private boolean isDeniedLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mTextCheckVersion = (TextView) findViewById(R.id.text_check_version);
        mTextCurVersion = (TextView) findViewById(R.id.text_cur_version);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_main);
        myApp = MainApplication.getInstance();
        mPreferencesManager = SharedPreferencesManager.getInstance(this);
        mTextCurVersion.setText("Ver 1.0.5");
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart");
        super.onRestart();
    }

    /**
     * The chain starts here rather than in onCreate, so it runs again each time the activity comes
     * back to the foreground. One example is returning from the app settings screen opened by
     * getIntentPermission, where permissions granted there are picked up on the next pass.
     */
    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();

        if (Utils.isNetworkAvailable(SplashActivityOld.this)) {
            getEdition();
        } else {
            // With no network the only way out is this dialog, whose button closes the splash
            // without opening MainActivity.
            DialogUtils.showNoNetworkConfirmDialog(SplashActivityOld.this, (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
        }

    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        Log.d(TAG, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Checks the network a second time; if the network is gone by now, nothing is started and the
     * progress bar keeps its old state.
     */
    private void getEdition() {
        if (Utils.isNetworkAvailable(SplashActivityOld.this)) {
            mTextCheckVersion.setText(R.string.splash_check_api_version);
            final ApiUtil au = new ApiUtil(SplashActivityOld.this);
            mProgressBar.setVisibility(View.VISIBLE);
            // Apart from the two update dialogs, every outcome of this request ends in the same
            // choice: checkAccountIsReady when the app is not logged in, getLocation when it is.
            au.sentApi72_TTEdition(new PostFormProxy() {
                @Override
                public void PostSuccess(String resultResponse) {
                    mProgressBar.setVisibility(View.GONE);
                    final ResultObject resultObject = new ResultObject(resultResponse);
                    // A reply that is not a success, or that parses to null below, is not treated
                    // as an error: start-up goes on as if no update were needed.
                    if (resultObject.isSuccess()) {
                        final Api72_TTEditionResult editionResult = au.resultApi72_TTEdition(resultObject.getMessageJsonObject());
                        if (editionResult != null) {
                            // The callback has three cases. NoUpdate continues start-up, BigUpdate
                            // shows a dialog whose only listener downloads and closes, and
                            // SmallUpdate lets the user choose.
                            editionResult.checkIsNeedUpdate(new Api72_TTEditionResult.CheckUpdateAppCallback() {
                                @Override
                                public void NoUpdate() {
                                    if (!myApp.isSystemLogined()) {
                                        checkAccountIsReady();
                                    } else {
                                        getLocation();
                                    }
                                }

                                @Override
                                public void BigUpdate() {
                                    // Only a download listener is passed here, so nothing in this
                                    // code continues start-up from this dialog. Accepting opens
                                    // the download URL and closes the splash.
                                    DialogUtils.showBigUpdateDialog(SplashActivityOld.this, editionResult.Edition, editionResult.Message, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            gotoDownloadUpdateApk(editionResult.DownloadURL);
                                            finish();
                                        }
                                    });
                                }

                                @Override
                                public void SmallUpdate() {
                                    // Three listeners are passed: the first downloads and closes,
                                    // the second continues start-up, and the third handles
                                    // cancelling the dialog.
                                    DialogUtils.showSmallUpdateDialog(SplashActivityOld.this, editionResult.Edition, editionResult.Message, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            gotoDownloadUpdateApk(editionResult.DownloadURL);
                                            finish();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (!myApp.isSystemLogined()) {
                                                checkAccountIsReady();
                                            } else {
                                                getLocation();
                                            }
                                        }
                                    }, new DialogInterface.OnCancelListener() {
                                        // Cancelling the dialog, for example with the back key,
                                        // continues start-up the same way as the second button.
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                            if (!myApp.isSystemLogined()) {
                                                checkAccountIsReady();
                                            } else {
                                                getLocation();
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            if (!myApp.isSystemLogined()) {
                                checkAccountIsReady();
                            } else {
                                getLocation();
                            }
                        }
                    } else {
                        if (!myApp.isSystemLogined()) {
                            checkAccountIsReady();
                        } else {
                            getLocation();
                        }
                    }
                }

                @Override
                public void PostFailed(Exception e) {
                    // A failed edition request does not block start-up; the progress bar is hidden
                    // and the login-or-location choice is made as usual.
                    mProgressBar.setVisibility(View.GONE);
                    if (!myApp.isSystemLogined()) {
                        checkAccountIsReady();
                    } else {
                        getLocation();
                    }
                }
            });
        }
    }

    /**
     * Works as a loop that exits once a device id is stored. If one is already stored, it fetches
     * the API address and logs in. If not, it requests permissions, creates the ids when they are
     * granted and calls itself again, so the second pass finds an id and goes on.
     */
    private void checkAccountIsReady() {
        mTextCheckVersion.setText(R.string.splash_loading);
        mProgressBar.setVisibility(View.VISIBLE);
        if (checkHasDeviceUUID()) {
            getNewApiUrlAndLogin();
        } else {
            // All three permissions are requested together, and onPermissionGranted below is the
            // only path that creates the device ids.
            String[] requestPermissionList = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            Permissions.request(this, new Permissions.Result() {

                @Override
                public void onPermissionGranted(int requestCode, List<String> grantedPermissions) {
                    Log.d(TAG ,"onPermissionGranted = " + grantedPermissions.toString());
                    // The ids must be saved before the call below. Otherwise checkHasDeviceUUID
                    // would still be false and the permission request would run again.
                    createDeviceUUID();
                    checkAccountIsReady();
                }

                @Override
                public void onPermissionDenied(int requestCode, List<String> deniedPermissions, List<String> permanentlyDeniedPermissions) {
                    Log.d(TAG, "onPermissionDenied = / denied:" + deniedPermissions.toString() + " / permanentlyDenied" + permanentlyDeniedPermissions.toString());
                    new CustomDialog.Builder(SplashActivityOld.this)
                            .setTitle(R.string.perm_request_dialog_title)
                            .setMessage(R.string.perm_rational_message)
                            .setPositiveButton(R.string.dialog_button_get_permission, (dialog, id) -> {
                                // A permanently denied permission can no longer be asked for in a
                                // dialog, so the user is sent to the app settings screen, and
                                // onStart restarts the chain on return. If nothing is permanently
                                // denied, the method runs again and asks again.
                                if (permanentlyDeniedPermissions.size() > 0) {
                                    getIntentPermission();
                                } else {
                                    checkAccountIsReady();
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_button_exit), (dialog, id) -> finish())
                            .setCanceledOnTouchOutside(false)
                            .show();
                }
            }, requestPermissionList);
        }
    }

    /**
     * The action string is the platform's application-details settings action, and the "package:"
     * URI built from getPackageName opens this app's own page. The splash is not finished, so the
     * user comes back to it.
     */
    private void getIntentPermission() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private boolean checkHasDeviceUUID() {
        String deviceUUID = mPreferencesManager.getDeviceUdid1();
        // An all-zero id means no device id has been stored yet
        return !Strings.equals(deviceUUID, "000000000000000");
    }

    /**
     * Stores two ids under types 1 and 2, both taken from the application singleton.
     */
    private void createDeviceUUID() {
        mPreferencesManager.saveDeviceUUIDWithType(1, myApp.getUniquePsuedoID());
        mPreferencesManager.saveDeviceUUIDWithType(2, myApp.getAndroidID());

    }

    /**
     * On success the reply is stored in newApiObject and login starts whatever the reply holds. On
     * failure, login can still go on with an address held earlier.
     */
    private void getNewApiUrlAndLogin() {
        mProgressBar.setVisibility(View.VISIBLE);
        // This check uses ApiUtil.checkNetWorkIsConnected instead of Utils.isNetworkAvailable.
        // When offline, it ends in a dialog that closes the splash.
        if (ApiUtil.checkNetWorkIsConnected(SplashActivityOld.this)) {
            final ApiUtil au = new ApiUtil(SplashActivityOld.this);
            au.sentApi00_GetNewApi(new PostFormProxy() {
                @Override
                public void PostSuccess(String response) {
                    mProgressBar.setVisibility(View.GONE);
                    Log.d(TAG, "sentApi00_GetNewApi 連線完成" + response);
                    // The new address is stored before systemLogin is called, so the login request
                    // is sent after newApiObject is updated.
                    MainApplication.getInstance().newApiObject.updataNewApi(response);
                    systemLogin();
                }

                @Override
                public void PostFailed(Exception e) {
                    Log.d(TAG, "sentApi00_GetNewApi 失敗2:" + e.toString());
                    mProgressBar.setVisibility(View.GONE);
                    // The error dialog, which closes the splash, is shown only when no API address
                    // is held at all. With an address already held, login goes on with it.
                    if (myApp.newApiObject == null || TextUtils.isEmpty(myApp.newApiObject.newApi)) {
                        DialogUtils.showErrorGetNewApi(SplashActivityOld.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    } else {
                        systemLogin();
                    }
                }
            });
        } else {
            Log.d(TAG, "sentApi00_GetNewApi 失敗3");
            mProgressBar.setVisibility(View.GONE);
            DialogUtils.showNoNetworkConfirmDialog(SplashActivityOld.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    }

    /**
     * Logs in with the Android id. A result code of 1 with a JSON body updates and saves the user
     * info, then goes on to location. Other results, and failed requests, fall back to a token
     * held from before.
     */
    private void systemLogin() {
        if (Utils.isNetworkAvailable(SplashActivityOld.this)) {
            mProgressBar.setVisibility(View.VISIBLE);
            final ApiUtil au = new ApiUtil(SplashActivityOld.this);
            au.sentApi01_StartMember(myApp.getAndroidID(), new PostFormProxy() {
                @Override
                public void PostSuccess(String resultResponse) {
                    Log.d(TAG, "sentApi01_StartMember 連線完成:" + resultResponse);
                    mProgressBar.setVisibility(View.GONE);
                    ResultObject resultObject = new ResultObject(resultResponse);
                    if (resultObject.getResult() == 1) {
                        if (resultObject.getJSONObject() != null) {
                            mTextCheckVersion.setText(R.string.splash_navigate);
                            Api01_CreateUserResult loginInfoResult = au.resultApi01_CreateUser(resultObject.getMessageJsonObject());
                            // The in-memory user info is updated and then saved. This has to
                            // happen before getLocation, because setArea later sends
                            // userInfo.token and userInfo.memberID.
                            myApp.userInfo.updateFromLoginResult(loginInfoResult);
                            myApp.saveUserInfo(myApp.userInfo);
                            Log.e(TAG, "UserInfo token updated");
                            getLocation();
                        }
                    } else {
                        Log.d(TAG, "sentApi01_StartMember 失敗: " + resultObject.getMessage()+"Code: "+resultObject.getCode());
                        // A login error closes the splash only when no token is held. With an
                        // earlier token, start-up goes on with that session.
                        if (myApp.userInfo == null || TextUtils.isEmpty(myApp.userInfo.token)) {
                            DialogUtils.showErrorLogin(SplashActivityOld.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        } else {
                            getLocation();
                        }
                    }
                }

                @Override
                public void PostFailed(Exception e) {
                    Log.d(TAG, "sentApi01_StartMember 失敗2");
                    mProgressBar.setVisibility(View.GONE);
                    // Same rule as a rejected login: an error dialog that closes the splash
                    // appears only when there is no user info or token.
                    if (myApp.userInfo == null || TextUtils.isEmpty(myApp.userInfo.token)) {
                        DialogUtils.showErrorLogin(SplashActivityOld.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    } else {
                        getLocation();
                    }
                }
            });
        } else {
            // When offline, login is not tried and the splash closes through the no-network
            // dialog, even if a token is held.
            Log.d(TAG, "sentApi01_StartMember 失敗3");
            mProgressBar.setVisibility(View.GONE);
            DialogUtils.showNoNetworkConfirmDialog(SplashActivityOld.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    }

    /**
     * Fetches the location when both location permissions are already granted, otherwise requests
     * them first. A failed location fetch or a denied permission still opens MainActivity, so
     * location never blocks start-up.
     */
    public void getLocation() {
        mTextCheckVersion.setText(R.string.splash_check_location);
        mProgressBar.setVisibility(View.VISIBLE);
        String[] requestPermissionList = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

        // Both coarse and fine must be granted to skip the request; if either is missing, both are
        // requested.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            myApp.getNewBDLocation(new MainApplication.UpdateBDLocationCallBack() {
                @Override
                public void Success(BDLocation bdLocation) {
                    mProgressBar.setVisibility(View.GONE);
                    // setArea is reached only after a successful fetch; it then reads the city
                    // from the application singleton, not from bdLocation.
                    setArea();
                }

                @Override
                public void Failed(String message) {
                    mProgressBar.setVisibility(View.GONE);
                    gotoMainActivity();
                }
            });
        } else {
            Permissions.request(this, new Permissions.Result() {

                @Override
                public void onPermissionGranted(int requestCode, List<String> grantedPermissions) {
                    myApp.getNewBDLocation(new MainApplication.UpdateBDLocationCallBack() {
                        @Override
                        public void Success(BDLocation bdLocation) {
                            mProgressBar.setVisibility(View.GONE);
                            setArea();
                        }

                        @Override
                        public void Failed(String message) {
                            mProgressBar.setVisibility(View.GONE);
                            gotoMainActivity();
                        }
                    });
                }

                @Override
                public void onPermissionDenied(int requestCode, List<String> deniedPermissions, List<String> permanentlyDeniedPermissions) {
                    Log.d(TAG, "onPermissionDenied = / denied:" + deniedPermissions.toString() + " / permanentlyDenied" + permanentlyDeniedPermissions.toString());
                    mProgressBar.setVisibility(View.GONE);
                    permanentlyDeniedPermissions.size();
                    // The flag has to be set before gotoMainActivity, which copies it into the
                    // intent extra.
                    isDeniedLocation = true;
                    gotoMainActivity();
                }
            }, requestPermissionList);
        }
    }

    /**
     * Reports the city with the token and member id saved at login. Whether the server succeeds or
     * fails, MainActivity opens next. Only a lost network ends in the closing no-network dialog.
     */
    private void setArea() {
        if (Utils.isNetworkAvailable(SplashActivityOld.this)) {
            mProgressBar.setVisibility(View.VISIBLE);
            final ApiUtil au = new ApiUtil(SplashActivityOld.this);
            // With no city known, the request is skipped and MainActivity opens at once.
            if (myApp.getLocationCity() != null) {
                au.sentApi73_SetArea(myApp.userInfo.token, myApp.userInfo.memberID, myApp.getLocationCity(), new PostFormProxy() {
                    @Override
                    public void PostSuccess(String resultResponse) {
                        mProgressBar.setVisibility(View.GONE);
                        ResultObject resultObject = new ResultObject(resultResponse);
                        // Both branches open MainActivity, so the server's answer does not change
                        // the path.
                        if (resultObject.isSuccess()) {
                            gotoMainActivity();
                        } else {
                            gotoMainActivity();
                        }
                    }

                    @Override
                    public void PostFailed(Exception e) {
                        mProgressBar.setVisibility(View.GONE);
                        gotoMainActivity();
                    }
                });
            } else {
                gotoMainActivity();
            }
        } else {
            Log.d(TAG, "sentApi73_SetArea 失敗3");
            mProgressBar.setVisibility(View.GONE);
            DialogUtils.showNoNetworkConfirmDialog(SplashActivityOld.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    }

    /**
     * Opens the URL in whichever app handles ACTION_VIEW. For a null or empty URL nothing is
     * opened, yet callers still finish the splash.
     */
    private void gotoDownloadUpdateApk(String downloadUrl) {
        if (!TextUtils.isEmpty(downloadUrl)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(downloadUrl));
            startActivity(intent);
        }
    }

    /**
     * The splash is finished here. FLAG_ACTIVITY_CLEAR_TOP only removes activities above an
     * existing MainActivity, so this activity finishes itself rather than stay below it in the task.
     */
    private void gotoMainActivity() {
        // The progress bar and text are set for the short time before the new activity covers this
        // one.
        mProgressBar.setVisibility(View.VISIBLE);
        mTextCheckVersion.setText(getString(R.string.splash_navigate));
        Intent intent = new Intent(SplashActivityOld.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // "first" is always true from here, and is_denied_location carries the flag set in
        // getLocation.
        intent.putExtra("first",true);
        intent.putExtra("is_denied_location",isDeniedLocation);
        startActivity(intent);
        finish();
    }
}
