// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), in-process: a video element (a local file).
package com.tencent.imsdk.v2;

public class V2TIMVideoElem extends V2TIMElem {
    private final String path;
    private final String uuid;

    V2TIMVideoElem(String path, String uuid) {
        this.path = path;
        this.uuid = uuid;
    }

    public String getVideoUUID() {
        return uuid;
    }

    public void downloadVideo(String path, V2TIMDownloadCallback callback) {
        download(this.path, path, callback);
    }
}
