package com.taobao.zcache;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.taobao.zcachecorewrapper.IZCacheCore;
import com.taobao.zcachecorewrapper.model.Error;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the ZCache package cache SDK (outside SDK, not fetched): a package is named by its package URL, which
 * serves it as a zip. An update fetches it and unpacks it into the package's folder under the app's cache dir
 * (zcache/), answering errCode 0; a URL that serves no package answers -1. The folder of an unpacked package is its
 * file path.
 */
public class ZCacheManager {
    private static final ZCacheManager INSTANCE = new ZCacheManager();

    public static ZCacheManager instance() {
        return INSTANCE;
    }

    /** The unpacked folder of a package, or null when the cache holds none. */
    public String getMiniAppFilePath(String packName, String packInfo) {
        File folder = folder(packName);
        return folder.isDirectory() ? folder.getPath() : null;
    }

    public void updatePack(String packName, String packConfig, int type, IZCacheCore.UpdateCallback callback) {
        Error error = new Error();
        error.errCode = fetch(packName) ? 0 : -1;
        if (error.errCode != 0) {
            error.errMsg = "package " + packName + " not available";
        }
        if (callback != null) {
            callback.finish(packName, error);
        }
    }

    public void removeAZCache(String packName) {
        delete(folder(packName));
    }

    public void syncSubProcessConfig() {
    }

    private static File folder(String packName) {
        File root = new File(RVProxy.get(RVEnvironmentService.class).getApplicationContext().getCacheDir(), "zcache");
        return new File(root, UUID.nameUUIDFromBytes(String.valueOf(packName).getBytes(StandardCharsets.UTF_8)).toString());
    }

    /** Fetches the package its URL serves and unpacks it in place of what the folder held. */
    private static synchronized boolean fetch(String packName) {
        File folder = folder(packName);
        delete(folder);
        try (InputStream in = new URL(packName).openStream(); ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(folder, entry.getName());
                file.getParentFile().mkdirs();
                if (!entry.isDirectory()) {
                    try (OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = zip.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            delete(folder);
        }
        return folder.isDirectory();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
