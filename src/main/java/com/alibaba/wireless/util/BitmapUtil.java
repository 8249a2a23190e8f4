/*
 * Bitmap helpers that rotate an image, write it as JPEG to a file, decode a byte array with
 * power-of-two downsampling followed by a centered crop, and copy the raw pixels to a byte array.
 */
package com.alibaba.wireless.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BitmapUtil {
    public static void compressImageToFile(Bitmap bitmap, File file) throws IOException {
        // Uses the maximum JPEG quality.
        compressImageToFile(bitmap, file, 100);
    }

    public static Bitmap rotate(Bitmap b, int degrees) {
        int w = b.getWidth();
        int h = b.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // The filter flag smooths the resampling, and the result takes the bounding size of the
        // rotated image, so 90 degrees swaps width and height.
        return Bitmap.createBitmap(b, 0, 0, w, h, matrix, true);
    }

    public static void compressImageToFile(Bitmap bitmap, File file, int quality) throws IOException {
        // Values outside 1..99, including 0, become 100.
        if (quality <= 0 || quality >= 100) {
            quality = 100;
        }
        // Encodes fully into memory before the file is opened, so a failed compress leaves the
        // file untouched.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(baos.toByteArray());
            fos.flush();
        } finally {
            // The file is closed even if writing fails.
            fos.close();
        }
    }


    public static Bitmap createRequiredBitmap(byte[] data, int reqWidth, int reqHeight, float widthRatio, float heightRatio) {
        // Returns null for null data or non-positive sizes, and also below when the data cannot be
        // decoded.
        if (data == null || reqWidth <= 0 || reqHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (result == null) {
            return null;
        }

        // widthRatio crops the short side and heightRatio the long side, centered, and ratios
        // outside 0..1 make createBitmap throw. A 600x800 image with ratios 0.5 and 0.75 yields
        // offset (150,100) and size 300x600. An 800x600 image yields offset (100,150) and size
        // 600x300.
        if (result.getWidth() < result.getHeight()) {
            return Bitmap.createBitmap(result, (int) ((1 - widthRatio) * result.getWidth() / 2), (int) ((1 - heightRatio) * result.getHeight() / 2),
                    (int) (result.getWidth() * widthRatio), (int) (result.getHeight() * heightRatio));
        }
        return Bitmap.createBitmap(result, (int) ((1 - heightRatio) * result.getWidth() / 2), (int) ((1 - widthRatio) * result.getHeight() / 2),
                (int) (result.getWidth() * heightRatio), (int) (result.getHeight() * widthRatio));
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Compares the long side with reqHeight and the short side with reqWidth, whatever the
        // orientation.
        int height = options.outHeight > options.outWidth ? options.outHeight : options.outWidth;
        int width = options.outHeight > options.outWidth ? options.outWidth : options.outHeight;

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubles while both halved sides stay at least the request. For a 4000x3000 image and
            // a 1000x750 request, the halves are 2000 and 1500, so the loop gives 2, then 4, then
            // stops because 500 is below 1000.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static byte[] bitmap2Byte(Bitmap bitmap) {
        // Raw pixels in the bitmap's own config with no header, so width, height and config must
        // be known to rebuild the image.
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        return byteBuffer.array();
    }
}
