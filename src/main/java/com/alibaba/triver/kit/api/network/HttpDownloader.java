/*
 * Provides static HTTP GET helpers over HttpURLConnection. download and newDownloader return a
 * page as text, or null on failure. loadRawDataFromURL returns the raw bytes and lets exceptions
 * reach the caller. downloadToFile checks its preconditions on the calling thread, then streams
 * the body into a new local file on the platform's NETWORK executor and reports through
 * DownloadCallback. readStreamToString is shared by newDownloader and closes the stream it is
 * given.
 */
package com.alibaba.triver.kit.api.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.utils.TRiverUtils;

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

public class HttpDownloader {

    private static final int CONNECT_TIMEOUT = 5 * 1000;
    private static final int READ_TIMEOUT = 5 * 1000;

    /**
     * 根据URL下载文本（UTF-8）
     *
     * @param urlStr url
     * @return 内容
     */
    public static String download(String urlStr) {
        try {
        StringBuffer sb = new StringBuffer();
        String line;
        BufferedReader buffer = null;
        // Starts as true and is cleared only after the whole body was read. A failed close sets it
        // back, so that case also returns null even though sb holds data.
        boolean exceptionFlag = true;
        HttpURLConnection httpConn = null;
        try {
            URL url = new URL(urlStr);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setConnectTimeout(CONNECT_TIMEOUT);
            httpConn.setReadTimeout(READ_TIMEOUT);
            InputStreamReader input;
            input = new InputStreamReader(httpConn.getInputStream(), "utf-8");
            buffer = new BufferedReader(input);
            while ((line = buffer.readLine()) != null) {
                // readLine strips line terminators and nothing is added back, so a body "a\nb" is
                // returned as "ab".
                sb.append(line);
            }
            exceptionFlag = false;
        } catch (IOException e) {
            RVLogger.w(Log.getStackTraceString(e));
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException ex) {
                    RVLogger.w(Log.getStackTraceString(ex));
                    exceptionFlag = true;
                }
            }
            if (httpConn != null) {
                try {
                    httpConn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Logs the whole downloaded body at error level on every call, including failures where it
        // is empty.
        RVLogger.e("TAG","下载txt文件");
        RVLogger.e("TAG",sb.toString());
        return exceptionFlag ? null : sb.toString();
        } catch (Throwable t){
            return null;
        }
    }
    /**
     * Keeps line breaks, unlike download. readStreamToString swallows read errors and returns "",
     * so null comes back only when opening the connection or getting its stream fails.
     */
    public static String newDownloader(String urlStr) {

        try {
        HttpURLConnection urlConnection = null;
        boolean error = false;
        String tsString = "";
        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
            urlConnection.setReadTimeout(READ_TIMEOUT);
            tsString = readStreamToString(urlConnection.getInputStream());
        } catch (IOException e) {
            RVLogger.w(Log.getStackTraceString(e));
            error = true;
        } finally {
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return error ? null : tsString;
        } catch (Throwable t){
            return null;
        }
    }


    /**
     * 根据URL下载原始数据
     *
     * @param urlString url
     */
    public static byte[] loadRawDataFromURL(String urlString) throws Exception {
        // No timeouts are set here, unlike the other helpers. Any exception from connecting or
        // reading propagates to the caller after the finally block.
        URL url = new URL(urlString);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = urlConnection.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(in);
            byte[] buffer = new byte[2048];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
        } finally {
            // Disconnecting happens before the stream is closed. Both run even when the read loop
            // throws.
            urlConnection.disconnect();
            if (in != null) {
                in.close();
            }
        }
        byte[] byteArray = baos.toByteArray();
        baos.flush();
        return byteArray;
    }


