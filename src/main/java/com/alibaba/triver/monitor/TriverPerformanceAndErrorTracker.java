/*
 * Reports monitoring data. Errors go to the business error reporter, the IDE panel and an optional
 * receiver; performance records go to the optional receiver and to SendService. The receiver is
 * built once by reflection in the static initializer, and if that fails it stays null and
 * sendAtsPerformanceMessage does nothing. sendPerf retries a send inside a runnable and, under
 * diskLock, stores failed records in a lite database, then resends them after a later success.
 * hasDiskData links these steps by telling a successful send whether stored records may be
 * waiting.
 */
package com.alibaba.triver.monitor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.alibaba.motu.tbrest.SendService;
import com.alibaba.triver.kit.api.idePanel.IDEPanelUtils;
import com.alibaba.triver.kit.api.monitor.ErrReportBean;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TriverPerformanceAndErrorTracker implements IPerformanceAndErrorTracker {

    /**
     * Joins topic and content into one stored record, written as the topic, this marker, then the
     * content.
     */
    private static final String SPLIT = "TRiver_______TRiver";
    /**
     * Number of send attempts per sendPerf call before the record is stored.
     */
    private static final int TRY_COUNT = 2;

    private static final String TRIVER_PERFORMANCE_STATISTICS = "triver_performance_statistics";

    private static final String TRIVER_PERFORMANCE_STATISTICS_V2 = "triver_performance_statistics_v2";
    private static final String TRIVER_PERFORMANCE_LOG = "triver_performance_log";

    /**
     * Event id and arg1 passed with every SendService performance send.
     */
    private final Integer perfEventId = 61004;
    private final String host;
    private final String perfArg1 = "RV_PERFORMANCE";

    private ILiteDb senderDb;
    private final Object diskLock = new Object();
    /**
     * Receiver for performance messages, built by reflection; null when its class or constructor
     * is unavailable.
     */
    private static Object aboat;
    private boolean hasDiskData;

    static {
        try {
            // Any Throwable here, including a missing class, is swallowed, so loading the tracker
            // never fails because of it.
            aboat = Class.forName("com.taobao.aboat.ReceivePerformance").getDeclaredConstructor(Context.class).newInstance(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        } catch (Throwable t) {

        }
    }


    public TriverPerformanceAndErrorTracker() {
        this.host = null;
        // Starts true so the first successful send also tries records stored by an earlier run.
        hasDiskData = true;
        senderDb = new SenderLiteDb();
    }

    @Override
    public void sendErr(Context context, ErrReportBean errReportBean) {
        try {
            RVLogger.d(RVLogger.makeLogTag("TRMonitor"),
                    "error: [type]" + errReportBean.errorType + ", [aggregationType]" + errReportBean.aggregationType
                            + ", [msg]" + errReportBean.errorDetail);
            BizErrorModule bizErrorModule = new BizErrorModule();
            bizErrorModule.businessType = errReportBean.errorType;
            // valueOf throws on an unknown name; the catch below then logs the error and nothing
            // is sent.
            bizErrorModule.aggregationType = AggregationType.valueOf(errReportBean.aggregationType);
            bizErrorModule.exceptionCode = errReportBean.errorAggregationCode;
            bizErrorModule.exceptionId = errReportBean.errorId;
            bizErrorModule.exceptionDetail = errReportBean.errorDetail;
            bizErrorModule.throwable = errReportBean.throwable;
            bizErrorModule.thread = errReportBean.thread;
            bizErrorModule.exceptionVersion = errReportBean.version;
            bizErrorModule.exceptionArg1 = errReportBean.arg1;
            bizErrorModule.exceptionArg2 = errReportBean.arg2;
            bizErrorModule.exceptionArg3 = errReportBean.arg3;
            if (errReportBean.args != null) {
                // The args are copied into a new HashMap before being attached.
                Map<String, String> params = new HashMap<>();
                Set<Map.Entry<String, String>> entrySet = errReportBean.args.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    params.put(entry.getKey(), entry.getValue());
                }
                bizErrorModule.exceptionArgs = params;
            }

            BizErrorReporter.getInstance().send(context, bizErrorModule);

            IDEPanelUtils.sendError(errReportBean);
            // The serialized error module is also forwarded under the statistics topic.
            sendAtsPerformanceMessage(TRIVER_PERFORMANCE_STATISTICS,  JSON.toJSONString(bizErrorModule));
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    @Override
    public void sendPerfStageLog(String perfType, String content) {
        RVLogger.printPerformanceLog(perfType, content);
        // Each of the two logged strings builds its own timestamp, so they may differ by a few
        // milliseconds.
        Log.e("AriverPerformance","[Thread:" + Thread.currentThread().getName() + "] [Stage:" + perfType + "] [Info:" + content + "] [TimeStamp:" + System.currentTimeMillis() + "]");
        sendAtsPerformanceMessage(TRIVER_PERFORMANCE_LOG, "[Thread:" + Thread.currentThread().getName() + "] [Stage:" + perfType + "] [Info:" + content + "] [TimeStamp:" + System.currentTimeMillis() + "]");
    }

    @Override
    public void sendPerfV2(String content) {
        sendAtsPerformanceMessage(TRIVER_PERFORMANCE_STATISTICS_V2, content);
    }

    @Override
    public void sendPerf(final String topic, final String content) {
        RVLogger.d(RVLogger.makeLogTag("TRMonitor"),
                "performance: [topic]" + topic + ", [content]" + content);
        sendAtsPerformanceMessage(TRIVER_PERFORMANCE_STATISTICS, content);

        // The sending, storing and resending are handed to ThreadUtils.start, and any Throwable
        // inside the runnable is swallowed.
        ThreadUtils.start(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean result = true;
                    int sendCount = 0;
                    // With TRY_COUNT at 2, the loop runs at most twice and stops at the first
                    // success; result holds the last attempt.
                    while (sendCount++ < TRY_COUNT) {
                        result = sendPerfInner(topic, content);
                        if (result) {
                            break;
                        }
                    }

                    // diskLock serializes access to the stored records and hasDiskData across
                    // concurrent sendPerf runnables.
                    synchronized (diskLock) {
                        if (!result) {
                            save2Disk(topic, content);
                            hasDiskData = true;
                        }

                        // Resending happens only right after a live success. For example, if one
                        // call fails and the next succeeds, the second call's runnable resends the
                        // first call's stored record.
                        if (result && hasDiskData) {
                            tryLastFailedSend();
                        }
                    }
                } catch (Throwable t) {
                }
            }
        });

    }

    private boolean sendPerfInner(String topic, String content) {
        return SendService.getInstance().sendRequest(host, System.currentTimeMillis(),
                null, perfEventId, perfArg1, content, topic, null);
    }

    private void tryLastFailedSend() {
        // Each stored record is resent once. Records that fail again are stored back after
        // the delete.
        List<String> failedLogs = senderDb.select();
        List<String> stillFailed = new ArrayList<>();
        if (failedLogs != null) {
            for (String item : failedLogs) {
                if (item != null) {
                    // A record without the marker splits into one part, so it is not resent and
                    // the delete below drops it.
                    String[] temp = item.split(SPLIT);
                    if (temp.length >= 2) {
                        if (!sendPerfInner(temp[0], temp[1])) {
                            stillFailed.add(item);
                        }
                    }
                }
            }
        }
        senderDb.delete();
        for (String item : stillFailed) {
            senderDb.insert(item);
        }
        // Cleared only when every resend succeeded, so later successes keep retrying whatever is
        // left.
        hasDiskData = !stillFailed.isEmpty();
    }

    private void save2Disk(String topic, String content) {
        senderDb.insert(topic + SPLIT + content);
    }

    private void sendAtsPerformanceMessage(String topic, String jsonObject) {
        try {
            // Empty or null content is never forwarded.
            if (TextUtils.isEmpty(jsonObject)) {
                return;
            }
            if(aboat != null) {
                Class clazz = aboat.getClass();
                // The method is looked up on every call, and any lookup or invoke error is logged,
                // not rethrown.
                Method method = clazz.getDeclaredMethod("onReceiveWindmillPerformanceLog", String.class, String.class);
                if(method != null) {
                    method.invoke(aboat, topic, jsonObject);
                }
            }
        } catch (Throwable e) {
            RVLogger.e(RVLogger.makeLogTag("TRMonitor"), e);
            RVLogger.w(Log.getStackTraceString(e));
        }
    }
}
