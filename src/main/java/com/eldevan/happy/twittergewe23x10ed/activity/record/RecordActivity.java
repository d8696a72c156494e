/*
 * Records a video whose length is picked from a horizontal snapping list, then opens the preview
 * screen for the saved file. onCreate sets up a transparent status bar and the layout guidelines,
 * fills the time list and follows which item the PagerSnapHelper has centred, both after layout
 * and whenever a scroll comes to rest; that item sets mCurrentRecordSec. The RecordView listener
 * starts a recording through takeVideo, which reads mCurrentRecordSec at that moment as the
 * maximum duration, and onFinish stops it. When CameraX reports the file saved on the
 * single-thread executor, its path goes into outputFilePath, and onFileSaved scans a file into the
 * media store and starts RecordPreviewActivity for a result.
 */
package com.eldevan.happy.twittergewe23x10ed.activity.record;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.core.VideoCapture;
import androidx.camera.view.CameraView;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.eldevan.happy.twittergewe23x10ed.shared.custom_view.camera.RecordView;
import com.eldevan.happy.twittergewe23x10ed.shared.event.DebounceClick;
import com.eldevan.happy.twittergewe23x10ed.shared.event.OnItemClickListener;
import com.eldevan.happy.twittergewe23x10ed.shared.object.RecordTimeSelectObject;
import com.eldevan.happy.twittergewe23x10ed.utils.FileUtils;
import com.eldevan.happy.twittergewe23x10ed.utils.Flow;
import com.eldevan.happy.twittergewe23x10ed.utils.ScreenInfoUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity is handed to the time-select adapter both as its context and as its item-click
 * listener.
 */
public class RecordActivity extends AppCompatActivity implements OnItemClickListener<RecordTimeSelectObject> {
    private static final String TAG = RecordActivity.class.getSimpleName();

    public static final String KEY_RECORD = "key_record";
    /**
     * Request code given to RecordPreviewActivity.start, which passes it to
     * startActivityForResult.
     */
    public static final int PREVIEW_VEDIO_CODE = 102;

    private Toolbar mToolbar;
    private ExecutorService mExecutorService;
    private VideoCapture mVideoCapture;
    private CameraView mCameraView;
    private RecordView mRecordView;

    /**
     * Recording limit in seconds. It starts at 60 and only list items with a positive timeSec
     * replace it, so snapping onto a blank padding item (-1) keeps the last real value.
     */
    private int mCurrentRecordSec = 60;

    private boolean takingPicture; //true 為拍照， false 拍影片

    /**
     * Absolute path of the last saved recording. It is written inside the CameraX save callback
     * and passed to the preview screen as both the cover and the preview path.
     */
    private String outputFilePath;

    private int mLensFacing = 1;

    boolean firstTime;
    LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private RecordActivityTimeSelectViewAdapter adapter;
    /**
     * Index into recordTimeList of the snapped item, taken from the adapter position, so the list
     * order and the adapter order must match.
     */
    private int mCurrentTimeSelectPosition;
    /**
     * Label that is currently white. It turns grey again when a different item snaps into place
     * after a scroll.
     */
    TextView oldTimeSelectTextView;
    ArrayList<RecordTimeSelectObject> recordTimeList;


