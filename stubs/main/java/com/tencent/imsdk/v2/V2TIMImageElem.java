// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), in-process: an image element; origin, thumb and large entries all name the sent file.
package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * All entries share the full image's size, read only from the file header, whereas the SDK's thumb
 * and large entries are smaller copies; getUrl gives the local path, not a download URL.
 */
public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
    public static final int V2TIM_IMAGE_TYPE_LARGE = 2;

    private final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(String path) {
        String uuid = UUID.randomUUID().toString();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        for (int type = V2TIM_IMAGE_TYPE_ORIGIN; type <= V2TIM_IMAGE_TYPE_LARGE; type++) {
            imageList.add(new V2TIMImage(path, uuid + "_" + type, type, options.outWidth, options.outHeight));
        }
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    public class V2TIMImage {
        private final String path;
        private final String uuid;
        private final int type;
        private final int width;
        private final int height;

        V2TIMImage(String path, String uuid, int type, int width, int height) {
            this.path = path;
            this.uuid = uuid;
            this.type = type;
            this.width = width;
            this.height = height;
        }

        public String getUUID() {
            return uuid;
        }

        public int getType() {
            return type;
        }

        public int getSize() {
            return (int) new File(path).length();
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return path;
        }

        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            download(this.path, path, callback);
        }
    }
}
