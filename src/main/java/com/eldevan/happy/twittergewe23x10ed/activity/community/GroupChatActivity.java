/*
 * Shows one chat group's message thread and lets the user send text and photos to that group
 * through the V2TIM messaging SDK. The group comes from a ChatRoomListObject in the launch intent.
 * onCreate rebuilds the views, registers a listener for incoming messages, and loads the newest
 * page of history. chatObjs and the adapter hold the same ordered list: older pages are put at the
 * front, and sent or received messages go at the end. Photos come back through onActivityResult,
 * are scaled, and are sent as image messages. Leaving quits the group, removes the listener and
 * navigates back.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.community;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.base.PreviewImageActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.ServiceChatUploadPhotoDialogFragment;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.UserProfileActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.shared.SpaceItemDecoration;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.MyRecyclerSwipeRefreshView;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ChatRoomListObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.BitmapUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.FileUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.MagicTextLengthWatcher;
import com.eldevan.happy.twittergewe23x10ed.utils.TimSDKUtiles;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the adapter's listener so that taps on a message's sender or on a message body are
 * handled here. The adapter is built with this activity as both context and listener.
 */
public class GroupChatActivity extends BaseNaviBarActivity implements GroupChatAdapter.GroupChatAdapterListener {
    private static final String TAG = "GroupChatActivity";

    /**
     * Intent extra and saved-state key used for the same ChatRoomListObject, so start(), onCreate
     * and onSaveInstanceState must all use this one key.
     */
    public static final String KEY_PRIVATE_CHAT_ROOM_OBJECT = "key_private_chat_room_object";

    //自定義
    View mainLayout;
    /**
     * Toolbar title view, found in initToolbar; initContentView fills it with the room name, so
     * initToolbar has to run first.
     */
    TextView titleTextView;
    //建立聊天室
    ChatRoomListObject chatRoomListObject;
    //聊天室物件
    public ArrayList<V2TIMMessage> chatObjs;
    //聊天室專用選單
    ServiceChatUploadPhotoDialogFragment dialogFragment;

    //主要物件
    EditText messageEdittext;
    RelativeLayout sendMessageButton;
    RelativeLayout pickPhotoButton;
    RecyclerView recyclerView;

    /**
     * Replaces chatObjs whenever addAll or addObject returns a list, which keeps the activity's
     * reference in line with what the adapter shows.
     */
    GroupChatAdapter adapter;
    MyRecyclerSwipeRefreshView swipeRefreshLayout;
    /**
     * Written only by setIsLoading, where it mirrors the swipe-refresh spinner state.
     */
    boolean isLoading;

    //主要物件_W
    private static final int PAGE_SIZE = 35;
    /**
     * Request codes that onActivityResult switches on; REQUEST_PIC belongs to the picker launched
     * by getPhoto.
     */
    private static final int REQUEST_ALBUM = 0;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PIC = 2;
    /**
     * Camera output URI used on Q and later; onActivityResult reads it back for REQUEST_CAMERA. It
     * can be null if no URI could be made.
     */
    private Uri mCameraUri;
    /**
     * Absolute path of the pre-Q camera output file, turned into a file URI again when the camera
     * result arrives.
     */
    private String mCameraImagePath;
    /**
     * Fixed when the object is built; it picks the MediaStore path (Q and later) or the app-folder
     * file path, both in goCamera and in onActivityResult.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    LinearLayoutManager linearLayoutManager;
    int lastVisibleItem;

    /**
     * Paging cursor for history: null means the next load fetches the newest page, and otherwise
     * it holds the oldest message loaded so far.
     */
    V2TIMMessage lastMsg = null;
    ProgressBar mProgressBar;

    /**
     * Builds the launch intent that carries the room as a parcelable extra; onCreate cannot run
     * without that extra or saved state.
     */
    public static void start(Activity context, ChatRoomListObject item) {
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra(KEY_PRIVATE_CHAT_ROOM_OBJECT, item);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent extra takes priority, and the saved bundle is only a fallback for a rebuilt
        // activity whose intent lost the object.
        chatRoomListObject = getIntent().getParcelableExtra(KEY_PRIVATE_CHAT_ROOM_OBJECT);
        if (chatRoomListObject == null && savedInstanceState != null) {
            chatRoomListObject = savedInstanceState.getParcelable(KEY_PRIVATE_CHAT_ROOM_OBJECT);
        }
        // Without a room there is no group ID for any call, so the user is sent to MainActivity in
        // a cleared task and setup stops here.
        if (chatRoomListObject == null) {
            Flow.redirectTo(this, MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return;
        }

        if (chatObjs == null) {
            chatObjs = new ArrayList<>();
        }

        initToolbar();
        initContentView();

        // The listener is registered before the first history load so messages that arrive during
        // the load are not missed; they are appended through the adapter.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
        loadHistoryData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (chatRoomListObject != null) {
            outState.putParcelable(KEY_PRIVATE_CHAT_ROOM_OBJECT, chatRoomListObject);
        }
    }

    /**
     * The listener may already have been removed in leaveChatRoom; removing it here as well covers
     * an activity that is destroyed without leaving through that path.
     */
    @Override
    protected void onDestroy() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);

