/* Stand-in for one persistent cache (outside SDK, not fetched): one file per key under the app's files/chocolate/<name>. */
package com.taobao.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CacheImp {
    private final File dir;
    private float appCacheFactor = 1f;
    private float sdcardFactor;

    CacheImp(File dir) {
        this.dir = dir;
    }

    public void setAppCacheFactor(float factor) {
        appCacheFactor = factor;
    }

    public void setSdcardFactor(float factor) {
        sdcardFactor = factor;
    }

    private File fileFor(String key) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, d)));
        } catch (Exception e) {
            return new File(dir, Integer.toHexString(key.hashCode()));
        }
    }

    public synchronized boolean write(String key, byte[] data, int priority) {
        if (key == null || data == null) {
            return false;
        }
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(fileFor(key))) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized ChocolateCache.CacheObject read(String key) {
        File f = key == null ? null : fileFor(key);
        if (f == null || !f.isFile()) {
            return null;
        }
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            return new ChocolateCache.CacheObject(data);
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized boolean remove(String key, int priority) {
        return key != null && fileFor(key).delete();
    }

    public synchronized long getCacheSize() {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }
        return size;
    }

    public synchronized boolean clear() {
        File[] files = dir.listFiles();
        boolean ok = true;
        if (files != null) {
            for (File f : files) {
                ok &= f.delete();
            }
        }
        return ok;
    }
}
