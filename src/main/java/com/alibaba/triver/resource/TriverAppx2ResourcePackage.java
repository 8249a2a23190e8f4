package com.alibaba.triver.resource;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.OfflineResource;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.content.AppxNgResourcePackage;
import com.alibaba.ariver.resource.parser.ParseContext;
import com.alibaba.ariver.resource.parser.ParseFailedException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.storage.AppxHotChangeStorage;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.utils.CommonUtils;
import com.taobao.zcache.ZCache;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TriverAppx2ResourcePackage extends AppxNgResourcePackage {
    
    private static final String TAG = "TriverAppxResourcePacka";
    private static final int HTTP_RESPONSE_OK = 200;
    private ResourceContext resourceContext;
    
    /**
     * Written only by afterParsePackage. It is true only when every appx-ng resource was replaced,
     * and it keeps its previous value when the hot-change conditions do not hold.
     */
    public boolean useProxySuccess = false;
    
    /**
     * Depth of the current tryRedirect chain, kept across recursive calls and reset to 0 on every
     * exit path of tryRedirect.
     */
    private int tryTimes = 0;
    
    public TriverAppx2ResourcePackage(ResourceContext resourceContext) {
        super(resourceContext);
        this.resourceContext = resourceContext;
    }
    
    /**
     * Sends a GET for host + url with a 5 s timeout and returns the reply. On a 301 it recurses
     * with the Location value appended to the same host, so that value is used as a path. An
     * exception yields null.
     */
    private synchronized RVHttpResponse tryRedirect(RVTransportService rvTransportService, String host, String url) {
        RVHttpResponse response = null;
        tryTimes++;
        // Example: three 301 replies in a row lead to a fourth call where tryTimes is 4, which
        // skips the request, so null is passed back up the whole chain.
        if (tryTimes <= 3) {
            String tryUrl = host + url;
            RVHttpRequest request = RVHttpRequest.newBuilder()
                    .method("GET")
                    .url(tryUrl)
                    .requestData(null)
                    .timeout(5000L).build();
            try {
                response = rvTransportService.httpRequest(request);
                // Only 301 is followed; any other status, including 302 or an error code, is
                // returned to the caller unchanged.
                if (response.getStatusCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                    String redirectUrl = (String) ((List) response.getHeaders().get("Location")).get(0);
                    response = tryRedirect(rvTransportService, host, redirectUrl);
                } else {
                    tryTimes = 0;
                    return response;
                }
            } catch (Exception e) {
                RVLogger.e(TAG, "appx proxy request error", e);
                response = null;
            }
        }
        tryTimes = 0;
        return response;
    }
    
    @Override
    protected void beforeParsePackage(ParseContext parseContext) {
        super.beforeParsePackage(parseContext);
        // Verification is turned on only for BasicResourceManager; any other registered manager
        // parses without it.
        parseContext.needVerify = RVProxy.get(RVResourceManager.class) instanceof BasicResourceManager;
    }
    
    @Override
    protected void afterParsePackage(ParseContext parseContext) {
        // All five conditions must hold; if any fails, nothing is refetched and useProxySuccess
        // keeps its value.
        if (CommonUtils.useProxy()
                && CommonUtils.isApkDebug()
                && !TextUtils.isEmpty(AppxHotChangeStorage.getInstance().getIPAddress())
                && AppxHotChangeStorage.getInstance().useAppxHotChange()
                && "68687209".equals(parseContext.appId)) {
            Map<String, Resource> additionalResourceList = new HashMap<>();
            int needChangeResourceCount = 0;
            for (String url : keySet()) {
                if (url.startsWith("https://appx-ng")) {
                    needChangeResourceCount++;
                } else {
                    continue;
                }
                Resource resource = getResource(url);
                if (resource != null && resource.getBytes() != null && resource.getBytes().length > 0) {
                    additionalResourceList.put(url, resource);
                } else {
                    break;
                }
            }
            // Example: three appx-ng URLs all fetched gives 3 == 3 and the swap runs. A failure on
            // the second gives a map of 1 against a count of 2, and the package stays as parsed.
            // No appx-ng URLs at all also counts as a failure.
            if (additionalResourceList.size() == needChangeResourceCount && needChangeResourceCount != 0) {
                // Each new resource was built with the original https URL, so it goes back under
                // the same key and lookups are unchanged.
                for (String key : additionalResourceList.keySet()) {
                    remove(key);
                    add(additionalResourceList.get(key));
                }
                useProxySuccess = true;
            } else {
                useProxySuccess = false;
            }
        }
    }
    
    /**
     * Returns a resource built from the body of a 200 reply to tryRedirect, or null on any other
     * status, a null reply or an exception. The body is read fully in 4 KB chunks and stored under
     * the original https URL.
     */
    private Resource getResource(String url) {
        // drops 7 characters of "https://", so the path keeps a leading "/"
        String path = url.substring(7);
        Resource resource = null;
        String tryRequestHost = "http://";
        String tryAppxUrl = AppxHotChangeStorage.getInstance().getIPAddress();
        String host = tryRequestHost + tryAppxUrl;
        RVTransportService rvTransportService = RVProxy.get(RVTransportService.class);
        RVHttpResponse response = null;
        try {
            response = tryRedirect(rvTransportService, host, path);
            if (response != null && response.getStatusCode() == HTTP_RESPONSE_OK) {
                InputStream inputStream = response.getResStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = inputStream.read(chunk)) != -1) {
                    out.write(chunk, 0, n);
                }
                byte[] temp = out.toByteArray();
                new String(temp);
                resource = new OfflineResource(url, temp);
            } else {
                return resource;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "appx proxy response error", e);
        } finally {
            // Also runs after the early return for a non-200 reply, so the reply stream is closed
            // on every path where a response exists.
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
        RVLogger.e(TAG, "appX NG pkg verify error!");
        try {
            if (TROrangeController.enableAppX2OnVerifyErrorAutoRemove()) {
                AppModel appModel = getAppModel();
                if (appModel != null) {
                    RVLogger.e(TAG, "Remove onVerify Error mainPackage = " + appModel);
                    JSONObject extInfo = appModel.getExtendInfos();
                    if (extInfo != null) {
                        JSONObject cacheInfo = extInfo.getJSONObject("cacheInfo");
                        if (cacheInfo != null) {
                            ZCache.removeACache(e.getParseContext().mainFileName, cacheInfo.toJSONString());
                        }
                    }
                }
            }
        } catch (Exception ee) {
            RVLogger.w(TAG, ee.getMessage());
        }
    }
}
