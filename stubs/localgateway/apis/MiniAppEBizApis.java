// Stand-in for the app's MTOP gateway server (cannot be had): the e-commerce APIs a mini app's container calls for the
// signed-in buyer (no session: FAIL_SYS_SESSION_EXPIRED). Addresses are the seed's "addresses".
package localgateway.apis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

public class MiniAppEBizApis implements Gateway.Apis {
    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        gateway.register("mtop.taobao.miniapp.deliver.address.list", request -> {
            signedIn(request);
            JSONArray result = new JSONArray();
            for (Object o : store.list("addresses")) {
                if (result.size() < request.intParam("maxCount", 100)) {
                    result.add(Store.copy((JSONObject) o));
                }
            }
            return new JSONObject().fluentPut("result", result);
        });
    }

    /** The call's params, once the caller is known to be signed in. */
    private static JSONObject signedIn(Gateway.Request request) throws Gateway.ApiException {
        if (request.userId == null || request.userId.isEmpty()) {
            throw new Gateway.ApiException("FAIL_SYS_SESSION_EXPIRED", "Session过期");
        }
        return request.params;
    }
}
