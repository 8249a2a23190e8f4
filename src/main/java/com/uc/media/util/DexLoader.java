/*
 * Loads a dex or jar into a DexClassLoader while holding both a class-wide monitor and a
 * file-based lock in the cache directory. It checks that the source exists and prepares an
 * optimized-output directory named with the path's hashCode. Inputs not ending in .jar are linked
 * to a .jar name inside that directory. The loader is then built with this class's loader as
 * parent. Any failure is logged and yields null, and once created the locker is released on every
 * exit.
 */
package com.uc.media.util;

import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;

public abstract class DexLoader {

    /**
     * <p>同步加载 dex。加载期间通过缓存目录下的 .locker 文件持有锁。
     *
     * @param dexFile: dex 所在文件
     * @param dexCacheDir: .dex 缓存文件所在目录
     * @param nativeLibDir: 动态库所在目录
     * @return: 如果加载成功则返回 DexClassLoader，否则返回 null
     */
    public static DexClassLoader loadDex(String dexFile, String dexCacheDir, String nativeLibDir) {
        // The monitor serializes loads inside this process; the locker file is a separate lock
        // taken per dex path.
        synchronized (DexLoader.class) {
            return loadDexLocked(dexFile, dexCacheDir, nativeLibDir);
        }
    }

    private static DexClassLoader loadDexLocked(String dexFile, String dexCacheDir,
                                                String nativeLibDir) {
        DexLocker locker = null;

        try {
            File dex = new File(dexFile);
            if (!dex.exists()) {
                Logger.log(Log.ERROR, TAG, "dex file not exists - " + dexFile);
                return null;
            }

            File cacheDir = new File(dexCacheDir);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            // The hashCode of the full path keeps two same-named files from different directories
            // apart. For a file named a.dex, the locker is ".a.dex_" + hash + ".locker".
            String lockerFile = MediaUtils.joinPath(dexCacheDir,
                    "." + dex.getName() + "_" + dexFile.hashCode() + ".locker");
            locker = new DexLocker(lockerFile);
            // A null lock field means the file lock was not obtained, so the load is abandoned
            // with null.
            boolean locked = (locker.lock != null);
            if (!locked) {
                return null;
            }

            String odexDir = MediaUtils.joinPath(dexCacheDir,
                    ".ucmedia_plugins_" + dexFile.hashCode());
            File odex = new File(odexDir);
            if (!odex.exists()) {
                if (!odex.mkdirs()) {
                    Logger.log(Log.ERROR, TAG, "create directory failed - " + odexDir);
                    return null;
                }
            }

            // 非 .jar 文件先在 odex 目录下建立一个 .jar 软链接，再从软链接加载
            if (!dexFile.endsWith(".jar")) {
                String jar = MediaUtils.joinPath(odexDir,
                        dex.getName() + "_" + dexFile.hashCode() + ".jar");
                String src = dexFile;
                // dexFile now names the link, so both the loader and the failure log use the .jar
                // path.
                dexFile = jar;
                if (!MediaUtils.createSymlink(src, jar)) {
                    Logger.info(TAG, "make symlink: " + jar + " <- " + src);
                    return null;
                }
            }

            Logger.info(TAG, "try to load dex: \n" +
                    "  dex path: " + dexFile + "\n" +
                    "  odex dir: " + odexDir + "\n" +
                    "    so dir: " + nativeLibDir);

            long time = System.currentTimeMillis();
            DexClassLoader loader =
                    new DexClassLoader(dexFile, odexDir, nativeLibDir,
                            DexLoader.class.getClassLoader());
            long used = System.currentTimeMillis() - time;
            Logger.info(TAG, "load dex done - " + loader + ", use: " + used + "ms");
            return loader;
        } catch (Throwable e) {
            Logger.log(Log.ERROR, TAG, "load dex " + dexFile + " failed: " + e);
            return null;
        } finally {
            // Runs on every exit after the locker exists, including the early null returns.
            if (locker != null) {
                locker.release();
            }
        }
    }

    private static final String TAG = "ucmedia.DexLoader";
}
