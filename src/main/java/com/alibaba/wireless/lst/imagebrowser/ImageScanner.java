/*
 * Scans an IImageSource on a new background thread and posts its pictures to the listener on the
 * main thread in batches of up to BATCH. A generation counter and a stop flag make an older scan,
 * and its posts still queued, go quiet once start runs again or stop is called. The listener gets
 * either one or more onGetImage calls or a single onNoImages.
 */
package com.alibaba.wireless.lst.imagebrowser;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a source's pictures off the main thread and hands them to the listener on the main
 * thread in batches, in source order.
 */
public class ImageScanner {
    /**
     * With 65 readable pictures the listener gets batches of 30, 30 and 5.
     */
    private static final int BATCH = 30;

    public interface OnGetImageListener {
        void onGetImage(Image... images);

        void onNoImages();
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mStopped;
    /**
     * Each start raises this counter, and a scan keeps working only while its own number is
     * current.
     */
    private volatile int mGeneration;

    public void start(final IImageSource source, final OnGetImageListener listener) {
        mStopped = false;
        // A new start also ends any scan already running, because that scan's generation no longer
        // matches.
        final int generation = ++mGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = source.getCount();
                boolean any = false;
                List<Image> batch = new ArrayList<>();
                for (int i = 0; i < count && !mStopped && generation == mGeneration; i++) {
                    Image image = source.getImage(i);
                    // Null pictures are skipped and not counted, so a source whose every entry is
                    // null ends in onNoImages.
                    if (image == null) {
                        continue;
                    }
                    batch.add(image);
                    any = true;
                    if (batch.size() == BATCH) {
                        deliver(listener, batch, generation);
                        // A new list is needed because the posted runnable still holds the one
                        // just delivered.
                        batch = new ArrayList<>();
                    }
                }
                if (!batch.isEmpty()) {
                    deliver(listener, batch, generation);
                }
                if (!any) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The same checks run again on the main thread, since stop or a
                            // restart may come after the post.
                            if (!mStopped && generation == mGeneration) {
                                listener.onNoImages();
                            }
                        }
                    });
                }
            }
        }, "ImageScanner").start();
    }

    private void deliver(final OnGetImageListener listener, final List<Image> batch,
            final int generation) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStopped && generation == mGeneration) {
                    listener.onGetImage(batch.toArray(new Image[0]));
                }
            }
        });
    }

    public void stop() {
        mStopped = true;
        // Pending batches are dropped from this handler's queue, and the flag stops the loop at
        // its next check.
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
