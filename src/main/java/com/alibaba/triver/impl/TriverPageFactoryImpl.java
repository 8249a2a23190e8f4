/*
 * Creates page nodes. Auth-page ids get a TriverAuthPageNode, and all other ids go to the default
 * factory. When there is a parent app, it logs START_PAGE_CREATE. If a snapshot file exists and
 * the page is the first tab or first page, it logs PAGE_ENTER and returns early; otherwise it runs
 * the TriverCreatePagePoint extension and then logs PAGE_ENTER. A null parent gets the page back
 * with no logging and no extension call.
 */
package com.alibaba.triver.impl;

import android.os.Bundle;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.integration.proxy.impl.DefaultPageFactoryImpl;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.snapshot.ISnapshotProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.TriverAuthPageNode;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.point.TriverCreatePagePoint;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;

public class TriverPageFactoryImpl extends DefaultPageFactoryImpl {
    @Override
    public PageNode createPage(App parent, String id, Bundle startParams, Bundle beforeData) {
        // Carries pageUrl = id into every log event raised for this page.
        JSONObject eventParam = new JSONObject();
        eventParam.put("pageUrl",id);
        PageNode page;
        if(TRiverUtils.isAuthPage(id)) {
            page = new TriverAuthPageNode(parent, id, startParams, beforeData);
        } else {
            page = super.createPage(parent, id ,startParams, beforeData);
        }

        if(parent != null) {
            ExtensionPoint.as(RemoteLogPoint.class).node(parent).create().eventLog("Triver/Launch/Node", "START_PAGE_CREATE", AppManagerUtils.getSessionId(parent), parent.getAppId(), eventParam);
            ISnapshotProxy snapshotProxy = RVProxy.get(ISnapshotProxy.class);
            // Snapshot pages return early here, so the create-page extension is never invoked for
            // them; the return also keeps PAGE_ENTER from being logged twice.
            if(snapshotProxy != null && snapshotProxy.isSnapshotFileExist(parent)
                    && (TRiverUtils.isFirstTab(page) || TRiverUtils.isFirstPage(page))) {
                ExtensionPoint.as(RemoteLogPoint.class).node(parent).create().eventLog("Triver/Launch/Node", "PAGE_ENTER",
                        AppManagerUtils.getSessionId(parent), parent.getAppId(), String.valueOf(page.getPageId()), eventParam);
                return page;
            }
            ExtensionPoint.as(TriverCreatePagePoint.class).node(page).create().onCreatePage(parent, page, id, startParams, beforeData);
        }
        // The page null check guards getPageId, because super.createPage may return null.
        if(parent != null && page != null) {
            ExtensionPoint.as(RemoteLogPoint.class).node(parent).create().eventLog("Triver/Launch/Node", "PAGE_ENTER", AppManagerUtils.getSessionId(parent), parent.getAppId(), String.valueOf(page.getPageId()), eventParam);
        }
        return page;
    }
}
