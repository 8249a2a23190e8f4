package com.alibaba.ariver.integration;

import android.content.Context;

import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * HAND-WRITTEN stand-in for the Ariver kernel's start-up (outside host program, not fetched):
 * sets up the extension service and registers the app's module manifests, named one a line in the
 * class-path file com/alibaba/ariver/integration/manifests.txt, plus any the program adds; the kernel's logs then also
 * go to the log proxy they register.
 */
public class RVInitializer {
    private static final String TAG = "AriverKernel:RVInitializer";
    private static final String MANIFEST_LIST = "/com/alibaba/ariver/integration/manifests.txt";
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
        loadListedManifests();
        for (RVManifest manifest : sManifests) {
            ExtensionManager.getInstance().register(manifest);
            if (RVProxy.getPrinter() != null) {
                RVProxy.getPrinter().print("registered " + manifest.getClass().getName());
            }
        }
        sManifests.clear();
        RVLogger.setProxy(RVProxy.get(RVLogger.Proxy.class, true));
        sInited = true;
    }

    private static void loadListedManifests() {
        InputStream in = RVInitializer.class.getResourceAsStream(MANIFEST_LIST);
        if (in == null) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                try {
                    sManifests.add((RVManifest) Class.forName(line).getDeclaredConstructor().newInstance());
                } catch (Throwable t) {
                    RVLogger.e(TAG, "cannot load manifest " + line, t);
                }
            }
        } catch (IOException e) {
            RVLogger.e(TAG, "cannot read " + MANIFEST_LIST, e);
        }
    }
}