    @SuppressLint("RestrictedApi")
    @SuppressWarnings("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        ScreenInfoUtil screenInfoUtil = new ScreenInfoUtil(this);
        //設置透明狀態列
        //先判斷系統版本是否5.0以上
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            // 取得目前視窗
            Window window = getWindow();
            // 設置Flag為可以繪製系統列顏色
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 內容延伸到狀態列底下
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Clearing FLAG_TRANSLUCENT_STATUS and adding this flag are both needed for
            // setStatusBarColor to take effect; the colour is fully transparent, so the layout
            // shows through the status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_record_old);

        // Both guidelines are shifted by the real status bar height because content is drawn under
        // the transparent status bar.
        Guideline base_status_guideline = (Guideline)findViewById(R.id.base_status_guideline);
        Guideline base_toolbar_guideline = (Guideline)findViewById(R.id.base_toolbar_guideline);
        base_status_guideline.setGuidelineBegin(screenInfoUtil.statusbar_height);

        // The toolbar guideline sits below the status bar. For example, a 63 px status bar plus a
        // 147 px toolbar dimension puts it at 210 px.
        base_toolbar_guideline.setGuidelineBegin((int) (screenInfoUtil.statusbar_height + this.getResources().getDimension(R.dimen.toolbar_height)));

        // Reset to the 60 s default before any snap result exists, so a recording started before
        // the first layout still has a limit.
        mCurrentRecordSec = 60;
        initToolbar();
        recyclerView = findViewById(R.id.record_recyclerview_time_select);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecordActivityTimeSelectViewAdapter(this, this);
        // initTimeSelectList also assigns recordTimeList, which both listeners below index by
        // adapter position.
        adapter.addAll(initTimeSelectList(), true);
        recyclerView.setAdapter(adapter);
        // PagerSnapHelper settles one item in the centre after a drag or fling; findSnapView later
        // returns that centred child.
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // 監聽recycle view 拖動變化
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 停止拖動後才更新選擇的錄影時間
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // findSnapView can return null when no child is laid out, and the whole update
                    // is then skipped.
                    View view = snapHelper.findSnapView(layoutManager);
                    if(view != null){
                        final int newPos = recyclerView.getChildAdapterPosition(view);
                        Log.d(TAG, "new position = "+newPos);
                        if(mCurrentTimeSelectPosition != newPos){
                            mCurrentTimeSelectPosition = newPos;
                        }

                        // 取得新選則的錄影時間
                        RecordTimeSelectObject obj = recordTimeList.get(mCurrentTimeSelectPosition);
                        // For example, snapping onto "15s" sets the limit to 15, while snapping
                        // onto a blank entry leaves it unchanged.
                        if (obj.timeSec > 0) {
                            mCurrentRecordSec = obj.timeSec;
                        }
                        Log.d(TAG, "錄影時間 = "+obj.timeStr);

                        // Only the adapter's own ViewHolder type exposes timeTextView, so any
                        // other holder leaves the highlight as it is.
                        final RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                        if(viewHolder instanceof RecordActivityTimeSelectViewAdapter.ViewHolder){
                            final RecordActivityTimeSelectViewAdapter.ViewHolder holder = (RecordActivityTimeSelectViewAdapter.ViewHolder) viewHolder;
                            if(oldTimeSelectTextView != null){
                                oldTimeSelectTextView.setTextColor(getResources().getColor(R.color.gray_9b9b9b));
                            }
                            TextView currentTv = holder.timeTextView;
                            currentTv.setTextColor(Color.WHITE);
                            oldTimeSelectTextView = currentTv;
                        }
                    }
                }
            }
        });
        // The listener stays registered, so it runs after every global layout. Each run re-reads
        // the centred item, sets the limit and paints its label white without greying the previous
        // one.
        final ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                firstTime = false;
                View view = snapHelper.findSnapView(layoutManager);
                if(view != null){
                    int newPos = recyclerView.getChildAdapterPosition(view);
                    mCurrentTimeSelectPosition = newPos;

                    // 取得新選則的錄影時間
                    RecordTimeSelectObject obj = recordTimeList.get(mCurrentTimeSelectPosition);
                    if (obj.timeSec > 0) {
                        mCurrentRecordSec = obj.timeSec;
                    }

                    final RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                    if(viewHolder instanceof RecordActivityTimeSelectViewAdapter.ViewHolder){
                        final RecordActivityTimeSelectViewAdapter.ViewHolder holder = (RecordActivityTimeSelectViewAdapter.ViewHolder) viewHolder;
                        TextView currentTv = holder.timeTextView;
                        currentTv.setTextColor(Color.WHITE);
                        oldTimeSelectTextView = currentTv;
                    }
                }
            }
        });
         // The camera views are looked up before initCameraX, because initCameraX binds and
         // attaches listeners to them right away.
         mCameraView = findViewById(R.id.record_cameraview);
        mRecordView = findViewById(R.id.record_view);
        initCameraX();
    }
    /**
     * 初始化cameraX
     */
    @SuppressLint("RestrictedApi")
    @SuppressWarnings("RestrictedApi")
    private void initCameraX(){
        // Ties opening and closing the camera to this activity's lifecycle.
        mCameraView.bindToLifecycle(this);
        // Single worker thread on which CameraX delivers the save and error callbacks. onDestroy
        // shuts it down.
        mExecutorService = Executors.newSingleThreadExecutor();
        takePictureAndVideo();
    }

    /*
        拍照與錄影
     */
    @SuppressLint({"RestrictedApi", "ClickableViewAccessibility"})
    @SuppressWarnings("RestrictedApi")
    private void takePictureAndVideo(){
        // onTackPicture only sets the flag, onRecordVideo starts a recording, and onFinish stops
        // it, which leads CameraX to call onVideoSaved or onError.
        mRecordView.setOnRecordListener(new RecordView.OnRecordListener() {
            @Override
            public void onTackPicture() {
                takingPicture = true;
            }

            @Override
            public void onRecordVideo() {
                takingPicture = false;
                takeVideo();
            }

            @Override
            public void onFinish() {
                mCameraView.stopRecording();
            }
        });
    }


    /*
    錄影並儲存成影片
    -使用 FileUtils.createVideoDiskCacheFile 建立檔案
 */
    private void  takeVideo(){
        // The new file gets a generated name inside the app's video disk cache.
        String videoFileName = FileUtils.createVideoFileName();
        String videoFilePath = FileUtils.createVideoDiskCacheFile(this, videoFileName);
        File file = new File(videoFilePath);
        // Video mode is set before startRecording. For example, the "15s" item gives a maximum
        // duration of 15 × 1000 = 15000 ms.
        mCameraView.setCaptureMode(CameraView.CaptureMode.VIDEO);
        // The camera stops by itself once the length picked in the time list is reached.
        mCameraView.setMaxVideoDuration(mCurrentRecordSec * 1000L);
        VideoCapture.Metadata metadata = new VideoCapture.Metadata();
        // The callbacks below run on mExecutorService, not on the main thread.
        mCameraView.startRecording(file, mExecutorService, new VideoCapture.OnVideoSavedCallback() {
            @Override
            public void onVideoSaved(@NonNull File file) {
                // The recorded file's path is stored for the preview. A second cache path named
                // "finalVideo.mp4" is built, and that is the file handed to the media scan.
                outputFilePath = file.getAbsolutePath();
                String videoFileDst = FileUtils.createVideoDiskCacheFile(RecordActivity.this, "finalVideo.mp4");
                 onFileSaved(videoFileDst);
            }

            @Override
            public void onError(int videoCaptureError, @NonNull String message, @Nullable Throwable cause) {
                // A failure is only logged, and no preview is opened.
                Log.i(TAG, message);
            }
        });
    }


    /*
    轉換 textureView，預覽鏡像
     */
    private void transformsTextureView(TextureView textureView) {

        final Matrix matrix = new Matrix();
        ScreenInfoUtil screenInfoUtil = new ScreenInfoUtil(this);
        final  int height = (int) (screenInfoUtil.real_height);
        final  int width = (int) screenInfoUtil.real_width;

        if (mLensFacing == 0) { // 0 == 前鏡頭 需要翻轉
            matrix.postScale(-1, 1, (width * 1.0f) / 2, (height * 1.0f) / 2);
        } else { // 回復預設
            matrix.postScale(1, 1, (width * 1.0f) / 2, (height * 1.0f) / 2);
        }

        textureView.setTransform(matrix);
    }

    /*
        掃描檔案到媒體庫並開啟預覽
     */
    private void onFileSaved(String url) {
        // The MIME type comes from the path's extension; for ".../finalVideo.mp4" the extension is
        // "mp4", giving "video/mp4".
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        // The scan is asynchronous and its completion is only logged, so the preview starts
        // without waiting for it.
        MediaScannerConnection.scanFile(this.getApplicationContext(),
                new String[] {new File(url).getAbsolutePath()},
                new String[] { mimeType },
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.d(TAG, "Image capture scanned into media store: $uri" + uri);
                    }
                });
        // The same recorded path is passed as cover and preview, with isRecord true and request
        // code 102.
        RecordPreviewActivity.start(this, outputFilePath, outputFilePath, true, PREVIEW_VEDIO_CODE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // noFragment returns true here, so page timing is reported for the activity itself.
        // Subclasses can override it.
        if(noFragment()) {
            MobclickAgent.onPageStart(getUmengTag());
        }
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause () {
        super.onPause();
        // Ends the page timing started in onResume, so the two calls stay paired.
        if(noFragment()) {
            MobclickAgent.onPageEnd(getUmengTag());
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // shutdown lets any queued save callback finish but refuses new tasks.
        mExecutorService.shutdown();
        super.onDestroy();
    }

    public void initToolbar() {
        mToolbar = findViewById(R.id.base_toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationContentDescription(R.string.navi_button_back);
        // DebounceClick.wrap guards the back button, and the slide-out animation is applied right
        // after Flow.goBack.
        mToolbar.setNavigationOnClickListener(DebounceClick.wrap(v -> {
            Flow.goBack(this);
            overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
        }));
    }

    /**
     * Four entries at adapter positions 0 to 3. The blank entries at 0 and 3 carry -1, so they
     * never change the limit.
     */
    private ArrayList<RecordTimeSelectObject>initTimeSelectList(){
        recordTimeList = new ArrayList<>();
        recordTimeList.add(new RecordTimeSelectObject("", -1));
        recordTimeList.add(new RecordTimeSelectObject("60s", 60));
        recordTimeList.add(new RecordTimeSelectObject("15s", 15));
        recordTimeList.add(new RecordTimeSelectObject("", -1));
        return recordTimeList;
    }

    @Override
    public void onItemClick(RecordTimeSelectObject item) {

    }

    private void initContentView() {
    }
    /**
     * Page name reported to the analytics page start and end calls.
     */
    protected String getUmengTag() {
        return "上傳影片錄影頁";
    }
    protected boolean noFragment() {
        return true;
    }
}
