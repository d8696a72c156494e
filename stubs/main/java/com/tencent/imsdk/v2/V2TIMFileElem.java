// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), in-process: a file element (a local file).
package com.tencent.imsdk.v2;

import java.io.File;

public class V2TIMFileElem extends V2TIMElem {
    private final String path;
    private final String uuid;

    V2TIMFileElem(String path, String uuid) {
        this.path = path;
        this.uuid = uuid;
    }

    public String getFileName() {
        return new File(path).getName();
    }

    public String getUUID() {
        return uuid;
    }

    public void downloadFile(String path, V2TIMDownloadCallback callback) {
        download(this.path, path, callback);
    }
}
