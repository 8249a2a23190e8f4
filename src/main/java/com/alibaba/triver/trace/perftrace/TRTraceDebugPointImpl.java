/*
 * Relays mini-program performance data to a trace-debug TraceDataReporter, holding startup timings
 * until a reporter is attached. receiveStartUpTime either sends at once or stores the two times in
 * outset and fsp. onStart then captures the reporter and flushes them once, guarded by
 * needUploadRecordedInfo. Custom and audit data are wrapped in TraceDataBean records and dropped
 * while no reporter is set. onFinalized clears the reporter and buffered times and disables the
 * pending flush, and the remaining callbacks return fixed defaults.
 */
package com.alibaba.triver.trace.perftrace;

import com.alibaba.ariver.tracedebug.bean.TraceDataBean;
import com.alibaba.ariver.tracedebug.core.TraceDataReporter;
import com.alibaba.ariver.tracedebug.core.TraceDebugMode;
import com.alibaba.ariver.tracedebug.point.TraceDebugPoint;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * triver 端性能数据上报到性能调试信息的实现
 */
public class TRTraceDebugPointImpl implements TraceDebugPoint, TRTraceDebug {

    /**
     * Client type passed as the first argument for startup and custom records; audit records pass
     * an empty string in its place instead.
     */
    private static String clientType = "TB";
    /**
     * Tag used by both receiveCustomData overloads.
     */
    private static String customDataTag = "TCD";
    /**
     * This tag and auditDataName are shared by both receiveAuditData overloads, which differ only
     * in the JSON payload they build.
     */
    private static String defaultDataTag = "P";
    private static String auditDataName = "AUDIT";

    /**
     * Set only by onStart and cleared by onFinalized; every send method checks it for null, so
     * data arriving outside that window is dropped or, for startup times, buffered.
     */
    private TraceDataReporter traceDataReporter;

    // 需要上传记录的信息
    private boolean needUploadRecordedInfo = true;
    /**
     * Buffered open time and first-setup-page time; only the last pair received before onStart is
     * kept, and if none arrived both stay 0 and onStart sends 0 and 0.
     */
    private long outset;
    private long fsp;

    /**
     * Does nothing; the reporter is taken only from onStart.
     */
    @Override
    public void onInit(TraceDataReporter reporter, TraceDebugMode mode) {

    }

    /**
     * After this the flag is false, so a later onStart attaches a new reporter without resending,
     * and startup times received while unattached are stored but never sent.
     */
    @Override
    public void onFinalized() {
        traceDataReporter = null;
        outset = 0;
        fsp = 0;
        needUploadRecordedInfo = false;
    }

    @Override
    public List<TraceDebugMode> enableDumpTinyPage() {
        return null;
    }

    @Override
    public void onDumpTinyPage(long startTime, byte[] previewBitmap, JSONArray layoutTrees) {

    }

    /**
     * Reports no trace-debug support for any app id.
     */
    @Override
    public boolean supportTraceDebug(String tinyAppId) {
        return false;
    }

    @Override
    public void onStart(TraceDataReporter traceDataReporter, TraceDebugMode mode) {
        this.traceDataReporter = traceDataReporter;
        // The flag starts true, so the first onStart after construction flushes the buffered
        // times; clearing it stops repeated onStart calls from sending the same times again.
        if (needUploadRecordedInfo) {
            traceDataReporter.sendStartupTime(clientType, outset, fsp);
            needUploadRecordedInfo = false;
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onInitialized() {

    }

    /**
     * This and the following getters and filters return 0 or false for every input.
     */
    @Override
    public long getTinyAppStartupBaseTime() {
        return 0;
    }

    @Override
    public boolean filterWebViewResource(String url) {
        return false;
    }

    @Override
    public long getNativePerfCollectorBeatTime() {
        return 0;
    }

    @Override
    public boolean disableNativePerfCollector(String s) {
        return false;
    }

    @Override
    public void receiveStartUpTime(long openTime, long firstSetupPageTime) {
        if (traceDataReporter != null) {
            traceDataReporter.sendStartupTime(clientType, openTime, firstSetupPageTime);
        } else {
            // 上报器尚未就绪，先记录下来，在 onStart 时上传
            outset = openTime;
            fsp = firstSetupPageTime;
        }
    }

    @Override
    public void receiveCustomData(String key, long beginTime, String value) {
        if (traceDataReporter != null) {
            traceDataReporter.sendTraceData(TraceDataBean.obtain(clientType, customDataTag, key, beginTime, value));
        }
    }

    @Override
    public void receiveCustomData(String key, long beginTime, long endTime, String value) {
        if (traceDataReporter != null) {
            traceDataReporter.sendTraceData(TraceDataBean.obtain(clientType, customDataTag, key, beginTime, endTime, value));
        }
    }

    @Override
    public void receiveAuditData(String auditHint, String auditMeasure, String auditSuggestion) {
        // The payload is built even when no reporter is set and is then discarded; result is true
        // for this form, which carries no table.
        JSONObject value = new JSONObject();
        value.put("name", auditHint);
        value.put("measure", auditMeasure);
        value.put("suggestion", auditSuggestion);
        value.put("result", true);
        if (traceDataReporter != null) {
            traceDataReporter.sendTraceData(TraceDataBean.obtain("", defaultDataTag, auditDataName, System.currentTimeMillis(), JSON.toJSONString(value)));
        }
    }

    @Override
    public void receiveAuditData(String auditHint, String auditMeasure, String auditSuggestion,
                                 ArrayList<String> titles, ArrayList<ArrayList<String>> datas) {
        // Same payload as the three-argument form plus titles and rows, with result false; titles
        // ["url","size"] and one row ["a.js","120"] serialize as a JSON array under titles and a
        // nested array under values.
        JSONObject value = new JSONObject();
        value.put("name", auditHint);
        value.put("measure", auditMeasure);
        value.put("suggestion", auditSuggestion);
        value.put("result", false);
        value.put("titles", titles);
        value.put("values", datas);
        if (traceDataReporter != null) {
            traceDataReporter.sendTraceData(TraceDataBean.obtain("", defaultDataTag, auditDataName, System.currentTimeMillis(), JSON.toJSONString(value)));
        }
    }
}
