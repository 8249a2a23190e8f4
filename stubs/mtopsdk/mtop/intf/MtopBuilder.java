// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): builds and sends one call. The call goes to the in-process gateway
// (localgateway.Gateway) in place of the network; its reply (HTTP code, headers, envelope bytes) is read into an
// MtopResponse, with the instance's before/after filters run around it as the SDK does.
package mtopsdk.mtop.intf;

import localgateway.Gateway;
import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.network.domain.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each call goes once, synchronously, to the in-process gateway, which gets only the API name,
 * version, method, data, request headers and user id. The timeouts, retry count, query parameters,
 * cache flag, custom domain and the other properties set here are only stored in mtopProp, where
 * the before and after filters can read them; the SDK uses them for its network call. The first
 * ret entry is split at "::", so "SUCCESS::ok" gives code SUCCESS and message ok. A body that is
 * not JSON gives ANDROID_SYS_JSONDATA_PARSE_ERROR. asyncRequest runs the same call on a daemon
 * pool thread, and only a MtopFinishListener hears the result.
 */
public class MtopBuilder {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "mtop-call");
        t.setDaemon(true);
        return t;
    });

    public final MtopNetworkProp mtopProp = new MtopNetworkProp();
    protected final Mtop mtopInstance;
    protected final MtopRequest request;
    protected MtopListener listener;

    public MtopBuilder(Mtop mtop, MtopRequest request, String ttid) {
        this.mtopInstance = mtop;
        this.request = request;
        this.mtopProp.ttid = ttid;
    }

    public MtopBuilder(Mtop mtop, Object request, String ttid) {
        this(mtop, MtopConvert.inputDoToMtopRequest(request), ttid);
    }

    public Mtop getMtopInstance() {
        return mtopInstance;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        if (method != null) {
            mtopProp.method = method;
        }
        return this;
    }

    public MtopBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            if (mtopProp.requestHeaders == null) {
                mtopProp.requestHeaders = new HashMap<String, String>();
            }
            mtopProp.requestHeaders.putAll(headers);
        }
        return this;
    }

    public MtopBuilder addHttpQueryParameter(String key, String value) {
        mtopProp.addQueryParameter(key, value);
        return this;
    }

    public MtopBuilder addListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int timeout) {
        mtopProp.connTimeout = timeout;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int timeout) {
        mtopProp.socketTimeout = timeout;
        return this;
    }

    public MtopBuilder retryTime(int times) {
        mtopProp.retryTimes = times;
        return this;
    }

    public MtopBuilder setJsonType(JsonTypeEnum jsonType) {
        mtopProp.jsonType = jsonType;
        return this;
    }

    public MtopBuilder setReqBizExt(String bizExt) {
        mtopProp.reqBizExt = bizExt;
        return this;
    }

    public MtopBuilder setCustomDomain(String domain) {
        mtopProp.customDomain = domain;
        return this;
    }

    /** Domains per environment; this stand-in talks to one server, so the online domain is the one kept. */
    public MtopBuilder setCustomDomain(String onlineDomain, String preDomain, String dailyDomain) {
        return setCustomDomain(onlineDomain);
    }

    public MtopBuilder reqContext(Object context) {
        mtopProp.reqContext = context;
        return this;
    }

    public MtopBuilder setBizId(int bizId) {
        mtopProp.bizId = bizId;
        return this;
    }

    public MtopBuilder setPageName(String pageName) {
        mtopProp.pageName = pageName;
        return this;
    }

    public MtopBuilder setPageUrl(String pageUrl) {
        mtopProp.pageUrl = pageUrl;
        return this;
    }

    public MtopBuilder setPTraceId(String pTraceId) {
        mtopProp.pTraceId = pTraceId;
        return this;
    }

    public MtopBuilder setOpenBiz(String openBiz) {
        mtopProp.openBiz = openBiz;
        return this;
    }

    public MtopBuilder setMiniAppKey(String miniAppKey) {
        mtopProp.miniAppKey = miniAppKey;
        return this;
    }

    public MtopBuilder setRequestSourceAppKey(String appKey) {
        mtopProp.requestSourceAppKey = appKey;
        return this;
    }

    public MtopBuilder setOpenBizData(String data) {
        mtopProp.openBizData = data;
        return this;
    }

    public MtopBuilder addOpenApiParams(String key, String value) {
        if (mtopProp.openApiParams == null) {
            mtopProp.openApiParams = new HashMap<String, String>();
        }
        mtopProp.openApiParams.put(key, value);
        return this;
    }

    public MtopBuilder useCache() {
        mtopProp.useCache = true;
        return this;
    }

    public MtopBuilder useWua() {
        mtopProp.useWua = true;
        return this;
    }

    public MtopBuilder ttid(String ttid) {
        mtopProp.ttid = ttid;
        return this;
    }

    public MtopResponse syncRequest() {
        MtopContext context = new MtopContext();
        context.mtopInstance = mtopInstance;
        context.mtopRequest = request;
        context.property = mtopProp;
        context.mtopListener = listener;
        context.seqNo = mtopInstance.nextSeqNo();
        if (!mtopInstance.getMtopConfig().filterManager.runBefore(context) && context.mtopResponse != null) {
            return context.mtopResponse;
        }
        Gateway.Reply reply = Gateway.getInstance().call(request.getApiName(), request.getVersion(),
                mtopProp.method.getMethod(), request.getData(), mtopProp.requestHeaders, mtopInstance.getUserId());
        context.networkResponse = new Response(reply.code, reply.headers);
        context.mtopResponse = toResponse(reply);
        mtopInstance.getMtopConfig().filterManager.runAfter(context);
        return context.mtopResponse;
    }

    private MtopResponse toResponse(Gateway.Reply reply) {
        MtopResponse response = new MtopResponse(request.getApiName(), request.getVersion(), null, null);
        response.setResponseCode(reply.code);
        response.setHeaderFields(reply.headers);
        response.setBytedata(reply.body);
        try {
            JSONObject envelope = new JSONObject(new String(reply.body, StandardCharsets.UTF_8));
            JSONArray ret = envelope.optJSONArray("ret");
            String first = ret == null || ret.length() == 0 ? "" : ret.getString(0);
            int split = first.indexOf("::");
            response.setRetCode(split < 0 ? first : first.substring(0, split));
            response.setRetMsg(split < 0 ? "" : first.substring(split + 2));
            response.setApi(envelope.optString("api", request.getApiName()));
            response.setV(envelope.optString("v", request.getVersion()));
            response.setDataJsonObject(envelope.optJSONObject("data"));
        } catch (Exception e) {
            response.setRetCode("ANDROID_SYS_JSONDATA_PARSE_ERROR");
            response.setRetMsg(String.valueOf(e.getMessage()));
        }
        return response;
    }

    /** Sends on a worker thread; a MtopFinishListener is called there with the response. */
    public void asyncRequest() {
        EXECUTOR.execute(() -> {
            MtopResponse response = syncRequest();
            onFinished(response);
        });
    }

    protected void onFinished(MtopResponse response) {
        if (listener instanceof MtopCallback.MtopFinishListener) {
            MtopFinishEvent event = new MtopFinishEvent(response);
            ((MtopCallback.MtopFinishListener) listener).onFinished(event, mtopProp.reqContext);
        }
    }
}
