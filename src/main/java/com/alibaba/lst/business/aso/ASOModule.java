/*
 * Shows an app-store rating dialog on the top activity after a payment succeeds, limited by a
 * remotely set frequency and device list. The settings come as JSON under
 * "lst_ui_config"/"aso_config". They are parsed into ASOConfig and re-read on every config update
 * and before each prompt; a resource-based default is used until a parse succeeds. The positive
 * button opens the market page, the negative button follows a feedback link, and the close button
 * is only tracked. Each show saves the current version and time in user preferences, which canShow
 * reads through AntiFatigueUtils for the next payment.
 */
package com.alibaba.lst.business.aso;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.business.ConfigChecker;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.dpl.widgets.dialog.LstAlertDialog;
import com.alibaba.wireless.lst.segments.R;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.user.UserPreferences;
import com.alibaba.wireless.util.ActivityInfoProvider;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import java.util.List;

public class ASOModule {

    /**
     * Created on the first get(), and the constructor also registers the config listener.
     */
    private static ASOModule sInstance;

    /**
     * Tracker holding the page name and spm prefix used for exposure and click events.
     */
    private Tracker mTracker = new Tracker("Page_LST_Aso", "a21b01.11297683");

    /**
     * Preference key for the time of the last show, written in onPaySuccess and read in canShow.
     */
    private static String LAST_SHOW_KEY = "aso_last_show_mills";

    /**
     * Preference key for the app version of the last show, used by the "versiononce" frequency.
     */
    private static String LAST_SHOW_VERSION = "aso_last_show_version";

    /**
     * Last config that parsed to non-null; a failed or empty parse keeps the previous value.
     */
    private ASOConfig mASOConfig;

    private ASOModule() {
        register();
    }

    public static ASOModule get() {
        if (sInstance == null) {
            sInstance = new ASOModule();
        }
        return sInstance;
    }


