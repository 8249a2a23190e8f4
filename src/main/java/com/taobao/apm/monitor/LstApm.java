/*
 * Times each activity, and each fragment while DynamicConstants.needFragment is on, from its first
 * creation event to its first resume, and sends one "pageLoad" record through NetworkSenderProxy.
 * init points LstApmConfig at the application and re-registers the one static collector. A
 * Builder's create installs the app identity, user fields and page filters that every later record
 * reads. Before any create, records use a default Builder whose identity fields are null.
 */
package com.taobao.apm.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.taobao.apm.monitor.fragments.ActivityLifecycleCallbacksCompat;
import com.taobao.apm.monitor.fragments.FragmentLifecycleCallbacks;
import com.taobao.apm.monitor.fragments.LifecycleDispatcher;
import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.network.NetworkSenderProxy;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Entry of the app's APM: init hands the application to LstApmConfig and registers the page
 * collector with LifecycleDispatcher (activities and, while DynamicConstants.needFragment, the
 * fragments that report to it); a Builder's create gives the collector its options.
 */
public class LstApm {
    /**
     * The only collector: init and every Builder's create act on this instance, so its start
     * times, hosts and lastPage survive repeated init calls.
     */
    private static final PageCollector COLLECTOR = new PageCollector();

    public static void init(Context context, Application application, boolean debug) {
        // When both are given the application wins, and LstApmConfig keeps only its application
        // context.
        LstApmConfig.get().setContext(application != null ? application : context);
        COLLECTOR.debug = debug;
        // registered once however often init runs: a second registration would record each page twice
        if (application != null) {
            LifecycleDispatcher.unregisterActivityLifecycleCallbacks(application, COLLECTOR);
            LifecycleDispatcher.registerActivityLifecycleCallbacks(application, COLLECTOR);
        }
        // Fragment registration runs even when only a context was passed, since this dispatcher
        // call takes no Application.
        LifecycleDispatcher.get().unregisterFragmentLifecycleCallbacks(COLLECTOR);
        LifecycleDispatcher.get().registerFragmentLifecycleCallbacks(COLLECTOR);
    }

    /**
     * Page loads, from a page's creation (a fragment's attach or create) to its first resume, sent
     * to the APM sender as "pageLoad" with the app's identity. Black pages are never recorded; an
     * activity whose fragments are recorded is not a page itself unless it is a white page.
     */
    static class PageCollector implements ActivityLifecycleCallbacksCompat, FragmentLifecycleCallbacks {
        /**
         * Start time per page object; weak keys let a page that never resumes be collected instead
         * of staying here.
         */
        private final Map<Object, Long> starts = new WeakHashMap<>();
        /**
         * Activities that had a tracked fragment created while attached to them; resumed skips
         * such an activity unless it is white-listed.
         */
        private final Set<Activity> fragmentHosts = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
        /**
         * Simple name of the last recorded page, sent as fromPageName; it is empty until the first
         * record and unchanged by skipped pages.
         */
        private String lastPage = "";
        /**
         * resumed reads this once into a local, so a create on another thread never mixes two
         * builders' fields in one record.
         */
        volatile Builder builder = new Builder();
        volatile boolean debug;

        /**
         * Keeps the earliest event: a fragment reports both attach and create, and only the
         * earlier of the two sets its start.
         */
        private void created(Object page) {
            if (!starts.containsKey(page)) {
                starts.put(page, SystemClock.uptimeMillis());
            }
        }

        private void resumed(Object page) {
            // remove makes only the first resume after creation count: an activity created at 1000
            // ms and resumed at 1350 ms gives "350", and a later resume finds no start and records
            // nothing.
            Long start = starts.remove(page);
            Builder b = builder;
            String name = page.getClass().getName();
            // Filters match the full class name while the record carries the simple name; an
            // activity counts as a host only if its fragment reported before the activity's
            // resume.
            if (start == null || b.blackPages.contains(name)
                    || (fragmentHosts.contains(page) && !b.whitePages.contains(name))) {
                return;
            }
            JSONObject properties = new JSONObject()
                    .fluentPut("pageName", page.getClass().getSimpleName())
                    .fluentPut("fromPageName", lastPage)
                    .fluentPut("loadType", "push")
                    .fluentPut("interactiveDuration", String.valueOf(SystemClock.uptimeMillis() - start));
            lastPage = page.getClass().getSimpleName();
            JSONObject data = new JSONObject().fluentPut("appKey", b.appKey).fluentPut("appVersion", b.appVersion)
                    .fluentPut("channel", b.channel).fluentPut("ttid", b.ttid)
                    .fluentPut("value", new JSONObject().fluentPut("properties", properties));
            // With closeUserInfo set, userNick and deviceId are left out of the record altogether,
            // not sent as null.
            if (!b.closeUserInfo) {
                data.fluentPut("userNick", b.userNick).fluentPut("deviceId", b.deviceId);
            }
            // Either init's debug flag or the Builder's turns on the log line; the send below
            // happens either way.
            if (debug || b.debug) {
                Log.d("LstApm", "pageLoad " + data.toJSONString());
            }
            NetworkSenderProxy.instance().send("pageLoad", data.toJSONString());
        }

        private void fragmentCreated(Fragment fragment) {
            // With needFragment off, fragments are neither timed nor marked as hosts, so every
            // activity that is not black-listed is recorded.
            if (DynamicConstants.needFragment && fragment != null) {
                created(fragment);
                if (fragment.getActivity() != null) {
                    fragmentHosts.add(fragment.getActivity());
                }
            }
        }

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { created(activity); }
        @Override public void onActivityResumed(Activity activity) { resumed(activity); }
        @Override public void onFragmentAttach(Fragment fragment, Activity activity) { fragmentCreated(fragment); }
        @Override public void onFragmentCreated(Fragment fragment, Bundle savedInstanceState) { fragmentCreated(fragment); }

        @Override
        public void onFragmentResumed(Fragment fragment) {
            // Same gate as creation, so a fragment timed while the flag was on but resumed after
            // it went off keeps its start in the map until collected.
            if (DynamicConstants.needFragment && fragment != null) {
                resumed(fragment);
            }
        }

        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override public void onActivityDestroyed(Activity activity) {}
        @Override public void onFragmentActivityCreated(Fragment fragment, Bundle savedInstanceState) {}
        @Override public void onFragmentDetach(Fragment fragment) {}
        @Override public void onFragmentStarted(Fragment fragment) {}
        @Override public void onFragmentPaused(Fragment fragment) {}
        @Override public void onFragmentStopped(Fragment fragment) {}
        @Override public void onFragmentSaveInstanceState(Fragment fragment, Bundle outState) {}
        @Override public void onFragmentDestroyed(Fragment fragment) {}
        @Override public void onFragmentCreateView(Fragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {}
        @Override public void onFragmentViewCreated(Fragment fragment, View view, Bundle savedInstanceState) {}
        @Override public void onActivityDump(Activity activity, String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {}
    }

    /**
     * Options for the collector; setters return this for chaining, and nothing takes effect until
     * create.
     */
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
        /**
         * Full class names, matched against page.getClass().getName(); each whitePages or
         * blackPages call appends, so repeated calls accumulate.
         */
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

        /**
         * Installs this very Builder, not a copy: setters called after create still change what
         * later records read, and a later create replaces it wholesale without merging.
         */
        public void create() {
            if (application != null) {
                LstApmConfig.get().setContext(application);
            }
            COLLECTOR.builder = this;
        }
    }
}
