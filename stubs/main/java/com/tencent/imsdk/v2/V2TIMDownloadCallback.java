// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), in-process: download callback.
package com.tencent.imsdk.v2;

public interface V2TIMDownloadCallback extends V2TIMCallback {
    void onProgress(V2TIMElem.V2ProgressInfo progressInfo);
}
