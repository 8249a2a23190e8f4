/*
 * Serves four actions that a web page calls through the WindVane bridge: saving a video to the
 * system album, uploading a file, downloading a URL or decoding Base64 data into a cache file, and
 * reading an image's width, height, size, type and EXIF orientation. execute stores the callback
 * context and host activity in fields, then dispatches on the action name. Work that finishes
 * later (permission results, downloads, the network executor) uses a copy of the callback context
 * taken before it started, because the fields change on every call. Results go back through
 * WindvaneUtil success and error callbacks, and errors are built by one shared helper.
 */
package com.alibaba.mmcHmjs.common_business.jsbridge.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.exifinterface.media.ExifInterface;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.runtimepermission.PermissionProposer;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lstretailer.jsbridge.executor.ExecutorType;
import com.alibaba.wireless.lstretailer.jsbridge.executor.RVExecutorService;
import com.alibaba.wireless.lstretailer.jsbridge.media.AlbumNotifyHelper;
import com.alibaba.wireless.lstretailer.jsbridge.media.FileUtils;
import com.alibaba.wireless.lstretailer.jsbridge.media.HttpDownloader;
import com.alibaba.wireless.lstretailer.jsbridge.media.LocalIdTool;
import com.alibaba.wireless.lstretailer.jsbridge.media.NetworkImpl;
import com.alibaba.mmcHmjs.common_business.util.PermissionGuideUtil;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;
import com.taobao.tao.log.TLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

public class MediaPlugin extends BaseWvPlugin {

    private static final String TAG = "MediaPlugin";

    /**
     * Action names the page passes to execute; any other name makes execute return false so the
     * bridge knows it was not handled.
     */
    private static final String METHOD_SAVE_VIDEO = "saveVideoToPhotosAlbum";
    private static final String METHOD_UPLOAD_FILE = "uploadFile";
    private static final String METHOD_DOWNLOAD_FILE = "downloadFile";
    private static final String METHOD_GET_IMAGE_INFO = "getImageInfo";

