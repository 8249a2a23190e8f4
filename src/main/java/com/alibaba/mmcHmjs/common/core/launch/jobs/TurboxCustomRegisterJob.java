/*
 * Adds two component types to the TurboX component resolver and puts one event handler straight
 * into the DinamicX global event handler map.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.lst.components.common.BarHistoryComponent;
import com.alibaba.lst.components.common.OfferComponent;
import com.alibaba.lst.components.eventhandler.DXCloseScanOpenUrlEventHandler;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.turbox.TXComponentResolverImpl;
import com.alibaba.wireless.lst.turbox.core.ComponentResolverFactory;
import com.taobao.android.dinamicx.DXGlobalCenter;

public class TurboxCustomRegisterJob implements IJob {
    @Override
    public void start(Application application) {
        // The cast requires the factory to return a TXComponentResolverImpl. Any other
        // implementation fails here with a ClassCastException.
        TXComponentResolverImpl componentResolver = (TXComponentResolverImpl) ComponentResolverFactory.create();
        // Maps the type names "offer" and "barHistory" to their component classes.
        componentResolver.addResolver("offer", OfferComponent.class);
        componentResolver.addResolver("barHistory", BarHistoryComponent.class);

        // Goes into the global map directly, not through TurboX.addEventHandler as in TurboXJob.
        // Putting the same key again would replace this handler.
        DXGlobalCenter.getGlobalEventHandlerMap().put(-2764836081945943952L, new DXCloseScanOpenUrlEventHandler());
    }
}
