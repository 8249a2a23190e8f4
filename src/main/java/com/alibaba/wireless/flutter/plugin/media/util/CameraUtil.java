/*
 * Chooses camera preview and picture sizes from the sizes a Camera.Parameters object reports as
 * supported. The two finder methods copy the supported list, sort it by pixel count from largest
 * to smallest, skip sizes above a fixed pixel cap, and compare each size's short-to-long side
 * ratio with the screen's. Because larger sizes come first, they win ties.
 * findMostClosestPictureSize instead ranks sizes at least 1024 wide by their long-to-short ratio
 * against a preview point.
 */
package com.alibaba.wireless.flutter.plugin.media.util;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Utility functions to be used when dealing with Camera API.
 */
public class CameraUtil {

    /**
     * Attempts to find a preview size that matches the provided screen resolution. If there is
     * no exact match the size with the closest aspect ratio is used, and if none is found it
     * falls back to the current preview size.
     */
    public static Point findBestPreviewSizeValue(Camera.Parameters parameters, Point screenResolution) {

        // A null list means no supported sizes are reported, so the current preview size is
        // returned as is; if that is also null, the method throws.
        List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();
        if (rawSupportedSizes == null) {
            Camera.Size defaultSize = parameters.getPreviewSize();
            if (defaultSize == null) {
                throw new IllegalStateException("Parameters contained no preview size!");
            }
            return new Point(defaultSize.width, defaultSize.height);
        }

        // Sort by size, descending
        List<Camera.Size> supportedPreviewSizes = new ArrayList<>(rawSupportedSizes);
        // Descending pixel count puts larger sizes first, so when ratio differences are equal the
        // strict comparison below keeps the largest.
        Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                int aPixels = a.height * a.width;
                int bPixels = b.height * b.width;
                if (bPixels < aPixels) {
                    return -1;
                }

                if (bPixels > aPixels) {
                    return 1;
                }
                return 0;
            }
        });

        // The ratio is folded to at most 1 so it matches the flipped candidate ratio; a 1920x1080
        // screen becomes 1080/1920 = 0.5625.
        double screenAspectRatio = (double) screenResolution.x / (double) screenResolution.y;
        if (screenAspectRatio >= 1.0) {
            screenAspectRatio = 1.0 / screenAspectRatio;
        }
        Iterator<Camera.Size> it = supportedPreviewSizes.iterator();
        Point bestSize = null;
        double diff = Double.POSITIVE_INFINITY;
        while (it.hasNext()) {
            Camera.Size supportedPreviewSize = it.next();
            int realWidth = supportedPreviewSize.width;
            int realHeight = supportedPreviewSize.height;
            int pixels = realWidth * realHeight;
            // Removing through the iterator affects only the local copy, not the list the
            // parameters returned.
            if (pixels > getMaxPreviewPixels()) {
                it.remove();
                continue;
            }

            // A size wider than tall is flipped so its width is the shorter side before it is
            // compared with the screen.
            boolean isCandidatePortrait = realWidth > realHeight;
            int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
            int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;

            // The match uses the flipped sides but returns the real orientation: on a 1080x1920
            // screen, a supported 1920x1080 is returned as 1920x1080.
            if (maybeFlippedWidth == screenResolution.x && maybeFlippedHeight == screenResolution.y) {
                return new Point(realWidth, realHeight);
            }

            double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
            double newDiff = Math.abs(aspectRatio - screenAspectRatio);
            if (newDiff < diff) {
                bestSize = new Point(realWidth, realHeight);
                diff = newDiff;
            }
        }

        // Null here means the list was empty or every size was over the cap, so the current
        // preview size is the fallback.
        if (bestSize == null) {
            Camera.Size defaultSize = parameters.getPreviewSize();
            if (defaultSize == null) {
                throw new IllegalStateException("Parameters contained no preview size!");
            }
            return new Point(defaultSize.width, defaultSize.height);
        }
        return bestSize;
    }

    /**
     * Both caps hold the same fixed pixel count; a size is kept when its width times height does
     * not exceed it.
     */
    private static int getMaxPreviewPixels() {
        return 22118400;
    }

    private static int getMaxPicturePixels() {
        return 22118400;
    }

    /**
     * Returns the largest size under the cap when isPersonal is false; otherwise it picks the size
     * whose short-to-long ratio is closest to the screen's. The orientation argument is used only
     * in the fallback.
     */
    public static Point findBestPictureSizeValue(Camera.Parameters parameters, int orientation, Point screenResolution, boolean isPersonal) {
        //获取支持的照片展示尺寸
        List<Camera.Size> picSizeList = parameters.getSupportedPictureSizes();
        //对获取到的支持数组进行排序操作，按照像素数从大到小进行排序
        List<Camera.Size> rawSupportSizes = new ArrayList<>(picSizeList);
        Collections.sort(rawSupportSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                int aPixels = a.height * a.width;
                int bPixels = b.height * b.width;
                if (bPixels < aPixels) {
                    return -1;
                }

                if (bPixels > aPixels) {
                    return 1;
                }
                return 0;
            }
        });
        //输出所有支持的尺寸
        for (Camera.Size size: rawSupportSizes) {
            Log.i("CameraUtil", "size_width:" + size.width);
            Log.i("CameraUtil", "size_height:" + size.height);
        }
        Camera.Size bestSize = null;
        double diff = Double.POSITIVE_INFINITY;
        double sizeRatio = (double)screenResolution.x / screenResolution.y;
        if (sizeRatio > 1) sizeRatio = 1 / sizeRatio;
        for (Camera.Size supportSize: rawSupportSizes) {
            int realWidth = supportSize.width;
            int realHeight = supportSize.height;
            int pixels = realWidth * realHeight;
            if (pixels > getMaxPicturePixels()) {
                continue;
            }
            // Because the list is sorted, the first size under the cap is the largest allowed one.
            if (!isPersonal) {
                //直接返回实际的宽高即可
                return new Point(realWidth, realHeight);
            } else {
                boolean isCandidatePortrait = realWidth > realHeight;
                int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
                int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;

                if (maybeFlippedWidth == screenResolution.x && maybeFlippedHeight == screenResolution.y) {
                    return new Point(realWidth, realHeight);
                }
                double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
                double newDiff = Math.abs(aspectRatio - sizeRatio);
                //当前最佳的格式
                if (newDiff < diff) {
                    bestSize = supportSize;
                    diff = newDiff;
                }
            }
        }
        if (bestSize != null) {
            return new Point(bestSize.width, bestSize.height);
        } else {
            // Reached when no size is under the cap. The largest supported size is used, and an
            // orientation of 90 or 270 swaps its sides, so 4000x3000 becomes 3000x4000.
            Camera.Size size = rawSupportSizes.get( 0);
            //再按照默认返回值进行
            int width;
            int height;
            //计算出width height
            if (orientation % 180 == 0) {
                width = size.width;
                height = size.height;
            } else {
                width = size.height;
                height = size.width;
            }
            return new Point(width, height);
        }
    }

    /**
     * Keeps sizes at least 1024 wide and picks the smallest signed difference between the
     * preview's long-to-short ratio and the size's. As a result, the size with the highest ratio
     * wins, even one above the preview's ratio.
     */
    public static Camera.Size findMostClosestPictureSize(Camera.Parameters params, Point preview) {
        final List<Camera.Size> sizes = params.getSupportedPictureSizes();
        Camera.Size bestSize = null;
        double bestFactor = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (size.width < 1024) {
                continue;
            }
            //比例较大的优先选择
            final double factor =
                    Math.max(preview.x, preview.y) / (double) Math.min(preview.x, preview.y)
                            - Math.max(size.width, size.height) / (double) Math.min(size.width, size.height);
            // For a 1920x1080 preview (1.778), 4000x3000 gives 0.444, 3840x2160 gives 0 and
            // 2048x1024 gives -0.222, so 2048x1024 is chosen.
            if (factor < bestFactor) {
                bestFactor = factor;
                bestSize = size;
            }
        }
        // Thrown when no supported size is at least 1024 wide; the message lists the preview and
        // all supported sizes.
        if (bestSize == null) {
            throw new IllegalStateException("preview: " + preview + ", supported sizes: " + sizes.toString());
        }
        return bestSize;
    }
}
