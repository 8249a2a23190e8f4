/*
 * Downloads HTTP resources in three ways: as text (download, newDownloader), as a byte array
 * (loadRawDataFromURL), or into a new local file on a background executor (downloadToFile). The
 * text methods turn failures into null and use 5-second connect and read timeouts. downloadToFile
 * first checks its preconditions on the caller's thread. It then runs the transfer on the NETWORK
 * executor and reports the result through a DownloadCallback. readStreamToString is shared by
 * newDownloader and also closes the stream it is given.
 */
package com.alibaba.wireless.lstretailer.jsbridge.media;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ali.telescope.util.IOUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lstretailer.jsbridge.executor.ExecutorType;
import com.alibaba.wireless.lstretailer.jsbridge.executor.RVExecutorService;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.tao.log.TLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * 利用HttpURLConnection对象,我们可以从网络中获取网页数据.
 */
public class HttpDownloader {

    private final static String TAG = "HttpDownloader";

    /**
     * 下载文本内容并返回，失败时返回null
     */
    public static String download(String urlStr) {
        // Returns the body without line terminators, because readLine strips them and each line is
        // appended directly, so a body "a\nb" yields "ab". An IOException while opening, reading
        // or closing gives null, and the outer catch turns any other Throwable into null as well.
        try{
            StringBuffer sb = new StringBuffer();
            String line = null;
            BufferedReader buffer = null;
            boolean error = false;
            HttpURLConnection urlConn = null;
            try {
                urlConn = (HttpURLConnection) new URL(urlStr).openConnection();
                urlConn.setConnectTimeout(5 * 1000);
                urlConn.setReadTimeout(5 * 1000);

                // The body is decoded as UTF-8 whatever charset the server declares.
                // getInputStream is where a connection failure or an HTTP error status shows up as
                // an IOException.
                buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "utf-8"));
                while ((line = buffer.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                TLog.logw(TAG, "download", Log.getStackTraceString(e));
                error = true;
            } finally {

                // A failure to close also marks the result as failed, so a body that was fully
                // read is still discarded as null.
                try {
                    if (buffer != null)
                        buffer.close();
                } catch (IOException e) {
                    TLog.logw(TAG, "download", Log.getStackTraceString(e));
                    error = true;
                }

                try {
                    if (urlConn != null)
                        urlConn.disconnect();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            TLog.logw(TAG, "download", "下载txt文件");
            TLog.logw(TAG, "download",sb.toString());
            return error ? null : sb.toString();
        } catch (Throwable throwable) {
            return null;
        }

    }

    /**
     * Uses the same timeouts as download but reads through readStreamToString, which keeps line
     * breaks and uses the platform default charset. Only failures while connecting or opening the
     * stream give null; a failure during the read is swallowed there and yields an empty string.
     */
    public static String newDownloader(String urlStr){
        //获取HttpURLConnection连接对象
        try {
            String result = "";
            boolean error = false;
            HttpURLConnection urlConn = null;
            try {
                URL url = new URL(urlStr);
                urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setConnectTimeout(5 * 1000);
                urlConn.setReadTimeout(5 * 1000);

                result = readStreamToString(urlConn.getInputStream());
            } catch (IOException e) {
                TLog.logw(TAG, "newDownloader", Log.getStackTraceString(e));
                error = true;
            } finally {
                try {
                    if (urlConn != null)
                        urlConn.disconnect();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return error ? null : result;
        } catch (Throwable throwable) {
            return null;
        }
    }

    // 加载原始数据
    public static byte[] loadRawDataFromURL(String url) throws Exception {
        // Exceptions from connecting or reading propagate to the caller instead of becoming null,
        // and the connection keeps its default timeouts.
        HttpURLConnection urlConn = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        try {
        in = urlConn.getInputStream();
        BufferedInputStream bis = new BufferedInputStream(in);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int count = 0;
        // Copies 2048-byte chunks into memory until read returns -1, so the whole body is held at
        // once.
        byte[] buffer = new byte[2048];
        while ((count = bis.read(buffer)) != -1) {
            baos.write(buffer, 0, count);
        }
        byte[] bytes = baos.toByteArray();
        baos.flush();
        return bytes;
        } finally {
            // Runs on both success and failure, after the byte array has already been taken as the
            // return value.
            urlConn.disconnect();
            IOUtils.closeQuietly(in);
        }
    }

    public static String readStreamToString(InputStream in) {
        BufferedReader reader = null;
        try {
            // available() is only an estimate of bytes readable without blocking; here it only
            // sizes the builder, which grows as needed.
            StringBuilder outString = new StringBuilder(in.available() + 10);
            reader = new BufferedReader(new InputStreamReader(in));
            char[] buffer = new char[4096];
            int len;
            // Stops when read returns -1 at end of stream, keeping every character including line
            // breaks.
            while ((len = reader.read(buffer)) > 0) {
                outString.append(buffer, 0, len);
            }
            String result = outString.toString();
            return result;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader and the caller's stream are both closed here, so the caller must not
            // reuse in after this call.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an IOException, so callers cannot tell a failed read from an empty
        // body.
        return "";
    }

    /**
     * Receives the outcome of downloadToFile. Precondition failures are reported on the caller's
     * thread; everything after the request starts is reported on the network executor's thread.
     */
    public interface DownloadCallback {
        void downloadError(DownloadError error);
        void downloadErrorWithHttpCode(String errorString, int errorCode);
        void downloadSuccess(File filePath);

        /**
         * Each constant pairs a message with a numeric code. For a non-200 response,
         * downloadErrorWithHttpCode receives NETWORK_ERROR's code 16, with the actual HTTP status
         * in its text.
         */
        enum DownloadError {
            NETWORK_ERROR("network error", 16),
            IO_ERROR("io error", 14),
            URL_ERROR("url error", 15),
            OTHER_ERROR("other error", 2),
            SYSTEM_ERROR("env error", 1);

            private String msg;
            private int errorCode;

            DownloadError(String msg, int errorCode) {
                this.msg = msg;
                this.errorCode = errorCode;
            }

            public int getErrorCode() {
                return errorCode;
            }

            public String getMsg() {
                return msg;
            }
        }
    }

    /**
     * Null-tolerant helper shared by the three precondition failures that report SYSTEM_ERROR.
     */
    private static void callBackSystemError(DownloadCallback callback) {
        if (null == callback) {
            return;
        }
        callback.downloadError(DownloadCallback.DownloadError.SYSTEM_ERROR);
    }

    /**
     * A null URL reports URL_ERROR before this method returns. A missing application context,
     * executor service or NETWORK executor reports SYSTEM_ERROR, also before it returns. Otherwise
     * the download is queued and this method returns at once.
     */
    public static void downloadToFile(final String downloadURL, final DownloadCallback downloadCallback) {
        if (null == downloadURL) {
            if (null == downloadCallback) {
                return;
            }
            downloadCallback.downloadError(DownloadCallback.DownloadError.URL_ERROR);

            return;
        }

        final Context context = AppUtil.getApplication();
        if (null == context) {
            callBackSystemError(downloadCallback);
            return;
        }

        RVExecutorService executorService = ServiceManager.get(RVExecutorService.class);
        if (null == executorService) {
            callBackSystemError(downloadCallback);
            return;
        }
        Executor executor = executorService.getExecutor(ExecutorType.NETWORK);
        if (null == executor) {
            callBackSystemError(downloadCallback);
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream is = null;
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;
                boolean ioError = false;
                boolean otherError = false;
                File f = null;
                try {
                    String path = new URL(downloadURL).getPath();
                    String name = path.substring(path.lastIndexOf('/') + 1);
                    String extension = name.lastIndexOf('.') >= 0 ? FileUtils.getExtension(name) : "";
                    if (TextUtils.isEmpty(extension)) {
                        extension = "mp4";
                    }

                    // The millisecond timestamp prefix keeps file names apart across downloads.
                    // The file is created and opened before the request, so it exists even if the
                    // request then fails.
                    f = FileUtils.getLocalFilePath(context, System.currentTimeMillis() + "_file." + extension);
                    f.createNewFile();
                    fos = new FileOutputStream(f);
                    bos = new BufferedOutputStream(fos);

                    URL url = new URL(downloadURL);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5*1000);
                    connection.setReadTimeout(5*1000);
                    // getResponseCode sends the request, and any status other than 200 ends the
                    // run here. The return skips the success and error callbacks below, leaving
                    // downloadErrorWithHttpCode as the only report.
                    int httpCode = connection.getResponseCode();
                    if (200 != httpCode) {
                        if (null != downloadCallback) {
                            downloadCallback.downloadErrorWithHttpCode("http request errorCode : " + httpCode, DownloadCallback.DownloadError.NETWORK_ERROR.getErrorCode());
                        }
                        return;
                    }
                    is = connection.getInputStream();

                    byte[] buff = new byte[4096];
                    int len = 0;
                    // Copies 4096-byte chunks to the file until read returns -1 at end of stream.
                    while ((len = is.read(buff)) > 0) {
                        bos.write(buff, 0, len);
                    }

                } catch (IOException e) {
                    // IOException covers malformed URLs, file creation failures and network or
                    // timeout errors. Any other exception falls to the next catch and is reported
                    // as OTHER_ERROR.
                    e.printStackTrace();
                    ioError = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    otherError = true;
                } finally {
                    if (null != connection) {
                        connection.disconnect();
                    }

                    // The buffered stream is closed before fos so its remaining bytes are flushed
                    // into the file first.
                    IOUtils.closeQuietly(bos);
                    IOUtils.closeQuietly(fos);
                    IOUtils.closeQuietly(is);
                }

                // Success is reported only when neither catch ran, and it hands over the file
                // created above.
                if (!ioError && !otherError) {
                    if (null != downloadCallback) {
                        downloadCallback.downloadSuccess(f);
                    }
                }

                if (ioError) {
                    if (null != downloadCallback) {
                        downloadCallback.downloadError(DownloadCallback.DownloadError.IO_ERROR);
                    }
                } else if (otherError) {
                    if (null != downloadCallback) {
                        downloadCallback.downloadError(DownloadCallback.DownloadError.OTHER_ERROR);
                    }
                }
            }
        });
    }
}
