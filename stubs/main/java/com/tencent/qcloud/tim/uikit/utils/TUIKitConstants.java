// Stand-in for the Tencent IM UI kit (com.tencent.qcloud.tim.uikit): download folders.
package com.tencent.qcloud.tim.uikit.utils;

import android.os.Environment;

public class TUIKitConstants {
    static final String BASE_DIR = Environment.getExternalStorageDirectory() + "/tuikit/";
    static final String IMAGE_DOWNLOAD_DIR = BASE_DIR + "image/download/";
    public static final String VIDEO_DOWNLOAD_DIR = BASE_DIR + "video/download/";
}
