/*
 * Application subclass that runs setup when the process starts. It registers PayServiceSupport as
 * the PayService in ServiceManager, initializes Fresco and the icon font, and turns debug off.
 * Only then does it publish itself as the shared instance.
 */
package com.alibaba.wireless.lst.page.trade;

import android.app.Application;
import android.content.Context;

import com.alibaba.lst.business.mocks.FrescoIniter;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.lst.pay.PayServiceSupport;
import com.alibaba.wireless.pay.PayService;
import com.alibaba.wireless.lst.common.utils.Preconditions;

public class TradeModule extends Application {
    private static TradeModule sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        inject(this);
        // Set after inject, so get() called from inside that setup would still see null.
        sInstance = this;
    }

    public static TradeModule get(){
        // Usable only after onCreate has run.
        Preconditions.checkNotNull(sInstance);
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void inject(Application app) {
        ServiceManager.instance().add(PayService.class, new PayServiceSupport());
        FrescoIniter.initFresco(app);
        LstIconFont.provide(app);
        Global.setDebug(false);
    }
}
