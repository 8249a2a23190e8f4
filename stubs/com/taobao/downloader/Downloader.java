/*
 * Stand-in for the file downloader (outside SDK, not fetched): fetches each item's URL with
 * java.net.URL on a worker thread into param.fileStorePath (a file path for one item, a folder for
 * several), retrying param.retryTimes times, and reports per item and at the end.
 */
package com.taobao.downloader;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class Downloader {
    private static final Downloader INSTANCE = new Downloader();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public int download(final DownloadRequest request, final DownloadListener listener) {
        new Thread(() -> {
            boolean allOk = true;
            int count = request.downloadList == null ? 0 : request.downloadList.size();
            for (int i = 0; i < count; i++) {
                Item item = request.downloadList.get(i);
                String store = request.downloadParam == null ? null : request.downloadParam.fileStorePath;
                File target = store == null ? null : count == 1 ? new File(store)
                        : new File(store, new File(urlPath(item.url)).getName());
                String error = target == null ? "no store path" : null;
                int tries = 1 + Math.max(0, request.downloadParam == null ? 0 : request.downloadParam.retryTimes);
                for (int t = 0; target != null && t < tries; t++) {
                    error = fetch(item.url, target);
                    if (error == null) {
                        break;
                    }
                }
                if (error == null) {
                    listener.onDownloadProgress((i + 1) * 100 / count);
                    listener.onDownloadFinish(item.url, target.getAbsolutePath());
                } else {
                    allOk = false;
                    listener.onDownloadError(item.url, -1, error);
                }
            }
            listener.onFinish(allOk);
        }).start();
        return 0;
    }

    private static String urlPath(String url) {
        int q = url.indexOf('?');
        return q >= 0 ? url.substring(0, q) : url;
    }

    private static String fetch(String url, File target) {
        try {
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return null;
        } catch (Exception e) {
            return String.valueOf(e.getMessage());
        }
    }
}
