/*
 * Factory that the SDK uses to create WebViewImpl instances and to get the shared cookie,
 * service-worker, geolocation, storage, MIME-type and web-view-database objects. Loading the class
 * logs a combined version string and stores the version and revision under named keys. It also
 * calls CoreVersionImpl.instance(), which ties version registration to the loading of this
 * factory. getSdk2CoreHost reads a field of Sdk2CoreHost so that class's static initializer has
 * run before the held host is returned.
 */
package com.uc.sdk_glue.extension;

import android.content.Context;
import android.util.AttributeSet;

import com.uc.sdk_glue.webkit.CookieManagerImpl;
import com.uc.sdk_glue.webkit.GeolocationPermissionsImpl;
import com.uc.sdk_glue.webkit.MimeTypeMapImpl;
import com.uc.sdk_glue.webkit.ServiceWorkerControllerImpl;
import com.uc.sdk_glue.webkit.WebStorageImpl;
import com.uc.sdk_glue.webkit.WebViewDatabaseImpl;
import com.uc.sdk_glue.webkit.WebViewImpl;
import com.uc.webview.base.Log;
import com.uc.webview.internal.interfaces.ICookieManager;
import com.uc.webview.internal.interfaces.ICoreFactory;
import com.uc.webview.internal.interfaces.IGeolocationPermissions;
import com.uc.webview.internal.interfaces.IMimeTypeMap;
import com.uc.webview.internal.interfaces.ISdk2Core;
import com.uc.webview.internal.interfaces.IServiceWorkerController;
import com.uc.webview.internal.interfaces.IWebStorage;
import com.uc.webview.internal.interfaces.IWebView;
import com.uc.webview.internal.interfaces.IWebViewDatabase;

import java.util.Arrays;
import java.util.Map;

import org.chromium.base.KLogImpl;

public class CoreFactoryImpl implements ICoreFactory {

    public static CoreFactoryImpl instance() {
        return CoreFactoryImplHolder.instance;
    }

    /**
     * The int argument is ignored; this only delegates to the private constructor.
     */
    CoreFactoryImpl(int i) {
        this();
    }

    private CoreFactoryImpl() {
        KLogImpl.a();
    }

    private static final String TAG = "CoreFactoryImpl";

    static {
        String version = String.format("%s_%s", "5.12.3.0", "240327103816");
        Log.rInfo(TAG, "ucCoreImplVersion: " + version + "_abe619c1eab355664b83d1394a2b4d2a3666f1a2");
        // Builds the version object, whose constructor registers it through
        // ICoreVersion.Instance.set, as soon as this factory class is loaded.
        CoreVersionImpl.instance();
        try {
            org.chromium.base.e0.a("ucCoreImplVersion", version);
            org.chromium.base.e0.a("ucCoreImplRevision", "abe619c1eab355664b83d1394a2b4d2a3666f1a2");
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public final int getCoreType() {
        return 3;
    }

    @Override
    public final ISdk2Core getSdk2CoreHost() {
        // reading the field triggers class initialization
        int marker = Sdk2CoreHost.initMarker;
        return Sdk2CoreHostHolder.instance;
    }

    @Override
    public final IWebView createWebView(Context context) {
        // The single-argument overload passes null for both the attribute set and the options map.
        return new WebViewImpl(context, null, null);
    }

    @Override
    public final IWebView createWebView(Context context, AttributeSet attrs, Map options) {
        return new WebViewImpl(context, attrs, options);
    }

    @Override
    public final ICookieManager getCookieManager() {
        return CookieManagerImpl.getInstance();
    }

    @Override
    public final IServiceWorkerController getServiceWorkerController() {
        return ServiceWorkerControllerImpl.getInstance();
    }

    @Override
    public final IGeolocationPermissions getGeolocationPermissions() {
        return GeolocationPermissionsImpl.getInstance();
    }

    @Override
    public final IWebStorage getWebStorage() {
        return WebStorageImpl.getInstance();
    }

    @Override
    public final IMimeTypeMap getMimeTypeMap() {
        return MimeTypeMapImpl.getInstance();
    }

    @Override
    public final IWebViewDatabase getWebViewDatabase(Context context) {
        return WebViewDatabaseImpl.getInstance(context);
    }

    @Override
    public final Object invoke(int caseID, Object[] params) {
        // Only logs the case id and parameters; every case id gets null back.
        Log.d(TAG, "invoke.case.id: " + caseID + " params: " + Arrays.toString(params));
        return null;
    }
}
