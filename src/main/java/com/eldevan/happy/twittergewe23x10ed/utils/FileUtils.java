/*
 * Static helpers for file names, the clipboard, the video cache and public storage. Saving picks a
 * path by Android version: from Q it inserts a MediaStore entry and writes through its content
 * URI; earlier versions write straight into the public folder and broadcast a media scan. Results
 * go to callbacks called on the caller's thread, except CopyFileTask, which copies in the
 * background and reports in onPostExecute. The private copy helper is shared by the Downloads save
 * and the task.
 */
package com.eldevan.happy.twittergewe23x10ed.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.eldevan.happy.twittergewe23x10ed.app.MainApplication;
import com.eldevan.happy.twittergewe23x10ed.service.PostFormProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * Success receives a content URI string on Q and later, or an absolute file path on earlier
     * versions.
     */
    public interface FileUtilCallback {
        void Success(String path);
        void Failed(String msg);
    }

    /**
     * Success receives either a MediaStore Downloads URI or a file URI, depending on the Android
     * version.
     */
    public interface SaveFileToDownloadDirCallback {
        void Success(Uri uri);
        void Failed(String errorMessage);
    }

    /**
     * isExist comes with the found URI; errorMessage is set only when the MediaStore query threw.
     */
    public interface OnCheckDownloadFileExistesCallback {
        void onCheckResult(boolean isExist, Uri uri, String errorMessage);
    }

    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String createFileNameWithTimeDataFormatPattern(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static String createFileNameWithTime() {
        // The name has 17 digits running from year to millisecond, so two calls within the same
        // millisecond give the same name.
        return createFileNameWithTimeDataFormatPattern("yyyyMMddHHmmssSSS");
    }

    public static String createBitmapFileName() {
        return "IMG_" + createFileNameWithTime() + ".jpg";
    }

    public static String createVideoFileName() {
        return "VID_" + createFileNameWithTime() + ".mp4";
    }

    /**
     * mkdirs runs on every call so the folder exists before use. Its result is not checked because
     * the folder may already exist.
     */
    private static File videoDiskCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "video");
        dir.mkdirs();
        return dir;
    }

    /**
     * Path of fileName in the app's video cache folder; the file itself is not created.
     */
    public static String createVideoDiskCacheFile(Context context, String fileName) {
        return new File(videoDiskCacheDir(context), fileName).getAbsolutePath();
    }

    /**
     * Each direct entry is deleted. A subfolder that still has contents stays, because File.delete
     * fails on a non-empty folder.
     */
    public static void deleteVideoDiskCacheFile(Context context) {
        File[] files = videoDiskCacheDir(context).listFiles();
        if (files == null) return;
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * Saves the bitmap as a JPEG in the public Pictures folder (Pictures/app name from Android 10)
     * and lets the gallery know about it.
     */
    public static void saveFileToSdcardPictureDir(Context context, Bitmap bitmap, String fileName, FileUtilCallback callback) {
        // The check ignores case: "a.JPG" is kept as it is, while "a.png" becomes "a.png.jpg".
        if (!fileName.toLowerCase().endsWith(".jpg")) fileName += ".jpg";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // The subfolder is named after the app's label; see appName.
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + appName(context));
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // insert can return null. Throwing here sends that case to callback.Failed through
                // the catch below.
                if (uri == null) throw new IOException("uri=null");
                try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                callback.Success(uri.toString());
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                File file = new File(dir, fileName);
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                // Files written directly before Q are not indexed on their own, so the broadcast
                // asks the media scanner to pick the file up.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                callback.Success(file.getAbsolutePath());
            }
        } catch (IOException | RuntimeException e) {
            // Failed receives the exception message, which may be null.
            callback.Failed(e.getMessage());
        }
    }

    /**
     * Copies file into the public Downloads folder as fileName. An empty mimeType is guessed from
     * the file name.
     */
    public static void saveFileToSdcardDownloadsDir(Context context, File file, String fileName, String mimeType, SaveFileToDownloadDirCallback callback) {
        if (TextUtils.isEmpty(mimeType)) {
            // Example: "report.pdf" gives the extension "pdf" and then "application/pdf". An
            // unknown extension gives null, and on Q the MIME_TYPE column is then left unset.
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName));
        }
        try {
            Uri uri;
            OutputStream out;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
                if (mimeType != null) values.put(MediaStore.Downloads.MIME_TYPE, mimeType);
                uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                if (uri == null) throw new IOException("uri=null");
                out = context.getContentResolver().openOutputStream(uri);
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                dir.mkdirs();
                File target = new File(dir, fileName);
                uri = Uri.fromFile(target);
                out = new FileOutputStream(target);
            }
            // out is closed in the finally block whether or not the copy succeeds.
            try (InputStream in = new FileInputStream(file)) {
                copy(in, out);
            } finally {
                out.close();
            }
            // From Q, MediaStore already indexes the inserted entry, so only older versions need
            // the scan broadcast.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
            callback.Success(uri);
        } catch (IOException | RuntimeException e) {
            callback.Failed(e.getMessage());
        }
    }

    /**
     * Tells whether the public Downloads folder already holds a file called fileName.
     */
    public static void checkFileIsExistSdcardDownloadsDirWithName(String fileName, OnCheckDownloadFileExistesCallback callback) {
        // From Q, the Downloads collection is searched for an entry whose display name equals
        // fileName, and only the first match is used. Earlier versions check the file path
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = MainApplication.getInstance().getContentResolver();
            try (Cursor cursor = resolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Downloads._ID},
                    MediaStore.Downloads.DISPLAY_NAME + "=?", new String[]{fileName}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // The entry's content URI is built by appending its _ID to the collection URI.
                    callback.onCheckResult(true, ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cursor.getLong(0)), null);
                } else {
                    callback.onCheckResult(false, null, null);
                }
            } catch (RuntimeException e) {
                callback.onCheckResult(false, null, e.getMessage());
            }
        } else {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            callback.onCheckResult(file.exists(), file.exists() ? Uri.fromFile(file) : null, null);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // The loop ends when read returns -1 at the end of the stream; a read of 0 also ends it.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }

    private static String appName(Context context) {
        // The label is the app name as the user sees it.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Copies a file into the opened MediaStore entry uri off the main thread. The proxy gets
     * "success" or the error.
     */
    public static class CopyFileTask extends AsyncTask<Void, Void, Exception> {
        private final File mFile;
        /**
         * The task owns this descriptor and closes it in doInBackground on every outcome.
         */
        private final ParcelFileDescriptor mPfd;
        private final PostFormProxy mProxy;

        public CopyFileTask(File file, ParcelFileDescriptor pfd, Uri uri, PostFormProxy proxy) {
            mFile = file;
            mPfd = pfd;
            mProxy = proxy;
        }

        @Override
        protected Exception doInBackground(Void... voids) {
            try (InputStream in = new FileInputStream(mFile);
                 OutputStream out = new FileOutputStream(mPfd.getFileDescriptor())) {
                copy(in, out);
                return null;
            } catch (IOException e) {
                // The exception is returned rather than thrown, so onPostExecute can pass it to
                // the proxy on the UI thread.
                return e;
            } finally {
                try {
                    mPfd.close();
                } catch (IOException ignored) {
                }
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (e == null) {
                mProxy.PostSuccess("success");
            } else {
                mProxy.PostFailed(e);
            }
        }
    }
}
