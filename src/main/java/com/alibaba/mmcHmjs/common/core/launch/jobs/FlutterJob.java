/*
 * Startup job that, once per process, registers the Mtop and config services and the two scan
 * bridges that Flutter calls. It also maps the native scan-result event to the name Flutter pages
 * listen for, and sets up FlutterBoost with a page delegate and the plugins each engine receives.
 * start runs FlutterInitJob on the calling thread. The class lock together with isInited makes any
 * later run return without repeating the setup.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;
import android.content.Intent;

import com.alibaba.mmcHmjs.hmjs.common.LstFlutterActivity;
import com.alibaba.mmcHmjs.hmjs.util.flutterservice.TccConfigServiceImpl;
import com.alibaba.mmcHmjs.hmjs.util.flutterservice.TccMtopServiceImpl;
import com.alibaba.mmcHmjs.hmjs.util.flutterservice.TccScanBridgeHandler;
import com.alibaba.wireless.lst.flutter.lst_flutter_plugin.LstFlutterPlugin;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.RfPlugin;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.util.AppUtil;
import com.example.mmc_media_plugin.MmcMediaPlugin;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.velviria.android.basic.ServiceManager;
import com.velviria.android.basic.config.ConfigService;
import com.velviria.android.basic.network.MtopService;
import com.norravan.tcc_flutter_service.TccFlutterChannelService;
import com.norravan.tcc_flutter_service.TccFlutterServicePlugin;

import java.util.Collections;
import java.util.HashMap;

/**
 * Sets up the Flutter engine and the services its plugins use. LstFlutterActivity runs the same
 * setup itself if it opens before this job has run.
 */
public class FlutterJob implements IJob {
    /**
     * Set true only after every setup step has finished, under the class lock. It is volatile so a
     * read outside the lock sees the latest value. If a step throws, the flag stays false and the
     * next run starts the whole setup again.
     */
    public static volatile boolean isInited = false;

    @Override
    public void start(Application application) {
        new FlutterInitJob().run();
    }

    public static class FlutterInitJob implements Runnable {

        @Override
        public void run() {
            synchronized (FlutterJob.class) {
                if (isInited) {
                    return;
                }
                // The services are registered before FlutterBoost.setup, so they are already in
                // place when the engine and its plugins are set up.
                ServiceManager.getInstance().registerService(MtopService.class, new TccMtopServiceImpl());
                ServiceManager.getInstance().registerService(ConfigService.class, new TccConfigServiceImpl());
                // There is one handler per bridge name, and each keeps its own pending callback.
                // Its callback checks the scanBridge name, so a qrScan result never answers a
                // barScan call.
                TccFlutterChannelService.Companion.registerBridge(new TccScanBridgeHandler("qrScan"));
                TccFlutterChannelService.Companion.registerBridge(new TccScanBridgeHandler("barScan"));
                // each code a scan view reads reaches Flutter pages as "EmbedCaptureBarcode.result" {barcode}
                TccFlutterChannelService.Companion.setupEventNameMapping(
                        Collections.singletonMap("lst.scan.barcode.result.action", "EmbedCaptureBarcode.result"),
                        Collections.<String, String>emptyMap());
                // The delegate chooses where a page push goes: native pages go through the app
                // Router by page name, and Flutter pages open a new LstFlutterActivity.
                FlutterBoost.instance().setup(AppUtil.getApplication(), new FlutterBoostDelegate() {
                    @Override
                    public void pushNativeRoute(FlutterBoostRouteOptions options) {
                        Router.getInstance().route(AppUtil.getApplication(), options.pageName());
                    }

                    @Override
                    public void pushFlutterRoute(FlutterBoostRouteOptions options) {
                        Intent intent = new Intent(AppUtil.getApplication(), LstFlutterActivity.class);
                        intent.putExtra(FlutterBoostActivity.EXTRA_URL, options.pageName());
                        // The arguments are copied into a HashMap so they can be stored as a
                        // Serializable extra.
                        intent.putExtra(FlutterBoostActivity.EXTRA_URL_PARAM, new HashMap<>(options.arguments()));
                        // This flag is required because the activity is started from the
                        // Application context, which has no task of its own.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppUtil.getApplication().startActivity(intent);
                    }
                }, engine -> {
                    // Runs for each engine FlutterBoost creates and adds the same four plugins to
                    // it.
                    engine.getPlugins().add(new LstFlutterPlugin());
                    engine.getPlugins().add(new RfPlugin());
                    engine.getPlugins().add(new TccFlutterServicePlugin());
                    engine.getPlugins().add(new MmcMediaPlugin());
                });
                isInited = true;
            }
        }
    }
}
