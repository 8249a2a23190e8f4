// Stand-in for the app's MTOP gateway server (cannot be had): an in-process server. The MTOP SDK stand-in
// (mtopsdk.mtop.intf.MtopBuilder) hands every call here. Calls are answered by API name (and version, when a
// handler is registered for one) by the handlers of the domain classes in localgateway.apis, which compute
// each answer from the call's params and the data in Store (seed: localgateway/seed.json). The reply is what
// the server sends: HTTP code, headers, and the envelope {"api","v","ret":["CODE::message"],"data"}.
// An API no handler knows gets FAIL_SYS_SERVICE_NOT_EXIST, the code the app maps to "service does not exist".
package localgateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.apis.AddressApis;
import localgateway.apis.CartApis;
import localgateway.apis.CategoryApis;
import localgateway.apis.ConfigApis;
import localgateway.apis.CouponApis;
import localgateway.apis.FavoriteApis;
import localgateway.apis.OfferApis;
import localgateway.apis.OrderApis;
import localgateway.apis.RecommendApis;
import localgateway.apis.RecommendCartApis;
import localgateway.apis.SearchApis;
import localgateway.apis.UserApis;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Gateway {
    /** A domain's handlers; each domain class registers its APIs in register(). */
    public interface Apis {
        void register(Gateway gateway);
    }

    public interface Handler {
        /** Returns the "data" of the answer (a JSONObject, a Map or a bean); throws ApiException for a failed call. */
        Object handle(Request request) throws ApiException;
    }

    public static final class Request {
        public final String api;
        public final String version;
        public final String method;
        public final JSONObject params;
        public final Map<String, String> headers;
        public final String userId;

        Request(String api, String version, String method, JSONObject params, Map<String, String> headers, String userId) {
            this.api = api;
            this.version = version;
            this.method = method;
            this.params = params;
            this.headers = headers;
            this.userId = userId;
        }

        /** A param that the caller may send as JSON text or as an object. */
        public JSONObject object(String key) {
            JSONObject value = params.getJSONObject(key);
            return value == null ? new JSONObject() : value;
        }

        public JSONArray array(String key) {
            JSONArray value = params.getJSONArray(key);
            return value == null ? new JSONArray() : value;
        }

        public int intParam(String key, int defaultValue) {
            Integer value = params.getInteger(key);
            return value == null ? defaultValue : value;
        }
    }

    public static final class ApiException extends Exception {
        public final String code;

        public ApiException(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final class Reply {
        public final int code;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Reply(int code, Map<String, List<String>> headers, byte[] body) {
            this.code = code;
            this.headers = headers;
            this.body = body;
        }
    }

    private static volatile Gateway instance;

    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Store store = new Store();

    public static Gateway getInstance() {
        if (instance == null) {
            synchronized (Gateway.class) {
                if (instance == null) {
                    instance = new Gateway();
                }
            }
        }
        return instance;
    }

    private Gateway() {
        Apis[] domains = {new ConfigApis(), new UserApis(), new CategoryApis(), new OfferApis(), new SearchApis(),
                new CartApis(), new FavoriteApis(), new RecommendApis(),
                new OrderApis(), new AddressApis(), new CouponApis(), new RecommendCartApis(), new localgateway.apis.TemplateApis(), new localgateway.apis.RefundApis(),
                new localgateway.apis.MsgPayApis(), new localgateway.apis.ScanApis()};
        for (Apis domain : domains) {
            domain.register(this);
        }
        new localgateway.apis.PresetApis().register(this);
        new localgateway.apis.MiniAppApis().register(this);
        new localgateway.apis.MiniAppEBizApis().register(this);
        new localgateway.apis.MiniAppPoiApis().register(this);
        new localgateway.apis.SharePasswordApis().register(this);
        new localgateway.apis.TinyPageApis().register(this);
    }

    public Store store() {
        return store;
    }

    /** Registers a handler for every version of an API. */
    public void register(String api, Handler handler) {
        handlers.put(api.toLowerCase(), handler);
    }

    /** Registers a handler for one version of an API; it wins over the all-versions one. */
    public void register(String api, String version, Handler handler) {
        handlers.put(api.toLowerCase() + "$" + version, handler);
    }

    public Reply call(String api, String version, String method, String data, Map<String, String> headers,
                      String userId) {
        String name = api == null ? "" : api.toLowerCase();
        Handler handler = handlers.get(name + "$" + version);
        if (handler == null) {
            handler = handlers.get(name);
        }
        JSONObject envelope = new JSONObject();
        envelope.put("api", api);
        envelope.put("v", version);
        if (handler == null) {
            envelope.put("ret", Collections.singletonList("FAIL_SYS_SERVICE_NOT_EXIST::API not found: " + api));
            envelope.put("data", new JSONObject());
        } else {
            try {
                JSONObject params = data == null || data.trim().isEmpty() ? null : JSON.parseObject(data);
                if (params == null) {
                    params = new JSONObject();
                }
                Map<String, String> requestHeaders = headers == null ? Collections.<String, String>emptyMap() : headers;
                Object result;
                synchronized (store) {
                    result = handler.handle(new Request(api, version, method, params, requestHeaders, userId));
                }
                envelope.put("ret", Collections.singletonList("SUCCESS::ok"));
                envelope.put("data", result == null ? new JSONObject() : result);
            } catch (ApiException e) {
                envelope.put("ret", Collections.singletonList(e.code + "::" + e.getMessage()));
                envelope.put("data", new JSONObject());
            } catch (RuntimeException e) {
                envelope.put("ret", Collections.singletonList("FAIL_SYS_INTERNAL_FAULT::" + e));
                envelope.put("data", new JSONObject());
            }
        }
        Map<String, List<String>> replyHeaders = new HashMap<String, List<String>>();
        replyHeaders.put("content-type", Collections.singletonList("application/json;charset=UTF-8"));
        return new Reply(200, replyHeaders, JSON.toJSONString(envelope).getBytes(StandardCharsets.UTF_8));
    }
}
