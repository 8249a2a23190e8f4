/*
 * Exposes four media actions to web pages through the WindVane JS bridge: saving a video to the
 * photo album, uploading a file, downloading a file, and reading an image's size, type and
 * orientation. execute stores the caller's activity and callback context in fields, maps the
 * action name to a handler, and each handler checks its JSON params before working itself or
 * delegating to helpers such as NetworkImpl, HttpDownloader and AlbumNotifyHelper. Results and
 * failures go back through WindvaneUtil success and error callbacks, with onErrorCallback building
 * the error payload. Work that finishes later captures the callback context in a local, so the
 * reply reaches the page that asked even after the field is reassigned.
 */
package com.alibaba.wireless.lstretailer.jsbridge.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.runtimepermission.PermissionProposer;
import android.text.TextUtils;
import android.util.Base64;

import androidx.exifinterface.media.ExifInterface;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;
import com.alibaba.wireless.lstretailer.jsbridge.executor.ExecutorType;
import com.alibaba.wireless.lstretailer.jsbridge.executor.RVExecutorService;
import com.alibaba.wireless.lstretailer.util.PermissionGuideUtil;
import com.taobao.tao.log.TLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

public class MediaPlugin extends BaseWvPlugin {
    private static final String TAG = "MediaPlugin";
    /**
     * Host activity of the current call, reassigned on every execute; it may be null, which
     * saveVideoToPhotosAlbum and downloadFile reject before doing any work.
     */
    private Activity mActivity;
    /**
     * Callback context of the most recent execute call; the two-argument onErrorCallback and
     * synchronous replies use it, while asynchronous paths copy it into a local first.
     */
    private WVCallBackContext mWVCallBackContext;
    private static final String METHOD_SAVE_VIDEO = "saveVideoToPhotosAlbum";
    private static final String METHOD_UPLOAD_FILE = "uploadFile";
    private static final String METHOD_DOWNLOAD_FILE = "downloadFile";
    private static final String METHOD_GET_IMAGE_INFO = "getImageInfo";

    /**
     * Routes a bridge action to its handler, e.g. "downloadFile" maps to 2 and calls downloadFile;
     * an unknown name leaves act at -1, hits default and returns false, while any known action
     * returns true even if its handler later reports an error.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        //init
        mWVCallBackContext = callbackContext;
        // Must be set before dispatch because the handlers read these fields.
        mActivity = getHost(mWVCallBackContext);

        int act = -1;
        switch (action) {
            case METHOD_SAVE_VIDEO:
                act = 0;
                break;
            case METHOD_UPLOAD_FILE:
                act = 1;
                break;
            case METHOD_DOWNLOAD_FILE:
                act = 2;
                break;
            case METHOD_GET_IMAGE_INFO:
                act = 3;
                break;
        }

        switch (act) {
            case 0:
                saveVideoToPhotosAlbum(params);
                break;
            case 1:
                uploadFile(params);
                break;
            case 2:
                downloadFile(params);
                break;
            case 3:
                getImageInfo(params);
                break;
            default:
                return false;
        }
        return true;
    }

    private void saveVideoToPhotosAlbum(String params) {
        JSONObject args = JSONUtil.parseSafe(params);
        if (mActivity == null || args == null || TextUtils.isEmpty(args.getString("src"))) {
            TLog.loge(TAG, "saveVideoToPhotosAlbum", "params null or error");
            onErrorCallback(null, "params null or error");
            return;
        }
        String src = args.getString("src");
        // Captured so the permission and download callbacks, which can run after another execute
        // call replaces mWVCallBackContext, still answer this request.
        final WVCallBackContext callback = mWVCallBackContext;
        String[] neededPermissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // The granted runnable performs the save; the denied runnable opens the photo permission
        // guide and reports failure.
        PermissionProposer.buildPermissionTask(mActivity, neededPermissions).setTaskOnPermissionGranted(new Runnable() {
            @Override
            public void run() {

                if (isLocalURL(src)) {
                    saveVideoToPhonesAlbumWithPath(callback, src);
                } else {
                    HttpDownloader.downloadToFile(src, new HttpDownloader.DownloadCallback() {
                        @Override
                        public void downloadSuccess(File file) {
                            TLog.loge(TAG, "saveVideoToPhotosAlbum", "download success");
                            saveVideoToPhonesAlbumWithPath(callback, file.getAbsolutePath());
                        }

                        @Override
                        public void downloadError(HttpDownloader.DownloadCallback.DownloadError error) {
                            TLog.loge(TAG, "saveVideoToPhotosAlbum", "download error = " + error.getMsg());
                            // Downloader failures forward their numeric error code as the error
                            // field, as a string.
                            onErrorCallback(callback, String.valueOf(error.getErrorCode()), error.getMsg());
                        }

                        @Override
                        public void downloadErrorWithHttpCode(String msg, int code) {
                            TLog.loge(TAG, "saveVideoToPhotosAlbum", "download error = " + msg);
                            // HTTP failures forward the status as the error field, e.g. status 404
                            // becomes "404" next to the downloader's message.
                            onErrorCallback(callback, String.valueOf(code), msg);
                        }
                    });
                }
            }
        }).setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                PermissionGuideUtil.startPermissionGuide("PHOTO", null, mActivity);
                TLog.loge(TAG, "saveVideoToPhotosAlbum", "Permission denied");
                // Denial sends two error callbacks in order: first {"fail":{"errorMessage":...}},
                // then {"complete":""}, matching the result-then-complete pair sent after a
                // successful save.
                JSONObject errorMessage = new JSONObject();
                errorMessage.put("errorMessage", "没有权限");
                JSONObject errors = new JSONObject();
                errors.put("fail", errorMessage);
                WindvaneUtil.errorCallback(callback, errors);

                JSONObject complete = new JSONObject();
                complete.put("complete", "");
                WindvaneUtil.errorCallback(callback, complete);
            }
        }).execute();


    }

    /**
     * Converts the path with FileUtils.apUrlToFilePath and hands it to AlbumNotifyHelper with the
     * current time; on success the page receives {"success":true} followed by a separate
     * {"complete":""} callback, and on failure a single error carrying the helper's code.
     */
    private void saveVideoToPhonesAlbumWithPath(final WVCallBackContext callback, String filePath) {
        AlbumNotifyHelper.insertVideoToMediaStore(mActivity, FileUtils.apUrlToFilePath(filePath), System.currentTimeMillis(), 0L, new AlbumNotifyHelper.InsertVideoCallBack() {
            /**
             * 保存成功
             */
            @Override
            public void insertSuccess() {
                JSONObject result = new JSONObject();
                result.put("success", true);
                WindvaneUtil.successCallback(callback, result);

                JSONObject complete = new JSONObject();
                complete.put("complete", "");
                WindvaneUtil.successCallback(callback, complete);
            }

            /**
             * 保存失败
             */
            @Override
            public void insertFailed(int code, String errorMessage) {
                onErrorCallback(callback, String.valueOf(code), errorMessage);
            }
        });
    }

