/*
 * Stand-in for an AVFS module cache (outside SDK, not fetched): its "sqlite" and "file" caches keep
 * each Serializable value in a file under the app's files/avfs/<module>/<kind>, with a memory copy.
 */
package com.taobao.alivfssdk.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AVFSCache {
    private final IAVFSCache sqliteCache;
    private final IAVFSCache fileCache;
    private AVFSCacheConfig config;

    AVFSCache(File dir) {
        sqliteCache = new FileBackedCache(new File(dir, "sqlite"));
        fileCache = new FileBackedCache(new File(dir, "file"));
    }

    public void moduleConfig(AVFSCacheConfig config) {
        this.config = config;
    }

    public IAVFSCache getSQLiteCache() {
        return sqliteCache;
    }

    public IAVFSCache getFileCache() {
        return fileCache;
    }

    private static final class FileBackedCache implements IAVFSCache {
        private final File dir;
        private final Map<String, Object> mem = new ConcurrentHashMap<>();

        FileBackedCache(File dir) {
            this.dir = dir;
        }

        private File fileFor(String key) throws Exception {
            byte[] d = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, d)));
        }

        @Override
        public synchronized <T> T objectForKey(String key, Class<T> type) {
            Object value = mem.get(key);
            if (value == null) {
                try {
                    File f = fileFor(key);
                    if (f.isFile()) {
                        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                            value = in.readObject();
                        }
                        mem.put(key, value);
                    }
                } catch (Exception e) {
                    return null;
                }
            }
            return type.isInstance(value) ? type.cast(value) : null;
        }

        @Override
        public synchronized boolean setObjectForKey(String key, Object value) {
            if (key == null || !(value instanceof Serializable)) {
                return false;
            }
            try {
                dir.mkdirs();
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileFor(key)))) {
                    out.writeObject(value);
                }
                mem.put(key, value);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public synchronized boolean containObjectForKey(String key) {
            try {
                return mem.containsKey(key) || fileFor(key).isFile();
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public synchronized boolean removeAllObject() {
            mem.clear();
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            return true;
        }

        @Override
        public void clearMemCache() {
            mem.clear();
        }
    }
}
