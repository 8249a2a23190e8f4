/*
 * Writes the payload of a base64 data URL to a file inside an Observable. The decoding and writing
 * run only when the Observable is subscribed, and any failure reaches the subscriber as an error.
 */
package com.alibaba.wireless.lst.wc.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import rx.Observable;

/** Saves what a page offers for download. */
public class DownloadUtil {

    /** Decodes a "data:image/...;base64," URL into path; emits the path. */
    public static Observable<String> downloadBase64(final String url, final String path) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                int comma = url.indexOf(',');
                // The header before the first comma must end with ";base64", as in
                // "data:image/png;base64"; anything else fails with IllegalArgumentException.
                if (comma < 0 || !url.substring(0, comma).endsWith(";base64")) {
                    throw new IllegalArgumentException("not a base64 data url");
                }
                byte[] bytes = Base64.decode(url.substring(comma + 1), Base64.DEFAULT);
                FileOutputStream out = new FileOutputStream(new File(path));
                // The finally block closes the stream even when write throws.
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
                return path;
            }
        });
    }
}