    /**
     * Checks upload arguments and passes them to NetworkImpl.uploadFileByHttp, which performs the
     * request and replies through the callback context.
     */
    private void uploadFile(String params) {
        JSONObject args = JSONUtil.parseSafe(params);
        if (args == null) {
            TLog.loge(TAG, "uploadFile", "params null or error");
            onErrorCallback(null, "params null or error");
            return;
        }
        String url = args.getString("url");
        String fileType = args.getString("fileType");
        String name = args.getString("fileName");
        String filePath = args.getString("filePath");
        String netUrl = args.getString("localId");
        JSONObject header = args.getJSONObject("header");
        JSONObject formData = args.getJSONObject("formData");
        // localId is the fallback source when filePath is absent, so either key may name the file.
        if (TextUtils.isEmpty(filePath)) {
            filePath = netUrl;
        }
        if (TextUtils.isEmpty(filePath)) {
            TLog.loge(TAG, "uploadFile", "UploadFile filePath null or error");
            onErrorCallback(null, "filePath null");
            return;
        }
        filePath = FileUtils.apUrlToFilePath(filePath);
        // The split check demands an extension: "/sdcard/a.mp4" splits into two parts and passes,
        // while "/sdcard/a" yields one part and is rejected; fileType and url are also required.
        if (TextUtils.isEmpty(filePath) || filePath.split("\\.").length < 2 || TextUtils.isEmpty(fileType) || TextUtils.isEmpty(url)) {
            TLog.loge(TAG, "uploadFile", "UploadFile arguments error");
            onErrorCallback(null, "arguments error");
            return;
        }
        // The upload helper takes an Activity, so a non-Activity context is reported as an error
        // instead of being cast.
        Context context = getContext(mWVCallBackContext);
        if (!(context instanceof Activity)) {
            TLog.loge(TAG, "uploadFile", "UploadFile App context not Activity");
            onErrorCallback(null, "App context not Activity");
            return;
        }
        NetworkImpl.uploadFileByHttp((Activity) context, mWVCallBackContext, formData, filePath, name, fileType, url, header);
    }

