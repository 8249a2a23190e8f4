// Stand-in for WindVane's file cache (outside SDK, not fetched): writes files into a cache folder
// of the app (given by WindVaneSDK's init; else the temp folder).
package android.taobao.windvane.cache;

import android.taobao.windvane.config.GlobalConfig;

import java.io.File;
import java.io.FileOutputStream;

public class WVCacheManager {
    private static final WVCacheManager INSTANCE = new WVCacheManager();

    public static WVCacheManager getInstance() {
        return INSTANCE;
    }

    public String getCacheDir(boolean image) {
        File base = GlobalConfig.context != null ? GlobalConfig.context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, image ? "wvimage" : "wvcache");
        dir.mkdirs();
        return dir.getPath();
    }

    public boolean writeToFile(WVFileInfo info, byte[] data) {
        if (info == null || info.fileName == null || data == null) {
            return false;
        }
        String dir = getCacheDir(info.mimeType == null || info.mimeType.startsWith("image"));
        try (FileOutputStream out = new FileOutputStream(new File(dir, info.fileName))) {
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
