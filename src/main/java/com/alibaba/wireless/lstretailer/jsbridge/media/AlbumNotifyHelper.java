/*
 * Registers a video file with Android's media store and triggers a media scan so gallery apps can
 * see it. insertVideoToMediaStore first checks that the file exists and then copies it into a
 * folder named after the app package under the public Pictures directory. If the copy cannot be
 * made, it keeps the source path instead. It then fills ContentValues with names, times, size,
 * dimensions, duration and MIME type, inserts them into the external video table, and broadcasts a
 * scan request. Results go to an optional InsertVideoCallBack, and scanFile offers only the
 * broadcast step.
 */
package com.alibaba.wireless.lstretailer.jsbridge.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.log.TLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 类功能：通知系统视频,图片
 */

public class AlbumNotifyHelper {
    public static final String TAG = AlbumNotifyHelper.class.getSimpleName();

    public interface InsertVideoCallBack {
        void insertSuccess();

        void insertFailed(int code, String msg);
    }

    /**
     * Passes 0 for width and height, so neither column is written.
     */
    public static void insertVideoToMediaStore(Context context, String path, long time, long duration, InsertVideoCallBack back) {
        insertVideoToMediaStore(context, path, time, 0, 0, duration, back);
    }

    /**
     * A null callback makes every failure report a no-op.
     */
    private static void callbackFailedResult(int code, String msg, InsertVideoCallBack back) {
        if (back == null) {
            return;
        }
        back.insertFailed(code, msg);
    }

    /**
     * 手动通知系统文件变更
     */
    public static void scanFile(Context context, String path) {
        // A missing file returns silently, with no broadcast and no error reported to the caller.
        if (!checkFile(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    private static ContentValues initCommonContentValues(String path, long time) {
        ContentValues values = new ContentValues();
        File file = new File(path);
        // getTimeWrap is applied again here, but a value that was already resolved is positive and
        // so passes through unchanged.
        long dateTaken = getTimeWrap(time);
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateTaken);
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateTaken);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // File.length() gives 0 for a file that does not exist.
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        return values;
    }


    public static void insertVideoToMediaStore(Context context, String path,
                                               long time, int width, int height,
                                               long duration, InsertVideoCallBack back) {

        // Failure code 12 is the only code this class reports.
        if (!checkFile(path)) {
            callbackFailedResult(12, "资源不存在", back);
            return;
        }
        // A time of 0 or less becomes the current time. The same value names the copied file and
        // fills every date column, so the file name and the columns agree.
        long dateTaken = getTimeWrap(time);
        String inPath = writeToFile(context, path, dateTaken);
        // An empty return means the folder could not be made or the copy threw, so the source file
        // is registered as is.
        path = TextUtils.isEmpty(inPath) ? path : inPath;
        ContentValues values = initCommonContentValues(path, dateTaken);
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        if (duration > 0) {
            values.put(MediaStore.Video.Media.DURATION, duration);
        }
        // Dimensions are written only above API 16 and only when positive.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (width > 0) {
                values.put(MediaStore.Video.Media.WIDTH, width);
            }
            if (height > 0) {
                values.put(MediaStore.Video.Media.HEIGHT, height);
            }
        }

        // Because the MIME type comes from the path after copying, a copied file's .mp4 or .3gp
        // name decides it.
        String mimeType = getVideoMimeType(path);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        ContentResolver contentResolver = context.getContentResolver();
        // The insert result is not checked, so insertSuccess fires after the broadcast whatever
        // the insert returned.
        contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Uri uri = Uri.fromFile(new File(path));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        if (back != null) {
            back.insertSuccess();
        }
    }

    private static String writeToFile(Context context, String path, long time) {
        // mkdir creates only the last level, so if the Pictures directory itself is absent the
        // call returns "".
        File bag = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getPackageName());
        if (!bag.exists()) {
            if (!bag.mkdir()) {
                return "";
            }
        }

        // For example, time 123 and source "a.3GP" give "123.3gp". Two calls with the same time
        // target the same name, and FileOutputStream overwrites the earlier file.
        File save = new File(bag, time + getFileType(path));
        try {
            copyFile(path, save.getPath());
        } catch (IOException e) {
            TLog.logw(TAG, "writeToFile", Log.getStackTraceString(e));
            return "";
        }

        // Copy errors are logged and return "", so the original path is registered instead.
        return save.getAbsolutePath();
    }

    /**
     * A missing source returns without writing and without throwing. Otherwise the data is copied
     * in 1 KB chunks, and a copy error is logged and rethrown so writeToFile falls back; the
     * finally block closes both streams.
     */
    private static void copyFile(String source, String target) throws IOException {
        File file = new File(source);
        if (file.exists()) {
            InputStream input = new FileInputStream(source);
            OutputStream output = null;
            try {
                output = new FileOutputStream(target);
                byte[] buf = new byte[1024];
                int bytesRead;
                while ((bytesRead = input.read(buf)) != -1) {
                    output.write(buf, 0, bytesRead);
                }
            } catch (IOException e) {
                TLog.logw(TAG, "copyFile", Log.getStackTraceString(e));
                throw e;
            } finally {
                input.close();
                if (output != null) {
                    output.close();
                }
            }
        }
    }


    private static boolean isSystemDcim(String path) {
        // The match is a case-insensitive substring anywhere in the path, so "/sdcard/DCIM/x.jpg"
        // and a folder name containing "camera" both return true.
        return path.toLowerCase().contains("dcim") || path.toLowerCase().contains("camera");
    }

    //获取照片MimeType
    private static String getPhotoMimeType(String path) {
        // Unknown endings fall back to JPEG; for example, "A.PNG" becomes "image/png" and "a.bmp"
        // becomes "image/jpeg".
        String mimeType = "image/jpeg";
        path = path.toLowerCase();
        if (path.endsWith("jpg") || path.endsWith("jpeg")) {
            mimeType = "image/jpeg";
        } else if (path.endsWith("png")) {
            mimeType = "image/png";
        } else if (path.endsWith("gif")) {
            mimeType = "image/gif";
        }
        return mimeType;
    }

    //获取视频MimeType
    private static String getVideoMimeType(String path) {
        // Unknown endings fall back to MP4; "mpeg4" also maps to "video/mp4", and "clip.3GP"
        // becomes "video/3gpp".
        String mimeType = "video/mp4";
        path = path.toLowerCase();
        if (path.endsWith("mp4") || path.endsWith("mpeg4")) {
            mimeType = "video/mp4";
        } else if (path.endsWith("3gp")) {
            mimeType = "video/3gpp";
        }
        return mimeType;
    }

    //获取视频文件后缀 mp4，3gp
    private static String getFileType(String path) {
        // Uses the same mapping as getVideoMimeType, so "x.mov" is given ".mp4".
        String type = ".mp4";
        path = path.toLowerCase();
        if (path.endsWith("mp4") || path.endsWith("mpeg4")) {
            type = ".mp4";
        } else if (path.endsWith("3gp")) {
            type = ".3gp";
        }
        return type;
    }

    /**
     * time <= 0 时获取当前时间
     */
    private static long getTimeWrap(long time) {
        return time <= 0 ? System.currentTimeMillis() : time;
    }

    private static boolean checkFile(String filePath) {
        // A missing file is logged here, and each caller decides how to report it.
        File file = new File(filePath);
        boolean exist = file.exists();
        if (!exist) {
            TLog.loge(TAG, "checkFile", "文件不存在 path = " + filePath);
        }
        return exist;
    }

}
