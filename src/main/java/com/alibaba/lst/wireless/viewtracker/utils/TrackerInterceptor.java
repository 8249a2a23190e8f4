/*
 * Rewrites or drops tracking events before they are sent, driven by an "interceptors" map that
 * arrives as JSON under the "tracker_interceptor" key of a remote Orange config group. Each event
 * builds a key from its page, control and type and looks up an Action: "UPDATE" replaces the page
 * name, adds properties or replaces the control, with values passed through DataParser so "$"
 * expressions are evaluated against the event itself, and "ABORT" marks a normal event aborted. It
 * also stamps a "_page_id_" property, taken from the resumed activity, on page appearances and on
 * event types 2101 and 2201.
 */
package com.alibaba.lst.wireless.viewtracker.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.tracker.TrackerListener;
import com.alibaba.wireless.lst.tracker.info.TrackConfigProvider;
import com.alibaba.wireless.tracker.LstTrackerUtils;
import com.alibaba.wireless.util.ActivityInfoProvider;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TrackerInterceptor implements TrackerListener {
    /**
     * Created lazily on first get(); construction is what registers the config listener, so rules
     * exist only after get() has run and a config update has arrived.
     */
    private static TrackerInterceptor sInstance;

    /**
     * Null until the first non-empty config is parsed; each later update replaces the whole map,
     * and an empty config string leaves the previous rules in place.
     */
    private HashMap<String, TrackerInterceptor.Action> mTrackerInterceptors;

    public static final String GROUP_NAME = "lst_track_config";
    public static final String CONFIG_NAME = "tracker_interceptor";

    public static TrackerInterceptor get() {
        if (sInstance == null) {
            sInstance = new TrackerInterceptor();
        }
        return sInstance;
    }

    protected TrackerInterceptor() {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        orangeConfig.registerListener(new String[]{GROUP_NAME}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String groupName, boolean isFromCache) {
                try {
                    String config = OrangeConfig.getInstance().getConfig(GROUP_NAME, CONFIG_NAME, null);
                    if (!TextUtils.isEmpty(config)) {
                        // Parse failures are reported below as an "lst_tracker" custom event and
                        // leave the current rules unchanged.
                        TrackerInterceptorConfig configReceiver = JSON.parseObject(config, TrackerInterceptorConfig.class);
                        mTrackerInterceptors = configReceiver.interceptors;
                    }
                } catch (Exception e) {
                    LstTracker.newCustomEvent("lst_tracker")
                            .property("stacktrace", Log.getStackTraceString(e))
                            .send();
                }
            }
        });
    }


    private static String generatePageId() {
        // Falls back to "unknown_page_id" when no activity is resumed.
        Activity activity = ActivityInfoProvider.getInstance().getResumedActivityOrNull();
        if (activity != null) {
            return LstTrackerUtils.generatePageId(activity);
        }
        return "unknown_page_id";
    }

    @Override
    public void onPageAppear(LstTracker.PageEventTracker event, TrackConfigProvider trackConfigProvider, List<String> args) {
        // An existing "_page_id_" is kept, so a value set by the caller wins.
        if (!event.properties.containsKey("_page_id_")) {
            event.property("_page_id_", generatePageId());
        }
    }

    @Override
    public void onPageDisappear(LstTracker.PageEventTracker event, TrackConfigProvider trackConfigProvider, List<String> args) {

    }

    @Override
    public void onPageEvent(LstTracker.PageEventTracker event, TrackConfigProvider trackConfigProvider, List<String> args) {
        if (event == null) {
            return;
        }
        // Page events are keyed by page name and the fixed type 2001, so page "Home" looks up
        // "Home_2001".
        String uniqueKey = new StringBuilder().append(event.pageName).append("_").append(2001).toString();
        if (!CollectionUtils.isEmpty(mTrackerInterceptors)) {
            TrackerInterceptor.Action action = mTrackerInterceptors.get(uniqueKey);
            if (action != null && !TextUtils.isEmpty(action.actionType)) {
                String actionType = action.actionType;
                byte actionIndex = -1;
                // Only an actionType equal to "UPDATE" selects index 0; any other type, including
                // "ABORT", stays -1 and leaves the event untouched.
                switch (action.actionType.hashCode()) {
                    case -1785516855:
                        if (actionType.equals("UPDATE")) {
                            actionIndex = 0;
                        }
                        break;
                }
                switch (actionIndex) {
                    case 0:
                        // A non-empty page wins; args are applied only when page is empty, and
                        // arg1 is not used for page events.
                        if (!TextUtils.isEmpty(action.page)) {
                            event.pageName = DataParser.get().parse(action.page, event);
                        } else if (!CollectionUtils.isEmpty(action.args)) {
                            Iterator iterator = action.args.keySet().iterator();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                event.property(key, DataParser.get().parse(action.args.get(key), event));
                            }
                        }
                }
            }
        }
    }

    @Override
    public void onNormalEvent(LstTracker.EventTrackerBuilder event, TrackConfigProvider trackConfigProvider) {
        // With no rules loaded the method returns without stamping "_page_id_", so page ids on
        // 2101 and 2201 events also wait for a config.
        if (event != null && mTrackerInterceptors != null) {
            if (event.type == 2101 || event.type == 2201) {
                if (!event.properties.containsKey("_page_id_")) {
                    event.property("_page_id_", generatePageId());
                }
            }
            // Example: page "Home", control "Banner", type 2101 gives "Home_Banner_2101"; a null
            // page or control shows as "null" in the key.
            String uniqueKey = new StringBuilder().append(event.page).append("_").append(event.control).append("_").append(String.valueOf(event.type)).toString();
            TrackerInterceptor.Action action = mTrackerInterceptors.get(uniqueKey);
            if (action != null && !TextUtils.isEmpty(action.actionType)) {
                String actionType = action.actionType;
                byte actionIndex = -1;
                // The hash switch plus equals check maps "UPDATE" to 0 and "ABORT" to 1; any other
                // type stays -1 and matches no case.
                switch (action.actionType.hashCode()) {
                    case -1785516855:
                        if (actionType.equals("UPDATE")) {
                            actionIndex = 0;
                        }
                        break;
                    case 62073616:
                        if (actionType.equals("ABORT")) {
                            actionIndex = 1;
                        }
                }
                switch (actionIndex) {
                    case 0:
                        // The three updates are exclusive, tried in the order page, args, arg1, so
                        // a rule with both page and arg1 changes only the page.
                        if (!TextUtils.isEmpty(action.page)) {
                            event.page = DataParser.get().parse(action.page, event);
                        } else if (!CollectionUtils.isEmpty(action.args)) {
                            Iterator iterator = action.args.keySet().iterator();

                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                event.property(key, DataParser.get().parse(action.args.get(key), event));
                            }
                        } else if (!TextUtils.isEmpty(action.arg1)) {
                            event.control = DataParser.get().parse(action.arg1, event);
                        }
                        break;
                    case 1:
                        // ABORT changes nothing else on the event; it only sets aborted.
                        event.aborted = true;
                }
            }
        }
    }


    /**
     * Root of the tracker_interceptor JSON, mapping event keys as built in onPageEvent and
     * onNormalEvent to actions.
     */
    public static class TrackerInterceptorConfig {
        public HashMap<String, Action> interceptors;
    }

    /**
     * One rule: actionType picks UPDATE or ABORT, and page, args and arg1 give the new page name,
     * extra properties and new control, each possibly a "$" expression.
     */
    public static class Action {
        public String actionType;
        public String page;
        public String arg1;
        public HashMap<String, String> args;
    }
}
