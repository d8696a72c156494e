// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), in-process: base of message elements; downloads copy the element's local file.
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads copy a file on the calling thread, calling onProgress after each chunk read and
 * onSuccess or onError before returning, where the SDK fetches from its server asynchronously.
 */
public class V2TIMElem {
    public class V2ProgressInfo {
        private final long currentSize;
        private final long totalSize;

        V2ProgressInfo(long currentSize, long totalSize) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
        }

        public long getCurrentSize() {
            return currentSize;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }

    void download(String source, String path, V2TIMDownloadCallback callback) {
        File src = new File(source);
        File dst = new File(path);
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                callback.onProgress(new V2ProgressInfo(done, src.length()));
            }
        } catch (IOException e) {
            callback.onError(6004, e.toString());
            return;
        }
        callback.onSuccess();
    }
}
