/*
 * Streams the reply body to disk on OkHttp's thread in 8 KiB reads. Each running byte count goes
 * to an OkHttpUtils.Progress, which posts throttled updates to downloadProgress on the main
 * thread. The finally block closes the reply on every path, including the early null return and a
 * thrown I/O error, which BaseRequest then passes to onError.
 */
package com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.callback;

import com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Saves a successful reply body as destFileDir/destFileName and reports the download progress.
 * A non-2xx reply saves nothing and gives a null file.
 */
public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        try {
            if (!response.isSuccessful()) return null;
            File dir = new File(destFileDir);
            // If the folder still doesn't exist after this, opening the FileOutputStream throws,
            // and the request ends in onError.
            if (!dir.exists()) dir.mkdirs();
            File file = new File(dir, destFileName);
            // contentLength is -1 when the server sends no length; Progress then reports a
            // fraction of 0, because it divides only when total > 0.
            long total = response.body().contentLength();
            OkHttpUtils.Progress progress = new OkHttpUtils.Progress() {
                @Override
                public void onProgress(long current, long total, float fraction, long speed) {
                    downloadProgress(current, total, fraction, speed);
                }
            };
            byte[] buf = new byte[8192];
            long current = 0;
            int len;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    current += len;
                    progress.update(current, total);
                }
            }
            // finish posts without throttling, so the final byte count reaches downloadProgress
            // even when the last update fell inside the 100 ms window.
            progress.finish(current, total);
            return file;
        } finally {
            response.close();
        }
    }
}
