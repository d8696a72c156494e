/*
 * Runs a customer-service chat screen: it pages the message history from the server (API 30) into
 * a RecyclerView, posts typed text (API 31) and uploads a chosen or captured photo (API 32).
 * onCreate builds the toolbar and views and then requests page 1, which fills the list and scrolls
 * to its last item. Older pages are inserted at the top when the user stops scrolling near the
 * start of the list. The page and size counters and the isLoading flag are shared by loadData, the
 * scroll listener and the send and upload callbacks, and they decide whether another page may be
 * requested. A photo flows from getPhoto through the picker to onActivityResult, where it is
 * decoded and handed to uploadUserPhoto; tapping a photo message opens a preview.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.profile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.DialogInterface;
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
import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.PostProgressFormProxy;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api30_GetServiceMsgListResult;
import com.eldevan.happy.twittergewe23x10ed.service.result.Api31_SetServiceMsgResult;
import com.eldevan.happy.twittergewe23x10ed.shared.SpaceItemDecoration;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.MyRecyclerSwipeRefreshView;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.PrivateChatObject;
import com.eldevan.happy.twittergewe23x10ed.shared.object.ResultObject;
import com.eldevan.happy.twittergewe23x10ed.utils.ApiUtil;
import com.eldevan.happy.twittergewe23x10ed.utils.BitmapUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.DialogUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.FileUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.MagicTextLengthWatcher;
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

public class ServiceChatActivity extends BaseNaviBarActivity implements OnItemClickListener<PrivateChatObject> {
    private static final String TAG = ServiceChatActivity.class.getSimpleName();
    private final static int LOADING_THRESHOLD = 5;

    /**
     * Request codes passed to startActivityForResult or the picker, and matched against
     * requestCode in onActivityResult to decide how the returned data is read.
     */
    private static final int REQUEST_ALBUM = 0;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PIC = 2;

    /**
     * 相机照片路徑
     **/
    private String mCameraImagePath;
    /**
     * Uri handed to the camera as EXTRA_OUTPUT; on Android Q and later, onActivityResult reads the
     * photo back from it.
     */
    private Uri mCameraUri;
    /**
     * 這是Android Q
     **/
    private final boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    ProgressBar mProgressBar;
    View mainLayout;
    TextView titleTextView;
    MyRecyclerSwipeRefreshView swipeRefreshLayout;
    RecyclerView recyclerView;
    ServiceChatAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Position of the last visible row, updated in onScrolled; a value of 10 or less while idle
     * means the user is near the top, where older pages are inserted.
     */
    int lastVisibleItem;
    /**
     * True while a request started through setIsLoading is in flight; the scroll listener checks
     * it so that no second page request overlaps the first.
     */
    boolean isLoading;
    public ArrayList<PrivateChatObject> chatObjs;
    /**
     * -1 marks these totals as not yet known; loadData treats both totals at -1 as a first load.
     * They are replaced by the server's PageCount and Total after each successful page.
     */
    private int totalPageCount = -1;
    private int totalDataSize = -1;
    private int mCurrentDataSize = -1;
    /**
     * Highest page index loaded successfully; it is set only in the success callback, so a failed
     * page keeps the old value and the same page is asked for again next time.
     */
    private int mCurrentPageIndex;

    @Override
    protected String getUmengTag() {
        return "客服回報";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar is set up before the content view and before the first request, so the title
        // and the back button exist when loading starts.
        initToolbar();
        initContentView();
        // The fields are empty in a new instance, so the first page is fetched here: the index is
        // reset to 0 and pre-incremented, which makes the request ask for page 1.
        if(chatObjs == null){
            mCurrentPageIndex = 0;
            loadData(++mCurrentPageIndex);
        }
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        titleTextView = mToolbar.findViewById(R.id.text_toolbar_title);
        titleTextView.setText(getString(R.string.setting_text_list_item_costomer_service));

        // 添加標題列回到上一頁的按鈕
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        // DebounceClick.wrap guards the back button, and the reverse slide animation is applied
        // right after leaving.
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(v -> {
            Flow.goBack(ServiceChatActivity.this);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }));
    }

    @Override
    protected void setActivityToParent() {
        // Registers this instance with the base class through its myChildActivity field.
        myChildActivity = this;
    }

    EditText messageEdittext;
    RelativeLayout sendMessageButton;
    RelativeLayout pickPhotoButton;

    private void initContentView() {
        // 主要內容放置區
        contentLayout.removeAllViews();
        mainLayout = LayoutInflater.from(this).inflate(R.layout.activity_service_chat, contentLayout, false);

        messageEdittext = mainLayout.findViewById(R.id.private_chat_edittext_send);
        messageEdittext.addTextChangedListener(new MagicTextLengthWatcher(400));
        messageEdittext.setImeActionLabel("Send", KeyEvent.KEYCODE_ENTER);
        // Lets the Enter or DPAD_CENTER key send the message. Both keys are consumed on
        // ACTION_DOWN even when the text is empty, so they never reach the EditText. Other keys
        // and key-up events return false and behave as usual.
        messageEdittext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // 則過濾按鈕輸入，且值為Enter
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        String message = messageEdittext.getText().toString();
                        if (!TextUtils.isEmpty(message)) {
                            sentMessage(message);
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        sendMessageButton = mainLayout.findViewById(R.id.private_chat_btn_send);
        // The send button applies the same empty-text check as the Enter key, and DebounceClick
        // keeps repeated taps from sending the text twice.
        sendMessageButton.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View view) {
                String message = messageEdittext.getText().toString();
                if (!TextUtils.isEmpty(message)) {
                    sentMessage(message);
                }
            }
        });

        pickPhotoButton = mainLayout.findViewById(R.id.private_chat_btn_camera);
        pickPhotoButton.setOnClickListener(new DebounceClick() {
            @Override
            public void onSingleClick(View view) {
                getPhoto();
            }
        });

        recyclerView = mainLayout.findViewById(R.id.private_chat_recycler);
        adapter = new ServiceChatAdapter(this, this);
        recyclerView.setAdapter(adapter);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // The layout manager is vertical and not reversed, so index 0 is the top row. Page 1
        // scrolls to the last index, and older pages are inserted at index 0.
        recyclerView.addItemDecoration(new SpaceItemDecoration(30, SpaceItemDecoration.SpaceType.SpaceTypeTop));
        recyclerView.setLayoutManager(linearLayoutManager);


        swipeRefreshLayout = mainLayout.findViewById(R.id.private_chat_swipe_refresh_layout);
        // Pull-to-refresh is disabled, but the load listener is still registered; when it fires it
        // clears every counter back to -1, so loadData treats the next request as a first load of
        // page 1.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnLoadListener(new MyRecyclerSwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                mCurrentPageIndex = 0;
                totalPageCount = -1;
                totalDataSize = -1;
                mCurrentDataSize = -1;
                loadData(++mCurrentPageIndex);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 如果停止滾動，且接近頂部時
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem <= 10) {
                    //頁碼沒已經到最大值才讀
                    if (mCurrentPageIndex < totalPageCount && !isLoading) {
                        loadData(mCurrentPageIndex + 1);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d(TAG, "test dy : " + dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // The position is recorded on every scroll, so onScrollStateChanged sees the
                    // latest value when the list settles.
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                }
            }
        });
        // Looked up on the activity, not in the chat layout, so the view must exist in the layout
        // the base class supplies.
        mProgressBar = findViewById(R.id.progress_setting);


        // 插入畫面
        contentLayout.addView(mainLayout);

    }

    /**
     * 讀取資料
     *
     * @param pageIndex
     */
    private void loadData(int pageIndex) {
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            //第一次讀取 還沒有數據的時候
            boolean isLoadData = totalDataSize == -1 && totalPageCount == -1;
            //第二次讀取 沒讀完全部數據，以及沒有讀完全部頁
            isLoadData |= mCurrentDataSize < totalDataSize && pageIndex <= totalPageCount;
            if (isLoadData) {
                setIsLoading(true);
                MainApplication mainApplication = MainApplication.getInstance();
                ApiUtil au = new ApiUtil(this);
                au.sentApi30_GetServiceMsgList(mainApplication.userInfo.token, mainApplication.userInfo.memberID, pageIndex, new PostFormProxy() {
                    @Override
                    public void PostSuccess(String postResultString) {
                        Log.d(TAG, "sentApi30_GetServiceMsgList 連線完成" + postResultString);
                        ResultObject resultObject = new ResultObject(postResultString);
                        if (resultObject.isSuccess()) {
                            // The fields are updated only after the server reports success, so a
                            // failed request leaves the paging state unchanged.
                            mCurrentPageIndex = pageIndex;
                            Api30_GetServiceMsgListResult serviceMsgListResult = au.resultApi30_GetServiceMsgList(resultObject.getMessageJsonObject());
                            totalPageCount = serviceMsgListResult.PageCount;
                            totalDataSize = serviceMsgListResult.Total;
                            //有數據才設置
                            if (serviceMsgListResult.PageCount > 0 && serviceMsgListResult.Total > 0) {
                                if (pageIndex == 1) {
                                    // Page 1 takes the server list as chatObjs and gives it to the
                                    // adapter with the flag true. Later pages are added at index 0
                                    // with the flag false, and the adapter's returned list
                                    // replaces chatObjs.
                                    chatObjs = serviceMsgListResult.Data;
                                    adapter.addAll(chatObjs, true);
                                    recyclerView.scrollToPosition(chatObjs.size() - 1); // 滾动到底部
                                } else {
                                    //加在文首
                                    chatObjs = adapter.addAll(0, serviceMsgListResult.Data, false);
                                }
                                if (chatObjs != null && totalDataSize > 0) {
                                    // mCurrentDataSize counts the rows now held, and loadData
                                    // compares it with totalDataSize to decide whether more pages
                                    // remain.
                                    mCurrentDataSize = chatObjs.size();
                                }
                            }
                        } else {
                            Log.d(TAG, "sentApi30_GetServiceMsgList 失敗");
                            String errorCodeMessage = DialogUtils.createErrorCodeMessage(ServiceChatActivity.this, resultObject.getMessage(), resultObject.getCode());
                            // The suffix ".30" in the dialog text marks the history API as the
                            // failing call; sending uses ".31" and photo upload ".32".
                            DialogUtils.showErrorCofirmMessage(ServiceChatActivity.this, errorCodeMessage + ".30");
                        }

                        // The flag is cleared on both the success branch and the error branch, so
                        // a server error does not block later paging.
                        setIsLoading(false);
                    }

                    @Override
                    public void PostFailed(Exception exception) {
                        Log.d(TAG, "sentApi30_GetServiceMsgList 失敗2");
                        setIsLoading(false);
                        DialogUtils.showErrorCofirmMessage(ServiceChatActivity.this, exception.getMessage() + ".30");
                    }
                });
            }
        } else {
            Log.d(TAG, "sentApi30_GetServiceMsgList 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }

    }

    /**
     * 獲取圖片的方式
     */
    private void getPhoto() {
        boolean isCameraPermiss = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean isStoragePermiss = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (isCameraPermiss && isStoragePermiss) {
            // The picker shows images only and offers a capture entry. CaptureStrategy stores the
            // captured image through the FileProvider authority given here, which must match a
            // provider declared for the app. The result comes back under REQUEST_PIC.
            Matisse.from(this)
                    .choose(MimeType.ofImage())//只显示照片
                    .showSingleMediaType(true)//选择类型后是否显示另一类型，默认false
                    .theme(R.style.Matisse_Dracula)//主题 暗色主题 R.style.Matisse_Dracula
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕方向
                    .thumbnailScale(0.85f)//缩略图比例
                    .imageEngine(new GlideEngine())//用于加载图片的图片引擎
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "com.eldevan.happy.twittergewe23x10ed.fileprovider"))//存储到哪里
                    .forResult(REQUEST_PIC);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 300);
        }
    }

    /**
     * 去相簿
     */
    private void goPhotoAlbum() {
        // 打开相册
        Intent intentFromGalleryToAlbum = new Intent(Intent.ACTION_PICK);
        // 设置数据类型为 图片
        intentFromGalleryToAlbum.setType("image/*");
        // 执行 意图
        if (intentFromGalleryToAlbum.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intentFromGalleryToAlbum, REQUEST_ALBUM);
        } else {
            Toast.makeText(this, getString(R.string.profile_edit_text_no_picture_selector), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 去相機
     */
    private void goCamera() {
        // 打开相机
        Intent intentFromCaptureToAlbum = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intentFromCaptureToAlbum.resolveActivity(getPackageManager()) != null) {
            Uri uri = null;
            if (isAndroidQ) {
                uri = createImageUri();
            } else {
                File imageFile = null;
                try {
                    imageFile = createImageFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (imageFile != null) {
                    mCameraImagePath = imageFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(ServiceChatActivity.this, "com.eldevan.happy.twittergewe23x10ed.fileprovider", imageFile);
                    } else {
                        uri = Uri.fromFile(imageFile);
                    }
                }
            }
            mCameraUri = uri;
            if (uri != null) {
                intentFromCaptureToAlbum.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // The write grant lets the camera app store the photo at a content Uri it does not
                // own.
                intentFromCaptureToAlbum.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // 執行 意圖
                startActivityForResult(intentFromCaptureToAlbum, REQUEST_CAMERA);
            }
        }
    }

    /**
     * 创建保存图片的 Uri
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        ContentValues value = new ContentValues();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, value);
        }
    }

    /**
     * Builds a file in the app's Pictures directory, named by the yyyyMMdd_HHmmss timestamp (eight
     * digits, an underscore and six digits) with no extension. The directory is created if it is
     * missing. It returns null when the file's storage state is not mounted, and goCamera then
     * launches nothing.
     */
    private File createImageFile() throws IOException {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String timeStamp = simpleDateFormat.format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {  // 先確認有無Pictures路徑, 無則新增路徑
            storageDir.mkdir();
        }
        File imageFile = new File(storageDir, timeStamp); // 使用Pictures路徑命名檔名
        String state = EnvironmentCompat.getStorageState(imageFile);
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }
        return imageFile;
    }

    /**
     * 上傳照片
     *
     * @param photoBitmap
     */
    private void uploadUserPhoto(Bitmap photoBitmap, Uri UriPath) {
        //存成檔案再上傳
        File photoFile = BitmapUtils.bitmapToFile(this, photoBitmap, FileUtils.createBitmapFileName());
        if (photoFile.exists()) {
            if (ApiUtil.checkNetWorkIsConnected(this)) {
                setIsLoading(true);
                ApiUtil au = new ApiUtil(this);
                au.sentApi32_ServicePhoto(photoFile.getPath(), new PostProgressFormProxy() {
                    @Override
                    public void PostSuccess(String postResultString) {
                        Log.d(TAG, "sentApi32_ServicePhoto 連線完成:" + postResultString);
                        // The loading flag is cleared before the result is parsed, so it is reset
                        // on success and on error alike.
                        setIsLoading(false);
                        ResultObject resultObject = new ResultObject(postResultString);
                        if (resultObject.isSuccess()) {
                            MainApplication mainApplication = MainApplication.getInstance();
                            PrivateChatObject chatObj = new PrivateChatObject();
                            chatObj.Type =2;
                            chatObj.Message = resultObject.getMessage();
                            // The message gets a local "yyyy-MM-dd HH:mm:ss" timestamp and the
                            // current member as sender, because it is built on the device and not
                            // returned in the server's format.
                            chatObj.Time = FileUtils.createFileNameWithTimeDataFormatPattern("yyyy-MM-dd HH:mm:ss");
                            chatObj.SendID = mainApplication.userInfo.memberID;
                            if (chatObjs == null) {
                                chatObjs = new ArrayList<>();
                            }
                            // The list returned by addObject becomes chatObjs, and its size
                            // updates mCurrentDataSize, which keeps the count loadData compares
                            // with the server Total.
                            chatObjs = adapter.addObject(chatObj);
                            if (chatObjs != null) {
                                mCurrentDataSize = chatObjs.size();
                            }
                            clearInputStatus();
                            if (chatObjs.size() > 0) {
                                recyclerView.smoothScrollToPosition(chatObjs.size() - 1); // 滾动到底部
                            }
                        } else {
                            Log.d(TAG, "sentApi32_ServicePhoto 失敗");
                            String errorCodeMessage = DialogUtils.createErrorCodeMessage(ServiceChatActivity.this, resultObject.getMessage(), resultObject.getCode());
                            DialogUtils.showErrorCofirmMessage(ServiceChatActivity.this, errorCodeMessage + ".32");
                        }
                    }

                    @Override
                    public void PostFailed(Exception exception) {
                        Log.d(TAG, "sentApi32_ServicePhoto 失敗2");
                        setIsLoading(false);
                        DialogUtils.showErrorCofirmMessage(ServiceChatActivity.this, exception.getMessage() + ".32");
                    }

                    @Override
                    public void updateProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });
            } else {
                Log.d(TAG, "sentApi32_ServicePhoto 失敗3");
                DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        } else {
            Log.e(TAG, "sentApi32_ServicePhoto no file");
            // Clears any loading state when there is no file, then tells the user the upload had
            // nothing to send.
            setIsLoading(false);
            DialogUtils.showErrorCofirmMessage(ServiceChatActivity.this, getString(R.string.dialog_message_upload_photo_no_file));
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code. Each branch decodes the
        // chosen image with 512 by 512 bounds and passes it to uploadUserPhoto; an IOException is
        // only printed, so the user sees no error.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ALBUM:
                    Uri mUri = data.getData();
                    if (mUri != null) {
                        try {
                            Bitmap photoBitmap = BitmapUtils.getBitmapFormUri(this, mUri, 512, 512);
                            uploadUserPhoto(photoBitmap, mUri);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case REQUEST_CAMERA:
                    Uri cameraUri;
                    // Android Q and later read the photo back through the saved MediaStore Uri;
                    // earlier versions read the file path directly, which needs no FileProvider
                    // inside the app.
                    if (isAndroidQ) {
                        cameraUri = mCameraUri;
                    } else {
                        cameraUri = Uri.fromFile(new File(mCameraImagePath));
                    }

                    if (cameraUri != null) {
                        try {
                            Bitmap photoBitmap = BitmapUtils.getBitmapFormUri(this, cameraUri, 512, 512);
                            uploadUserPhoto(photoBitmap, cameraUri);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case REQUEST_PIC:
                    if (resultCode == RESULT_OK) {
                        // The picker can return several Uris, but only the first is decoded and
                        // uploaded.
                        List<Uri> mSelected = Matisse.obtainResult(data);
                        Log.d(TAG, "url=" + mSelected.get(0).getPath());
                        if (mSelected != null && mSelected.size() > 0) {
                            try {
                                Bitmap photoBitmap = BitmapUtils.getBitmapFormUri(this, mSelected.get(0), 512, 512);
                                uploadUserPhoto(photoBitmap, mSelected.get(0));
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    }

    private void showKeyBoard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Focuses the view and asks the input method to show the keyboard with SHOW_FORCED.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    private void closeKeyBoard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hiding needs the window token of the focused view; flags 0 hides the keyboard whichever
        // way it was opened.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private boolean keyboardIsShow() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // Returns the input method manager's isActive() result for this activity.
        return imm.isActive();
    }

    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard with SHOW_FORCED, using no hide flags.
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Posts the text with the user's token and member ID. On success it turns the server's result
     * into a chat object, appends it, clears the input and scrolls to the new last row. Errors
     * show a dialog ending ".31"; with no network the request is never sent and the loading flag
     * is left as it was.
     */
    private void sentMessage(final String message) {
        if (ApiUtil.checkNetWorkIsConnected(this)) {
            final MainApplication mainApplication = MainApplication.getInstance();
            final ApiUtil au = new ApiUtil(this);
            // Setting the loading flag here also blocks older-page requests from the scroll
            // listener until the reply arrives.
            setIsLoading(true);
            au.sentApi31_SetServiceMsg(mainApplication.userInfo.token, mainApplication.userInfo.memberID, message, new PostFormProxy() {
                @Override
                public void PostSuccess(String postResultString) {
                    Log.d(TAG, "sentApi31_SetServiceMsg 連線完成:" + postResultString);
                    ResultObject resultObject = new ResultObject(postResultString);
                    if (resultObject.isSuccess()) {
                        Api31_SetServiceMsgResult api31_sentServiceMsgResult = au.resultApi31_SetServiceMsg(resultObject.getMessageJsonObject());
                        PrivateChatObject chatObj = new PrivateChatObject(api31_sentServiceMsgResult);
                        if (chatObjs == null) {
                            chatObjs = new ArrayList<>();
                        }
                        chatObjs = adapter.addObject(chatObj);
                        if (chatObjs != null) {
                            mCurrentDataSize = chatObjs.size();
                        }
                        // Clearing the text after a confirmed send leaves the typed message in
                        // place when the send fails, so the user can retry.
                        clearInputStatus();
                        if (chatObjs.size() > 0) {
                            recyclerView.smoothScrollToPosition(chatObjs.size() - 1); // 滾动到底部
                        }

                    } else {
                        Log.d(TAG, "sentApi31_SetServiceMsg 失敗:" + message);
                        String errorCodeMessage = DialogUtils.createErrorCodeMessage(ServiceChatActivity.this, resultObject.getMessage(), resultObject.getCode());
                        DialogUtils.showErrorCofirmMessage(ServiceChatActivity.this, errorCodeMessage + ".31");
                    }
                    setIsLoading(false);
                }

                @Override
                public void PostFailed(Exception exception) {
                    Log.d(TAG, "sentApi31_SetServiceMsg 失敗2:" + message);
                    setIsLoading(false);
                    DialogUtils.showErrorCofirmMessage(ServiceChatActivity.this, exception.getMessage() + ".31");
                }
            });
        } else {
            Log.d(TAG, "sentApi31_SetServiceMsg 失敗3");
            DialogUtils.showNoNetworkConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Resets the composer after a message or photo is posted: the hint is restored, the text is
     * emptied so Enter cannot resend it, and the keyboard is hidden.
     */
    private void clearInputStatus() {
        recyclerView.smoothScrollToPosition(0);
        messageEdittext.setHint(R.string.private_chat_text_input_hint);
        messageEdittext.setText("");
        closeKeyBoard(messageEdittext);
    }

    /**
     * Keeps the isLoading flag and the swipe layout's refresh spinner in step; every request path
     * in this class calls it.
     */
    private void setIsLoading(boolean loading) {
        isLoading = loading;
        swipeRefreshLayout.setRefreshing(loading);
    }

    @Override
    public void onItemClick(PrivateChatObject obj) {
        // Only Type 2 entries, the kind uploadUserPhoto creates, open the full-screen preview,
        // using the message text as the image reference; taps on other entries do nothing.
        if(obj.Type == 2){
            PreviewImageActivity.start(this,obj.Message);
        }
    }
}
