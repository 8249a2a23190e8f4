/*
 * Starts DinamicX template downloads through a shared engine router and reports each outcome as a
 * tracking event. The constructor registers a listener on the router, so finished and failed items
 * the router reports are each sent with the item's name, version and url. startDownload asks the
 * router for the template first and requests a download only when the router returns nothing.
 */
package com.alibaba.lst.business.dxconfig;

import android.util.Log;

import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.android.dinamicx.DinamicXEngineRouter;
import com.taobao.android.dinamicx.notification.DXNotificationResult;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.Arrays;

/**
 * 拓展的dinamicx模板下载器
 *
 */

public class DXTplConfigDownloader {

    private static final String TAG = "DXTemplateDownloader";

    /**
     * 模版下载路由器
     */
    private DinamicXEngineRouter mRouter;

    public DXTplConfigDownloader(DinamicXEngineRouter router) {
        mRouter = router;

        mRouter.registerNotificationListener(new IDXNotificationListener() {
            @Override
            public void onNotificationListener(DXNotificationResult notificationResult) {

                // Handles notifications one at a time per downloader instance; the finished and
                // failed lists are each reported item by item.
                synchronized (DXTplConfigDownloader.this) {
                    if (notificationResult == null) {
                        return;
                    }

                    if (notificationResult.finishedTemplateItems != null) {
                        for (int i = 0; i < notificationResult.finishedTemplateItems.size();
                             i++) {

                            DXTemplateItem dxTemplateItem =
                                    notificationResult.finishedTemplateItems.get(i);

                            LstTracker.newCustomEvent("DinamicConfigureCenter").control("templateDownloadFinish")
                                    .property("dxname", dxTemplateItem.name).property("dxversion", String.valueOf(dxTemplateItem.version))
                                    .property("dxurl", dxTemplateItem.templateUrl).send();
                        }
                    }

                    if (notificationResult.failedTemplateItems != null) {
                        for (int i = 0; i < notificationResult.failedTemplateItems.size(); i++) {

                            DXTemplateItem dxTemplateItem =
                                    notificationResult.failedTemplateItems.get(i);

                            LstTracker.newCustomEvent("DinamicConfigureCenter").control("templateDownloadFailed")
                                    .property("dxname", dxTemplateItem.name).property("dxversion", String.valueOf(dxTemplateItem.version))
                                    .property("dxurl", dxTemplateItem.templateUrl).send();
                        }
                    }
                }
            }
        });
    }

    /**
     * 下载模版
     *  @param templateItem 模版item
     */
    public void startDownload(DXTemplateItem templateItem) {
        // When the router already returns an item for this template, no download is started.
        DXTemplateItem itemFetch = mRouter.fetchTemplate(templateItem);
        if (itemFetch != null) {
            Log.d(TAG, "getObservableForDownload fetchTemplate true");
            return ;
        }

        // Wraps the single item in a list, since the router takes a list of templates to download.
        mRouter.downLoadTemplates(Arrays.asList(templateItem));
    }
}
