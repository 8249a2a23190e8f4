/*
 * Sends RVLogger calls into TLog under one module name. Each write goes to a single-thread
 * executor, so the caller only enqueues the work and entries are written in the order they were
 * submitted. Error logs can also be echoed to Android Log at once on the caller's thread. That
 * echo depends on a switch that is read once, by reflection, when the class loads. A separate
 * static helper reads a boolean from RVConfigService by comparing string forms.
 */
package com.alibaba.triver.logger;

import android.os.Process;
import android.util.Log;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.taobao.tao.log.TLog;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Implementation of triver logger provider
 *
 */
public class TriverLogProxyImpl implements RVLogger.Proxy {

    /**
     * Module name passed as the first argument of every TLog call in this class.
     */
    public static final String TLOG_MODULE = "Triver";

    /**
     * Evaluated once at class load. It is false whenever the switch class or method cannot be
     * found or invoked.
     */
    private static final boolean FORCE_ENABLE_RELEASE_LOG = readForceEnableReleaseLogConfig();
    private ExecutorService mLogExecutorService;

    public TriverLogProxyImpl() {
        if (mLogExecutorService == null) {
            // One worker thread keeps log writes in submission order. The thread name carries the
            // process id.
            mLogExecutorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "TriverLogThread-" + Process.myPid());
                }
            });
        }
    }

    @Override
    public void d(final String tag, final String msg) {
        runOnLogThread(new Runnable() {
            @Override
            public void run() {
                TLog.logd(TLOG_MODULE, tag, msg);
            }
        });
    }

    @Override
    public void e(final String tag, final String msg, final Throwable throwable) {
        // The Android Log echo runs synchronously on the calling thread, before the queued TLog
        // write.
        if (FORCE_ENABLE_RELEASE_LOG) {
            Log.e(tag, msg, throwable);
        }

        runOnLogThread(new Runnable() {
            @Override
            public void run() {
                // Picks the TLog overload without a throwable when none was given.
                if (throwable == null) {
                    TLog.loge(TLOG_MODULE, tag, msg);
                } else {
                    TLog.loge(TLOG_MODULE, tag, msg, throwable);
                }
            }
        });
    }

    @Override
    public void w(final String tag, final String msg, final Throwable throwable) {
        runOnLogThread(new Runnable() {
            @Override
            public void run() {
                TLog.logw(TLOG_MODULE, tag, msg, throwable);
            }
        });
    }

    /**
     * Takes the same path as d: both write through TLog.logd.
     */
    @Override
    public void debug(final String tag, final String msg) {
        runOnLogThread(new Runnable() {
            @Override
            public void run() {
                TLog.logd(TLOG_MODULE, tag, msg);
            }
        });
    }

    /**
     * Queues the work on the log thread. If there is no executor, a fixed error line goes to TLog
     * directly and the message itself is dropped.
     */
    private void runOnLogThread(Runnable runnable) {
        if (mLogExecutorService != null) {
            mLogExecutorService.execute(runnable);
        } else {
            TLog.loge(TLOG_MODULE, "TLog线程未准备好");
        }
    }

    private static boolean readForceEnableReleaseLogConfig() {
        try {
            // The class is looked up by name, so there is no compile-time dependency on it. The
            // cast on the return unboxes the result. Any failure, including a null result during
            // unboxing, ends in the catch and yields false.
            Class<?> clazz = Class.forName("com.alibaba.triver.kit.api.utils.NativeSwitchController");
            Method method = clazz.getMethod("enableForceReleaseErrorLog");
            return (boolean) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks the config service for conf, passing the default's string form as the fallback. Any
     * answer other than that exact string flips the result. For example, default true with value
     * "false" or "abc" gives false. A failing lookup keeps the default.
     */
    private static boolean readBooleanConfig(String conf, Boolean defaultValue) {
        boolean result = defaultValue;
        try {
            String configResult = RVProxy.get(RVConfigService.class).getConfig(conf, result + "");
            if (!(result + "").equals(configResult)) {
                result = !result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
