// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), in-process: a sound element (a local file and its length).
package com.tencent.imsdk.v2;

public class V2TIMSoundElem extends V2TIMElem {
    final String path;
    final int duration;

    V2TIMSoundElem(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }
}
