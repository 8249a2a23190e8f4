package com.alibaba.triver.miniapp.resource;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.OfflineResource;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.content.AppxResourcePackage;
import com.alibaba.ariver.resource.parser.ParseContext;
import com.alibaba.ariver.resource.parser.ParseFailedException;
import com.alibaba.triver.appinfo.storage.AppxHotChangeStorage;
import com.alibaba.triver.resource.BasicResourceManager;
import com.alibaba.triver.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TriverAppxResourcePackage extends AppxResourcePackage {

    private static final String TAG = "TriverAppxResourcePacka";
    private static final int HTTP_RESPONSE_OK = 200;
    private ResourceContext resourceContext;
    /**
     * Set by afterParsePackage to whether the last swap replaced every appx resource; left
     * untouched when the swap conditions do not hold.
     */
    public boolean useProxySuccess = false;

    public TriverAppxResourcePackage(ResourceContext resourceContext) {
        super(resourceContext);
        this.resourceContext = resourceContext;
    }

    /**
     * Counts requests in the current redirect chain and is reset to zero whenever a chain ends; it
     * is shared across calls, so tryRedirect is synchronized.
     */
    private int tryTimes = 0;

    private synchronized RVHttpResponse tryRedirect(RVTransportService rvTransportService, String host, String url) {
        // A chain makes at most three requests: a fourth call, or an exception, resets the counter
        // and returns null.
        if (++tryTimes <= 3) {
            String rUrl = host + url;
            final RVHttpRequest request = RVHttpRequest.newBuilder().
                    method("GET").url(rUrl).requestData(null).timeout(5 * 1000L).build();
            RVHttpResponse response;
            try {
                response = rvTransportService.httpRequest(request);
                if (response.getStatusCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                    List<String> locations = response.getHeaders().get("Location");
                    // Only the first Location value is used, and it is appended to the same host
                    // for the next request.
                    url = locations.get(0);
                    return tryRedirect(rvTransportService, host, url);
                } else {
                    tryTimes = 0;
                    return response;
                }
            } catch (Exception e) {
                RVLogger.e(TAG, "appx proxy request error", e);
            }
        }
        tryTimes = 0;
        return null;
    }

    @Override
    protected void beforeParsePackage(ParseContext parseContext) {
        super.beforeParsePackage(parseContext);
        // Signature verification is requested only when the registered resource manager is a
        // BasicResourceManager.
        parseContext.needVerify = RVProxy.get(RVResourceManager.class) instanceof BasicResourceManager;
    }

    @Override
    protected void afterParsePackage(ParseContext parseContext) {
        if (CommonUtils.useProxy() &&  CommonUtils.isApkDebug() && !TextUtils.isEmpty(AppxHotChangeStorage.getInstance().getIPAddress()) &&
                AppxHotChangeStorage.getInstance().useAppxHotChange() && "66666692".equals(parseContext.appId)) {
            Map<String, Resource> appxMap = new HashMap();
            int appxSize = 0;
            for (String key : this.keySet()) {
                if (!key.startsWith("https://appx")) {
                    continue;
                }
                appxSize++;
                Resource resource = getResource(key);
                if (resource != null && resource.getBytes() != null && resource.getBytes().length != 0) {
                    appxMap.put(key, resource);
                } else {
                    // One failed fetch stops the loop and leaves appxMap smaller than appxSize, so
                    // nothing is replaced. For example, with three appx keys where the second
                    // fails, appxSize is 2 and the map holds 1, so useProxySuccess becomes false.
                    break;
                }
            }
            if (appxMap.size() == appxSize && appxSize != 0) {
                for (String key : appxMap.keySet()) {
                    // Each parsed resource is removed before its fetched copy is added under the
                    // same URL.
                    remove(key);
                    add(appxMap.get(key));
                }
                useProxySuccess = true;
            } else {
                useProxySuccess = false;
            }
        }
    }

    private Resource getResource(String url) {
        String path = url.substring(7);
        String host = "http://" + AppxHotChangeStorage.getInstance().getIPAddress();
        RVTransportService rvTransportService = RVProxy.get(RVTransportService.class);
        RVHttpResponse response = null;
        Resource resource = null;
        try {
            response = tryRedirect(rvTransportService, host, path);
            // Only a 200 response yields a resource; any other status, or a null from tryRedirect,
            // returns null.
            if (response != null && response.getStatusCode() == HTTP_RESPONSE_OK) {
                InputStream in = response.getResStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                // Reads the body in 4096-byte chunks until the end of the stream.
                while ((n = in.read(chunk)) != -1) {
                    out.write(chunk, 0, n);
                }
                byte[] buffer = out.toByteArray();
                String content = new String(buffer);
                resource = new OfflineResource(url, buffer);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "appx proxy response error", e);
        } finally {
            // The response stream is closed even when reading fails, and close errors are ignored.
            if (response != null && response.getResStream() != null) {
                try {
                    response.getResStream().close();
                } catch (Exception ignored) {
                }
            }
        }
        return resource;
    }

    @Override
    protected void onVerifyError(ParseFailedException e) {
        super.onVerifyError(e);
    }
}
