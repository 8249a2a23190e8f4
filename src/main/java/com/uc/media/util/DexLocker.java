package com.uc.media.util;

import android.util.Log;

import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * An exclusive lock on a file, shared between processes. lock is null when it could not be taken.
 */
final class DexLocker {
    private RandomAccessFile file;
    FileLock lock;

    DexLocker(String path) {
        try {
            file = new RandomAccessFile(path, "rw");
            lock = file.getChannel().lock();
        } catch (Exception e) {
            Logger.log(Log.ERROR, "DexLocker", "lock " + path + " failed: " + e);
            release();
        }
    }

    void release() {
        try {
            if (lock != null) {
                lock.release();
            }
            if (file != null) {
                file.close();
            }
        } catch (Exception ignored) {
        }
        lock = null;
        file = null;
    }
}
