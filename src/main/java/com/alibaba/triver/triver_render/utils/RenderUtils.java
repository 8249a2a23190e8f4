/*
 * Produces and stores screenshots. A bitmap comes from the drawing cache of an activity's decor
 * view or of any view. saveBitmap can then shrink it and write it to one of two places. One is a
 * timestamped file in the app cache directory, as PNG or JPEG. The other is the system image store
 * through MediaStore, which makes it show in the album. There is also a debuggable-flag check on
 * the application info.
 */
package com.alibaba.triver.triver_render.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RenderUtils {

    private static final String TAG = "RenderUtils";

    /**
     * Turns on the decor view's drawing cache and returns that cached bitmap, which belongs to the
     * view's cache.
     */
    public static Bitmap captureBitmapByActivity(Activity activity){
        activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
        return activity.getWindow().getDecorView().getDrawingCache();
    }

    public static Bitmap captureBitmapByView(View view){
        return getBitmapFromView(view);
    }

    public static String saveBitmap(Bitmap bitmap,
                             Context context,
                             boolean saveToAlbum,
                             int quality,
                             long maxWidth,
                             long maxHeight,
                             String encodeType,
                             boolean needScale) throws IOException {
        // A null bitmap throws an unchecked exception instead of the declared IOException.
        if(bitmap == null){
            throw new RuntimeException("bitmap is null");
        }
        // Scaling happens before the destination is chosen, so it applies to both the cache and
        // the album.
        if(needScale){
            bitmap = zoomBitmap(bitmap,maxWidth,maxHeight);
        }
        // quality and encodeType are used only on the cache path. The album path ignores them.
        if(!saveToAlbum){
            String filePath = saveBitmapToCache(context,bitmap,encodeType,quality);
            RVLogger.d(TAG, "saveBitmapToCache to "+filePath);
            return filePath;
        }else{
            return writeToDefaultPathAndShowInAlbum(bitmap,context);
        }
    }

    public static Bitmap getBitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        // Destroying before rebuilding makes the cache reflect the view's current content rather
        // than an older capture.
        view.destroyDrawingCache();
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * The longer side is compared with newWidth and the shorter with newHeight, whatever the
     * orientation. One uniform factor keeps the aspect ratio. For 2000x1000 with limits 1000x1000,
     * scaleWidth is 0.5 and scaleHeight is 1.0. The smaller, 0.5, gives 1000x500.
     */
    public static Bitmap zoomBitmap(Bitmap origin, long newWidth, long newHeight) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        int minLength = width > height? height:width;
        int maxLength = width > height ? width:height;
        if(!( maxLength > newWidth || minLength > newHeight)){
            //小于预期不处理
            return origin;
        }
        float scaleWidth = (float)newWidth/maxLength;
        float scaleHeight = (float)newHeight/minLength;
        float scale = scaleWidth > scaleHeight?scaleHeight:scaleWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The same origin instance is returned above when no shrinking is needed. Here a new
        // filtered bitmap is created.
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }

    private static String writeToDefaultPathAndShowInAlbum(Bitmap bitmap, Context context) throws IOException {
        // The returned string is the stored image's content URI, or null when the insert fails.
        String filePath =  MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, generateFileName(), "");
        RVLogger.d(TAG, "writeToDefaultPathAndShowInAlbum: "+filePath);
        return filePath;
    }

    /**
     * The title is "TRIVER_" plus the pattern yyyy-MM-dd_HH-mm-ss plus ".jpg", with Locale.US
     * keeping the digits ASCII. Two saves in the same second get the same title.
     */
    private static String generateFileName(){
        String now = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US)
                .format(new Date());
        return "TRIVER_"+now+".jpg";
    }

    private static String saveBitmapToCache(Context context, Bitmap bitmap, String encodeType, int quality) throws IOException {
        long cTime = System.currentTimeMillis();
        File dir = context.getCacheDir();
        // The name comes from the millisecond time and has no extension. Two saves in the same
        // millisecond write to the same file.
        String fileName = "triver_image_" + cTime;
        String filePath = dir.getAbsolutePath() + File.separator + fileName;
        File cacheFile = new File(filePath);
        // Only the exact string "png" selects PNG. Null or any other value gives JPEG.
        Bitmap.CompressFormat compressFormat = "png".equals(encodeType)? Bitmap.CompressFormat.PNG: Bitmap.CompressFormat.JPEG;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(cacheFile);
            bitmap.compress(compressFormat, quality, outputStream);
        } catch (Exception e) {
            return null;
        } finally {
            if (outputStream != null) {
               outputStream.close();
            }
        }
        return cacheFile.getAbsolutePath();
    }

    /**
     * Any exception while reading the flags is logged and treated as not debuggable.
     */
    public static boolean isDebug(Context context) {
        try{
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }catch (Exception e){
            RVLogger.w(Log.getStackTraceString(e));
        }
        return false;
    }
}
