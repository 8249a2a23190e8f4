package com.alibaba.ariver.integration;

import android.content.Context;

import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;

import java.util.ArrayList;
import java.util.List;

/**
 * HAND-WRITTEN stand-in for the Ariver kernel's start-up (outside host program, not fetched):
 * sets up the extension service and registers the manifests the program added.
 */
public class RVInitializer {
    private static final List<RVManifest> sManifests = new ArrayList<>();
    private static boolean sInited;

    public static void setPrinter(RVProxy.Printer printer) {
        RVProxy.setPrinter(printer);
    }

    /** Adds a module's manifest; registered at init, or at once when init already ran. */
    public static synchronized void addManifest(RVManifest manifest) {
        if (sInited) {
            ExtensionManager.getInstance().register(manifest);
        } else {
            sManifests.add(manifest);
        }
    }

    public static synchronized void init(Context context) {
        if (sInited) {
            return;
        }
        RVProxy.set(RVExtensionService.class, new RVExtensionService() {
            @Override
            public ExtensionManager getExtensionManager() {
                return ExtensionManager.getInstance();
            }
        });
        for (RVManifest manifest : sManifests) {
            ExtensionManager.getInstance().register(manifest);
            if (RVProxy.getPrinter() != null) {
                RVProxy.getPrinter().print("registered " + manifest.getClass().getName());
            }
        }
        sManifests.clear();
        sInited = true;
    }
}