    /**
     * Replaced on every execute call, so code that runs later must hold its own captured copy
     * instead of reading this field.
     */
    private WVCallBackContext mWVCallBackContext;
    /**
     * Host activity resolved on every call; a null value makes saveVideoToPhotosAlbum and
     * downloadFile fail early, while uploadFile checks its own context instead.
     */
    private Activity mActivity;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        mWVCallBackContext = callbackContext;
        mActivity = getHost(mWVCallBackContext);
        switch (action) {
            case METHOD_SAVE_VIDEO:
                saveVideoToPhotosAlbum(params);
                return true;
            case METHOD_UPLOAD_FILE:
                uploadFile(params);
                return true;
            case METHOD_DOWNLOAD_FILE:
                downloadFile(params);
                return true;
            case METHOD_GET_IMAGE_INFO:
                getImageInfo(params);
                return true;
            default:
                return false;
        }
    }

    private void saveVideoToPhotosAlbum(String params) {
        JSONObject paramsJson = JSONUtil.parseSafe(params);
        // The two-argument onErrorCallback is chosen here, so null is the error code and the error
        // goes to the current callback field.
        if (null == mActivity || null == paramsJson || TextUtils.isEmpty(paramsJson.getString("src"))) {
            TLog.loge(TAG, "saveVideoToPhotosAlbum", "params null or error");
            onErrorCallback(null, "params null or error");
            return;
        }
        final String filePath = paramsJson.getString("src");
        // Captured so the permission and download callbacks answer the call that started them,
        // even if execute runs again meanwhile.
        final WVCallBackContext callbackContext = mWVCallBackContext;

        // Storage read and write permissions are requested first; only the granted runnable
        // touches the file or network.
        PermissionProposer.buildPermissionTask(mActivity, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }).setTaskOnPermissionGranted(new Runnable() {
            @Override
            public void run() {
                if (isLocalURL(filePath)) {
                    saveVideoToPhonesAlbumWithPath(callbackContext, filePath);
                } else {
                    HttpDownloader.downloadToFile(filePath, new HttpDownloader.DownloadCallback() {
                        @Override
                        public void downloadSuccess(File file) {
                            TLog.loge(TAG, "saveVideoToPhotosAlbum", "download success");
                            saveVideoToPhonesAlbumWithPath(callbackContext, file.getAbsolutePath());
                        }

                        @Override
                        public void downloadError(HttpDownloader.DownloadCallback.DownloadError error) {
                            TLog.loge(TAG, "saveVideoToPhotosAlbum", "download error = " + error.getMsg());
                            onErrorCallback(callbackContext, String.valueOf(error.getErrorCode()), error.getMsg());
                        }

                        @Override
                        public void downloadErrorWithHttpCode(String msg, int code) {
                            TLog.loge(TAG, "saveVideoToPhotosAlbum", "download error = " + msg);
                            onErrorCallback(callbackContext, String.valueOf(code), msg);
                        }
                    });
                }
            }
        }).setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                // On denial the permission guide is shown, then two error callbacks are sent: one
                // with a "fail" entry holding the message, then one with an empty "complete"
                // entry.
                PermissionGuideUtil.startPermissionGuide("PHOTO", mActivity);
                TLog.loge(TAG, "saveVideoToPhotosAlbum", "Permission denied");
                JSONObject errorEntity = new JSONObject();
                errorEntity.put("errorMessage", "没有权限");
                JSONObject resultEntity = new JSONObject();
                resultEntity.put("fail", errorEntity);
                WindvaneUtil.errorCallback(callbackContext, resultEntity);

                JSONObject completeEntity = new JSONObject();
                completeEntity.put("complete", "");
                WindvaneUtil.errorCallback(callbackContext, completeEntity);
            }
        }).execute();
    }

    /**
     * Uses whatever callback context the field holds when it is called, unlike the overload below
     * that takes it as an argument.
     */
    private void saveVideoToPhonesAlbumWithPath(String filePath) {
        saveVideoToPhonesAlbumWithPath(mWVCallBackContext, filePath);
    }

    private void saveVideoToPhonesAlbumWithPath(final WVCallBackContext callbackContext, String filePath) {
        // The path is converted with apUrlToFilePath before insertion; on success the page gets a
        // success result and then a separate "complete" callback, while a failure sends one error
        // with the numeric code as text.
        AlbumNotifyHelper.insertVideoToMediaStore(mActivity, FileUtils.apUrlToFilePath(filePath), System.currentTimeMillis(), 0,
                new AlbumNotifyHelper.InsertVideoCallBack() {
                    @Override
                    public void insertSuccess() {
                        JSONObject result = new JSONObject();
                        result.put("success", true);
                        WindvaneUtil.successCallback(callbackContext, result);

                        JSONObject completeEntity = new JSONObject();
                        completeEntity.put("complete", "");
                        WindvaneUtil.successCallback(callbackContext, completeEntity);
                    }

                    @Override
                    public void insertFailed(int code, String msg) {
                        onErrorCallback(callbackContext, String.valueOf(code), msg);
                    }
                });
    }

    /**
     * Validates arguments in order, stopping at the first failure: JSON parse, a path from
     * filePath or localId, then url, fileType and an extension on the resolved path.
     */
    private void uploadFile(String params) {
        JSONObject uploadParams = JSONUtil.parseSafe(params);
        if (uploadParams == null) {
            TLog.loge(TAG, "uploadFile", "params null or error");
            onErrorCallback(null, "params null or error");
            return;
        }
        String url = uploadParams.getString("url");
        String fileType = uploadParams.getString("fileType");
        String fileName = uploadParams.getString("fileName");
        String filePath = uploadParams.getString("filePath");
        String localId = uploadParams.getString("localId");
        JSONObject header = uploadParams.getJSONObject("header");
        JSONObject formData = uploadParams.getJSONObject("formData");
        // localId is the fallback source when filePath is empty or missing.
        filePath = TextUtils.isEmpty(filePath) ? localId : filePath;
        if (TextUtils.isEmpty(filePath)) {
            TLog.loge(TAG, "uploadFile", "UploadFile filePath null or error");
            onErrorCallback(null, "filePath null");
            return;
        }

        filePath = FileUtils.apUrlToFilePath(filePath);
        // The split requires text after a dot: "a/b.jpg" gives two parts and passes, while "a/b"
        // or "a/b." gives one part and is rejected.
        if (TextUtils.isEmpty(filePath) || filePath.split("\\.").length < 2 || TextUtils.isEmpty(fileType) || TextUtils.isEmpty(url)) {
            TLog.loge(TAG, "uploadFile", "UploadFile arguments error");
            onErrorCallback(null, "arguments error");
            return;
        }

        Context context = getContext(mWVCallBackContext);
        // The upload call needs an Activity, so any other context type is reported as an error.
        if (!(context instanceof Activity)) {
            TLog.loge(TAG, "uploadFile", "UploadFile App context not Activity");
            onErrorCallback(null, "App context not Activity");
            return;
        }

        NetworkImpl.uploadFileByHttp((Activity) context, mWVCallBackContext, formData, filePath, fileName, fileType, url, header);
    }

    /**
     * Parsing and all I/O run on the NETWORK executor, so every result after the service lookup is
     * delivered from that thread through the captured callback.
     */
    public void getImageInfo(final String params) {
        final WVCallBackContext callbackContext = mWVCallBackContext;
        RVExecutorService service = (RVExecutorService) ServiceManager.get(RVExecutorService.class);
        if (service == null) {
            onErrorCallback(null, "RVExecutorService is null");
            return;
        }
        service.getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = JSONUtil.parseSafe(params);
                String src = null;
                if (jsonObject != null) {
                    src = jsonObject.getString("src");
                }
                if (TextUtils.isEmpty(src)) {
                    onErrorCallback(callbackContext, null, "src is empty");
                    return;
                }
                if (!(src.startsWith("https://") || src.startsWith("http://") || src.startsWith("/")) && !src.startsWith("apml")) {
                    onErrorCallback(callbackContext, null, "src is not support !");
                    return;
                }
                // 本地文件
                if (src.startsWith("https://resource/") || src.startsWith("/") || src.startsWith("apml")) {
                    String localFilePath = src.startsWith("/") ? src : src.startsWith("apml") ? LocalIdTool.get().decodeToPath(src) : FileUtils.apUrlToFilePath(src);
                    try {
                        File localFile = new File(localFilePath);
                        FileInputStream inputStream = new FileInputStream(localFile);
                        // For local files the reported size is the file length in bytes.
                        JSONObject imageInfo = getImageInfoWithStream(inputStream, localFile.length());
                        imageInfo.put("success", "true");
                        imageInfo.put("path", src);
                        WindvaneUtil.successCallback(callbackContext, imageInfo);
                        // The stream is closed only after the success callback, and only when no
                        // exception was thrown before it.
                        inputStream.close();
                    } catch (Exception e) {
                        TLog.logw(TAG, Log.getStackTraceString(e));
                        onErrorCallback(callbackContext, null, "parse error");
                    }
                    return;
                }

                HttpURLConnection connection = null;
                try {
                    URL url = new URL(src);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(5000);
                    int responseCode = connection.getResponseCode();
                    // Any status other than 200, including redirects, is reported as a network
                    // error carrying the code.
                    if (responseCode == 200) {
                        InputStream inputStream = connection.getInputStream();

                        // The size is whatever the response declares, which HttpURLConnection
                        // gives as -1 when the length is unknown.
                        JSONObject imageInfo = getImageInfoWithStream(inputStream, connection.getContentLength());
                        imageInfo.put("path", src);
                        imageInfo.put("success", "true");
                        WindvaneUtil.successCallback(callbackContext, imageInfo);
                        inputStream.close();
                        connection.disconnect();
                    } else {
                        onErrorCallback(callbackContext, String.valueOf(responseCode), "network error , code is " + responseCode);
                    }
                } catch (MalformedURLException e) {
                    TLog.logw(TAG, "getImageInfo", Log.getStackTraceString(e));
                    onErrorCallback(callbackContext, null, "url error");
                } catch (IOException e) {
                    onErrorCallback(callbackContext, null, "io error");
                } catch (Exception e) {
                    onErrorCallback(callbackContext, null, "unknown error : " + e.getMessage());
                } finally {
                    // The finally block disconnects on every path, including after exceptions; the
                    // extra disconnect on success is harmless.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Reads the whole stream into memory so it can be parsed twice, once for bounds and MIME type
     * and once for EXIF; the caller keeps ownership of the stream.
     */
    private JSONObject getImageInfoWithStream(InputStream inputStream, long contentLength) {
        JSONObject imageInfo = new JSONObject();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth, outHeight and outMimeType without allocating
        // pixels, so the returned bitmap is normally null.
        options.inJustDecodeBounds = true;
        byte[] data = readAllBytes(inputStream);
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, options);
        int width = options.outWidth;
        int height = options.outHeight;
        imageInfo.put("width", width);
        imageInfo.put("height", height);
        imageInfo.put("size", contentLength);
        String type = options.outMimeType;
        // Maps the MIME type to a short name: "image/png" becomes "png" and "image/jpeg" becomes
        // "jpeg" because it has no "jpg" substring; unmatched types such as "image/webp" keep the
        // full MIME string.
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
        imageInfo.put("type", type);

        String orientation = "up";
        try {
            ExifInterface exifInterface = new ExifInterface(new ByteArrayInputStream(data));
            // A missing orientation tag gives null, which makes parseInt throw; the catch then
            // leaves the orientation as "up".
            int oriAt = Integer.parseInt(exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION));
            // Only the three rotation values are mapped; normal, flipped and transposed
            // orientations all stay "up".
            switch (oriAt) {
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
        imageInfo.put("orientation", orientation);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return imageInfo;
    }

    /**
     * A url that is not http or https is first tried as Base64 data and written to a cache file;
     * the network download handles it only when decoding fails.
     */
    private void downloadFile(String params) {
        JSONObject paramsJson = JSONUtil.parseSafe(params);
        if (null == paramsJson) {
            TLog.loge(TAG, "params", "params null or error");
            onErrorCallback(null, "params null or error");
            return;
        }
        String url = paramsJson.getString("url");
        paramsJson.getString("__appxDomain");
        JSONObject header = paramsJson.getJSONObject("header");
        if (TextUtils.isEmpty(url)) {
            onErrorCallback(null, "Url null");
            return;
        }

        if (null == mActivity) {
            onErrorCallback(null, "Context empty");
            return;
        }

        byte[] byteData = null;
        try {
            // base64
            if (!isUrl(url)) {
                byteData = Base64.decode(url, Base64.DEFAULT);
            }

        } catch (Throwable e) {
        }

        if (null != byteData) {
            File externalCacheDir = mActivity.getApplicationContext().getExternalCacheDir();
            if (externalCacheDir == null) {
                onErrorCallback(null, "write fail");
                return;
            }
            // Decoded data goes into a "media" folder under the app's external cache directory,
            // which is created if absent.
            String cacheDir = externalCacheDir.getAbsolutePath()
                    + File.separator + "media";
            File dir = new File(cacheDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A random UUID name keeps separate calls from writing to the same file.
            File cacheFile = new File(dir, UUID.randomUUID().toString());
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            try {
                cacheFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(cacheFile);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                try {
                    bos.write(byteData);
                    bos.flush();
                } finally {
                    bos.close();
                }
                JSONObject result = new JSONObject();
                // The page gets the cache file back as an ap URL built by filePathToApUrl, not as
                // a raw file path.
                result.put("apFilePath", FileUtils.filePathToApUrl(cacheFile.getPath(), ""));
                WindvaneUtil.successCallback(mWVCallBackContext, result);
            } catch (Exception e) {
                TLog.loge(TAG, "downloadFile", "downloadFile writeString2LocalFile", e);
                onErrorCallback(null, "write fail");
            }
            return;
        }


        // Network downloads are handed off with the activity, current callback and headers, and
        // NetworkImpl delivers their result.
        NetworkImpl.downloadFile(mActivity, url, mWVCallBackContext, header);
    }

    /**
     * Only the http and https schemes count as URLs, which decides whether downloadFile tries
     * Base64 decoding first.
     */
    private boolean isUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") ||
                url.startsWith("https://"));
    }

    /**
     * Null is treated as not local, so callers can pass an unchecked value.
     */
    public static boolean isLocalURL(String filePath) {
        if (null == filePath) {
            return false;
        }
        return filePath.startsWith("https://resource/");
    }

    /**
     * Copies in 8 KB chunks until read returns -1; the input stream is not closed here.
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
            // The IOException is rethrown unchecked, so it reaches the caller's general Exception
            // handler rather than a specific IO catch.
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    /**
     * Sends the error to the current callback field, so it is only used synchronously within
     * execute.
     */
    private void onErrorCallback(String errorCode, String error) {
        onErrorCallback(mWVCallBackContext, errorCode, error);
    }

    /**
     * Empty values are left out: code null with message "src is empty" yields {"errorMessage":"src
     * is empty"} with no "error" key.
     */
    private void onErrorCallback(WVCallBackContext callbackContext, String errorCode, String error) {
        JSONObject result = new JSONObject();
        if (!TextUtils.isEmpty(errorCode)) {
            result.put("error", errorCode);
        }
        if (!TextUtils.isEmpty(error)) {
            result.put("errorMessage", error);
        }
        WindvaneUtil.errorCallback(callbackContext, result);
    }
}
