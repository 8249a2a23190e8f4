/*
 * Defers HA setup until the web core reports it is prepared. At that point the handler passed to
 * ifEmpty for the online switch "UC_HA_ENABLE" does the work. It enables LstUcHaSwitch and stores
 * the app id, secret and bid there. It then calls prepareWPKSDK, which reads those values back and
 * passes them to UCCore in two notifyCoreEvent maps. Exceptions from that step are reported as a
 * tracker event.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;
import android.taobao.windvane.extra.uc.WVCoreSettings;
import android.taobao.windvane.webview.CoreEventCallback;
import android.util.Log;

import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.onlineswitch.Handler;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.LstUcHaSwitch;
import com.uc.webview.export.extension.UCCore;
import com.ut.device.UTDevice;

import java.util.HashMap;

public class UCHaInitJob implements IJob {
    /**
     * Set in start and read later from the core callback, so prepareWPKSDK relies on start having
     * run first.
     */
    private Application application;

    @Override
    public void start(Application application) {
        this.application = application;
        // Nothing else happens in start. All setup waits for the core-prepared callback.
        WVCoreSettings.getInstance().setCoreEventCallback(new CoreEventCallback() {
            @Override
            public void onUCCorePrepared() {
                // Keeps the base CoreEventCallback behaviour before running the switch check.
                super.onUCCorePrepared();
                OnlineSwitch.check("UC_HA_ENABLE").ifEmpty(new Handler() {
                    @Override
                    public Object handle() {
                        LstUcHaSwitch.provide().setUcHaEnable(true);
                        LstUcHaSwitch.provide().setAppid("YOUR_WPK_APP_ID");
                        LstUcHaSwitch.provide().setAppSecret("YOUR_WPK_APP_SECRET");
                        LstUcHaSwitch.provide().setLowPriWpkBid("YOUR_WPK_BID");
                        // Must run after the setters above, because prepareWPKSDK reads the app id
                        // and secret back from LstUcHaSwitch.
                        prepareWPKSDK();
                        return null;
                    }
                }).commit();
            }
        });
    }

    /**
     * Sends two maps to the core: first the context, credentials, debug flag and
     * record_accumulation_time, then the build info with the device utdid as uid.
     */
    private void prepareWPKSDK() {
        try {
            HashMap<String, Object> initMap = new HashMap<>();
            initMap.put("context", application.getApplicationContext());
            initMap.put("appid", LstUcHaSwitch.provide().getAppid());
            initMap.put("app_secret", LstUcHaSwitch.provide().getAppSecret());
            initMap.put("debug", false);
            initMap.put("record_accumulation_time", 3);
            // The credential map is sent before the build-info map. If this call throws, the
            // second map is never sent.
            UCCore.notifyCoreEvent(13, initMap);

            HashMap<String, Object> buildInfo = new HashMap<>();
            buildInfo.put("bver", "3.3.0");
            buildInfo.put("bsver", "release");
            // bserial is passed as a String, not as an Integer.
            buildInfo.put("bserial", String.valueOf(1000076));
            buildInfo.put("uid", UTDevice.getUtdid(application));
            UCCore.notifyCoreEvent(15, buildInfo);
        } catch (Exception e) {
            // Any exception from either map or notify call ends up here, recorded with its stack
            // trace under control "execute".
            LstTracker.newCustomEvent("UCHaInitJob").control("execute")
                    .property("exception", Log.getStackTraceString(e))
                    .send();
        }
    }
}
