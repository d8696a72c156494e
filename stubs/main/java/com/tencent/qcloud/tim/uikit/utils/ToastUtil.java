// Stand-in for the Tencent IM UI kit (com.tencent.qcloud.tim.uikit): long toasts from any thread.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void toastLongMessage(String message) {
        BackgroundTasks.getInstance().runOnUiThread(() -> {
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                Toast.makeText(app, message, Toast.LENGTH_LONG).show();
            } catch (ReflectiveOperationException ignored) {
            }
        });
    }
}
