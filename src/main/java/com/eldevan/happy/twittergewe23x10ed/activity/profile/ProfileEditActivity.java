/*
 * Lets the signed-in user edit the nickname, introduction and profile photo held in
 * MainApplication's userInfo. initContentView builds a two-row list whose taps come back through
 * onItemClick. That method opens an edit dialog and, on save with non-empty text, sends the change
 * to the server; only a successful reply writes the value into the list item and userInfo. The
 * photo runs through choosePicture, a permission check, the album picker or the camera, the
 * cropper and then uploadUserPhoto, with each step resumed in onRequestPermissionsResult or
 * onActivityResult. mCameraUri and mCameraImagePath carry the camera target across that round trip
 * and are kept in the saved instance state.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.profile;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.PostProgressFormProxy;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.CustomDialog;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ProfileEditListObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.BitmapUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.GlideUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.MagicTextLengthWatcher;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own row click listener, so taps in ProfileEditListAdapter arrive in onItemClick with
 * the tapped item.
 */
public class ProfileEditActivity extends BaseNaviBarActivity implements OnItemClickListener<ProfileEditListObject> {
    private static final String TAG = "ProfileEditActivity";
    public static final String KEY_PROFILE_EDIT = "key_profile_edit";

    //requestCode for startActivityForResult
    private final static int REQUEST_ALBUM = 0;
    /**
     * onActivityResult tells the album and camera results apart by these two values; the
     * permission requests use 200 and 300 instead.
     */
    private final static int REQUEST_CAMERA = 1;

