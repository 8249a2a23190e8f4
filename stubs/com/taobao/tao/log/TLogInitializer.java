/*
 * Stand-in for TLog setup (outside SDK, not fetched; no log upload server here): keeps what the app
 * configures; TLog itself writes to the Android log.
 */
package com.taobao.tao.log;

import android.app.Application;
import android.content.Context;

import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.android.tlog.uploader.TLogUploader;
import com.taobao.tlog.remote.TLogRemoteMonitor;

public class TLogInitializer {
    private static final TLogInitializer INSTANCE = new TLogInitializer();

    private String accsServiceId;
    private String ossBucketName;
    private String rsaPublishKey;
    private TLogRemoteMonitor monitor;
    private TLogUploader logUploader;
    private TLogMessage messageSender;
    private Builder builder;

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    public Builder builder(Context context, LogLevel level, String dir, String appId, String appName, String version) {
        builder = new Builder(context, level, dir, appId, appName, version);
        return builder;
    }

    public void changeRsaPublishKey(String key) {
        rsaPublishKey = key;
    }

    public String getAccsServiceId() {
        return accsServiceId;
    }

    public void setAccsServiceId(String accsServiceId) {
        this.accsServiceId = accsServiceId;
    }

    public String getOssBucketName() {
        return ossBucketName;
    }

    public void setOssBucketName(String ossBucketName) {
        this.ossBucketName = ossBucketName;
    }

    public void settLogMonitor(TLogRemoteMonitor monitor) {
        this.monitor = monitor;
    }

    public TLogUploader getLogUploader() {
        return logUploader;
    }

    public void setLogUploader(TLogUploader logUploader) {
        this.logUploader = logUploader;
    }

    public TLogMessage getMessageSender() {
        return messageSender;
    }

    public void setMessageSender(TLogMessage messageSender) {
        this.messageSender = messageSender;
    }

    public static class Builder {
        final Context context;
        final LogLevel level;
        final String dir;
        String appId;
        final String appName;
        final String version;
        Application application;
        String securityKey;
        String userNick;
        String utdid;
        String processName;
        String packageName;

        Builder(Context context, LogLevel level, String dir, String appId, String appName, String version) {
            this.context = context;
            this.level = level;
            this.dir = dir;
            this.appId = appId;
            this.appName = appName;
            this.version = version;
        }

        public Builder setApplication(Application application) { this.application = application; return this; }

        public Builder setSecurityKey(String securityKey) { this.securityKey = securityKey; return this; }

        public Builder setUserNick(String userNick) { this.userNick = userNick; return this; }

        public Builder setUtdid(String utdid) { this.utdid = utdid; return this; }

        public Builder setAppId(String appId) { this.appId = appId; return this; }

        public Builder setProcessName(String processName) { this.processName = processName; return this; }

        public Builder setPackageName(String packageName) { this.packageName = packageName; return this; }

        /**
         * Does nothing in this stub, so the values stored on this builder are never used; in TLog,
         * init starts the logger with them.
         */
        public void init() {
        }
    }
}
