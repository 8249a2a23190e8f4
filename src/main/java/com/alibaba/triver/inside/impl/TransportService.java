/*
 * Implements the kernel transport service on top of java.net connections. httpRequest sends one
 * request with the caller's headers, the device's Accept-Language and the WebView cookies, then
 * hands back the still open response stream. addDownload saves a URL to a file under the request's
 * directory. It resumes with Range requests across up to four attempts and reports the result only
 * through the callback. The class keeps no per-instance state, so both paths share only the
 * default timeout.
 */
package com.alibaba.triver.inside.impl;

import android.os.Build;
import android.os.LocaleList;
import android.util.Log;
import android.webkit.CookieManager;

import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class TransportService implements RVTransportService {
    private static final String TAG = "AriverInt:TransportService";
    /**
     * Connect and read timeout in milliseconds. It applies when a request gives no positive
     * timeout, and it applies to every download.
     */
    private static final int TIMEOUT = 10000;

    @Override
    public RVHttpResponse httpRequest(RVHttpRequest request) throws InterruptedException, ExecutionException, IOException {
        HttpURLConnection conn = null;
        RVHttpResponse rvHttpResponse = new RVHttpResponse();
        // Stays -1 when any step below throws, which is how callers tell a failed request apart.
        // getInputStream throws for HTTP error statuses, so those also end at -1 with no stream.
        rvHttpResponse.setStatusCode(-1);
        InputStream in = null;
        boolean success = false;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // A timeout of 0 or less falls back to TIMEOUT, and the same value is used for both
            // connect and read.
            conn.setConnectTimeout(request.getTimeout() > 0 ? (int) request.getTimeout() : TIMEOUT);
            conn.setRequestMethod(request.getMethod());
            conn.setReadTimeout(request.getTimeout() > 0 ? (int) request.getTimeout() : TIMEOUT);
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // addRequestProperty appends, so these values sit alongside any Accept-Language or
            // Cookie header the caller already set rather than replacing it.
            conn.addRequestProperty("Accept-Language", getLanguageString());
            // Reuses the WebView cookie store so the request carries the same cookies that pages
            // on that URL would send.
            String cookie = CookieManager.getInstance().getCookie(request.getUrl());
            conn.addRequestProperty("Cookie", cookie);
            // Only POST with a non-null body writes output; every other method sends headers only.
            if ("POST".equals(request.getMethod()) && request.getRequestData() != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(request.getRequestData());
            }
            in = conn.getInputStream();
            rvHttpResponse.setResStream(in);
            rvHttpResponse.setStatusCode(conn.getResponseCode());
            rvHttpResponse.setHeaders(conn.getHeaderFields());
            success = true;
        } catch (Throwable e) {
            RVLogger.e(TAG, "download app exception." + e);
        } finally {
            // On success the connection stays open because the caller now owns the response stream
            // and must close it.
            if (!success) {
                if (conn != null) {
                    conn.disconnect();
                }
                IOUtils.closeQuietly(in);
            }
        }
        return rvHttpResponse;
    }

    @Override
    public void addDownload(RVDownloadRequest downloadReq, RVDownloadCallback downloadCallback) {
        try {
            String workspaceUrl = downloadReq.getDownloadUrl();
            String fileName = downloadReq.getDownloadFileName();
            if (fileName == null || "".equals(fileName.trim())) {
                fileName = downloadReq.getDownloadUrl().substring(downloadReq.getDownloadUrl().lastIndexOf("/"));
            } else {
                fileName = "/" + fileName;
            }
            // Rejects names such as /../x, which splits into an empty part, .. and x, so the file
            // cannot be placed above the download directory.
            if (hasParentSegment(fileName)) {
                throw new IOException("invalid download file name: " + fileName);
            }
            String path = FileUtils.combinePath(downloadReq.getDownloadDir(), fileName);
            // Progress shared by all retries of this one call, so later attempts continue from
            // bytes already written.
            DownloadTask task = new DownloadTask();
            // count runs 3, 2, 1, 0, giving four attempts. A break leaves count at 0 or more,
            // which the check after the loop uses to tell success from exhaustion.
            int count = 3;
            while (count >= 0) {
                URLConnection connection = null;
                byte[] buf = null;
                InputStream is = null;
                RandomAccessFile raf = null;
                try {
                    // Deletes a partly written file whose length no longer matches the recorded
                    // progress, so a damaged file is not resumed.
                    checkDownloadedSize(path, task.downloadedSize);
                    File dstFile = new File(path);
                    if (dstFile.exists()) {
                        // Skips the network when an earlier attempt already wrote the full length.
                        // fullSize is still 0 on the first attempt, so an old file is never
                        // accepted then.
                        if (task.fullSize > 0 && dstFile.length() == task.fullSize) {
                            //file exist and completed, return 
                            downloadCallback.onFinish(path);
                            break;
                        }
                    }

                    connection = new URL(workspaceUrl).openConnection();
                    // Requests bytes from the saved offset on, e.g. bytes=0- for a fresh start or
                    // bytes=4096- after 4096 bytes.
                    connection.setRequestProperty("Range", "bytes=" + task.downloadedSize + "-");
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    is = connection.getInputStream();
                    // A server that ignores Range answers with the whole body instead of 206, so
                    // progress restarts at 0 and the file is rewritten from its start.
                    if (task.downloadedSize > 0 && connection instanceof HttpURLConnection
                            && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        task.downloadedSize = 0;
                    }
                    // Ranged replies report only the remaining length, so the total is taken while
                    // it is still unset. A -1 from an unknown length is read again on the next
                    // attempt.
                    if (task.fullSize <= 0) {
                        task.fullSize = connection.getContentLength();
                    }
                    RVLogger.d(TAG, "path:" + path);
                    // If the file cannot be created, the attempt ends without a break and counts
                    // as a failure.
                    if (FileUtils.create(path)) {
                        raf = new RandomAccessFile(dstFile, "rwd");
                        // Truncates any bytes beyond the confirmed offset, so leftovers from a
                        // broken attempt are dropped before writing resumes.
                        raf.setLength(task.downloadedSize);
                        //resume from the already downloaded position
                        raf.seek(task.downloadedSize);
                        buf = IOUtils.getBuf(1024);
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            raf.write(buf, 0, len);
                            // Progress grows only after a write succeeds, so a read failure
                            // mid-stream leaves an offset the next attempt can resume from.
                            task.downloadedSize += len;
                        }
                        downloadCallback.onFinish(path);
                        break;
                    }
                } catch (Throwable t) {
                    // A failure is only logged; the loop then retries with the progress reached so
                    // far.
                    RVLogger.w(Log.getStackTraceString(t));
                } finally {
                    IOUtils.returnBuf(buf);
                    IOUtils.closeQuietly(is);
                    IOUtils.closeQuietly(raf);
                }
                count--;
            }
            if (count < 0) {
                // Code 1 means all four attempts failed; the target path is still reported.
                downloadCallback.onFailed(path, 1, "download fail");
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, "download app exception." + t);
            // Code 2 covers errors outside the retries, such as a rejected file name, and reports
            // no path.
            downloadCallback.onFailed(null, 2, t.getMessage());
        }

    }

    /**
     * Download state for one addDownload call: bytes written and expected total. Both stay 0 until
     * the first response.
     */
    private static class DownloadTask {
        long downloadedSize = 0;
        long fullSize = 0;
    }

    private static boolean hasParentSegment(String name) {
        // Splits on both / and \, so a parent step is found whichever separator the name uses.
        // Empty parts from leading slashes never match.
        for (String segment : name.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * check if the cached file is broken.
     */
    private long checkDownloadedSize(String filePath, long expected) {
        RVLogger.d("checkDownloadedSize -- path " + filePath + " downloaded " + expected);
        // A missing file gives 0. An expected size of 0 leaves an existing file in place, since it
        // is truncated before writing anyway. Otherwise the file survives only when its length
        // equals expected.
        File tmp = new File(filePath);
        if (!tmp.exists()) {
            return 0;
        }
        if (expected > 0 && tmp.length() != expected) {
            boolean isDel = tmp.delete();
            RVLogger.e("checkDownloadedSize -- delete old " + isDel);
            return 0;
        }
        return expected;
    }

    private String getLanguageString() {
        try {
            Locale locale;
            // LocaleList exists only from Android N, and its first entry is the user's top
            // language. Older versions use the default locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            // Builds e.g. en-US,en;q=0.8,en-US;q=0.5,en;q=0.3 for an en_US locale, and
            // zh-CN,zh;q=0.8,en-US;q=0.5,en;q=0.3 for zh_CN.
            String language = locale.getLanguage() + "-" + locale.getCountry();
            if ("zh".equals(locale.getLanguage())) {
                language += ",zh;q=0.8,en-US;q=0.5,en;q=0.3";
            } else {
                language += "," + locale.getLanguage() + ";q=0.8,en-US;q=0.5,en;q=0.3";
            }
            return language;
        } catch (Exception e) {
            // Used when reading the locale throws.
            return "zh-CN,zh;q=0.8" + ",en-US;q=0.5,en;q=0.3";
        }
    }
}
