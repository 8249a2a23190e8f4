/*
 * Samples this process's memory on a dedicated background thread and forwards each sample as JSON
 * to IDEPanelUtils.sendPerfInfo. start() creates the HandlerThread and Handler and posts this
 * Runnable. run() takes one sample and reposts itself: every half second at first, then every
 * second. stop() clears the running flag, resets the sample counter, removes pending posts and
 * quits the thread. start() and stop() are synchronized on the shared singleton. run() re-checks
 * the flag and the current Handler, so a chain left over from an earlier start ends by itself.
 */
package com.alibaba.triver.kit.api.idePanel;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.orange.TROrangeController;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class IDEPerfMemoryMonitor implements Runnable {

    private static final String TAG = IDEPerfMemoryMonitor.class.getSimpleName();

    private static final long SAMPLING_INTERVAL = 1000; //  1s
    private static final long SAMPLING_INTERVAL_SHORT = 500; //  0.5s

    /**
     * run() compares the count before incrementing it, so values 0..5 each give one 500 ms repost:
     * six short gaps (about 3 s) after the immediate first sample, then 1 s gaps.
     */
    private static final int MAX_SHORT_INTERVAL_COUNT = 6; //  3s

    /**
     * These fields are volatile because stop() and start() write them from the caller's thread
     * while run() reads mHandler on the sampling thread.
     */
    private volatile HandlerThread mHandlerThread;
    private volatile Handler mHandler;
    private volatile ActivityManager mActivityManager;

    /**
     * Guards against a second start() creating another thread while one is active. reportCount is
     * reset only in stop(), so a restart begins with short intervals again.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    private AtomicInteger reportCount = new AtomicInteger(0);

    /**
     * The JVM initialises the holder class only on the first getInstance() call, which makes
     * creation lazy and happen once.
     */
    private static class SingletonHolder {
        private final static IDEPerfMemoryMonitor INSTANCE = new IDEPerfMemoryMonitor();
    }

    public static IDEPerfMemoryMonitor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * If no application context is available, or the service lookup throws, mActivityManager stays
     * null and getMemoryUsage() skips every sample on all SDK levels.
     */
    private IDEPerfMemoryMonitor() {
        Context context = getContext();
        if (context != null) {
            try {
                mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            } catch (Throwable throwable) {
                RVLogger.e(TAG, throwable);
            }
        }
    }

    public synchronized void start() {
        // When TROrangeController.closeMemoryMonitor() returns true, no thread is created and
        // run() never executes.
        if (TROrangeController.closeMemoryMonitor()) {
            return;
        }
        if (!isRunning.get()) {
            mHandlerThread = new HandlerThread("IDEPerfMemoryMonitor");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
            // The flag is set before the first post so that the immediate run() passes its
            // isRunning check.
            isRunning.set(true);
            mHandler.post(this);
        }
    }


    public synchronized void stop() {
        if (isRunning.get()) {
            isRunning.set(false);
            reportCount.set(0);
            try {
                if (mHandler != null) {
                    // Removing the callbacks before quit() drops a pending delayed sample even if
                    // the looper is still draining.
                    mHandler.removeCallbacks(this);
                    mHandler = null;
                }
                if (mHandlerThread != null) {
                    mHandlerThread.quit();
                    mHandlerThread = null;
                }
            } catch (Throwable throwable) {
                RVLogger.e(TAG, throwable);
            }
        }
    }

    @Override
    public void run() {
        if (isRunning.get()) {
            getMemoryUsage();
            // stop() may have cleared the handler, or a new start() replaced it, while this sample
            // was being taken.
            Handler handler = mHandler;
            // Returning here without reposting ends a chain whose thread is no longer the current
            // one, so at most one sampling chain keeps rescheduling.
            if (handler == null || handler.getLooper() != Looper.myLooper()) {
                return;
            }
            if (reportCount.get() < MAX_SHORT_INTERVAL_COUNT) {
                reportCount.incrementAndGet();
                handler.postDelayed(this, SAMPLING_INTERVAL_SHORT);
            } else {
                handler.postDelayed(this, SAMPLING_INTERVAL);
            }
        }
    }

    private Context getContext() {
        RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
        if (environmentService == null) {
            return null;
        }
        return environmentService.getApplicationContext();
    }

    private void getMemoryUsage() {
        if (mActivityManager == null) {
            return;
        }
        try {
            Debug.MemoryInfo memoryInfo = null;
            // API 29 and later read this process's info directly through Debug. Older versions
            // query ActivityManager for the current pid and use the first entry.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                memoryInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(memoryInfo);
            }  else {
                Debug.MemoryInfo[] memInfo = mActivityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                if (memInfo == null || memInfo.length <= 0) {
                    return;
                }
                memoryInfo = memInfo[0];
            }
            if (memoryInfo == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("timeStamp", System.currentTimeMillis());
            // Debug.MemoryInfo reports kilobytes, so dividing by 1024f gives megabytes as a float:
            // for example, a total PSS of 51200 kB becomes 50.0.
            jsonObject.put("memory", memoryInfo.getTotalPss() / 1024f);
            jsonObject.put("dalvikPss", memoryInfo.dalvikPss / 1024f);
            jsonObject.put("nativePss", memoryInfo.nativePss / 1024f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The stat comes back as a kilobyte string. If it is not an integer,
                // Integer.valueOf throws, and the catch below drops the whole sample.
                String graphics = memoryInfo.getMemoryStat("summary.graphics");
                if (!TextUtils.isEmpty(graphics)) {
                    jsonObject.put("graphics", Integer.valueOf(graphics) / 1024f);
                }
            }
            IDEPanelUtils.sendPerfInfo(jsonObject);
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
        }
    }
}
