// Stand-in for the app's MTOP gateway server (cannot be had): scan-to-login. A login code shown elsewhere
// carries its session key after "/rl/"; discern opens that session for this phone and answers its token,
// confirm signs in a session that was discerned and not yet confirmed. The scan screen's TAC call (msCode 2019122000)
// answers whether the signed-in buyer is in the crowd its params name (seed "crowds": crowd id -> user ids).
package localgateway.apis;

import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

public class ScanApis implements Gateway.Apis {
    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        gateway.register("com.taobao.mtop.login.scan.discern", request -> {
            String code = request.params.getString("code");
            int at = code == null ? -1 : code.indexOf("/rl/");
            String token = at < 0 ? "" : code.substring(at + 4).split("[?#/]", 2)[0];
            if (token.isEmpty()) {
                throw new Gateway.ApiException("FAIL_BIZ_QRCODE_INVALID", "二维码无效");
            }
            store.object("scanLogins").put(token, "scanned");
            return new JSONObject().fluentPut("token", token);
        });
        gateway.register("com.taobao.mtop.login.scan.confirm", request -> {
            JSONObject sessions = store.object("scanLogins");
            String token = request.params.getString("token");
            if (token == null || !"scanned".equals(sessions.getString(token))) {
                throw new Gateway.ApiException("FAIL_BIZ_QRCODE_EXPIRED", "二维码已失效，请重新扫码");
            }
            sessions.put(token, "confirmed");
            return new JSONObject().fluentPut("success", true);
        });
        gateway.register("mtop.alibaba.lst.tac.execute", request -> {
            String msCode = request.params.getString("msCode");
            if (!"2019122000".equals(msCode)) {
                throw new Gateway.ApiException("FAIL_BIZ_MSCODE_NOT_EXIST", "未知的服务: " + msCode);
            }
            com.alibaba.fastjson.JSONArray crowd = store.object("crowds").getJSONArray(request.object("params").getString("crowdById"));
            boolean in = request.userId != null && crowd != null && crowd.contains(request.userId);
            JSONObject answer = new JSONObject().fluentPut("data", new JSONObject().fluentPut("result", in));
            return new JSONObject().fluentPut("data", new JSONObject().fluentPut(msCode, answer));
        });
    }
}
