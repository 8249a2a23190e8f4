package com.alibaba.triver.kit.api.appmonitor;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Triver host's launch metric point (outside host program, not fetched): a builder that
 * collects one launch stage's app, status, error and extra values for the app monitor.
 */
public class TriverLaunchPointer {
    public Double status;
    public Map<String, Object> extra;
    public String appId;
    public String sessionId;
    public String page;
    public String errorCode;
    public String errorMsg;
    public Double isFirstPage;
    public String templateId;
    public String newStage;
    public String performanceMarks;
    public String version;
    public String developerVersion;
    public String templateVersion;
    public String stage;

    public static TriverLaunchPointer build() { return new TriverLaunchPointer(); }
    public TriverLaunchPointer setAppId(String appId) { this.appId = appId; return this; }
    public TriverLaunchPointer setApp(App app) {
        if (app != null) {
            appId = app.getAppId();
        }
        return this;
    }
    public TriverLaunchPointer setStatus(double status) { this.status = status; return this; }
    public TriverLaunchPointer setVersion(String version) { this.version = version; return this; }
    public TriverLaunchPointer setStage(String stage) { this.stage = stage; return this; }
    public TriverLaunchPointer setStartParams(Bundle startParams) {
        if (startParams != null) {
            sessionId = com.alibaba.triver.kit.api.utils.AppManagerUtils.getSessionId(startParams);
        }
        return this;
    }
    public TriverLaunchPointer setTemplateId(String templateId) { this.templateId = templateId; return this; }
    public TriverLaunchPointer create() { return this; }
    public TriverLaunchPointer setErrorCode(String errorCode) { this.errorCode = errorCode; return this; }
    public TriverLaunchPointer setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; return this; }
    public TriverLaunchPointer setDeveloperVersion(String developerVersion) { this.developerVersion = developerVersion; return this; }
    public TriverLaunchPointer setNewStage(String newStage) { this.newStage = newStage; return this; }
    public TriverLaunchPointer setPerformanceMarks(String performanceMarks) { this.performanceMarks = performanceMarks; return this; }
    public TriverLaunchPointer setIsFirstPage(double isFirstPage) { this.isFirstPage = isFirstPage; return this; }
    public TriverLaunchPointer setMemInfo(Map<String, String> memInfo) {
        if (memInfo != null) {
            for (Map.Entry<String, String> entry : memInfo.entrySet()) {
                putExtra(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }
    public TriverLaunchPointer putExtra(String key, Object value) {
        if (extra == null) {
            extra = new HashMap<>();
        }
        extra.put(key, value);
        return this;
    }
}
