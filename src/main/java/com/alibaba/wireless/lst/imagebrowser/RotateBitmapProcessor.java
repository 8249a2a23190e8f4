/*
 * Rotates decoded bitmaps by a fixed angle inside the Phenix pipeline so photos appear upright
 * according to their EXIF orientation. getProcessor hands out one shared Processor per angle.
 * process builds a rotated copy, draws it onto a bitmap from the supplier sized for the rotated
 * shape, and recycles the input.
 */
package com.alibaba.wireless.lst.imagebrowser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.SparseArray;

import com.taobao.pexode.PexodeOptions;
import com.taobao.phenix.bitmap.BitmapProcessor;

public class RotateBitmapProcessor {
    /**
     * Cache keyed by angle, so every load at the same angle reuses one processor instance.
     */
    private static SparseArray<Processor> sBitmapProcessor = new SparseArray<>();

    public static Processor getProcessor(int degree) {
        Processor processor = sBitmapProcessor.get(degree);
        if (processor == null) {
            processor = new Processor(degree);
            sBitmapProcessor.put(degree, processor);
        }
        return processor;
    }

    public static class Processor implements BitmapProcessor {
        private int mDegree;
        public Processor(int degree) {
            mDegree = degree;
        }

        @Override
        public String getId() {
            // The id includes the angle, so processors for different angles report different ids.
            return "R:" + mDegree;
        }

        @Override
        public Bitmap process(String s, BitmapSupplier bitmapSupplier, Bitmap bitmap) {
            // For 90 and 270 the output swaps width and height: a 400x300 bitmap becomes 300x400.
            int w = (mDegree == 90 || mDegree == 270) ? bitmap.getHeight() : bitmap.getWidth();
            int h = (mDegree == 90 || mDegree == 270) ? bitmap.getWidth() : bitmap.getHeight();

            Matrix matrix = new Matrix();
            matrix.setRotate(mDegree, bitmap.getWidth() / 2, bitmap.getHeight() / 2);

            Bitmap tmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            Bitmap result = bitmapSupplier.get(w, h, bitmap.getConfig() != null ? bitmap.getConfig() : PexodeOptions.CONFIG);

            Canvas canvas = new Canvas(result);
            // Clears the target to transparent before drawing, whatever the target held.
            canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(tmp, 0, 0, new Paint());

            // The input bitmap is recycled here, so the pipeline must use only the returned
            // bitmap.
            bitmap.recycle();
            return result;
        }
    }

}
