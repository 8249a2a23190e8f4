/*
 * Downloads a URL into the app's private files directory and uploads a local file as a multipart
 * POST, reporting each outcome to a WindVane JS-bridge callback as a JSON object. Both
 * package-level entry points first ask for the external-storage write permission. On denial they
 * open a permission guide and report code 13; on grant the work runs on the NETWORK executor of
 * the registered RVExecutorService. Downloads go through WindVane's ConnectManager, write the body
 * to a file named by the MD5 hex of the URL and return that path as converted by FileUtils.
 * Uploads stream form fields, the file and a closing boundary over HttpURLConnection, and return
 * the status, the body and the first value of each response header.
 */
package com.alibaba.wireless.lstretailer.jsbridge.media;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.connect.ConnectManager;
import android.taobao.windvane.connect.HttpConnectListener;
import android.taobao.windvane.connect.HttpRequest;
import android.taobao.windvane.connect.HttpResponse;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.runtimepermission.PermissionProposer;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;
import com.alibaba.wireless.lstretailer.jsbridge.executor.ExecutorType;
import com.alibaba.wireless.lstretailer.jsbridge.executor.RVExecutorService;
import com.alibaba.wireless.lstretailer.util.PermissionGuideUtil;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.tao.log.TLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NetworkImpl {

    private static final String TAG = "NetworkImpl";
    /**
     * Codes sent in the callback's "error" field. The download and upload codes share values, so
     * 12 means a failed transfer and 13 a missing permission for either operation.
     */
    public static final String ERROR_CODE_DOWNLOAD_FAILED = "12";
    public static final String ERROR_CODE_DOWNLOAD_NO_PERMISSION = "13";

    /* package */ static void downloadFile(Activity activity, final String url,
                                       final WVCallBackContext wvCallBackContext, final JSONObject header) {
        // Network work starts only in the granted branch; the denied branch opens the guide and
        // then reports code 13.
        PermissionProposer.buildPermissionTask(activity, new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE"})
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        RVExecutorService executorService = ServiceManager.get(RVExecutorService.class);
                        // Without a registered executor service the granted branch ends here and
                        // no callback is sent.
                        if (executorService == null) {
                            return;
                        }
                        // The download runs off the calling thread on the NETWORK executor.
                        executorService.getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
                            @Override
                            public void run() {
                                doDownloadFile(url, wvCallBackContext, header);
                            }
                        });
                    }
                })
                .setTaskOnPermissionDenied(new Runnable() {
                    @Override
                    public void run() {
                        PermissionGuideUtil.startPermissionGuide("PHOTO", null, activity);
                        onErrorCallback(wvCallBackContext, ERROR_CODE_DOWNLOAD_NO_PERMISSION, "Permission denied");
                    }
                })
                .execute();
    }

    /* package */ static void doDownloadFile(final String url,
                                              final WVCallBackContext wvCallBackContext, final JSONObject header) {
        // A null or empty url is reported as code 12 before any request is built.
        if (TextUtils.isEmpty(url)) {
            onErrorCallback(wvCallBackContext, ERROR_CODE_DOWNLOAD_FAILED, "url is empty");
            return;
        }
        HttpRequest request = new HttpRequest(url);
        // Connect timeout in milliseconds.
        request.setConnectTimeout(8000);
        // Header values are converted with String.valueOf, so a number 5 becomes "5". A null
        // header object throws inside this try; the catch logs it and the request goes out without
        // custom headers.
        try {
            Iterator<Map.Entry<String, Object>> iterator = header.entrySet().iterator();
            Map<String, String> headers = new HashMap<>();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                headers.put(next.getKey(), String.valueOf(next.getValue()));
            }
            request.setHeaders(headers);
        } catch (Exception e) {
            TLog.loge(TAG, "doDownloadFile", "downloadFile", e);
        }
        ConnectManager.getInstance().connect(request,  new HttpConnectListener<HttpResponse>() {

            @Override
            public void onFinish(HttpResponse response, int i) {
                // The target path is derived only from the URL, so downloading the same URL again
                // overwrites the earlier file.
                if (null != response && null != response.getData()) {
                    try {
                        final String filePath = getDownloadedFilePath(url);
                        writeFile(response.getData(), filePath);
                        JSONObject result = new JSONObject();
                        result.put("apFilePath", FileUtils.filePathToApUrl(filePath, ""));
                        WindvaneUtil.successCallback(wvCallBackContext, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        String errorMessage = url + " deserialization failed:" + e.getMessage();
                        onErrorCallback(wvCallBackContext, ERROR_CODE_DOWNLOAD_FAILED, errorMessage);
                    }
                }
            }

            /**
             *  OnHttpListener Error
             */
            @Override
            public void onError(int errorCode, final String errorMessage) {
                // A transport error is forwarded as code 12 with the listener's message before the
                // default handler runs.
                onErrorCallback(wvCallBackContext, ERROR_CODE_DOWNLOAD_FAILED, errorMessage);
                super.onError(errorCode, errorMessage);
            }
        });
    }



    /**
     * Builds <filesDir>/triver_downloadfile/<MD5 hex of url>, so every URL maps to a 32-character
     * lowercase name. If nothing exists at that path, mkdirs creates it as a directory; writeFile
     * later deletes whatever is at the path before creating the file.
     */
    private static String getDownloadedFilePath(String url) {
        Context context = AppUtil.getApplication();
        String shaUrl = stringToMD5(url);
        File file = new File(getDownloadedDir(context), shaUrl);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    private static String getDownloadedDir(Context context) {
        // The directory lives under the app's internal files directory and is created on first
        // use.
        File downloadedDir = new File(context.getFilesDir() + File.separator + "triver_downloadfile");
        if (!downloadedDir.exists()) {
            downloadedDir.mkdirs();
        }
        return downloadedDir.getAbsolutePath();
    }

    /**
     * Replaces any existing entry and writes the whole array in one call, with append off.
     * Exceptions are rethrown as RuntimeException so the caller's catch reports them; a failure
     * while closing is only logged.
     */
    private static void writeFile(byte[] bytes, String filePath) {
        FileOutputStream os = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            os = new FileOutputStream(file, false);
            os.write(bytes);
            os.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (null != os) {
                    os.close();
                }
            } catch (Exception e) {
                Log.e("downloadFile", e.getMessage());
            }
        }
    }



    /**
     * Marker between multipart parts. The same string goes in the Content-Type header and in the
     * body, prefixed with "--" before each part and with "--" appended after the last.
     */
    private static final String BOUNDARY = "----WebKitFormBoundaryT1HoybnYeFOGFlBR";
    /**
     * Upload error codes. 11 is reported only when a FileNotFoundException is caught.
     */
    public static final String ERROR_CODE_UPLOAD_FILE_NO_PERMISSION = "13";
    public static final String ERROR_CODE_UPLOAD_FILE_NOT_EXIT = "11";
    public static final String ERROR_CODE_UPLOAD_FILE_FAILED = "12";


    /* package */ static void uploadFileByHttp(Activity activity, WVCallBackContext callback, Map<String, Object> formData,
                                               String filePath, String name, String webName, String url, JSONObject header) {
        // Same permission flow as downloadFile. Here the granted branch calls doUploadFileByHttp,
        // which moves the work to the executor itself.
        PermissionProposer.buildPermissionTask(activity, new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE"})
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        doUploadFileByHttp(callback, formData, filePath, name, webName, url, header);
                    }
                })
                .setTaskOnPermissionDenied(new Runnable() {
                    @Override
                    public void run() {
                        PermissionGuideUtil.startPermissionGuide("PHOTO", null, activity);
                        onErrorCallback(callback, ERROR_CODE_UPLOAD_FILE_NO_PERMISSION, "Permission denied");
                        TLog.loge(TAG, "UploadFile no permission");
                    }
                })
                .execute();
    }

    /* package */ static void doUploadFileByHttp(final WVCallBackContext callback, Map<String, Object> formData,
                                                 String filePath, String name, String webName, String url, JSONObject header) {
        // A missing executor is reported with a null code, so the result carries only
        // errorMessage.
        RVExecutorService executorService = ServiceManager.get(RVExecutorService.class);
        if (executorService == null) {
            onErrorCallback(callback, null, "executorService is null");
            return;
        }
        executorService.getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpUrlConnection = null;
                try {
                    File file = new File(filePath);
                    StringBuilder textEntity = new StringBuilder();
                    // Multiple Text
                    if (formData != null) {
                        // Each form entry becomes its own part: a boundary line, a
                        // Content-Disposition naming the key, a blank line, then the value joined
                        // by string concatenation, so a null value is sent as "null". Parts follow
                        // the map's iteration order.
                        for (String key : formData.keySet()) {
                            // For one segment
                            textEntity.append("--" + BOUNDARY + "\r\n");
                            // The Content-Disposition field is a public prefix and must be set to form-data.
                            // The value in name is the parameter name, consistent with the server-side acquisition
                            textEntity.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
                            textEntity.append("\r\n");
                            // Parameter value
                            textEntity.append(formData.get(key) + "\r\n");
                        }
                    }
                    // Picture Text
                    textEntity.append("--" + BOUNDARY + "\r\n");

                    // Keeps only the last path segment. For example, "/sdcard/pic/a.jpg" splits
                    // into "", "sdcard", "pic", "a.jpg", giving "a.jpg"; a path with no separator
                    // is used whole.
                    String fileName = filePath;
                    String[] split = filePath.split(File.separator);
                    if (split.length >= 2) {
                        fileName = split[split.length - 1];
                    }
                    // Closes the text prefix with the file part's headers. Content-Type is webName
                    // plus the extension, so webName "image" with "a.jpg" gives "image/jpg". The
                    // returned string holds the form fields too, and all of it becomes fileHeader.
                    String boundary =
                            textEntity.append(
                                    "Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
                                            + fileName + "\"\r\n")
                                    .append(
                                            "Content-Type: " + webName + "/" + getFileTypeByPath(filePath) + "\r\n")
                                    .append("\r\n")
                                    .toString();

                    byte[] fileHeader = boundary.getBytes("UTF-8");
                    // End boundary
                    byte[] endData = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
                    // Body layout: fileHeader, the raw file bytes, then endData.
                    URL realUrl = new URL(url);
                    httpUrlConnection = (HttpURLConnection) realUrl.openConnection();
                    httpUrlConnection.setRequestMethod("POST");
                    httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
                    httpUrlConnection.setRequestProperty(
                            "Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    // Content-Length must equal the exact bytes written, for example a 1000-byte
                    // file, a 200-byte prefix and the 46-byte end give 1246. Any change to the
                    // text parts must keep this sum in step.
                    long fileLength = file.length() + fileHeader.length + endData.length;
                    httpUrlConnection.setRequestProperty("Content-Length", String.valueOf(fileLength));
                    // Custom headers are applied after the defaults, and setRequestProperty
                    // replaces a value, so a caller can override Content-Type or Content-Length.
                    // Non-string values are sent via toString, and a null value throws, which ends
                    // in the generic failure branch.
                    if (header != null) {
                        Iterator<Map.Entry<String, Object>> iterator = header.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, Object> next = iterator.next();
                            if (next.getValue() instanceof String) {
                                httpUrlConnection.setRequestProperty(next.getKey(), (String) next.getValue());
                            } else {
                                httpUrlConnection.setRequestProperty(next.getKey(), next.getValue().toString());
                            }
                        }
                    }
                    httpUrlConnection.setDoOutput(true);
                    // Writes the prefix, copies the file in 1024-byte chunks, then writes the
                    // closing boundary. The try-with-resources closes both streams even if a write
                    // fails.
                    try (OutputStream out = httpUrlConnection.getOutputStream();
                         InputStream in = new FileInputStream(file)) {
                    int bytes = 0;
                    byte[] bufferOut = new byte[1024];
                    // Write data
                    out.write(fileHeader);
                    while ((bytes = in.read(bufferOut)) != -1) {
                        out.write(bufferOut, 0, bytes);
                    }
                    out.write(endData);
                    // Put the data to out
                    in.close();
                    out.flush();
                    out.close();
                    }
                    // Receive Server Response
                    if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK
                            || httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                        InputStream is = httpUrlConnection.getInputStream();
                        int ch;
                        byte[] buffer = new byte[1024];
                        ByteArrayOutputStream b = new ByteArrayOutputStream();
                        while ((ch = is.read(buffer)) != -1) {
                            b.write(buffer, 0, ch);
                        }
                        // The body is decoded as UTF-8 and trimmed, so a 204 reply yields an empty
                        // data string.
                        String data = b.toString("UTF-8").trim();
                        JSONObject result = new JSONObject();
                        result.put("statusCode", String.valueOf(httpUrlConnection.getResponseCode()));
                        result.put("data", data);
                        Map<String, List<String>> headerFields = httpUrlConnection.getHeaderFields();
                        Map<String, String> params = new HashMap<>();
                        // The null key holds the HTTP status line and is skipped. For each other
                        // header only the first value is kept.
                        for (Map.Entry<String, List<String>> map:headerFields.entrySet()) {
                            if (map.getKey() != null) {
                                params.put(map.getKey(), map.getValue() == null ? "" : map.getValue().get(0));
                            }
                        }
                        result.put("header", params);
                        WindvaneUtil.successCallback(callback, result);
                    } else {
                        String errorMessage =
                                "response error: "
                                        + httpUrlConnection.getResponseCode()
                                        + ", "
                                        + httpUrlConnection.getResponseMessage();
                        onErrorCallback(callback, ERROR_CODE_UPLOAD_FILE_FAILED, errorMessage);
                        TLog.loge(
                                TAG,
                                "doUploadFileByHttp",
                                "UploadFile errorMessage: "
                                        + httpUrlConnection.getResponseCode()
                                        + ", "
                                        + httpUrlConnection.getResponseMessage());
                    }
                } catch (FileNotFoundException e) {
                    // This catch must stay before the IOException one, because
                    // FileNotFoundException is a subclass and would otherwise be reported as 12
                    // instead of 11.
                    onErrorCallback(callback, ERROR_CODE_UPLOAD_FILE_NOT_EXIT, "File not exist");
                    TLog.loge(TAG, "doUploadFileByHttp", "UploadFile Catch FileNotFoundException", e);
                    //Exception file Does not exist
                } catch (IOException e) {
                    // Other I/O failures, such as connection or stream errors, are reported as
                    // code 12.
                    onErrorCallback(callback, ERROR_CODE_UPLOAD_FILE_FAILED, "File upload failed");
                    TLog.loge(TAG, "doUploadFileByHttp", "UploadFile Catch IOException: ", e);
                } catch (Exception e) {
                    onErrorCallback(callback, ERROR_CODE_UPLOAD_FILE_FAILED, "File upload failed");
                    TLog.loge(TAG, "doUploadFileByHttp", "UploadFile Catch Exception", e);
                } finally {
                    if (null != httpUrlConnection) { // Close the link, Release resources
                        // Releases the connection on every path, success or failure.
                        httpUrlConnection.disconnect();
                        httpUrlConnection = null;
                    }
                }
            }
        });
    }

    private static String getFileTypeByPath(String path) {
        // Returns the text after the last dot, so "a.tar.gz" gives "gz" and "file" gives an empty
        // string.
        String[] result = path.split("\\.");
        if (result.length < 2) {
            return "";
        } else {
            return result[result.length - 1];
        }
    }

    /**
     * @Description: md5 Change to string 32 Bit lowercase
     */
    public static String stringToMD5(String string) {
        byte[] hash;
        try {
            // Hashes the UTF-8 bytes of the input. Any failure, including a null input, is logged
            // and null is returned.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("utf-8"));
        } catch (Throwable e) {
            TLog.loge(TAG, "CommonUtils", "stringToMD5 error", e);
            return null;
        }
        return bytesToHex(hash);
    }

    /**
     * @Description:  Binary Number of groups Conversion to hexadecimal string
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff". Values
            // below 16 give one digit and are padded, so 10 becomes "0a" and a 16-byte digest
            // always gives 32 characters.
            String hexString = Integer.toHexString(0xFF & bytes[i]);
            if (hexString.length() < 2) {
                hex.append(0);
            }
            hex.append(hexString);
        }
        return hex.toString();
    }

    /**
     * Keys for an empty or null code or message are left out of the result, so callers may see
     * only one of "error" and "errorMessage".
     */
    private static void onErrorCallback(final WVCallBackContext callback, String errorCode, String errorMessage) {
        JSONObject result = new JSONObject();
        if (!TextUtils.isEmpty(errorCode)) {
            result.put("error", errorCode);
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            result.put("errorMessage", errorMessage);
        }
        WindvaneUtil.errorCallback(callback, result);
    }

}