    /**
     * Stream to string
     *
     * @param is               inputStream
     * @return 内容
     */
    public static String readStreamToString(InputStream is) {
        BufferedReader reader = null;
        String string;
        try {
            // available() is only an estimate of the bytes readable without blocking, and the
            // builder grows as needed. For example, with available() of 0 the initial capacity is
            // 10.
            StringBuilder sb = new StringBuilder(is.available() + 10);
            // Decodes with the platform default charset, whereas download explicitly uses UTF-8.
            reader = new BufferedReader(new InputStreamReader(is));
            char[] buffer = new char[4096];
            int len;
            while ((len = reader.read(buffer)) > 0) {
                sb.append(buffer, 0, len);
            }
            string = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure yields an empty string rather than null, so callers cannot tell it
            // from an empty body.
            string = "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Closes the caller's stream too. Callers must not use it after this returns.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return string;
    }

    private static void callBackSystemError(DownloadCallback callback) {
        if (callback == null) {
            return;
        }
        callback.downloadError(DownloadCallback.DownloadError.SYSTEM_ERROR);
    }

    public interface DownloadCallback {
        void downloadSuccess(File file);

        void downloadError(DownloadError error);

        void downloadErrorWithHttpCode(String message, int code);

        /**
         * Each constant pairs a message with a numeric code. The code of NETWORK_ERROR is what
         * downloadToFile passes to downloadErrorWithHttpCode for non-200 responses.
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
     * A null url, missing context, missing executor service or missing NETWORK executor each
     * report an error synchronously on the caller's thread. Otherwise callbacks arrive on the
     * executor thread.
     */
    public static void downloadToFile(final String url, final DownloadCallback cb) {
        if (null == url) {
            if (cb == null) {
                return;
            }
            cb.downloadError(DownloadCallback.DownloadError.URL_ERROR);
            return;
        }
        final Context context = TRiverUtils.getApplicationContextNullable();
        if (context == null) {
            callBackSystemError(cb);
            return;
        }
        RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
        if (executorService == null) {
            callBackSystemError(cb);
            return;
        }
        Executor executor = executorService.getExecutor(ExecutorType.NETWORK);
        if (executor == null) {
            callBackSystemError(cb);
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                final int ERROR_VIDEO = 2;
                final int ERROR_IO = 1;
                final int NO_ERROR = 0;
                int exceptionFlag = NO_ERROR;
                File localVideo = null;
                FileOutputStream fileOutputStream = null;
                BufferedOutputStream bufferedOutputStream = null;
                String suffix = null;
                InputStream inputStream = null;
                HttpURLConnection conn = null;
                try {

                    // If FileUtils.getExtension yields nothing, the file is saved with the "mp4"
                    // suffix. For example, extension "png" gives a name of the current
                    // milliseconds plus "_file.png".
                    suffix = FileUtils.getExtension(url);
                    if (TextUtils.isEmpty(suffix)) {
                        suffix = "mp4";
                    }
                    String fileName = System.currentTimeMillis() + "_file." + suffix;
                    localVideo = com.alibaba.triver.kit.api.utils.FileUtils.getLocalFilePath(context, fileName);
                    // The target file is created before any connection is made. A later failure
                    // therefore leaves it behind without the full body.
                    localVideo.createNewFile();

                    fileOutputStream = new FileOutputStream(localVideo);
                    bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                    URL urlClient = new URL(url);
                    conn = (HttpURLConnection) urlClient.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(READ_TIMEOUT);
                    int statusCode = conn.getResponseCode();
                    if (statusCode != HttpURLConnection.HTTP_OK) {
                        if (cb != null) {
                            cb.downloadErrorWithHttpCode("http request errorCode : " + statusCode, DownloadCallback.DownloadError.NETWORK_ERROR.getErrorCode());
                        }
                        // the HTTP error has already been reported
                        return;
                    } else {
                        inputStream = conn.getInputStream();
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = inputStream.read(buffer)) > 0) {
                            bufferedOutputStream.write(buffer, 0, len);
                        }
                        bufferedOutputStream.flush();
                    }
                } catch (IOException e) {
                    // IOExceptions, including connect and read timeouts and file-creation
                    // failures, map to IO_ERROR. Any other Exception, such as a null file path
                    // from getLocalFilePath, maps to OTHER_ERROR.
                    exceptionFlag = ERROR_IO;
                    e.printStackTrace();
                } catch (Exception e) {
                    exceptionFlag = ERROR_VIDEO;
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // Closing the buffered stream first flushes any remaining bytes into
                    // fileOutputStream before that stream is closed.
                    IOUtils.closeQuietly(bufferedOutputStream);
                    IOUtils.closeQuietly(fileOutputStream);
                    IOUtils.closeQuietly(inputStream);
                }
                // Success is reported only when no exception set the flag. The file handed back is
                // the one written above.
                if (exceptionFlag == NO_ERROR && cb != null) {
                    cb.downloadSuccess(localVideo);
                }

                if (exceptionFlag == ERROR_IO) {
                    if (cb != null) {
                        cb.downloadError(DownloadCallback.DownloadError.IO_ERROR);
                    }
                } else if (exceptionFlag == ERROR_VIDEO) {
                    if (cb != null) {
                        cb.downloadError(DownloadCallback.DownloadError.OTHER_ERROR);
                    }
                }
            }
        });
    }

}
