/*
 * Starts the delivery module's Application. onCreate first calls inject, then stores the instance
 * so get() can return it. inject provides the icon font right away. It also posts a task to the
 * main-thread Handler that runs 5000 ms later. That task registers LstMtopSDK as the NetService
 * and sets the network switches: SSL and SPDY off, HTTPS validation on. Anything needing
 * NetService before then runs without this registration.
 */
package com.alibaba.wireless.lstretailer.deliver;

import android.app.Application;
import android.os.Handler;

import anetwork.channel.config.NetworkConfigCenter;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.net.support.LstMtopSDK;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.lst.common.utils.Preconditions;

import mtopsdk.mtop.global.SwitchConfig;

public class DeliveryModule extends Application {

    /**
     * Set only after inject has run in onCreate; get() checks it is non-null, so get() depends on
     * onCreate having completed.
     */
    private static DeliveryModule sInstance;
    /**
     * Created with the Application, so the delayed network setup runs on the thread that built it.
     */
    private Handler handler = new Handler();
    @Override
    public void onCreate() {
        super.onCreate();
        inject(this);
        sInstance = this;

    }

    public static DeliveryModule get() {
        Preconditions.checkNotNull(sInstance);
        return sInstance;
    }

    public void inject(Application application) {
        LstIconFont.provide(application);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ServiceManager.instance().add(NetService.class, new LstMtopSDK());
                NetworkConfigCenter.setSSLEnabled(false);
                NetworkConfigCenter.setSpdyEnabled(false);
                NetworkConfigCenter.setHttpsValidationEnabled(true);
                SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(false);
                SwitchConfig.getInstance().setGlobalSpdySwitchOpen(false);
            }
        }, 5000L);

    }

}
