// Stand-in for the Tencent IM UI kit (com.tencent.qcloud.tim.uikit): runs work on the main thread.
package com.tencent.qcloud.tim.uikit.utils;

import android.os.Handler;
import android.os.Looper;

public class BackgroundTasks {
    private static final BackgroundTasks INSTANCE = new BackgroundTasks();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static BackgroundTasks getInstance() {
        return INSTANCE;
    }

    public boolean runOnUiThread(Runnable runnable) {
        return handler.post(runnable);
    }
}