    /**
     * Fixed once per activity instance: from Android 10 the camera writes into a new MediaStore
     * row, and below that into a file in app-specific storage.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    ProfileEditListAdapter adapter;

    View mainLayout;
    ListView listView;
    TextView titleTextView;
    ImageView userPhoto;
    ProgressBar mProgressBar;
    /**
     * Kept in a field because the permission prompt returns through onRequestPermissionsResult,
     * which must dismiss this dialog from outside the button callbacks.
     */
    CustomDialog photoDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app may run long enough for the system to destroy this activity, so the
        // camera target is restored here before any onActivityResult can read it.
        if (savedInstanceState != null) {
            mCameraUri = savedInstanceState.getParcelable("camera_uri");
            mCameraImagePath = savedInstanceState.getString("camera_image_path");
        }
        initToolbar();
        initContentView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read back in onCreate, or a recreated activity loses the
        // camera target.
        outState.putParcelable("camera_uri", mCameraUri);
        outState.putString("camera_image_path", mCameraImagePath);
    }

    @Override
    public void initToolbar()
    {
        super.initToolbar();
        titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);
        titleTextView.setText(getString(R.string.profile_edit_text_title));

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(v -> {
            Flow.goBack(this);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }));
    }

    @Override
    protected void setActivityToParent() {
        myChildActivity = this;
    }

    private void initContentView() {
        // Clears whatever contentLayout already holds so a repeated call does not stack a second
        // copy of the screen.
        contentLayout.removeAllViews();

        // Inflated with attachToRoot false so contentLayout's layout params apply, then added
        // explicitly once the views are set up.
        mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_profile_edit, contentLayout, false);

        userPhoto = mainLayout.findViewById(R.id.profile_edit_image_photo_btn);
        userPhoto.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View view) {
                choosePicture();
            }
        });
        // The photo comes from userInfo.pic; after a successful upload the new bitmap is set on
        // this view directly instead.
        GlideUtils.loadImageByGlide(this, MainApplication.getInstance().userInfo.pic, userPhoto);

        listView = mainLayout.findViewById(R.id.profile_edit_list);
        adapter = new ProfileEditListAdapter(this, this);
        listView.setAdapter(adapter);
        mProgressBar = mainLayout.findViewById(R.id.progress_setting);
        // Passing true makes the adapter clear its list before adding, so the menu is never
        // appended twice.
        adapter.addAll(createEditMenu(), true);
        contentLayout.addView(mainLayout);
    }

    /**
     * Each row's itemID is the string resource of its own title, which onItemClick and
     * createInputeView switch on; the values are copied from userInfo at build time, so the
     * nickname row shows app.userInfo.nickName as it was then.
     */
    private List<ProfileEditListObject> createEditMenu() {
        List<ProfileEditListObject> list = new ArrayList<>();
        MainApplication app = MainApplication.getInstance();

        ProfileEditListObject showNickName = new ProfileEditListObject(R.string.profile_edit_text_list_item_nickname, getString(R.string.profile_edit_text_list_item_nickname), app.userInfo.nickName);
        list.add(showNickName);

        ProfileEditListObject showInstroduction = new ProfileEditListObject(R.string.profile_edit_text_list_item_instroduction, getString(R.string.profile_edit_text_list_item_instroduction), app.userInfo.introduction);
        list.add(showInstroduction);

        return list;
    }

    private void setIsLoading(boolean isLoading)
    {
        // One progress bar serves all three requests; it is shown before a request and hidden in
        // both its success and failure callbacks.
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(ProfileEditListObject item) {
        // Only the two ids from createEditMenu are handled; any other itemID does nothing.
        switch (item.itemID)
        {
            case R.string.profile_edit_text_list_item_instroduction:
            {
                EditText editTextBox = createInputeView(R.string.profile_edit_text_list_item_instroduction);
                // The editor starts with the row's current value, so saving unchanged text resends
                // the same value.
                editTextBox.setText(item.itemValue);
                new CustomDialog.Builder(this, CustomDialog.Builder.DialogType.Type1).setHasClostButton(false).setContentView(editTextBox)
                        .setTitle(getString(R.string.profile_edit_text_edit, getString(R.string.profile_edit_text_list_item_instroduction)))
                        .setNegativeButton(getString(R.string.dialog_button_cancel), (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(getString(R.string.dialog_button_save), (dialog, which) -> {
                            // Dismissing first is harmless because editTextBox is still referenced
                            // and keeps its text.
                            dialog.dismiss();
                            String instroduction = editTextBox.getText().toString();
                            // An empty box cancels the save with no request; a string of spaces
                            // has length above zero and is still sent.
                            if(!TextUtils.isEmpty(instroduction))
                                updateInstroduction(instroduction, item);
                        }).show();
                break;
            }
            case R.string.profile_edit_text_list_item_nickname:
            {
                EditText editTextBox = createInputeView(R.string.profile_edit_text_list_item_nickname);
                editTextBox.setText(item.itemValue);
                new CustomDialog.Builder(this, CustomDialog.Builder.DialogType.Type1).setHasClostButton(false).setContentView(editTextBox)
                        .setTitle(getString(R.string.profile_edit_text_edit, getString(R.string.profile_edit_text_list_item_nickname)))
                        .setNegativeButton(getString(R.string.dialog_button_cancel), (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(getString(R.string.dialog_button_save), (dialog, which) -> {
                            dialog.dismiss();
                            String nickname = editTextBox.getText().toString();
                            if(!TextUtils.isEmpty(nickname))
                                updateNickName(nickname, item);
                        }).show();
                break;
            }
        }
    }

    /**
     * Builds a bare transparent EditText shaped per field: the introduction gets a 150dp
     * multi-line box with a MagicTextLengthWatcher given 100, the nickname a 60dp centred
     * single-line box with one given 20. Any other id keeps the full-size default params and no
     * watcher.
     */
    private EditText createInputeView(int viewID)
    {
        EditText editTextView = new EditText(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        switch (viewID)
        {
            case R.string.profile_edit_text_list_item_instroduction:
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dp2px(this, 150));
                editTextView.setSingleLine(false);
                editTextView.setGravity(Gravity.START);
                editTextView.addTextChangedListener(new MagicTextLengthWatcher(100));
                break;

            case R.string.profile_edit_text_list_item_nickname:
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dp2px(this, 60));
                editTextView.setSingleLine(true);
                editTextView.setGravity(Gravity.CENTER);
                editTextView.addTextChangedListener(new MagicTextLengthWatcher(20));
                break;
        }
        editTextView.setLayoutParams(lp);
        editTextView.setBackgroundColor(Color.TRANSPARENT);
        editTextView.setTextColor(Color.WHITE);
        editTextView.setTextSize(16);
        return editTextView;
    }

    /**
     * Sends the new nickname with the stored token and member id; the list item, userInfo and the
     * list are updated only when the reply parses as a success.
     */
    private void updateNickName(final String nickName, ProfileEditListObject item)
    {
        // Checked before the loader is shown, so the offline path only shows a dialog and never
        // leaves the progress bar visible.
        if(ApiUtil.checkNetWorkIsConnected(this))
        {
            MainApplication app = MainApplication.getInstance();
            ApiUtil api = new ApiUtil(this);

            setIsLoading(true);
            api.sentApi34_EditMemberName(app.userInfo.token, app.userInfo.memberID, nickName, new PostFormProxy() {
                @Override
                public void PostSuccess(String s)
                {
                    Log.d(TAG, "sentApi34_EditMemberName 連線完成:" + s);
                    ResultObject rs = new ResultObject(s);
                    if(rs.isSuccess())
                    {
                        // Changing item.itemValue is enough for the list because getView reads it
                        // on the redraw that notifyDataSetChanged triggers.
                        item.itemValue = nickName;
                        app.userInfo.nickName = nickName;
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        //Error Code
                        Log.d(TAG, "sentApi34_EditMemberName 失敗:" + nickName);
                        String message = DialogUtils.createErrorCodeMessage(ProfileEditActivity.this, rs.getMessage(), rs.getCode());
                        // The ".34" suffix matches this request's number, so the same error dialog
                        // text tells the three requests apart.
                        DialogUtils.showErrorCofirmMessage(ProfileEditActivity.this, message + ".34");
                    }
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception e)
                {
                    Log.d(TAG, "sentApi34_EditMemberName 失敗2:" + nickName);
                    setIsLoading(false);
                    // A transport failure shows the exception message with the same suffix;
                    // nothing in the item or userInfo changes.
                    DialogUtils.showErrorCofirmMessage(ProfileEditActivity.this, e.getMessage() + ".34");
                }
            });
        }
        else
        {
            Log.d(TAG, "sentApi34_EditMemberName 失敗3:" + nickName);
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Same flow as updateNickName, but through request 35 and writing userInfo.introduction.
     */
    private void updateInstroduction(final String instroduction, ProfileEditListObject item)
    {
        if(ApiUtil.checkNetWorkIsConnected(this))
        {
            MainApplication app = MainApplication.getInstance();
            ApiUtil api = new ApiUtil(this);

            setIsLoading(true);
            api.sentApi35_EditIntroduction(app.userInfo.token, app.userInfo.memberID, instroduction, new PostFormProxy() {
                @Override
                public void PostSuccess(String s)
                {
                    Log.d(TAG, "sentApi35_EditIntroduction 連線完成:" + s);
                    ResultObject rs = new ResultObject(s);
                    if(rs.isSuccess())
                    {
                        item.itemValue = instroduction;
                        app.userInfo.introduction = instroduction;
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        //Error Code
                        Log.d(TAG, "sentApi35_EditIntroduction 失敗:" + instroduction);
                        String message = DialogUtils.createErrorCodeMessage(ProfileEditActivity.this, rs.getMessage(), rs.getCode());
                        // Suffix ".35" marks an introduction failure in the shared error dialog.
                        DialogUtils.showErrorCofirmMessage(ProfileEditActivity.this, message + ".35");
                    }
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception e)
                {
                    Log.d(TAG, "sentApi35_EditIntroduction 失敗2:" + instroduction);
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(ProfileEditActivity.this, e.getMessage() + ".35");
                }
            });
        }
        else
        {
            Log.d(TAG, "sentApi35_EditIntroduction 失敗3:" + instroduction);
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * The positive button picks from the album and needs WRITE_EXTERNAL_STORAGE; the neutral
     * button uses the camera and needs CAMERA as well. When a permission is missing the dialog
     * stays open and the request codes 200 and 300 route the answer to onRequestPermissionsResult.
     */
    private void choosePicture()
    {
        photoDialog = new CustomDialog.Builder(this, CustomDialog.Builder.DialogType.Type1_vertical)
                .setHasClostButton(false)
                .setTitle(getString(R.string.profile_edit_text_select_picture))
                .setNegativeButton(getString(R.string.dialog_button_cancel), (dialog, which) -> dialog.dismiss())
                .setPositiveButton(getString(R.string.profile_edit_text_album), (dialog, which) -> {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                200);
                    } else {
                        dialog.dismiss();
                        // 已經有權限了
                        goPhotoAlbum();
                    }
                })
                .setNeutralButton(getString(R.string.profile_edit_text_camera), (dialog, which) -> {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                300);
                    }
                    else
                    {
                        dialog.dismiss();
                        goCamera();
                    }
                }).show();
    }

    /**
     * Opens any app that answers ACTION_PICK for images; its chosen content Uri comes back to
     * onActivityResult under REQUEST_ALBUM.
     */
    private void goPhotoAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Without this check startActivityForResult would throw when no picker app is installed;
        // the toast is shown instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_ALBUM);
        } else {
            Toast.makeText(this, getString(R.string.profile_edit_text_no_picture_selector), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The Uri handed to the camera; on Android 10 and later it is the MediaStore row that
     * onActivityResult crops or deletes.
     */
    private Uri mCameraUri;
    /**
     * Absolute path of the target file, used only below Android 10 to rebuild a file Uri in
     * onActivityResult.
     */
    private String mCameraImagePath;
    /**
     * Chooses where the camera writes, records that target in the two fields, then starts the
     * camera app; if no camera app resolves, nothing happens.
     */
    private void goCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            Uri photoOutputUri = null;
            if (isAndroidQ) {
                // 适配android 10
                photoOutputUri = createImageUri();
            } else {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (photoFile != null) {
                    // The path is stored before the Uri is built because onActivityResult rebuilds
                    // its own Uri from the path, not from the shared one.
                    mCameraImagePath = photoFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoOutputUri = FileProvider.getUriForFile(this, "com.eldevan.happy.twittergewe23x10ed.fileprovider", photoFile);
                    } else {
                        photoOutputUri = Uri.fromFile(photoFile);
                    }
                }
            }

            // Assigned even when null so a stale Uri from an earlier attempt cannot be cropped or
            // deleted later.
            mCameraUri = photoOutputUri;
            // With no target Uri the camera is not launched at all, and the user sees no message.
            if (photoOutputUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
                // The camera app needs write access to the content Uri to save the photo into it.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        }
    }

    //進入裁切
    private void goCropImage(Uri uri) {
        // Asks the cropper for a square with guidelines and a requested size of 300 by 300; its
        // result returns to onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setRequestedSize(300, 300)
                .setAspectRatio(1, 1)
                .start(this);
    }

    /**
     * Inserts an empty image row for the camera to fill, in external storage when it is mounted
     * and internal otherwise; ContentResolver.insert can return null, which goCamera treats as no
     * target.
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    private File createImageFile() throws IOException {
        // Names follow the yyyyMMdd_HHmmss pattern with no extension, so two photos taken in the
        // same second share a name.
        SimpleDateFormat imageDate = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String imageName = imageDate.format(new Date());
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if(!storageDir.exists())
        {
            storageDir.mkdir();
        }

        File image = new File(storageDir, imageName);
        // Returns null when the storage holding the file is not mounted, and goCamera then
        // launches nothing.
        String state = EnvironmentCompat.getStorageState(image);
        if (!Environment.MEDIA_MOUNTED.equals(state))
        {
            return null;
        }
        return image;
    }

    /**
     * Writes the cropped bitmap to a file named image.png through BitmapUtils and uploads it by
     * path; only a successful reply puts the bitmap into userPhoto.
     */
    private void uploadUserPhoto(final Bitmap bitmap)
    {
        File photo = BitmapUtils.bitmapToFile(this, bitmap, "image.png");

        if(photo.exists())
        {
            if (ApiUtil.checkNetWorkIsConnected(this))
            {
                setIsLoading(true);
                ApiUtil api = new ApiUtil(this);
                api.sentApi36_UploadPhoto(photo.getPath(), new PostProgressFormProxy() {
                    @Override
                    public void PostSuccess(String s) {
                        Log.d(TAG, "sentApi36_UploadPhoto 連線完成");

                        ResultObject rs = new ResultObject(s);
                        if (rs.isSuccess())
                        {
                            userPhoto.setImageBitmap(bitmap);
                        }
                        else
                        {
                            Log.d(TAG, "sentApi36_UploadPhoto 失敗");
                            String message = DialogUtils.createErrorCodeMessage(ProfileEditActivity.this, rs.getMessage(),
                                    rs.getCode());
                            DialogUtils.showErrorCofirmMessage(ProfileEditActivity.this, message + ".36");
                        }
                        setIsLoading(false);
                    }

                    @Override
                    public void PostFailed(Exception e) {
                        Log.d(TAG, "sentApi36_UploadPhoto 失敗2");
                        setIsLoading(false);
                        DialogUtils.showErrorCofirmMessage(ProfileEditActivity.this, e.getMessage() + ".36");
                    }

                    @Override
                    public void updateProgress(long nowUpload, long allSize, float percentage, long speed) {

                    }
                });
            }
            else
            {
                Log.d(TAG, "sentApi36_UploadPhoto 失敗3");
                DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }
        else
        {
            Log.e(TAG, "sentApi36_UploadPhoto no file");
            // Hiding the loader here is harmless, since it has not been shown on this path.
            setIsLoading(false);
            DialogUtils.showErrorCofirmMessage(this, getString(R.string.dialog_message_upload_photo_no_file));
        }
    }

    // 200: album permission, 300: camera permission
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Either way the photo dialog is closed; on a grant the chosen flow continues. The
        // decision reads only grantResults[0], which is CAMERA for request 300 and
        // WRITE_EXTERNAL_STORAGE for 200.
        switch (requestCode) {
            case 200: {
                if (grantResults.length>0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoDialog.dismiss();
                    goPhotoAlbum();

                } else {
                    photoDialog.dismiss();
                }
                return;

            }
            case 300: {
                if (grantResults.length>0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoDialog.dismiss();
                    goCamera();

                } else {
                    photoDialog.dismiss();
                }
                return;
            }
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            switch (requestCode) {
                case REQUEST_ALBUM: {
                    // The picker's content Uri can go straight to the cropper without being copied
                    // first.
                    Uri uri = data.getData();
                    if (uri != null) {
                        goCropImage(uri);
                    }
                    break;
                }
                case REQUEST_CAMERA: {
                    Uri parseUri;
                    // The MediaStore row was the camera's output, so it is cropped as is; below
                    // Android 10 a file Uri is rebuilt from the saved path, which stays inside
                    // this app.
                    if (isAndroidQ) {
                        // Android 10
                        parseUri = mCameraUri;
                    } else {
                        File cameraFile = new File(mCameraImagePath);
                        parseUri = Uri.fromFile(cameraFile);
                    }

                    if (parseUri != null) {
                        goCropImage(parseUri);
                    }
                    break;
                }

                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri resultUri = result.getUri();
                    if (resultUri != null) {
                        try {
                            // The cropped image is decoded through BitmapUtils with 500 and 500
                            // before upload.
                            Bitmap bitmap = BitmapUtils.getBitmapFormUri(this, resultUri, 500, 500);
                            uploadUserPhoto(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A decode failure reuses the no-file message, the same one
                            // uploadUserPhoto shows when its file is missing.
                            DialogUtils.showErrorCofirmMessage(this, getString(R.string.dialog_message_upload_photo_no_file));
                        }
                    }

                    break;
            }
        }
        else if (requestCode == REQUEST_CAMERA && isAndroidQ && mCameraUri != null)
        {
            // The camera wrote nothing, so the empty row inserted for it is removed.
            getContentResolver().delete(mCameraUri, null, null);
        }
    }

    @Override
    protected String getUmengTag() {
        return "個人資訊編輯";
    }
}
