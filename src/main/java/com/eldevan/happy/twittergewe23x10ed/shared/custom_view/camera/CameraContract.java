/*
 * Defines the two sides of a camera screen. The Presenter takes pictures and videos, pauses,
 * restarts, finishes or deletes the last recorded video, switches camera and mode, sets manual
 * focus, and reacts to lifecycle and permission results. The View supplies the TextureView preview
 * and receives progress updates, results, toasts and mode changes.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.custom_view.camera;

import android.view.TextureView;

import com.eldevan.happy.twittergewe23x10ed.shared.object.RecordVideoObject;

import java.util.List;

public interface CameraContract {
    interface Presenter {
        void restartRecord();

        void finishVideoRecord();

        void startRecordWithLimitSec(int maxLength);

        void switchCamera();

        void switchCamera(int direction);

        void switchMode(int mode);

        void setManualFocus(float value);

        void onPause();

        void onResume();

        void deleteLastVideo();

        boolean isVideoRecording();

        int getCurrentCameraDirection();

        void takePictureOrVideo();

        void pauseRecord(boolean isPause);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Typed by its presenter, so setPresenter accepts only the matching Presenter subtype.
     */
    interface View<T extends Presenter> {
        int MODE_RECORD_START = 0;
        int MODE_RECORD_WORKING = 1;
        int MODE_RECORD_PAUSE = 2;
        int MODE_RECORD_FULL_PAUSE = 3;
        int MODE_RECORD_FINISH = 4;

        TextureView getCameraView();

        void setPresenter(T presenter);

        void showToast(String msg);

        void onUpdateRecordVideoProgressBar(List<RecordVideoObject> videoLocalList);

        void setTimingShowAndProgress(long limit);

        void onDeleteLastVideo(List<RecordVideoObject> list);

        void recordVideoResult(String filePath,String uriPath);
        void loadPictureResult(String filePath);

        void switchRecordMode(int mode, List<RecordVideoObject> list);


    }

}