    public void register() {
        final String group = "lst_ui_config";
        // The listener ignores the namespace and cache flag and re-reads the whole config on every
        // update.
        OrangeConfig.getInstance().registerListener(new String[]{group}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean isFromCache) {
                updateConfig();
            }
        });
    }

    private void updateConfig() {
        try {
            // A null default means a missing key leaves mASOConfig unchanged.
            String config = OrangeConfig.getInstance().getConfig("lst_ui_config", "aso_config", null);
            if (config != null) {
                ASOConfig parsedConfig = JSON.parseObject(config, ASOConfig.class);
                if (parsedConfig != null) {
                    mASOConfig = parsedConfig;
                }
            }
        } catch (Exception e) {
            // A JSON error is reported as a tracking event with its stack trace, and the previous
            // config stays in use.
            LstTracker.newCustomEvent("aso").control("json_parse_exception").property("stacktrace", Log.getStackTraceString(e)).send();
        }
    }

    public void onPaySuccess() {
        final ASOConfig config = getConfig();
        if (canShow(config)) {
            final Activity topActivity = ActivityInfoProvider.getInstance().getTopActivityOrNull();
            // With no top activity nothing is shown and no time is saved, so the next payment can
            // try again.
            if (topActivity != null) {
                new LstAlertDialog.Builder(topActivity)
                        .setHasCloseButton(config.showClose)
                        .setCloseButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mTracker.onDianjiguanbi();
                            }
                        })
                        .setOutsideTouchable(false)
                        .setMessage(config.promptText, Gravity.LEFT)
                        .setPositiveButton(config.positiveText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                gotoMarket(topActivity);
                                mTracker.onDianjipingjia();
                            }
                        })
                        .setNegativeButton(config.negativeText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mTracker.ondianjifankui();
                                gotoFeedback(topActivity, config);
                            }
                        })
                        .create().show();

                // The time and version are saved right after the dialog opens, so the frequency
                // counts from display and not from any button press.
                mTracker.onExpose();
                UserPreferences.saveString(LAST_SHOW_VERSION, AppUtil.getVersionName());
                UserPreferences.saveLong(LAST_SHOW_KEY, System.currentTimeMillis());
            }
        }
    }

    private ASOConfig getConfig() {
        // Refreshes first so the latest remote values win, and falls back to the cached default
        // only when nothing has ever parsed.
        updateConfig();
        if (mASOConfig == null) {
            mASOConfig = ASOConfig.getDefault(AppUtil.getApplication());
        }
        return mASOConfig;
    }

    private boolean canShow(ASOConfig config) {
        // Before any show the stored time is 0 and the version null, so a positive interval or
        // "versiononce" passes. mASOConfig is the object getConfig returned, so the devices list
        // comes from the same config.
        return AntiFatigueUtils.checkShow(config.frequency, UserPreferences.readLong(LAST_SHOW_KEY, 0), UserPreferences.readString(LAST_SHOW_VERSION))
                && ConfigChecker.checkDevices(mASOConfig.devices);
    }

    private void gotoMarket(Activity context) {
        // Tries the store's comments page first and falls back to the details page; if neither
        // resolves to an activity, a toast is shown.
        Uri uri = Uri.parse("market://comments?id=" + AppUtil.getApplication().getPackageName());
        Uri uriDefault = Uri.parse("market://details?id=" + AppUtil.getApplication().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (CollectionUtils.sizeOf(context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) < 1) {
            intent.setData(uriDefault);
            if (CollectionUtils.sizeOf(context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) < 1) {
                Toasts.makeText(context, R.string.business_aso_no_market, Toast.LENGTH_LONG).show();
            } else {
                context.startActivity(intent);
            }
        } else {
            context.startActivity(intent);
        }
    }

    private void gotoFeedback(Activity context, ASOConfig config) {
        String link = config.negativeLink;
        // A null or empty negativeLink means the negative button navigates nowhere.
        if (!TextUtils.isEmpty(link)) {
            Nav.from(context).to(Uri.parse(link));
        }
    }

    /**
     * Builds exposure and click events. A click spm is pageSpm + "." + control + ".1", for example
     * "a21b01.11297683.dianjiguanbi.1".
     */
    private static class Tracker {

        public String pageName;
        public String pageSpm;

        public Tracker(String pageAlias, String pageSpmB) {
            this.pageName = pageAlias;
            this.pageSpm = pageSpmB;
        }

        public void onExpose() {
            LstTracker.newExposeEvent(pageName)
                    .control("Expose")
                    .send();
        }

        public void onDianjiguanbi() {
            onClickInner("dianjiguanbi");
        }

        private void onClickInner(String control) {
            LstTracker.newClickEvent(pageName)
                    .control(control)
                    .spm(pageSpm + "." + control + ".1")
                    .send();
        }

        public void ondianjifankui() {
            onClickInner("dianjifankui");
        }

        public void onDianjipingjia() {
            onClickInner("dianjipingjia");
        }
    }

    /**
     * Filled by fastjson from the remote JSON, matching keys to these public field names;
     * frequency uses the format AntiFatigueUtils parses.
     */
    public static class ASOConfig {

        public String promptText;

        public String negativeText;

        public String positiveText;

        public String frequency;

        public boolean showClose;

        public String negativeLink;

        /**
         * Passed to ConfigChecker.checkDevices; the default config leaves it null.
         */
        public List<String> devices;

        /**
         * Builds the default once from string resources and caches it, so later calls return that
         * same object whatever context they pass.
         */
        public static ASOConfig getDefault(Context context) {
            if (defaultConfig == null) {
                defaultConfig = new ASOConfig();
                defaultConfig.promptText = context.getResources().getString(R.string.business_aso_prompt);
                defaultConfig.negativeText = context.getResources().getString(R.string.business_aso_negative);
                defaultConfig.positiveText = context.getResources().getString(R.string.business_aso_positive);
                defaultConfig.frequency = context.getResources().getString(R.string.business_aso_frequency);
                defaultConfig.showClose = true;
                defaultConfig.negativeLink = "router://lst_page_feedback";
                defaultConfig.devices = null;
            }
            return defaultConfig;
        }

        public static ASOConfig defaultConfig;
    }
}
