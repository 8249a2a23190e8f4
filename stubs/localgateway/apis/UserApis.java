// Stand-in for the app's MTOP gateway server (cannot be had): account, session-derived and pick-up station APIs. The server
// has one account (seed "user"); every call is answered for it.
package localgateway.apis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

public class UserApis implements Gateway.Apis {
    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        gateway.register("mtop.alibaba.lst.leads.account.sso.querySign", request -> {
            JSONObject user = store.object("user");
            JSONObject model = new JSONObject()
                    .fluentPut("leadsId", user.getString("leadsId"))
                    .fluentPut("enableBCDeepMixIndexPage", user.getBooleanValue("enableBCDeepMixIndexPage"));
            return new JSONObject().fluentPut("model", model);
        });
        gateway.register("mtop.lst.store.account.relate.uid.get", request -> {
            JSONObject user = store.object("user");
            JSONObject model = new JSONObject()
                    .fluentPut("leadsId", user.getString("leadsId"))
                    .fluentPut("adminUserId", user.getString("adminUserId"))
                    .fluentPut("lstAuth", user.getBoolean("lstAuth"));
            return new JSONObject().fluentPut("model", model);
        });
        // Stations of the asked channel.
        gateway.register("mtop.wdk.youxuan.address.getPickUpStationByCode", request -> {
            String channel = request.params.getString("channelCode");
            JSONArray result = new JSONArray();
            for (Object o : store.list("pickUpStations")) {
                JSONObject station = (JSONObject) o;
                if (channel == null || channel.equals(station.getString("channelCode"))) {
                    result.add(Store.copy(station));
                }
            }
            return new JSONObject().fluentPut("result", result);
        });
        gateway.register("mtop.alibaba.hema.miniapp.agentandshop.get", request ->
                Store.copy(store.object("leaderInfo")));
        // A bind-mobile page is needed only by an account without a mobile number.
        gateway.register("mtop.alibaba.mmc.mifeng.agent.proxy.mpc.url.nomobile.generate", request -> {
            JSONObject user = store.object("user");
            String mobile = user.getString("mobile");
            String url = mobile == null || mobile.isEmpty()
                    ? "https://bind.example.com/mobile?userId=" + user.getString("userId") : null;
            return new JSONObject().fluentPut("model", url);
        });
    }
}
