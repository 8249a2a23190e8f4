/*
 * Holds the newest app release the store reports for this device: a download link, version code,
 * name and description, and a map of string execution options.
 */
package com.alibaba.mmc.app.update.model;

import java.util.Map;

/**
 * The newest release of an app for this device, as the app store answers it.
 */
public class MmcAiotDeviceAppDetailDTO {
    private String downloadUrl;
    /**
     * Kept as a string, while AppUtil.getVersionCode returns a long, so comparing the two needs a
     * parse that can fail on a non-numeric value.
     */
    private String versionCode;
    private String versionName;
    private String versionDesc;
    /** e.g. forceInstall = "true" */
    private Map<String, String> executionStrategy;

    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public String getVersionCode() { return versionCode; }
    public void setVersionCode(String versionCode) { this.versionCode = versionCode; }
    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public String getVersionDesc() { return versionDesc; }
    public void setVersionDesc(String versionDesc) { this.versionDesc = versionDesc; }
    /**
     * Returns the stored map itself, which is null until the setter has been called.
     */
    public Map<String, String> getExecutionStrategy() { return executionStrategy; }
    public void setExecutionStrategy(Map<String, String> executionStrategy) { this.executionStrategy = executionStrategy; }
}
