/*
 * Loads script text for a path and caches it under a "tinyui" folder in the app's files directory.
 * The returned Observable does nothing until it is subscribed to. On subscribe it reads the cache
 * file named after the path, unless the load is forced or no copy exists, in which case it fetches
 * the URL built by url(). A fetched body is written to a ".tmp" file and then renamed over the
 * cache file, so a failed write leaves any earlier copy untouched. The work runs on whichever
 * scheduler the subscriber picks.
 */
package com.alibaba.wireless.lst.tinyui.script;

import android.content.Context;
import android.util.Base64;

import com.alibaba.wireless.lst.tinyui.TinyUI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * Fetches TinyUI scripts: a path is read from TinyUI.WEB_HOST (a full http(s) URL as is) and kept
 * in the app's files; later loads use the kept copy unless forced.
 */
public class HttpDownloader {

    /**
     * The file name is the URL-safe Base64 of the path bytes, with no padding or line wraps. Any
     * path therefore becomes a single name with no slashes, and the same path always maps to the
     * same file.
     */
    static File cacheFile(Context context, String path) {
        File dir = new File(context.getFilesDir(), "tinyui");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, Base64.encodeToString(path.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
    }

    /**
     * Joins host and path with exactly one slash: "h/" and "/p", "h" and "p", and "h/" and "p" all
     * give "h/p".
     */
    static String url(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String host = TinyUI.WEB_HOST;
        if (host.endsWith("/") && path.startsWith("/")) {
            return host + path.substring(1);
        }
        return host.endsWith("/") || path.startsWith("/") ? host + path : host + "/" + path;
    }

    /** Emits the script text of path; force fetches it even when a copy is kept. */
    public static Observable<String> getObservableForHttp(final Context context, final String path, final boolean force) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File file = cacheFile(context, path);
                if (!force && file.exists()) {
                    // A kept copy is used as it is, with no freshness check; only force fetches it
                    // again.
                    return new String(read(new java.io.FileInputStream(file)), "UTF-8");
                }
                byte[] body = fetch(url(path));
                File tmp = new File(file.getPath() + ".tmp");
                FileOutputStream out = new FileOutputStream(tmp);
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
                // If the rename fails, the subscriber gets an error even though the body was
                // fetched.
                if (!tmp.renameTo(file)) {
                    throw new IOException("cannot keep " + path);
                }
                return new String(body, "UTF-8");
            }
        });
    }

    static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The connection gets up to 10 s to open and 15 s for each read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            // Only status 200 is accepted; any other code, including other 2xx codes, becomes an
            // IOException.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            return read(connection.getInputStream());
        } finally {
            // Disconnects in finally, both after the body has been read and on error.
            connection.disconnect();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads until the stream reports no more bytes; the stream is closed in finally.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
