/*
 * Sets up APM monitoring at application start and forwards part of the APM data to the app's own
 * tracker. onApplicationCreate initializes LstApm and the memory tracker, builds the APM
 * parameters with page white and black lists and a shadow switch, and installs MMCApmRestSender as
 * the network sender. It then applies page visibility thresholds locally and, four seconds later
 * on the main thread, from Orange. MMCApmRestSender passes each report on to its parent sender
 * and, when enabled, re-parses it on an IO worker to send page-load or startup timings to
 * LstTracker.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.Env;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.tinyui.container.TinyUIFragment;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lstretailer.util.AppUtils;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.apm.monitor.LstApm;
import com.taobao.apm.monitor.memory.MemoryTracker;
import com.taobao.monitor.adapter.common.TBAPMConstants;
import com.taobao.monitor.adapter.network.TBRestSender;
import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.processor.launcher.PageCalculateThreshold;
import com.taobao.monitor.impl.processor.launcher.PageList;
import com.taobao.monitor.network.NetworkSenderProxy;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Scheduler;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class ApmInitJob {
    // the mini-app kernel's page classes, by name (the kernel is not in this build)
    private static final String TRIVER_MAIN_ACTIVITY = "com.alibaba.triver.container.TriverMainActivity";
    private static final String TR_FRAGMENT = "com.alibaba.triver.fragment.TRFragment";

    /**
     * Orange namespace that the sender reads for the needCollectAPMData flag and the nativePages
     * list.
     */
    private static final String CONFIG_NAME = "mmc_apm_config";

    private static ApmInitJob sApmInitJob;

    private Func0<String> mDumpMemoryExtrasFunc;

    /**
     * Creates the instance on the first call and returns that same instance afterwards;
     * ApmMonitorJob reaches onApplicationCreate through it.
     */
    public static ApmInitJob get() {
        if (sApmInitJob == null) {
            sApmInitJob = new ApmInitJob();
        }
        return sApmInitJob;
    }

    public static void init() {
    }

    /**
     * Builds the callback once and reuses it; each run of the callback returns one line holding
     * the current EasyRxBus dump, and MemoryTracker.install receives it as its extras source.
     */
    public Func0<String> getDumpMemoryExtrasFunc() {
        if (mDumpMemoryExtrasFunc == null) {
            mDumpMemoryExtrasFunc = new Func0<String>() {
                @Override
                public String call() {
                    StringBuilder extraSb = new StringBuilder();
                    extraSb.append("rxbusinfo: ").append(EasyRxBus.dump() + "\n");
                    return extraSb.toString();
                }
            };
        }
        return mDumpMemoryExtrasFunc;
    }

    public void onApplicationCreate(final Application application) {

        //1. APM init
        {
            LstApm.init(application, application, false);

            MemoryTracker.install(application, getDumpMemoryExtrasFunc());

            //fragment search
            DynamicConstants.needFragment = true;
        }

        //2. config
        {
            // Activity class names for the builder: the white list holds the Triver main activity,
            // and the black list holds the app's splash activity.
            List<String> whitePages = new ArrayList<String>();
            whitePages.add(TRIVER_MAIN_ACTIVITY);

            List<String> blackPages = new ArrayList<>();
            blackPages.add("com.alibaba.mmcHmjs.hmjs.start.SplashActivity");

            //featchshadow
            boolean enableFeatchShadow = true;
            String enableFeatchShadowStr = OnlineSwitch.check("enable_apm_shadow").getValue();
            // The switch overrides the default only when it has a value, and the match is exact
            // and case-sensitive: an empty or absent value keeps true, "true" gives true, and
            // "false" or "TRUE" gives false.
            if (!TextUtils.isEmpty(enableFeatchShadowStr)) {
                enableFeatchShadow = "true".equals(enableFeatchShadowStr);
            }

            //build APM params
            LstApm.Builder builder = new LstApm.Builder();

            // User nick and device id are passed as empty strings and closeUserInfo is set, so the
            // builder supplies no user identity.
            builder.application(application)
                    .appKey(Env.Companion.getEnv().getAppKey())
                    .appVersion(AppUtil.getVersionName())
                    .channel(AppUtils.getChannelCode(application))
                    .userNick("")
                    .ttid(AppUtil.getTTID())
                    .deviceId("")
                    .debug(false)
                    .closeUserInfo(true)
                    .whitePages(whitePages)
                    .blackPages(blackPages)
                    .enableShadow(enableFeatchShadow)
                    .create();

        }

        //3. sender
        {
            // MMCApmRestSender becomes the proxy's sender only inside the ifEmpty callback of the
            // close_lst_apm_sender switch, which commit applies.
            OnlineSwitch.check("close_lst_apm_sender").ifEmpty(() -> {
                NetworkSenderProxy.instance().setSender(new MMCApmRestSender());
                return null;
            }).commit();
        }

        //4. 监控配置
        {
            configApmFromLocal();

            // The Orange settings are applied 4000 ms later on the main thread, after the local
            // defaults, so a page set both ways gets the Orange value in the later call.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                configApmFromOrange();
            }, 4000);
        }

    }


    /**
     * 同时将 APM 数据发到 lst-tracker
     */
    static class MMCApmRestSender extends TBRestSender {

        /**
         * Default page names for the pageLoad filter, used until Orange provides a non-empty
         * nativePages list.
         */
        List<String> _nativePages = Arrays.asList(
                "TriverMainActivity",
                "TRFragment"
        );
        /**
         * Cached Orange list; once it is set, it is reused for the life of the sender and Orange
         * is not read for it again.
         */
        List<String> configNativePages;

        @Override
        public void send(final String bizType, final String dataInfo) {
            // The parent sender is called first and in every case, so the normal APM upload never
            // depends on the tracker copy below.
            super.send(bizType, dataInfo);
            //日志开关
            String needCollectAPMData = OrangeConfig.getInstance().getConfig(CONFIG_NAME, "needCollectAPMData", "true");
            // The tracker copy requires the Orange flag to equal "true", which is its default when
            // unset, and TBAPMConstants.needUpdateData to be set.
            if ("true".equals(needCollectAPMData) && TBAPMConstants.needUpdateData) {
                // Parsing and tracking run on a new IO worker. Any exception is logged, and the
                // finally block unsubscribes the worker after its single task.
                final Scheduler.Worker worker = Schedulers.io().createWorker();
                worker.schedule(() -> {
                    try {
                        sendApmLog(bizType, dataInfo);
                    } catch (Exception e) {
                        TLog.loge("Launch.ApmJob", "send... ", e);
                    } finally {
                        worker.unsubscribe();
                    }
                });
            }
        }

        /**
         * Expects dataInfo shaped like {"value":{"properties":{...}}}. A null argument, a missing
         * level or an empty interactiveDuration ends the method without sending anything, and
         * malformed JSON thrown by parseObject is caught in send.
         */
        private void sendApmLog(String bizType, String dataInfo) {

            if (bizType == null || dataInfo == null) {
                return;
            }

            JSONObject jsonObject = JSON.parseObject(dataInfo);
            if (jsonObject == null) {
                return;
            }

            JSONObject valueObj = jsonObject.getJSONObject("value");
            if (valueObj == null) {
                return;
            }

            JSONObject dataObj = valueObj.getJSONObject("properties");
            if (dataObj == null) {
                return;
            }

            Map<String, String> properties = new HashMap<String, String>();

            String renderCost = dataObj.getString("interactiveDuration");
            if (TextUtils.isEmpty(renderCost)) {
                return;
            }

            // Matching is by substring and pageLoad is tested first, so a bizType that contains
            // both words is handled as a page load, and one that contains neither sends nothing.
            if (bizType.contains("pageLoad")) {
                String pageName = dataObj.getString("pageName");

                properties.put("renderCost", nonNull(renderCost));
                properties.put("pageName", nonNull(dataObj.getString("pageName")));
                properties.put("sourcePage", nonNull(dataObj.getString("fromPageName")));
                properties.put("loadType", nonNull(dataObj.getString("loadType")));


                //fliter
                if (!getNativePages().contains(pageName)) {
                    return;
                }

                LstTracker.newCustomEvent("lst_app_page")
                        .control("lst_app_apm_data")
                        .properties(properties)
                        .send();

            } else if (bizType.contains("startup")) {

                // For startup reports, the same interactiveDuration value is sent as
                // launchDuration.
                properties.put("launchDuration", nonNull(renderCost));
                properties.put("hasSplash", nonNull(dataObj.getString("hasSplash")));
                properties.put("launchType", nonNull(dataObj.getString("launchType")));

                LstTracker.newCustomEvent("lst_app_launcher")
                        .control("lst_app_launch_apm_data")
                        .properties(properties)
                        .send();
            }
        }


        /**
         * A null or empty value becomes the literal text "null", so every property key is sent
         * with a non-empty value.
         */
        private String nonNull(String str) {
            return TextUtils.isEmpty(str) ? "null" : str;
        }


        private List<String> getNativePages() {
            if (configNativePages != null) {

                return configNativePages;
            }

            String nativePagesStr = OrangeConfig.getInstance().getConfig(CONFIG_NAME, "nativePages", "");
            if (!TextUtils.isEmpty(nativePagesStr)) {

                // Names are comma-separated and not trimmed: "TRFragment, Home" yields
                // "TRFragment" and " Home", and the second matches only a page name that has the
                // leading space.
                String[] split = nativePagesStr.split(",");

                if (split != null && split.length > 0) {
                    configNativePages = Arrays.asList(split);
                    return configNativePages;
                }
            }

            // The fallback is not cached, so Orange is read again on each call until it returns a
            // non-empty value.
            return _nativePages;
        }
    }

    /**
     * Exceptions are printed and swallowed here, so the delayed Orange step in onApplicationCreate
     * is still posted.
     */
    private void configApmFromLocal() {
        try {

            //默认可见70%以上才计算
            float percent = 0.7f;
            PageCalculateThreshold.setPageVisiblePercent(TinyUIFragment.class.getCanonicalName(), percent);
            PageCalculateThreshold.setPageVisiblePercent(TRIVER_MAIN_ACTIVITY, percent);
            PageCalculateThreshold.setPageVisiblePercent(TR_FRAGMENT, percent);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void configApmFromOrange() {
        try {

            {
                // Each key in mmc_apm_page_threshold is a page name and its value is a float
                // string; for example, "0.5" sets that page to 50%.
                Map<String, String> configs = OrangeConfig.getInstance().getConfigs("mmc_apm_page_threshold");
                if (configs != null) {
                    Set<String> pagename_set = configs.keySet();
                    if (pagename_set != null) {
                        for (String pagename : pagename_set) {
                            // A null or non-numeric value throws here and lands in the outer
                            // catch, which also skips the canvas, specific and shadow lists below.
                            PageCalculateThreshold.setPageVisiblePercent(pagename, Float.parseFloat(configs.get(pagename)));
                        }
                    }
                }
            }

            {
                // The three mmc_apm_page_list keys each hold comma-separated page names (canvas,
                // specific view area and shadow pages), and they are added to PageList in that
                // order.
                String canvas = OrangeConfig.getInstance().getConfig("mmc_apm_page_list", "canvas", null);
                if (!TextUtils.isEmpty(canvas)) {
                    String[] split = canvas.split(",");
                    if (split != null) {
                        for (String s : split) {
                            PageList.addCanvasPage(s);
                        }
                    }
                }
            }

            {
                String specific = OrangeConfig.getInstance().getConfig("mmc_apm_page_list", "specific", null);
                if (!TextUtils.isEmpty(specific)) {
                    String[] split = specific.split(",");
                    if (split != null) {
                        for (String s : split) {
                            PageList.addSpecificViewAreaPage(s);
                        }
                    }
                }
            }

            {
                String shadow = OrangeConfig.getInstance().getConfig("mmc_apm_page_list", "shadow", null);
                if (!TextUtils.isEmpty(shadow)) {
                    String[] split = shadow.split(",");
                    if (split != null) {
                        for (String s : split) {
                            PageList.addShadowPage(s, true);
                        }
                    }
                }
            }

        } catch (Exception exception) {
            // Failures are only logged under the Launch.ApmJob tag, and no retry is scheduled.
            TLog.loge("Launch.ApmJob", "configApmFromOrange ", exception);
        }
    }

}
