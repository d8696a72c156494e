// Stand-in for CameraX's old VideoCapture (a device): the recording callback and metadata types CameraView uses.
package androidx.camera.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

public class VideoCapture {
    public static final int ERROR_FILE_IO = 4;

    public static class Metadata {
    }

    public interface OnVideoSavedCallback {
        void onVideoSaved(@NonNull File file);

        void onError(int videoCaptureError, @NonNull String message, @Nullable Throwable cause);
    }
}
