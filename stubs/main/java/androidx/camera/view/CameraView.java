// Stand-in for CameraX's old CameraView (a device, no camera here): startRecording writes the output file; stopRecording, or the maximum duration running out, then reports it saved.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.VideoCapture;
import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

public class CameraView extends FrameLayout {
    public enum CaptureMode { IMAGE, VIDEO, MIXED }

    private File file;
    private Executor executor;
    private VideoCapture.OnVideoSavedCallback callback;
    private long maxVideoDuration;
    private final Runnable stopAtMaxDuration = this::stopRecording;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // There is no camera to open and only video is recorded, so these change nothing.
    public void bindToLifecycle(LifecycleOwner lifecycleOwner) {
    }

    public void setCaptureMode(CaptureMode captureMode) {
    }

    /** In milliseconds; a recording longer than this stops by itself, as stopRecording does. 0 means no limit. */
    public void setMaxVideoDuration(long duration) {
        maxVideoDuration = duration;
    }

    public void startRecording(File file, Executor executor, VideoCapture.OnVideoSavedCallback callback) {
        try {
            new FileOutputStream(file).close();
        } catch (IOException e) {
            executor.execute(() -> callback.onError(VideoCapture.ERROR_FILE_IO, e.toString(), e));
            return;
        }
        this.file = file;
        this.executor = executor;
        this.callback = callback;
        if (maxVideoDuration > 0) {
            postDelayed(stopAtMaxDuration, maxVideoDuration);
        }
    }

    public void stopRecording() {
        removeCallbacks(stopAtMaxDuration);
        if (callback != null) {
            File saved = file;
            VideoCapture.OnVideoSavedCallback done = callback;
            executor.execute(() -> done.onVideoSaved(saved));
            callback = null;
        }
    }
}
