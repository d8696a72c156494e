package com.eldevan.happy.twittergewe23x10ed.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    private static final String TAG = BitmapUtils.class.getSimpleName();

    /**
     * Snapshot of a laid-out view, or null while it has no size.
     */
    public static Bitmap viewToBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * QR code of content at the given pixel size, or null when it cannot be encoded.
     */
    public static Bitmap generateQRCode(String content, int widthPix, int heightPix) {
        try {
            return new BarcodeEncoder().encodeBitmap(content, BarcodeFormat.QR_CODE, widthPix, heightPix);
        } catch (WriterException | IllegalArgumentException e) {
            Log.d(TAG, "generateQRCode: " + e.getMessage());
            return null;
        }
    }

    /**
     * The video's first frame at full size, or null when the file cannot be read.
     */
    public static Bitmap createVideoThumbnail(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            Log.d(TAG, "createVideoThumbnail: " + e.getMessage());
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Writes the bitmap into the app cache as fileName, PNG for a ".png" name, JPEG otherwise.
     */
    public static File bitmapToFile(Context context, Bitmap bitmap, String fileName) {
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        return bitmapToFileWithFormat(context, bitmap, fileName, format);
    }

    /**
     * Writes the bitmap into the app cache. The File is always returned; it does not exist when
     * the bitmap is null or could not be written.
     */
    public static File bitmapToFileWithFormat(Context context, Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        File file = new File(context.getCacheDir(), fileName);
        file.delete();
        if (bitmap == null) return file;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        } catch (IOException e) {
            Log.d(TAG, "bitmapToFile: " + e.getMessage());
            file.delete();
        }
        return file;
    }

    /**
     * Decodes the picture at uri, sub-sampled by a power of two so that it is still at least
     * maxWidth x maxHeight where possible.
     */
    public static Bitmap getBitmapFormUri(Context context, Uri uri, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The bitmap fitted into dstWidth x dstHeight with a blurred shadow of the given color, blur
     * radius size and offset (dx, dy) behind it.
     */
    public static Bitmap addShadow(Bitmap bm, int dstHeight, int dstWidth, int color, int size, float dx, float dy) {
        Matrix fit = new Matrix();
        fit.setRectToRect(new RectF(0, 0, bm.getWidth(), bm.getHeight()),
                new RectF(size, size, dstWidth - size - dx, dstHeight - size - dy), Matrix.ScaleToFit.CENTER);
        Paint blur = new Paint();
        blur.setMaskFilter(new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL));
        int[] offset = new int[2];
        Bitmap shadow = bm.extractAlpha(blur, offset);
        Matrix shadowMatrix = new Matrix();
        shadowMatrix.setTranslate(offset[0], offset[1]);
        shadowMatrix.postConcat(fit);
        shadowMatrix.postTranslate(dx, dy);

        Bitmap result = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(color);
        canvas.drawBitmap(shadow, shadowMatrix, paint);
        canvas.drawBitmap(bm, fit, new Paint(Paint.FILTER_BITMAP_FLAG));
        shadow.recycle();
        return result;
    }
}