    /**
     * Reads width, height, byte size, type and orientation of an image on the NETWORK executor, so
     * file and HTTP I/O stay off the calling thread; every reply inside the task goes to the
     * captured callback.
     */
    public void getImageInfo(final String params) {
        final WVCallBackContext callback = mWVCallBackContext;
        RVExecutorService executorService = ServiceManager.get(RVExecutorService.class);
        // Without the executor service nothing can run, so this error goes to the current callback
        // synchronously.
        if (executorService == null) {
            onErrorCallback(null, "RVExecutorService is null");
            return;
        }
        executorService.getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = JSONUtil.parseSafe(params);
                String src = null;
                if (jsonObject != null) {
                    src = jsonObject.getString("src");
                }
                if (TextUtils.isEmpty(src)) {
                    onErrorCallback(callback, null, "src is empty");
                    return;
                } else if (!src.startsWith("https://") && !src.startsWith("http://") && !src.startsWith("/") && !src.startsWith("apml")) {
                    onErrorCallback(callback, null, "src is not support !");
                    return;
                }
                if (src.startsWith("https://resource/") || src.startsWith("/") || src.startsWith("apml")) {// 本地
                    String localPath = src.startsWith("/") ? src : src.startsWith("apml") ? LocalIdTool.get().decodeToPath(src) : FileUtils.apUrlToFilePath(src);
                    try {
                        File file = new File(localPath);
                        FileInputStream inputStream = new FileInputStream(file);
                        // The file's length on disk is reported as size.
                        JSONObject result = getImageInfoWithStream(inputStream, file.length());
                        result.put("success", "true");
                        result.put("path", src);
                        WindvaneUtil.successCallback(callback, result);
                        inputStream.close();
                        return;
                    } catch (Exception e) {
                        TLog.logw(TAG, Log.getStackTraceString(e));
                        onErrorCallback(callback, null, "parse error");
                    }
                } else {//网络地址 https://xxxx.xxx
                    HttpURLConnection urlConnection = null;
                    try {
                        URL path = new URL(src);
                        urlConnection = (HttpURLConnection) path.openConnection();
                        urlConnection.setRequestMethod("GET");/*请求方式*/
                        // Only the connect phase is bounded, to 5 seconds; no read timeout is set.
                        urlConnection.setConnectTimeout(5 * 1000);/*   连接超时为5秒*/
                        int code = urlConnection.getResponseCode();// 请求网络
                        // Only status 200 counts as success; e.g. a 404 replies with error "404"
                        // and message "network error , code is 404".
                        if (code == 200) {
                            InputStream inputStream = urlConnection.getInputStream();
                            // getContentLength returns -1 when the server sends no Content-Length,
                            // and that value is passed through as size.
                            JSONObject result = getImageInfoWithStream(inputStream, urlConnection.getContentLength());
                            result.put("path", src);
                            result.put("success", "true");
                            WindvaneUtil.successCallback(callback, result);
                            inputStream.close();
                            urlConnection.disconnect();
                        } else {
                            onErrorCallback(callback, String.valueOf(code), "network error , code is " + code);
                        }
                        return;
                    } catch (MalformedURLException e) {
                        TLog.logw(TAG, "getImageInfo", Log.getStackTraceString(e));
                        onErrorCallback(callback, null, "url error");
                        return;
                    } catch (IOException io) {
                        onErrorCallback(callback, null, "io error");
                        return;
                    } catch (Exception e) {
                        onErrorCallback(callback, null, "unknown error : " + e.getMessage());
                        return;
                    } finally {
                        // Runs on every exit from the try, so the connection is also released on
                        // errors and non-200 responses.
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }

                }
            }
        });
    }

    /**
     * Buffers the whole stream because it is parsed twice, once by BitmapFactory and once by
     * ExifInterface, and a stream cannot be rewound.
     */
    private JSONObject getImageInfoWithStream(InputStream inputStream, long filesize) {
        JSONObject result = new JSONObject();
        BitmapFactory.Options analyseOptions = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth, outHeight and outMimeType without allocating
        // pixels, so bitmap is normally null; if decoding fails, width and height stay -1.
        analyseOptions.inJustDecodeBounds = true;
        byte[] data = readAllBytes(inputStream);
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, analyseOptions);
        int w = analyseOptions.outWidth;
        int h = analyseOptions.outHeight;
        result.put("width", w);
        result.put("height", h);
        result.put("size", filesize);
        // Shortens the MIME type: "image/png" becomes "png", "image/jpeg" becomes "jpeg", and a
        // type matching no branch, such as "image/webp", is kept whole.
        String type = analyseOptions.outMimeType;
        if (TextUtils.isEmpty(type)) {
            type = "unknown";
        } else if (type.contains("jpg")) {
            type = "jpg";
        } else if (type.contains("png")) {
            type = "png";
        } else if (type.contains("gif")) {
            type = "gif";
        } else if (type.contains("jpeg")) {
            type = "jpeg";
        }
        result.put("type", type);
        String orientation = "up";
        try {
            ExifInterface exifInterface = new ExifInterface(new ByteArrayInputStream(data));
            String tagOrientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
            // A missing orientation tag yields null, parseInt throws, and the catch leaves
            // orientation as "up".
            int orientationNum = Integer.parseInt(tagOrientation);
            // EXIF 6 (rotate 90) maps to "right", 3 to "down" and 8 to "left"; every other value,
            // including normal 1 and the mirrored ones, stays "up".
            switch (orientationNum) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = "right";
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = "down";
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = "left";
                    break;
            }
        } catch (Exception e) {
            TLog.loge(TAG, "getImageInfo", "parse image orientation info error : " + e.getMessage());
        }
        result.put("orientation", orientation);
        if (bitmap != null) {
            bitmap.recycle();//销毁对象
        }
        return result;
    }

    /**
     * Accepts url in two forms: an http(s) URL is downloaded by NetworkImpl.downloadFile, and
     * anything else is tried as Base64, with the decoded bytes written to a new file in the
     * external cache.
     */
    private void downloadFile(String params) {// url ,$appxDomain ,header
        JSONObject args = JSONUtil.parseSafe(params);
        if (args == null) {
            TLog.loge(TAG, "params", "params null or error");
            onErrorCallback(null, "params null or error");
            return;
        }
        String url = args.getString("url");
        args.getString("__appxDomain");
        JSONObject header = args.getJSONObject("header");
        if (TextUtils.isEmpty(url)) {
            onErrorCallback(null, "Url null");
            return;
        }
        if (mActivity == null) {
            onErrorCallback(null, "Context empty");
            return;
        }
        byte[] data = null;
        try {
            // Base64.decode throws IllegalArgumentException on bad input; the catch swallows it,
            // so data stays null and the value falls through to the network download path.
            if (!isUrl(url)) {
                data = Base64.decode(url, Base64.DEFAULT);
            }
        } catch (Throwable ignore) {
        }
        if (data != null) {//url is base64
            // getExternalCacheDir returns null when external storage is unavailable, which is
            // reported as a write failure.
            File cacheDir = mActivity.getApplicationContext().getExternalCacheDir();
            if (cacheDir == null) {
                onErrorCallback(null, "write fail");
                return;
            }
            String folderPath = cacheDir.getAbsolutePath() + File.separator + "media";
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // A random UUID name makes each decoded payload a separate file, written without an
            // extension.
            File file = new File(folder, UUID.randomUUID().toString());
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
                OutputStream outputStream = new FileOutputStream(file);
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);
                try {
                    bufferedOutputStream.write(data);
                    bufferedOutputStream.flush();
                } finally {
                    bufferedOutputStream.close();
                }
                JSONObject jsonObject = new JSONObject();
                // The reply gives the saved file's path, converted by FileUtils.filePathToApUrl,
                // under apFilePath.
                jsonObject.put("apFilePath", FileUtils.filePathToApUrl(file.getPath(), ""));
                WindvaneUtil.successCallback(mWVCallBackContext, jsonObject);
                return;
            } catch (Exception e) {
                TLog.loge(TAG, "downloadFile", "downloadFile " + "writeString2LocalFile", e);
                onErrorCallback(null, "write fail");
                return;
            }
        } else {//url is url
            NetworkImpl.downloadFile(mActivity, url, mWVCallBackContext, header);
        }
    }

    private boolean isUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isLocalURL(String path) {
        if (path == null) return false;
        return path.startsWith("https://resource/");
    }

    /**
     * Copies the stream into memory in 8 KB chunks until read returns -1; an IOException is
     * rethrown unchecked so callers handle it in their generic catches, and the stream is left for
     * the caller to close.
     */
    private static byte[] readAllBytes(InputStream inputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    /**
     * Replies on the current mWVCallBackContext field, so it suits the synchronous checks made
     * before any asynchronous work starts.
     */
    private void onErrorCallback(String error, String errorMessage) {
        onErrorCallback(mWVCallBackContext, error, errorMessage);
    }

    /**
     * Adds only non-empty fields, e.g. (cb, null, "src is empty") sends {"errorMessage":"src is
     * empty"}, while (cb, "404", msg) sends both error and errorMessage.
     */
    private void onErrorCallback(WVCallBackContext callback, String error, String errorMessage) {
        JSONObject result = new JSONObject();
        if (!TextUtils.isEmpty(error)) {
            result.put("error", error);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            result.put("errorMessage", errorMessage);
        }
        WindvaneUtil.errorCallback(callback, result);
    }
}
