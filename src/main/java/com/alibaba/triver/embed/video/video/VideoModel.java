/*
 * from copies the picked content into a new file in the cache directory, then reads its metadata
 * through MediaMetadataRetriever. A failed copy returns a model with every field unset, while a
 * failed metadata read keeps the path and size and leaves the numbers at 0.
 */
package com.alibaba.triver.embed.video.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * A chosen or recorded video as chooseVideo answers it: its copy in the app's cache (no path when it could not
 * be read), its size in bytes, its length in seconds and its frame size.
 */
public class VideoModel implements Serializable {
    public String apFilePath;
    public long size;
    public int duration;
    public int width;
    public int height;

    public static VideoModel from(Context context, Uri uri) {
        VideoModel model = new VideoModel();
        // The name carries the current time in milliseconds, so each pick gets its own file.
        File file = new File(context.getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can give null for some providers; turning that into an IOException
            // routes it to the same no-path result as other read errors.
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read stops returning bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | SecurityException e) {
            RVLogger.w("VideoBridge", "video not copied: " + e);
            // The path stays null, so callers can tell that nothing was copied.
            return model;
        }
        // The path and size are set only after the copy has completed.
        model.apFilePath = file.getAbsolutePath();
        model.size = file.length();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Metadata is read from the source uri, not from the cached copy.
            retriever.setDataSource(context, uri);
            // The retriever reports milliseconds, and integer division truncates them to whole
            // seconds, so 12,345 ms becomes 12.
            model.duration = (int) (number(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION) / 1000);
            model.width = (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            model.height = (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        } catch (Exception e) {
            RVLogger.w("VideoBridge", "video not read: " + e);
        } finally {
            // Released even when the read failed, and a failure to release is only logged.
            try {
                retriever.release();
            } catch (Exception e) {
                RVLogger.w("VideoBridge", "retriever not released: " + e);
            }
        }
        return model;
    }

    private static long number(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        // A key the file lacks reads as 0; a non-numeric value throws NumberFormatException, which
        // the caller's catch logs.
        return value == null ? 0 : Long.parseLong(value);
    }
}