        super.onDestroy();
    }

    @Override
    public void initToolbar() {
        super.initToolbar();

        titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);

        // The toolbar back arrow is debounced so that quick repeated taps do not start several
        // quitGroup calls.
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(v -> {
            leaveChatRoom();
        }));
    }

    /**
     * quitGroup runs asynchronously, so super.onBackPressed goes ahead at once without waiting for
     * the quit callback.
     */
    @Override
    public void onBackPressed() {
        leaveChatRoom();

        super.onBackPressed();
    }

    @Override
    protected void setActivityToParent() {
        myChildActivity = this;
    }

    /**
     * Screen tag string supplied to the base class.
     */
    @Override
    protected String getUmengTag() {
        return "群聊";
    }

    private void initContentView() {
        titleTextView.setText(chatRoomListObject.Name);

        // Clears whatever the base layout put in contentLayout before the chat layout is inflated
        // and added at the end of this method.
        contentLayout.removeAllViews();

        mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_service_chat, contentLayout, false);

        messageEdittext = mainLayout.findViewById(R.id.private_chat_edittext_send);
        messageEdittext.addTextChangedListener(new MagicTextLengthWatcher(400));
        messageEdittext.setImeActionLabel("Send", KeyEvent.KEYCODE_ENTER);

        // On Enter or D-pad center key-down, sends any non-empty text; returning true consumes the
        // key even when the text is empty, so no line break is typed.
        messageEdittext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    String message = messageEdittext.getText().toString();
                    if (!TextUtils.isEmpty(message)) {
                        sentMessage(message);
                    }
                    return true;
                }
                return false;
            }
        });

        sendMessageButton = mainLayout.findViewById(R.id.private_chat_btn_send);
        sendMessageButton.setOnClickListener(DebounceClick.wrap(v -> {
            String message = messageEdittext.getText().toString();
            if (!TextUtils.isEmpty(message)) {
                sentMessage(message);
            }
        }));

        pickPhotoButton = mainLayout.findViewById(R.id.private_chat_btn_camera);
        pickPhotoButton.setOnClickListener(DebounceClick.wrap(v -> {
            getPhoto();
        }));

        recyclerView = mainLayout.findViewById(R.id.private_chat_recycler);
        // The adapter receives this activity as its listener, and that is how the two click
        // callbacks below get called.
        recyclerView.setAdapter(adapter = new GroupChatAdapter(this, this));

        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.addItemDecoration(new SpaceItemDecoration(30, SpaceItemDecoration.SpaceType.SpaceTypeTop));
        recyclerView.setLayoutManager(linearLayoutManager);

        swipeRefreshLayout = mainLayout.findViewById(R.id.private_chat_swipe_refresh_layout);
        // Pull-to-refresh fetches the next older page, using lastMsg as the cursor.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadHistoryData();

        });

        // Looked up in the activity's own hierarchy rather than mainLayout, which is attached only
        // on the next line.
        mProgressBar = findViewById(R.id.progress_home);

        contentLayout.addView(mainLayout);
    }

    /**
     * Fetches up to PAGE_SIZE (35) messages older than lastMsg. The code treats the list as newest
     * first: its last element becomes the next cursor, and add(0, …) reverses the kept ones into
     * oldest-to-newest order. Example: a page [m35 … m1] gives keptMessages [m1 … m35] and lastMsg
     * = m1. An empty page changes nothing, and an error leaves the cursor alone, so the next pull
     * asks for the same page again.
     */
    private void loadHistoryData() {
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(chatRoomListObject.GroupId, PAGE_SIZE, lastMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                // Stops the spinner first, whether or not the page has any messages.
                setIsLoading(false);

                Log.d(TAG, "訊息 size:" + v2TIMMessages.size());
                if (v2TIMMessages != null && v2TIMMessages.size() > 0) {
                    // Must be read before lastMsg is overwritten on the next line; after that it
                    // is never null.
                    boolean isFirstLoad = (lastMsg == null);

                    // The cursor moves even when none of the page's messages are kept, so a page
                    // of other message types does not block later paging.
                    lastMsg = v2TIMMessages.get(v2TIMMessages.size() - 1);
                    ArrayList<V2TIMMessage> keptMessages = new ArrayList<>();
                    for (V2TIMMessage v2TIMMessage : v2TIMMessages) {
                        // Only text and image messages are displayed; every other element type is
                        // dropped from the page.
                        switch (v2TIMMessage.getElemType()) {
                            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE://type = 3
                                keptMessages.add(0, v2TIMMessage);
                                break;
                            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT://type = 1
                                keptMessages.add(0, v2TIMMessage);
                                break;
                        }
                    }

                    //把資料丟到列表追加(資料, 是否第一次載入列表)
                    if (keptMessages.size() > 0) {
                        //是第一次載入列表就把聊天訊息列表，丟進adapter列表然後移動到最後一筆訊息
                        if (isFirstLoad == true) {
                            // First page: the messages fill the list and the view scrolls to the
                            // newest message at the bottom.
                            chatObjs.addAll(0, keptMessages);

                            adapter.addAll(chatObjs, true);
                            recyclerView.smoothScrollToPosition(chatObjs.size() - 1);
                        } else {
                            //不是第一次載入列表就把聊天訊息列表，丟進adapter列表(id)
                            chatObjs = adapter.addAll(0, keptMessages, false);
                        }
                    }
                }
            }

            // Only the spinner is cleared; the list and cursor stay as they were.
            @Override
            public void onError(int code, String desc) {
                setIsLoading(false);
            }
        });
    }

    /**
     * Both callbacks do the same thing, so the screen is left whether quitGroup succeeds or fails.
     * The listener is removed before navigating so no message callbacks reach a finishing
     * activity.
     */
    private void leaveChatRoom() {
        Log.d(TAG, "quitGroup:" + chatRoomListObject.GroupId);

        V2TIMManager.getInstance().quitGroup(chatRoomListObject.GroupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
                Flow.goBack(GroupChatActivity.this);

                overridePendingTransition(R.anim.pull_in_left,
                        R.anim.push_out_right);
            }

            @Override
            public void onError(int code, String desc) {
                V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
                Flow.goBack(GroupChatActivity.this);

                overridePendingTransition(R.anim.pull_in_left,
                        R.anim.push_out_right);
            }
        });
    }

    /**
     * Sends text to the group when the network check passes, with the spinner on until a callback
     * arrives. On success the sent message returned by the SDK is appended and shown at the
     * bottom. On failure the input is still cleared, so the typed text is discarded. Offline, only
     * a dialog is shown and the text stays in the box.
     */
    private void sentMessage(String msg) {
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            MainApplication application = MainApplication.getInstance();
            ApiUtil api = new ApiUtil(this);

            setIsLoading(true);

            V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(msg);
            // The receiver is null and the group ID is set, so this is a group message. The
            // arguments are default priority, not online-only, and no offline push info.
            V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, null, chatRoomListObject.GroupId, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    Log.d(TAG, "騰訊雲 im sdk 發送文字訊息 成功");
                    setIsLoading(false);

                    // Uses the message from the callback, which the SDK returns after sending, and
                    // the adapter's returned list becomes the new chatObjs.
                    chatObjs = adapter.addObject(v2TIMMessage);
                    clearInputStatus();

                    recyclerView.smoothScrollToPosition(chatObjs.size() - 1);
                }

                @Override
                public void onError(int code, String desc) {
                    Log.d(TAG, "騰訊雲 im sdk 發送文字訊息 失敗:");
                    setIsLoading(false);

                    clearInputStatus();
                }
            });
        } else {
            Log.d(TAG, "sentApi31_SetServiceMsg 失敗3");

            DialogUtils.showNoNetworkConfirmDialog(this, (dialog, which) -> dialog.dismiss());
        }
    }

    /**
     * The picker opens only when both camera and storage-write permissions are already granted.
     * Otherwise both are requested under code 300 and the method returns without opening anything.
     * In the picker, only images are shown, capture is enabled, and a captured photo is stored
     * through the FileProvider authority, which has to match the one declared for the app.
     */
    private void getPhoto() {
        int cameraPermissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storagePermissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if ((cameraPermissionStatus == PackageManager.PERMISSION_GRANTED) &&
                (storagePermissionStatus == PackageManager.PERMISSION_GRANTED)) {
            //权限ok
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    //图片类型
                    .showSingleMediaType(true)
                    .theme(R.style.Matisse_Dracula)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "com.eldevan.happy.twittergewe23x10ed.fileprovider"))
                    .forResult(REQUEST_PIC);
        } else {
            //没有权限申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 300);
        }
    }

    /**
     * Opens any gallery app that handles ACTION_PICK for images, with a toast when none is
     * installed; the result comes back as REQUEST_ALBUM.
     */
    private void goPhotoAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_ALBUM);
        } else {
            Toast.makeText(this, getString(R.string.profile_edit_text_no_picture_selector), Toast.LENGTH_SHORT).show();
        }
    }

    private void goCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File file = null;
            Uri uri = null;
            if (isAndroidQ) {
                uri = createImageUri();
            } else {
                try {
                    file = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (file != null) {
                    mCameraImagePath = file.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(this,
                                "com.eldevan.happy.twittergewe23x10ed.fileprovider", file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                }
            }
            // Stored even when null; onActivityResult checks it for null before decoding.
            mCameraUri = uri;
            if (uri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        }
    }

    /**
     * Inserts an empty row into the shared images collection and returns its content URI, where
     * the camera then writes. The internal collection is used when external storage is not
     * mounted. The insert may return null.
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * Names the file with the yyyyMMdd_HHmmss pattern and no extension, inside the app's external
     * Pictures folder. Only the File object is made; the camera creates the file itself. Returns
     * null when that storage is not mounted.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()){
            storageDir.mkdir();
        }
        File storageFile = new File(storageDir, timeStamp);
        if (Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(storageFile))) {
            return storageFile;
        } else {
            return null;
        }
    }

    /**
     * Writes the bitmap to a temporary file and sends it to the group as an image message from
     * that file's path. On success the sent message is appended and scrolled into view; on failure
     * only the spinner is cleared.
     */
    private void uploadUserPhoto(Bitmap bitmap, Uri uri) {
        setIsLoading(true);

        File tempFile = BitmapUtils.bitmapToFile(this, bitmap, FileUtils.createBitmapFileName());
        // If the file does not exist, no message is sent and the loading state set above is cleared.
        if (tempFile.exists()) {
            V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(tempFile.getPath());
            V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, null, chatRoomListObject.GroupId, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    Log.d(TAG, "騰訊雲 im sdk 發送圖片訊息 成功");
                    setIsLoading(false);
                    chatObjs = adapter.addObject(v2TIMMessage);
                    recyclerView.smoothScrollToPosition(chatObjs.size() - 1);
                }

                @Override
                public void onError(int code, String desc) {
                    Log.d(TAG, "騰訊雲 im sdk 發送圖片訊息 失敗" + desc);
                    setIsLoading(false);
                }
            });
        } else {
            setIsLoading(false);
        }
    }

    private void uploadUserSound(Bitmap bitmap, Uri uri) {
        setIsLoading(true);

        File tempFile = BitmapUtils.bitmapToFile(this, bitmap, FileUtils.createBitmapFileName());
        if (tempFile.exists()) {
            V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createSoundMessage(tempFile.getPath(), 5);
            V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, null, chatRoomListObject.GroupId, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    Log.d(TAG, "騰訊雲 im sdk 發送圖片訊息 成功");
                    setIsLoading(false);
                    chatObjs = adapter.addObject(v2TIMMessage);
                    recyclerView.smoothScrollToPosition(chatObjs.size() - 1);
                }

                @Override
                public void onError(int code, String desc) {
                    Log.d(TAG, "騰訊雲 im sdk 發送圖片訊息 失敗" + desc);
                    setIsLoading(false);
                }
            });
        }
    }

    /**
     * Handles only RESULT_OK; a cancelled pick or capture does nothing. Each branch decodes the
     * chosen image bounded by 512×512 and hands it to uploadUserPhoto. A decode IOException is
     * printed and nothing is sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ALBUM:
                    Uri uri = data.getData();
                    if (null != uri) {
                        try {
                            Bitmap bitmap = BitmapUtils.getBitmapFormUri(this, uri, 512, 512);
                            uploadUserPhoto(bitmap, uri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case REQUEST_CAMERA:
                    // Q and later read the MediaStore URI saved in goCamera; older versions
                    // rebuild a file URI from the saved path.
                    Uri pictureUrl = isAndroidQ?mCameraUri:Uri.fromFile(new File(mCameraImagePath));
                    if (pictureUrl != null) {
                        try {
                            Bitmap bitmap = BitmapUtils.getBitmapFormUri(this, pictureUrl, 512, 512);
                            uploadUserPhoto(bitmap, pictureUrl);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Only the first picked item is used, even if the result holds several.
                case REQUEST_PIC:
                    if (resultCode == RESULT_OK) {
                        List<Uri> urls = Matisse.obtainResult(data);
                        Log.d(TAG, "url=" + urls.get(0).getPath());
                        if (urls != null && urls.size() > 0){
                            try {
                                Bitmap bitmap = BitmapUtils.getBitmapFormUri(this, urls.get(0), 512, 512);
                                uploadUserPhoto(bitmap, urls.get(0));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Focuses the view first, because showSoftInput works on the view that has focus; SHOW_FORCED
     * keeps the keyboard up until it is hidden explicitly.
     */
    private void showKeyBoard(View view) {
        view.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hides the keyboard using the window token of the given view.
     */
    private void closeKeyBoard(View view) {
        view.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Reports InputMethodManager.isActive() for the whole manager, not for a particular view.
     */
    private boolean keyboardIsShow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

    /**
     * Shows the keyboard if it is hidden, or hides it if it is shown; HIDE_NOT_ALWAYS skips the
     * hide when the keyboard was forced open.
     */
    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Resets the input after a send attempt: restores the hint, empties the text and hides the
     * keyboard.
     */
    private void clearInputStatus() {
        recyclerView.smoothScrollToPosition(0);
        messageEdittext.setHint(R.string.private_chat_text_input_hint);
        messageEdittext.setText("");

        closeKeyBoard(messageEdittext);
    }

    /**
     * The single place that drives the swipe-refresh spinner; history loads and sends call it with
     * true before the request and false in every callback.
     */
    private void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        if (!this.isLoading) {
            swipeRefreshLayout.setRefreshing(false);
        }else {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Converts the sender's IM user ID to a member ID through TimSDKUtiles and opens that profile
     * under the "key_user_profile" extra; a null item is ignored.
     */
    @Override
    public void onGroupChatAdapterUserInfoClick(V2TIMMessage item) {
        if (item != null) {
            Flow.navigateTo(this,
                    UserProfileActivity.class,
                    Flow.single(
                            "key_user_profile", TimSDKUtiles.timUserID2memberID(item.getSender())
                    ));
        }
    }

    /**
     * Only image messages react to a tap; text messages do nothing here.
     */
    @Override
    public void onGroupChatAdapterItemClick(V2TIMMessage item) {
        if (item.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {//type = 3
            for (V2TIMImageElem.V2TIMImage image : item.getImageElem().getImageList()) {
                String uuid = image.getUUID();
                int type = image.getType();
                int size = image.getSize();
                int width = image.getWidth();
                int height = image.getHeight();
                // Only image entries of the LARGE type open a preview; the other values read above
                // are not used.
                if(type == V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE) {
                    PreviewImageActivity.start(this, image.getUrl());
                }
            }
        }
    }

    /**
     * Registered in onCreate and removed in leaveChatRoom's callbacks and in onDestroy.
     */
    V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {

        // Ignores messages from other groups. For text and image messages it appends the message,
        // then scrolls to the bottom only when the reader is already near it. Example: after
        // adding, 20 messages give count = 16. A last visible position of 17 scrolls to 19, while
        // a position of 10 leaves the view where it is.
        @Override
        public void onRecvNewMessage(V2TIMMessage v2TIMMessage) {
            super.onRecvNewMessage(v2TIMMessage);

            Log.d(TAG, "騰訊雲 im sdk 接收到新訊息");

            if (v2TIMMessage != null && TextUtils.equals(chatRoomListObject.GroupId, v2TIMMessage.getGroupID())) {
                switch (v2TIMMessage.getElemType()) {
                    case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT://type = 1
                    case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE://type = 3
                        chatObjs = adapter.addObject(v2TIMMessage);

                        int last = linearLayoutManager.findLastVisibleItemPosition();
                        int count = chatObjs.size() - 4;
                        Log.d(TAG, "騰訊雲 last:" + last + " / count:" + count);

                        if (last >= count) {
                            recyclerView.smoothScrollToPosition(chatObjs.size() - 1);
                        }
                        break;
                }
            }
        }

        // Adds nothing to the default handling of C2C read receipts.
        @Override
        public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> list) {
            super.onRecvC2CReadReceipt(list);
        }

        // Only the default handling runs for a revoked message; the item stays in the list.
        @Override
        public void onRecvMessageRevoked(String msgID) {
            super.onRecvMessageRevoked(msgID);
        }
    };
}
