// Stand-in for the Tencent IM UI kit (com.tencent.qcloud.tim.uikit): where a downloaded image is kept.
package com.tencent.qcloud.tim.uikit.utils;

public class ImageUtil {
    public static String generateImagePath(String uuid, int imageType) {
        return TUIKitConstants.IMAGE_DOWNLOAD_DIR + uuid + "_" + imageType;
    }
}
