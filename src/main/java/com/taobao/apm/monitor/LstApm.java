package com.taobao.apm.monitor;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the app's APM: init, or a Builder's create, hands the application to LstApmConfig.
 */
public class LstApm {

    public static void init(Context context, Application application, boolean debug) {
        LstApmConfig.get().setContext(application != null ? application : context);
    }

    public static class Builder {
        Application application;
        String appKey;
        String appVersion;
        String channel;
        String userNick;
        String ttid;
        String deviceId;
        boolean debug;
        boolean closeUserInfo;
        boolean enableShadow;
        final List<String> whitePages = new ArrayList<>();
        final List<String> blackPages = new ArrayList<>();

        public Builder application(Application application) {
            this.application = application;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder userNick(String userNick) {
            this.userNick = userNick;
            return this;
        }

        public Builder ttid(String ttid) {
            this.ttid = ttid;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder closeUserInfo(boolean closeUserInfo) {
            this.closeUserInfo = closeUserInfo;
            return this;
        }

        public Builder whitePages(List<String> pages) {
            if (pages != null) {
                whitePages.addAll(pages);
            }
            return this;
        }

        public Builder blackPages(List<String> pages) {
            if (pages != null) {
                blackPages.addAll(pages);
            }
            return this;
        }

        public Builder enableShadow(boolean enableShadow) {
            this.enableShadow = enableShadow;
            return this;
        }

        public void create() {
            if (application != null) {
                LstApmConfig.get().setContext(application);
            }
        }
    }
}
