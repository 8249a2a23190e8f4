/*
 * Passes mini-program trace events to a TraceDataReporter, which the host supplies in onStart and
 * takes away in onFinalized. A startup time that arrives before any reporter exists is stored in
 * outset and fsp. onStart sends it once, using needUploadRecordedInfo as a one-shot guard. Custom
 * data is tagged TCD with client type TB. Each audit item becomes a JSON object sent under tag P
 * and name AUDIT with an empty client type. While no reporter is set, only startup times are kept;
 * custom and audit data are dropped. The remaining capability hooks return fixed false, zero or
 * null values.
 */
package com.alibaba.triver.tracedebug;

import com.alibaba.ariver.tracedebug.bean.TraceDataBean;
import com.alibaba.ariver.tracedebug.core.TraceDataReporter;
import com.alibaba.ariver.tracedebug.core.TraceDebugMode;
import com.alibaba.ariver.tracedebug.point.TraceDebugPoint;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TRTraceDebugPointImpl implements TraceDebugPoint, TRTraceDebug {

    /**
     * 默认的 tag
     */
    private static String defaultDataTag = "P";
    /**
     * 审计项埋点的 dataName 为 AUDIT
     */
    private static String auditDataName = "AUDIT";
    /**
     * 小程序也通过 TCD 发送自定义埋点
     */
    private static String customDataTag = "TCD";

    /**
     * Client type sent with startup times and custom data; audit data passes an empty string
     * instead.
     */
    private static String clientType = "TB";

    /**
     * Non-null only between onStart and onFinalized; every send path checks it first.
     */
    private TraceDataReporter traceDataReporter;

    private long outset; // 小程序启动的绝对时间
    private long fsp; // 页面首屏时间

    // 是否需要上传启动时间消息
    private boolean needUploadRecordedInfo = true;

    @Override
    public void receiveStartUpTime(long outset, long fsp) {
        // With a live reporter the times go out at once. Otherwise they are stored, and each later
        // call overwrites them, so onStart sends only the most recent pair.
        if (traceDataReporter != null) {
            traceDataReporter.sendStartupTime(clientType, outset, fsp);
        } else {
            this.outset = outset;
            this.fsp = fsp;
        }
    }

    @Override
    public void receiveCustomData(String dataName, long timestamp, String dataJson) {
        // Without a reporter, custom data is discarded rather than buffered.
        if (traceDataReporter != null) {
            traceDataReporter.sendTraceData(TraceDataBean.obtain(clientType, customDataTag, dataName, timestamp, dataJson));
        }
    }

    @Override
    public void receiveCustomData(String dataName, long beginTimestamp, long endTimestamp, String dataJson) {
        if (traceDataReporter != null) {
            traceDataReporter.sendTraceData(TraceDataBean.obtain(clientType, customDataTag, dataName, beginTimestamp, endTimestamp, dataJson));
        }
    }

    @Override
    public void receiveAuditData(String itemName, String measure, String suggestion) {
        // This overload describes an item with result true and no detail table. The overload with
        // header and rows sets result to false.
        JSONObject itemJson = new JSONObject();
        itemJson.put("name", itemName);
        itemJson.put("measure", measure);
        itemJson.put("suggestion", suggestion);
        itemJson.put("result", true);
        if (traceDataReporter != null) {
            // The timestamp is taken when the item is reported, not supplied by the caller.
            traceDataReporter.sendTraceData(TraceDataBean.obtain("", defaultDataTag, auditDataName, System.currentTimeMillis(),
                    JSON.toJSONString(itemJson)));
        }
    }

    @Override
    public void receiveAuditData(String itemName, String measure, String suggestion, ArrayList<String> header, ArrayList<ArrayList<String>> resultList) {
        JSONObject itemJson = new JSONObject();
        itemJson.put("name", itemName);
        itemJson.put("measure", measure);
        itemJson.put("suggestion", suggestion);
        itemJson.put("result", false);
        // Header and rows serialize as nested arrays. For example, header [a,b] with one row [1,2]
        // gives "titles":["a","b"],"values":[["1","2"]].
        itemJson.put("titles", header);
        itemJson.put("values", resultList);
        if (traceDataReporter != null) {
            traceDataReporter.sendTraceData(TraceDataBean.obtain("", defaultDataTag, auditDataName, System.currentTimeMillis(),
                    JSON.toJSONString(itemJson)));
        }
    }

    @Override
    public void onInit(TraceDataReporter traceDataReporter, TraceDebugMode traceDebugMode) {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onStart(TraceDataReporter traceDataReporter, TraceDebugMode traceDebugMode) {
        this.traceDataReporter = traceDataReporter;
        // Sends the stored pair once. If receiveStartUpTime was never called, outset and fsp are
        // still 0 and zeros are sent.
        if (needUploadRecordedInfo) {
            traceDataReporter.sendStartupTime(clientType, outset, fsp);
            needUploadRecordedInfo = false;
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onFinalized() {
        // Clearing the flag means a later onStart sends nothing stored. Startup times received
        // after that onStart are forwarded directly.
        this.traceDataReporter = null;
        this.outset = 0;
        this.fsp = 0;
        this.needUploadRecordedInfo = false;
    }

    @Override
    public boolean supportTraceDebug(String client) {
        // Reports no support for any client, whatever the argument.
        return false;
    }

    @Override
    public long getTinyAppStartupBaseTime() {
        return 0;
    }

    @Override
    public List<TraceDebugMode> enableDumpTinyPage() {
        return null;
    }

    @Override
    public void onDumpTinyPage(long timestamp, byte[] snapshot, JSONArray html) {

    }

    @Override
    public boolean filterWebViewResource(String http) {
        return false;
    }

    @Override
    public boolean disableNativePerfCollector(String dataName) {
        return false;
    }

    @Override
    public long getNativePerfCollectorBeatTime() {
        return 0;
    }
}
