/*
 * Shows one group chat room and sends messages to it through the V2TIM SDK and its TUIKit
 * ChatLayout. onCreate finds the room object in the launching intent or the saved state, builds a
 * group ChatInfo from its GroupId and Name, and hands that ChatInfo to the ChatLayout that
 * initContentView inflates and restyles. A long press on a message copies its text, or saves an
 * image, video or file sent by someone else into the Downloads folder. For users without VIP, a
 * translucent view covers the input bar; onResume refreshes that view and its click offers sharing
 * or buying VIP. Photos from the album, the camera or the Matisse picker come back through
 * onActivityResult, are decoded and are sent to the group as image messages. Leaving by the
 * toolbar or the back button first asks the SDK to quit the group, then navigates back.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.community;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.activity.PurchaseVIPActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.base.BaseNaviBarActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.base.PreviewImageActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.main.MainActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.PromoteAppActivity;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.ServiceChatUploadPhotoDialogFragment;
import com.eldevan.happy.twittergewe23x10ed.activity.profile.UserProfileActivity;
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.MyRecyclerSwipeRefreshView;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ChatRoomListObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.BitmapUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.FileUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.OpenFileUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.TimSDKUtiles;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.tencent.qcloud.tim.uikit.component.NoticeLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;
import com.tencent.qcloud.tim.uikit.utils.PermissionUtils;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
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

public class GroupChatTIMActivity extends BaseNaviBarActivity implements GroupChatAdapter.GroupChatAdapterListener {

    /**
     * Log tag used by every Log.d call in this activity.
     */
    private static final String TAG = GroupChatTIMActivity.class.getSimpleName();

    /**
     * Extra key with two uses: start() writes the room object under it, and onSaveInstanceState
     * writes it again so onCreate can recover the room when the intent has none.
     */
    public static final String KEY_GROUP_CHAT_ROOM_OBJECT = "key_group_chat_room_object";
    /**
     * Room shown by this screen. Its GroupId is the target for sending, history paging and
     * quitting, and the id of the ChatInfo. onCreate redirects away before any UI is built if this
     * stays null.
     */
    ChatRoomListObject chatRoomListObject;
    TextView titleTextView;
    /**
     * Translucent overlay on the input bar that blocks typing for non-VIP users. It stays null
     * when onCreate leaves early, which is why onResume checks it.
     */
    View noVipView;
    /**
     * Bottom sheet whose behavior onRequestPermissionsResult sets to hidden after a permission
     * answer, whether or not the permission was granted.
     */
    ServiceChatUploadPhotoDialogFragment dialogFragment;
    /**
     * Request codes that tell the three picture sources apart in onActivityResult, so they must
     * stay distinct. REQUEST_PIC is the Matisse picker started by getPhoto.
     */
    private static final int REQUEST_ALBUM = 0x0;
    private static final int REQUEST_CAMERA = 0x1;
    private static final int REQUEST_PIC = 0x2; //基于Matisse自行实作的图库


    GroupChatAdapter adapter;
    EditText messageEdittext;
    RecyclerView recyclerView;
    RelativeLayout sendMessageButton, pickPhotoButton;
    LinearLayoutManager linearLayoutManager;
    MyRecyclerSwipeRefreshView swipeRefreshLayout;
    int lastVisibleItem;
    /**
     * Number of messages loadHistoryData asks the SDK for in one page.
     */
    private static final int PAGE_SIZE = 200;
    /**
     * Busy flag. setIsLoading keeps it in step with the swipe-refresh spinner, so write it only
     * through that method.
     */
    boolean isLoading;
    View mainLayout;
    ProgressBar mProgressBar;



    // 腾讯云 IMSDK 集成开始
    public ArrayList<V2TIMMessage> chatObjs;
    ChatLayout mChatLayout;
    TitleBarLayout mTitleBarLayout;
    NoticeLayout mNoticeLayout;
    MessageLayout mMessageLayout;
    InputLayout mInputLayout;
    ChatInfo mChatInfo;
    /**
     * Computed once when the activity is constructed. It chooses between the MediaStore-Uri camera
     * path and the file-path camera path in goCamera and in onActivityResult.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;//是否是Android10以上手机
    /**
     * Kept in the saved-instance bundle because the activity can be recreated while the camera app
     * is in front. onActivityResult still needs this Uri to read the photo, or to delete the empty
     * row when the capture is cancelled.
     */
    private Uri mCameraUri;//使用相机拍照获取到的图片的Uri路径
    /**
     * Set only on the pre-Android-10 camera path, where onActivityResult rebuilds a file Uri from
     * it.
     */
    private String mCameraImagePath;//使用照相机拍照获取图片的路径
    // 腾讯云 IMSDK 集成结束


    public static void start(Activity activity, ChatRoomListObject chatRoomListObject) {
        Intent starter = new Intent(activity, GroupChatTIMActivity.class);
        starter.putExtra(KEY_GROUP_CHAT_ROOM_OBJECT, chatRoomListObject);
        activity.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCameraUri = savedInstanceState.getParcelable("camera_uri");
            mCameraImagePath = savedInstanceState.getString("camera_image_path");
        }

        //获取上层传递过来的物件
        chatRoomListObject = getIntent().getParcelableExtra(KEY_GROUP_CHAT_ROOM_OBJECT);
        if (chatRoomListObject == null && savedInstanceState != null) {
            chatRoomListObject = savedInstanceState.getParcelable(KEY_GROUP_CHAT_ROOM_OBJECT);
            // When the room came from the saved bundle, the ChatInfo is built here; the null check
            // below covers the intent case, so createChatInfo runs once either way.
            if (chatRoomListObject != null) {
                mChatInfo = createChatInfo();
            }
        }
        if (chatRoomListObject == null) {
            //没有传递物件过来 整个应用程序是有问题的 不处理
            Flow.redirectTo(this, MainActivity.class,Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return;
        }

        if (mChatInfo == null) {
            mChatInfo = createChatInfo();
        }
        // Guarded so an existing list is never replaced.
        if (chatObjs == null) {
            chatObjs = new ArrayList<>();
        }
        // initToolbar must run before initContentView, because initContentView writes the room
        // name into the titleTextView that initToolbar looks up.
        initToolbar();
        initContentView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (noVipView != null) {
            noVipView.setVisibility(myApp.isVIP() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Precondition: chatRoomListObject is non-null. The group conversation type makes ChatLayout
     * treat the id as a group id.
     */
    private ChatInfo createChatInfo() {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
        chatInfo.setId(chatRoomListObject.GroupId);
        chatInfo.setChatName(chatRoomListObject.Name);
        return chatInfo;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (chatRoomListObject != null) {
            outState.putParcelable(KEY_GROUP_CHAT_ROOM_OBJECT, chatRoomListObject);
        }
        outState.putParcelable("camera_uri", mCameraUri);
        outState.putString("camera_image_path", mCameraImagePath);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(v -> {

            leaveChatRoom();
        }));
    }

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
     * Clears the base content area, inflates the chat layout with attachToRoot false, and
     * configures it completely. Only then is it added to contentLayout, as the last step of this
     * method.
     */
    private void initContentView() {
        titleTextView.setText(chatRoomListObject.Name);
        this.contentLayout.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        mainLayout = layoutInflater.inflate(R.layout.activity_group_chat_timui, this.contentLayout, false);

        mProgressBar = (ProgressBar) mainLayout.findViewById(R.id.progress_home);


        mChatLayout = (ChatLayout) mainLayout.findViewById(R.id.chat_layout);
        mChatLayout.initDefault();
        mChatLayout.setChatInfo(mChatInfo);


        mTitleBarLayout = (TitleBarLayout) mChatLayout.findViewById(R.id.chat_title_bar);
        // The built-in title bar and notice bar are hidden because the activity's own toolbar
        // already shows the room name.
        mTitleBarLayout.setVisibility(View.GONE);
        mNoticeLayout = mChatLayout.getNoticeLayout();
        mNoticeLayout.alwaysShow(false);
        mNoticeLayout.setVisibility(View.GONE);


        mMessageLayout = mChatLayout.getMessageLayout();
        // Fixed styling passed straight to MessageLayout: list background, avatar radius and size,
        // name font, left and right bubbles, content font, time label and tip label.
        mMessageLayout.setBackground(new ColorDrawable(0xFF212121));
        mMessageLayout.setAvatarRadius(50);
        mMessageLayout.setAvatarSize(new int[]{48,48});

        mMessageLayout.setNameFontSize(14);
        mMessageLayout.setNameFontColor(Color.WHITE);


        mMessageLayout.setRightBubble(getResources().getDrawable(R.drawable.chat_right_live_group_bg));
        mMessageLayout.setLeftBubble(getResources().getDrawable(R.drawable.chat_left_live_group_bg));

        mMessageLayout.setChatContextFontSize(14);



        mMessageLayout.setRightChatContentFontColor(Color.BLACK);
        mMessageLayout.setLeftChatContentFontColor(Color.BLACK);



        mMessageLayout.setChatTimeBubble(new ColorDrawable(0x00691400));
        mMessageLayout.setChatTimeFontSize(20);
        mMessageLayout.setChatTimeFontColor(0xEE00EE00);


        mMessageLayout.setTipsMessageBubble(new ColorDrawable(0x0020F000));
        mMessageLayout.setTipsMessageFontSize(16);
        mMessageLayout.setTipsMessageFontColor(0x7CFC0000);

        // Despite the method name, the listener type is OnItemLongClickListener. It carries three
        // callbacks: long press on a message, tap on an avatar and tap on a file message.
        mMessageLayout.setOnItemClickListener(new MessageLayout.OnItemLongClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                V2TIMMessage timMessage = messageInfo.getTimMessage();
                int elemType = timMessage.getElemType();
                if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                    V2TIMTextElem v2TIMTextElem = timMessage.getTextElem();
                    String text = v2TIMTextElem.getText();
                    // An empty or null text is not copied and no toast is shown.
                    if(!TextUtils.isEmpty(text))
                    {
                        FileUtils.setClipboard(GroupChatTIMActivity.this,text);
                        Toast.makeText(GroupChatTIMActivity.this,getString(R.string.groupchat_toast_msg_copied),Toast.LENGTH_SHORT).show();
                    }
                } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_FACE) {
                    V2TIMFaceElem faceElem = timMessage.getFaceElem();

                }
                else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
                    V2TIMSoundElem soundElem = timMessage.getSoundElem();
                } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                    // Own messages return before the spinner is shown, so nothing has to be hidden
                    // again.
                    if(messageInfo.isSelf())
                    {
                        //自己的訊息，為避免有問題，跳出
                        return;
                    }
                    mProgressBar.setVisibility(View.VISIBLE);
                    V2TIMImageElem imageElem = timMessage.getImageElem();
                    ImageView messageImage = (ImageView) view;

                    V2TIMImageElem.V2TIMImage originalImage = null;
                    String uuid = "";
                    // Takes the first entry of type ORIGIN. If there is none, originalImage stays
                    // null and uuid stays empty.
                    for (V2TIMImageElem.V2TIMImage img : imageElem.getImageList()) {
                        if (img.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                            originalImage = img;
                            uuid = img.getUUID();
                            break;
                        }
                    }

                    String fileName;
                    // The same name is used for the Downloads duplicate check and for the saved
                    // file. A second long press on the same image therefore finds its UUID-named
                    // copy and stops with a toast, while a generated name never matches an earlier
                    // save.
                    if(!TextUtils.isEmpty(uuid)){
                        fileName=uuid;
                    }else{
                        fileName= FileUtils.createBitmapFileName();
                    }
                    // These copies exist because Java lets anonymous classes capture only
                    // effectively final locals. originalImage and uuid change inside the loop, so
                    // neither can be captured directly.
                    V2TIMImageElem.V2TIMImage finalOriginalImage = originalImage;
                    String finalUuid = uuid;

                    // The existence check reports through a callback. Every branch below runs
                    // inside it and must hide the spinner itself.
                    FileUtils.checkFileIsExistSdcardDownloadsDirWithName(fileName, new FileUtils.OnCheckDownloadFileExistesCallback() {
                        @Override
                        public void onCheckResult(boolean isExist, Uri uri, String errorMessage) {
                            if(isExist)
                            {
                                Toast.makeText(GroupChatTIMActivity.this,"資料夾內已有相同檔案",Toast.LENGTH_SHORT).show();
                                mProgressBar.setVisibility(View.GONE);
                            }else{
                                String server = messageInfo.getDataPath();
                                // SDK-side cache location derived from the UUID and the ORIGIN
                                // type. When a file is already there, the download is skipped and
                                // the file is copied straight to Downloads.
                                final String originPath = ImageUtil.generateImagePath(finalUuid, V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN);
                                File file = new File(originPath);
                                if(!file.exists()) {
                                    finalOriginalImage.downloadImage(originPath, new V2TIMDownloadCallback() {
                                        @Override
                                        public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                                            // Multiplying by 1.0 first makes the division floating
                                            // point, so Math.round rounds instead of truncating: 2
                                            // of 3 bytes gives 66.67, which becomes 67 rather than
                                            // 66.
                                            long progress = Math.round(
                                                    progressInfo.getCurrentSize() * 1.0 * 100 / progressInfo.getTotalSize());
                                        }

                                        @Override
                                        public void onError(int code, String desc) {
                                            ToastUtil.toastLongMessage("Download origin image failed , errCode = " + code + ", " + desc);
                                            mProgressBar.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            // Posts to the UI thread so the toasts and spinner
                                            // changes run there, whatever thread delivers
                                            // onSuccess.
                                            BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Checks once more that the download really left a
                                                    // file at originPath before copying it.
                                                    File file = new File(originPath);
                                                    if (file.exists()) {
                                                        FileUtils.saveFileToSdcardDownloadsDir(GroupChatTIMActivity.this, file, fileName, "", new FileUtils.SaveFileToDownloadDirCallback() {
                                                            @Override
                                                            public void Success(Uri uri) {
                                                                Toast.makeText(GroupChatTIMActivity.this, getString(R.string.groupchat_toast_photo_saved_to_downloads), Toast.LENGTH_SHORT).show();
                                                                mProgressBar.setVisibility(View.GONE);
                                                            }

                                                            @Override
                                                            public void Failed(String errorMessage) {
                                                                Toast.makeText(GroupChatTIMActivity.this, getString(R.string.groupchat_toast_photo_save_failed)+":" + errorMessage, Toast.LENGTH_SHORT).show();
                                                                mProgressBar.setVisibility(View.GONE);
                                                            }
                                                        });
                                                    } else {
                                                        Toast.makeText(GroupChatTIMActivity.this, getString(R.string.groupchat_toast_cannot_find_location_file), Toast.LENGTH_SHORT).show();
                                                        mProgressBar.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }else{
                                    // The cached original already exists, so it is copied to
                                    // Downloads without a download.
                                    FileUtils.saveFileToSdcardDownloadsDir(GroupChatTIMActivity.this, file, fileName, "", new FileUtils.SaveFileToDownloadDirCallback() {
                                        @Override
                                        public void Success(Uri uri) {
                                            Toast.makeText(GroupChatTIMActivity.this, getString(R.string.groupchat_toast_photo_saved_to_downloads), Toast.LENGTH_SHORT).show();
                                            mProgressBar.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void Failed(String errorMessage) {
                                            Toast.makeText(GroupChatTIMActivity.this, getString(R.string.groupchat_toast_photo_save_failed)+":" + errorMessage, Toast.LENGTH_SHORT).show();
                                            mProgressBar.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
                    if(messageInfo.isSelf())
                    {
                        //自己的訊息，為避免有問題，跳出
                        return;
                    }
                    mProgressBar.setVisibility(View.VISIBLE);
                    // Uses the same save chain as images, keyed by the video UUID, or by a
                    // generated video file name when the UUID is empty.
                    V2TIMVideoElem videoElem = timMessage.getVideoElem();
                    String uuid = videoElem.getVideoUUID();
                    String fileName;
                    if(!TextUtils.isEmpty(uuid)){
                        fileName=uuid;
                    }else{
                        fileName= FileUtils.createVideoFileName();
                    }

                    FileUtils.checkFileIsExistSdcardDownloadsDirWithName(fileName, new FileUtils.OnCheckDownloadFileExistesCallback() {
                        @Override
                        public void onCheckResult(boolean isExist, Uri uri, String errorMessage) {
                            if(isExist)
                            {
                                Toast.makeText(GroupChatTIMActivity.this,"資料夾內已有相同檔案",Toast.LENGTH_SHORT).show();
                                mProgressBar.setVisibility(View.GONE);
                            }else{
                                // Local target is the TUIKit video download directory plus the
                                // UUID. An earlier download of the same video is found here and
                                // reused.
                                final String videoPath = TUIKitConstants.VIDEO_DOWNLOAD_DIR + uuid;
                                File file = new File(videoPath);
                                if(!file.exists()) {
                                    videoElem.downloadVideo(videoPath, new V2TIMDownloadCallback() {
                                        @Override
                                        public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                                            TUIKitLog.i("downloadVideo progress current:", progressInfo.getCurrentSize() + ", total:" + progressInfo.getTotalSize());
                                        }

                                        @Override
                                        public void onError(int code, String desc) {
                                            ToastUtil.toastLongMessage("下载视频失败:" + code + "=" + desc);
                                            mProgressBar.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            // UI-thread hop for the toasts and spinner, as in the
                                            // image branch.
                                            BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    File file = new File(videoPath);
                                                    if (file.exists()) {
                                                        FileUtils.saveFileToSdcardDownloadsDir(GroupChatTIMActivity.this, file, fileName, "", new FileUtils.SaveFileToDownloadDirCallback() {
                                                            @Override
                                                            public void Success(Uri uri) {
                                                                Toast.makeText(GroupChatTIMActivity.this, getString(R.string.groupchat_toast_video_saved_to_downloads), Toast.LENGTH_SHORT).show();
                                                                mProgressBar.setVisibility(View.GONE);
                                                            }

                                                            @Override
                                                            public void Failed(String errorMessage) {
                                                                Toast.makeText(GroupChatTIMActivity.this, getString(R.string.groupchat_toast_video_save_failed)+":" + errorMessage, Toast.LENGTH_SHORT).show();
                                                                mProgressBar.setVisibility(View.GONE);
                                                            }
                                                        });
                                                    } else {
                                                        Toast.makeText(GroupChatTIMActivity.this, getString(R.string.groupchat_toast_cannot_find_location_file), Toast.LENGTH_SHORT).show();
                                                        mProgressBar.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }else{
                                    // The video is already in the local directory and is copied
                                    // without downloading.
                                    FileUtils.saveFileToSdcardDownloadsDir(GroupChatTIMActivity.this, file, fileName, "", new FileUtils.SaveFileToDownloadDirCallback() {
                                        @Override
                                        public void Success(Uri uri) {
                                            Toast.makeText(GroupChatTIMActivity.this, getString(R.string.groupchat_toast_video_saved_to_downloads), Toast.LENGTH_SHORT).show();
                                            mProgressBar.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void Failed(String errorMessage) {
                                            Toast.makeText(GroupChatTIMActivity.this, getString(R.string.groupchat_toast_video_save_failed)+":" + errorMessage, Toast.LENGTH_SHORT).show();
                                            mProgressBar.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_FILE) {
                    if(messageInfo.isSelf())
                    {
                        //自己的訊息，為避免有問題，跳出
                        return;
                    }
                    mProgressBar.setVisibility(View.VISIBLE);
                    // Unlike images and videos, the Downloads name here is the file name carried
                    // in the message. Two different files with the same name therefore count as a
                    // duplicate.
                    V2TIMFileElem fileElem = timMessage.getFileElem();

                    String fileName = fileElem.getFileName();

                    if(TextUtils.isEmpty(fileElem.getUUID())){
                        FileUtils.createVideoFileName();
                    }
                    FileUtils.checkFileIsExistSdcardDownloadsDirWithName(fileName, new FileUtils.OnCheckDownloadFileExistesCallback() {
                        @Override
                        public void onCheckResult(boolean isExist, Uri uri, String errorMessage) {
                            if(isExist)
                            {
                                Toast.makeText(GroupChatTIMActivity.this,"資料夾內已有相同檔案",Toast.LENGTH_SHORT).show();
                                mProgressBar.setVisibility(View.GONE);
                            }else{
                                // The message's local data path is both the download target and
                                // the copy source.
                                String filePath = messageInfo.getDataPath();
                                File file = new File(filePath);
                                if(!file.exists()){
                                    fileElem.downloadFile(filePath, new V2TIMDownloadCallback() {
                                        @Override
                                        public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                                            TUIKitLog.i("downloadFile progress current:", progressInfo.getCurrentSize() + ", total:" + progressInfo.getTotalSize());
                                        }

                                        @Override
                                        public void onError(int code, String desc) {
                                            ToastUtil.toastLongMessage("下载文件失败:" + code + "=" + desc);
                                            mProgressBar.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            // UI-thread hop for the toasts and spinner, as in the
                                            // image branch.
                                            BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    File file = new File(filePath);
                                                    if (file.exists()) {
                                                        FileUtils.saveFileToSdcardDownloadsDir(GroupChatTIMActivity.this, file, fileName, "", new FileUtils.SaveFileToDownloadDirCallback() {
                                                            @Override
                                                            public void Success(Uri uri) {
                                                                Toast.makeText(GroupChatTIMActivity.this, getString(R.string.groupchat_toast_file_saved_to_downloads), Toast.LENGTH_SHORT).show();
                                                                mProgressBar.setVisibility(View.GONE);
                                                            }

                                                            @Override
                                                            public void Failed(String errorMessage) {
                                                                Toast.makeText(GroupChatTIMActivity.this, getString(R.string.groupchat_toast_file_save_failed)+":" + errorMessage, Toast.LENGTH_SHORT).show();
                                                                mProgressBar.setVisibility(View.GONE);
                                                            }
                                                        });
                                                    }else{
                                                        Toast.makeText(GroupChatTIMActivity.this, getString(R.string.groupchat_toast_cannot_find_location_file), Toast.LENGTH_SHORT).show();
                                                        mProgressBar.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }else{
                                    // The file is already at the data path and is copied without
                                    // downloading.
                                    FileUtils.saveFileToSdcardDownloadsDir(GroupChatTIMActivity.this, file, fileName, "", new FileUtils.SaveFileToDownloadDirCallback() {
                                        @Override
                                        public void Success(Uri uri) {
                                            Toast.makeText(GroupChatTIMActivity.this, getString(R.string.groupchat_toast_file_saved_to_downloads), Toast.LENGTH_SHORT).show();
                                            mProgressBar.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void Failed(String errorMessage) {
                                            Toast.makeText(GroupChatTIMActivity.this, getString(R.string.groupchat_toast_file_save_failed)+":" + errorMessage, Toast.LENGTH_SHORT).show();
                                            mProgressBar.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                // Converts the SDK sender id to the app's member id with TimSDKUtiles, then opens
                // that user's profile under the key_user_profile extra.
                String memberId = TimSDKUtiles.timUserID2memberID(messageInfo.getFromUser());
                Flow.navigateTo(GroupChatTIMActivity.this, UserProfileActivity.class,
                        Flow.single("key_user_profile", memberId));
            }

            @Override
            public void onFileMessageClick(View view, int position, MessageInfo messageInfo) {
                String dataPath = messageInfo.getDataPath();
                File file = new File(dataPath);
                V2TIMMessage timMessage = messageInfo.getTimMessage();
                String fileName;
                if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_FILE) {
                    fileName = timMessage.getFileElem().getFileName();
                } else {
                    fileName = file.getName();
                }
                OpenFileUtil.openFileByPath(GroupChatTIMActivity.this, dataPath);
            }
        });

        // Leaves capture, photo and video recording enabled (false means not disabled) and turns
        // off file sending.
        mInputLayout = mChatLayout.getInputLayout();
        mInputLayout.disableCaptureAction(false);
        mInputLayout.disableSendFileAction(true);
        mInputLayout.disableSendPhotoAction(false);
        mInputLayout.disableVideoRecordAction(false);

        {
            // The overlay copies the input layout's layout params and goes into the same parent,
            // so it takes the input bar's position and catches taps meant for it.
            noVipView = new View(this);
            noVipView.setBackgroundColor(getResources().getColor(R.color.black_translucent_80));
            noVipView.setLayoutParams(mInputLayout.getLayoutParams());
            noVipView.setOnClickListener(new DebounceClick() {
                @Override
                public void onSingleClick(View v) {
                    // The first listener opens the share screen and the second opens the VIP
                    // purchase screen.
                    DialogUtils.showShareFilmOrBuyVIP(GroupChatTIMActivity.this,
                            //分享好片
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Flow.navigateTo(GroupChatTIMActivity.this, PromoteAppActivity.class);
                                }
                            },
                            //直接开通
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Flow.navigateTo(GroupChatTIMActivity.this, PurchaseVIPActivity.class);
                                }
                            }
                    );
                }
            });

            ViewGroup parent = (ViewGroup) mInputLayout.getParent();
            parent.addView(noVipView);
            // Initial visibility. onResume refreshes it whenever the screen returns.
            noVipView.setVisibility(myApp.isVIP() ? View.GONE : View.VISIBLE);
        }

        // Added last, after all configuration, including the overlay.
        contentLayout.addView(mainLayout);
    }


    /**
     * Returns true only when both write and read external-storage permissions are granted, and
     * stops at the first one missing.
     */
    protected boolean checkPermission() {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        if (!PermissionUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return false;
        }
        return true;
    }

    /**
     * Opens a zip Uri with ACTION_VIEW and the read, write and persistable grant flags. If no app
     * handles it, a market search for the zip MIME type is tried. If that also has no handler, the
     * user gets a toast.
     */
    private void intentZipApp(Uri path) {
        try {
            Intent request = new Intent(Intent.ACTION_VIEW);

            request.setDataAndType(path, "application/zip");
            request.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            request.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            request.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(request);
        } catch (android.content.ActivityNotFoundException e) {
            Uri uri = Uri.parse("market://search?q=" + "application/zip");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException al) {
                Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }

        }
    }


    /**
     * Uses chatObjs[0] as the paging anchor, or null when the list is empty, and asks for
     * PAGE_SIZE group messages. Both outcomes clear the busy flag. A page is only logged: the type
     * and text of its first and last message.
     */
    private void loadHistoryData() {
        V2TIMMessage lastMessage = null;
        if (chatObjs != null && chatObjs.size() > 0) {
            lastMessage = chatObjs.get(0);
        }

        V2TIMManager.getMessageManager().getGroupHistoryMessageList(chatRoomListObject.GroupId, PAGE_SIZE, lastMessage, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                setIsLoading(false);
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {

                setIsLoading(false);

                Log.d(TAG, "訊息 size:" + v2TIMMessages.size());
                // Returns before the get(0) and size()-1 reads below, which would throw on an
                // empty list.
                if (v2TIMMessages.isEmpty()) {
                    return;
                }

                V2TIMMessage message = v2TIMMessages.get(0);
                int elemType = message.getElemType();
                if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                    //文本的信息
                    V2TIMTextElem v2TIMTextElem = message.getTextElem();
                    Log.d(TAG, "訊息:" + v2TIMTextElem.getText());
                }
                if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) {
                    V2TIMGroupTipsElem v2TIMGroupTipsElem = message.getGroupTipsElem();
                    int type = v2TIMGroupTipsElem.getType();

                    Log.d(TAG, "訊息:" + v2TIMGroupTipsElem.toString());
                }
                V2TIMMessage message2 = v2TIMMessages.get(v2TIMMessages.size() - 1);
                if (message2.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                    //文本的信息
                    V2TIMTextElem v2TIMTextElem = message2.getTextElem();
                    Log.d(TAG, "訊息:" + v2TIMTextElem.getText());
                }
            }
        });
    }


    private void leaveChatRoom() {
        // Quits the group and goes back with the same slide animation on success and on error, so
        // a failed quit still lets the user leave.
        Log.d(TAG, "quitGroup:" + chatRoomListObject.GroupId);
        V2TIMManager.getInstance().quitGroup(chatRoomListObject.GroupId, new V2TIMCallback() {
            @Override
            public void onError(int i, String s) {
                Flow.goBack(GroupChatTIMActivity.this);
                GroupChatTIMActivity.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            }

            @Override
            public void onSuccess() {
                Flow.goBack(GroupChatTIMActivity.this);
                GroupChatTIMActivity.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            }
        });
    }


    private void sentMessage(String message) {
        // Without a network connection, only a dismissible dialog is shown. Otherwise the busy
        // flag is set before sending, and both callbacks clear it again.
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            MainApplication.getInstance();
            new ApiUtil(this);
            setIsLoading(true);
            //创建一个文本消息
            V2TIMMessage messageTIM = V2TIMManager.getMessageManager().createTextMessage(message);
            // Sends to the room's group id with no single receiver and default priority. The image
            // send in uploadUserPhoto differs from this call only in its boolean fifth argument.
            V2TIMManager.getMessageManager().sendMessage(messageTIM, null, chatRoomListObject.GroupId, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, true, null, new V2TIMSendCallback<V2TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    Log.d(TAG, "騰訊云 im sdk 發送文字訊息 失敗:");
                    setIsLoading(false);
                    // The input is cleared on failure as well, so the typed text is lost either
                    // way.
                    clearInputStatus();
                }

                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    Log.d(TAG, "騰訊云 im sdk 發送文字訊息 成功");
                    setIsLoading(false);
                    // addObject returns the list that chatObjs now holds. With 6 messages after
                    // the add, the scroll target below is index 5, the newest.
                    chatObjs = adapter.addObject(v2TIMMessage);
                    clearInputStatus();
                    // Runs after clearInputStatus, and this later smooth scroll to the end
                    // replaces its scroll to position 0.
                    recyclerView.smoothScrollToPosition(chatObjs.size() - 1);

                }

                @Override
                public void onProgress(int i) {

                }
            });
        } else {
            Log.d(TAG, "sentApi31_SetServiceMsg 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(this,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    private void getPhoto() {
        // Camera and storage-write permissions must both be granted. Otherwise both are requested
        // with code 300, and the grant handler for that code calls goCamera rather than reopening
        // this picker.
        boolean permission = (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA))
                && (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        if (!permission) {
            //检查的权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 300);
        } else {
            // Matisse picker limited to images, with in-picker capture enabled. The FileProvider
            // authority must match the provider declared for the app; goCamera uses the same
            // authority string.
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .showSingleMediaType(true)
                    .theme(R.style.Matisse_Dracula)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "com.eldevan.happy.twittergewe23x10ed.fileprovider"))
                    .forResult(REQUEST_PIC);
        }
    }

    private void goPhotoAlbum() {
        // Checking resolveActivity first means startActivityForResult is only called when an app
        // can pick an image. Otherwise a toast is shown.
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
            Uri uri = null;
            if (isAndroidQ) {
                // 适配android 10
                uri = createImageUri();
            } else {
                File file = null;
                try {
                    file = createImageFile();//创建用来保存照片的文件
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (file != null) {
                    mCameraImagePath = file.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // 适配Android 7.0文件权限，通过FileProvider创建一个content类型的Uri
                        uri = FileProvider.getUriForFile(this, "com.eldevan.happy.twittergewe23x10ed.fileprovider", file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                }
            }
            mCameraUri = uri;
            if (uri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        }
    }

    /**
     * 创建图片地址uri，用于保存拍照后的照片
     */
    private Uri createImageUri() {
        // Inserts an empty row into external image storage when it is mounted, otherwise into
        // internal storage. The Uri returned can be null when the insert fails, and goCamera then
        // does not start the camera.
        ContentResolver contentResolver = getContentResolver();
        ContentValues contentValues = new ContentValues();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            return contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues);
        }
    }

    /**
     * 创建保存图片的文件
     */
    private File createImageFile() throws IOException {
        // The name comes from the current time at second resolution and has no extension, so two
        // captures within the same second get the same name. Returns null when the storage holding
        // the file is not mounted.
        String imageName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDirectory.exists()) {
            storageDirectory.mkdir();
        }

        File tempFile = new File(storageDirectory, imageName);
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        return tempFile;
    }


    /**
     * Writes the bitmap to a file with a generated name and sends it as an image message to the
     * room's group. Nothing is sent unless that file exists. On success, the message is appended
     * through the adapter and the list scrolls to the last index.
     */
    private void uploadUserPhoto(final Bitmap bmpPhoto, Uri uriImage) {
        setIsLoading(true);
        final File customFile = BitmapUtils.bitmapToFile(this, bmpPhoto, FileUtils.createBitmapFileName());

        if (customFile.exists()) {
            V2TIMMessage imageMessage = V2TIMManager.getMessageManager().createImageMessage(customFile.getPath());
            V2TIMManager.getMessageManager().sendMessage(imageMessage, null, chatRoomListObject.GroupId, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    Log.d(TAG, "騰訊云 im sdk 發送圖片訊息 失敗" + desc);
                    setIsLoading(false);
                }

                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    Log.d(TAG, "騰訊云 im sdk 發送圖片訊息 成功");
                    setIsLoading(false);
                    chatObjs = adapter.addObject(v2TIMMessage);
                    recyclerView.smoothScrollToPosition(chatObjs.size() - 1);
                }

                @Override
                public void onProgress(int i) {

                }
            });
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialogFragment.behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                goPhotoAlbum();
            } else {
                dialogFragment.behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        } else if (requestCode == 300) {
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialogFragment.behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                goCamera();
            } else {
                dialogFragment.behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result is ignored for every request code; a cancelled capture
        // on Android 10+ also removes the empty image row inserted for it.
        if (resultCode != RESULT_OK) {
            if (requestCode == REQUEST_CAMERA && isAndroidQ && mCameraUri != null) {
                getContentResolver().delete(mCameraUri, null, null);
            }
            return;
        }
        // All three sources decode the image through BitmapUtils with 512 by 512 arguments and
        // then call uploadUserPhoto. A decode IOException is only printed.
        switch (requestCode) {
            case REQUEST_ALBUM:
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        Bitmap bmpPhoto = BitmapUtils.getBitmapFormUri(this, uri, 512, 512);
                        uploadUserPhoto(bmpPhoto, uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_CAMERA:
                // On Android 10 and later the photo is read back through the MediaStore Uri;
                // before that, a Uri is rebuilt from the saved file path.
                Uri imageUri;
                if (isAndroidQ) {
                    // Android 10 使用图片uri加载
                    imageUri = mCameraUri;
                } else {
                    // 使用图片路径加载
                    imageUri = Uri.fromFile(new File(mCameraImagePath));
                }
                if (imageUri != null) {
                    try {
                        Bitmap bmpPhoto = BitmapUtils.getBitmapFormUri(this, imageUri, 512, 512);
                        uploadUserPhoto(bmpPhoto, imageUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            /*
            拍照上传照片
             */
            case REQUEST_PIC:
                if (resultCode == RESULT_OK) {
                    // Only the first Uri Matisse returns is sent.
                    List<Uri> picURIs = Matisse.obtainResult(data);
                    Log.d(TAG, "url=" + picURIs.get(0).getPath());
                    if (picURIs != null && picURIs.size() > 0) {
                        try {
                            Bitmap bmpPhoto = BitmapUtils.getBitmapFormUri(this, picURIs.get(0), 512, 512);
                            uploadUserPhoto(bmpPhoto, picURIs.get(0));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

        }
    }


    /**
     * Focuses the view and asks for the soft keyboard with SHOW_FORCED.
     */
    private void showKeyBoard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hides the soft keyboard using the given view's window token.
     */
    private void closeKeyBoard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * InputMethodManager.isActive() with no argument reports whether any view is active in the
     * input method. It does not report whether the keyboard is on screen.
     */
    private boolean keyboardIsShow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

    /**
     * Toggles the soft keyboard, passing HIDE_NOT_ALWAYS as the hide flag.
     */
    private void toggleKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Scrolls to the top, restores the hint, empties the text and hides the keyboard. sentMessage
     * calls it after both success and failure.
     */
    private void clearInputStatus() {
        recyclerView.smoothScrollToPosition(0);
        //小键盘回复原状
        messageEdittext.setHint(R.string.private_chat_text_input_hint);
        messageEdittext.setText("");
        closeKeyBoard(messageEdittext);
    }

    /**
     * Keeps the flag and the swipe-refresh spinner together, so the spinner always shows what
     * isLoading holds.
     */
    private void setIsLoading(boolean loading) {
        isLoading = loading;
        swipeRefreshLayout.setRefreshing(isLoading);
    }

    @Override
    public void onGroupChatAdapterUserInfoClick(V2TIMMessage obj) {
        if (obj != null) {
            Flow.navigateTo(this, UserProfileActivity.class,
                    Flow.single("key_user_profile", TimSDKUtiles.timUserID2memberID(obj.getSender()))
            );
        }
    }

    @Override
    public void onGroupChatAdapterItemClick(V2TIMMessage obj) {
        //点击图片要放大
        if (obj.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            V2TIMImageElem v2TIMImageElem = obj.getImageElem();
            for (V2TIMImageElem.V2TIMImage item : v2TIMImageElem.getImageList()) {
                String uuid = item.getUUID();
                int type = item.getType();
                int size = item.getSize();
                int width = item.getWidth();
                int height = item.getHeight();
                if (type == V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE) {
                    PreviewImageActivity.start(this, item.getUrl());
                }
            }
        }
    }


    @Override
    protected String getUmengTag() {
        return "群聊TIM";
    }
}
