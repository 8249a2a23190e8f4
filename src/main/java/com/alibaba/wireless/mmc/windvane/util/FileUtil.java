/*
 * Helpers for file sizes, an app cache folder, temporary image files, image bounds and asset text.
 * getFileSizeFormat passes the byte count from getFileByteSize into formatSize. getTempImage
 * builds its file through getCacheFile, which resolves its folder through getCacheDir. getCacheDir
 * uses external storage when it is mounted and otherwise a folder beside the app's internal cache
 * directory.
 */
package com.alibaba.wireless.mmc.windvane.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.wireless.lst.common.utils.AppInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

public class FileUtil {
	
	//通用
    /** 获取路径的文件大小（单位：byte） */
	public static long getFileByteSize(String path){
		// An empty path, a missing path and a directory all yield 0, the same as an empty file.
		if(TextUtils.isEmpty(path)){
			return 0L;
		}
		File f = new File(path);
		if(!f.exists()){
			return 0L;
		}
		if(!f.isFile()){
			return 0L;
		}
		return f.length();
	}
	/** 获取路径的文件大小（单位自适应） */
	public static String getFileSizeFormat(String path){
		if(TextUtils.isEmpty(path)){
			return "";
		}
		return formatSize(getFileByteSize(path));
	}
	/** 把byte大小转成单位自适应的文件大小格式 */
	private static String formatSize(long s){
		String sizeStr = "";
        // The pattern "#.00" always prints two decimals, which suits the branches below where the
        // quotient is at least 1.
        DecimalFormat df = new DecimalFormat("#.00");
        // Zero or negative sizes, including the 0 returned for a missing file, print as "0B".
        if (s <= 0) {
            sizeStr = "0B";
        } else if (s < 1024) { 
        	sizeStr = s + "B";
        } else if (s < 1048576) {//1024kb=1MB 1048576=1024*1024
            // Example: 1536 bytes gives 1536 / 1024 = 1.5, formatted as "1.50KB".
            sizeStr = df.format((double) s / 1024) + "KB";
        } else if (s < 1073741824) {//1073741824=1024*1024*1024=1GB
            sizeStr = df.format((double) s / 1048576) + "MB";
        } else {
            sizeStr = df.format((double) s / 1073741824) + "GB";
        }
        return sizeStr;
	}
	
	//缓存
	private static final String APP_PATH = "1688";
	private static final String CACHEDIR_NAME = "cache";
	/** 获取缓存文件 */
	public static File getCacheFile(String fileName, Context c) {
		File dir = new File(getCacheDir(c));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Only the path is built here; the file itself is not created.
		return new File(dir, fileName);
	}
	/** 获取缓存文件夹地址 */
	public static String getCacheDir(Context c) {
		File sdRootFile = android.os.Environment.getExternalStorageDirectory();
		String appPath = sdRootFile.getAbsolutePath() + "/" + APP_PATH;
		if (!android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			// getParent of the app cache directory is the app's data directory, so the fallback
			// becomes <data dir>/1688.
			appPath = c.getCacheDir().getParent() + "/" + APP_PATH;
		}

		// Either branch ends in a "cache" subfolder, for example <external root>/1688/cache.
		File cachePath = new File(appPath, CACHEDIR_NAME);
		if (!cachePath.exists()) {
			cachePath.mkdirs();
		}
		return cachePath.getAbsolutePath();
	}
	
	/**
	 * 获取一个临时文件
	 */
	public static File getTempImage() {
        
        if (!android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            // Callers get null rather than an internal-storage file when external storage is not
            // mounted.
            return null;
        } else {
        	// The name is the current time in milliseconds plus ".jpg". An existing file of that
        	// name is replaced with a new empty one.
        	File tmpFile = FileUtil.getCacheFile(System.currentTimeMillis() + ".jpg",AppInfo.INSTANCE.application());
        	try{
        		if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                tmpFile.createNewFile();
        	}catch(Exception e){
                // Failures are only printed, so the returned File may not exist on disk.
                e.printStackTrace();
        	}
        	return tmpFile;
            
        }
    }
	
	public static BitmapFactory.Options getBitmapDims(String name)
            throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth, outHeight and outMimeType
        // without allocating pixels. Callers read the dimensions from the returned options.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(name, opts);
        return opts;
    }
	
	public static String readAssets(String strFileName) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(strFileName)) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(AppInfo.INSTANCE.application().getAssets().open(strFileName)), 1024);
                for (String str = reader.readLine(); str != null; str = reader.readLine()) {
                    // readLine drops line terminators and nothing is added between lines, so all
                    // lines come back joined with no newlines.
                    builder.append(str);
                }

                reader.close();
            } catch (IOException e) {
                // On an IOException, the text read so far is returned. An empty name returns "".
                e.printStackTrace();
            }
        }
        return builder.toString();
    }
}
