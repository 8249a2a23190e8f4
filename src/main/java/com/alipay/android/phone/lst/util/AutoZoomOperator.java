/*
 * Steps the camera zoom from a start value to a target in steps of 5, one step every 20 ms on the
 * main thread, and stops once the target is reached or the manager is cleared.
 */
package com.alipay.android.phone.lst.util;

import android.os.Handler;
import android.os.Looper;

import com.alipay.android.phone.lst.as.tool.LstCameraManager;

/**
 * Zooms the camera step by step from a start value up to a target, one step per frame time.
 */
public class AutoZoomOperator {
    private static final int STEP = 5;
    private static final long STEP_DELAY_MS = 20;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LstCameraManager mManager;

    public AutoZoomOperator(LstCameraManager manager) {
        mManager = manager;
    }

    public void startAutoZoom(final int target, final int from) {
        // Cancels steps still pending from an earlier zoom, so two runs never interleave.
        mHandler.removeCallbacksAndMessages(null);
        step(target, from);
    }

    private void step(final int target, final int current) {
        LstCameraManager manager = mManager;
        if (manager == null) {
            return;
        }
        // Example: from 12 to target 30 sets 17, 22, 27 and 30; a start at or above the target
        // sets the target once and stops.
        final int next = Math.min(target, current + STEP);
        manager.setZoom(next);
        if (next < target) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    step(target, next);
                }
            }, STEP_DELAY_MS);
        }
    }

    /**
     * After this, pending steps are gone and any step that still runs finds no manager and stops.
     */
    public void clearActivity() {
        mHandler.removeCallbacksAndMessages(null);
        mManager = null;
    }
}
