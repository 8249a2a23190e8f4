package com.alibaba.wireless.lstretailer.jsbridge.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.tao.log.TLog;

import java.io.File;

public class FileUtils {
    private final static String TAG = "TRiverFileUtils";

    public static String getExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String ext = "";
        // For example, "a.tar.gz" gives "gz", "name." gives "" because the dot is the last
        // character, and ".bashrc" gives "bashrc" because index 0 is accepted.
        int i = name.lastIndexOf('.');
        if (i >= 0 && i < name.length() - 1) {
            ext = name.substring(i + 1);
        }
        return ext;
    }

    public static java.io.File getLocalFilePath(Context context, String name) {
        // Only builds the path under the cache directory; no file is created.
        String filePath = context.getCacheDir().getAbsolutePath() + File.separator + name;
        java.io.File file = new java.io.File(filePath);
        return file;
    }

    /**
     * 将ap的文件协议转换为文件路径
     */
    public static String apUrlToFilePath(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return url;
            }
            if (!url.startsWith("https://resource/")) {
                return url;
            }
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return url;
            }
            if (TextUtils.isEmpty(uri.getPath())) {
                return url;
            }
            String path = uri.getPath();
            // Every slash is removed and the result is split on dots. For example, path "/abc.jpg"
            // gives ["abc", "jpg"], so "abc" is decoded, while a path with no dot returns the URL
            // unchanged.
            String newURL = path.replace("/", "");
            String[] params = newURL.split("\\.");
            if (params == null || params.length <= 1) {
                return url;
            }
            String localId = params[0];
            if (!TextUtils.isEmpty(localId)) {
                try {
                    return LocalIdTool.get().decodeToPath(localId);
                } catch (Exception e) {
                    TLog.loge(TAG, "apUrlToFilePath", "", e);
                }
            }
            return url;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return url;
    }

    /**
     * 将文件路径转换为ap的文件路径
     * @param filename 文件后缀
     */
    public static String filePathToApUrl(String filePath, String filename) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                return filePath;
            }
            String localId =  LocalIdTool.get().encodeToLocalId(filePath);
            String fileUrl;
            if (TextUtils.isEmpty(filename)) {
                String[] params = filePath.split("\\.");
                if (params != null && params.length > 1) {
                    fileUrl = "https://resource/"+localId+"."+params[params.length-1];
                } else {
                    fileUrl = "https://resource/"+localId;
                }
            } else {
                fileUrl = "https://resource/"+localId+"."+filename;
            }
            return fileUrl;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return filePath;
    }
}
