/*
 * Redirects routes to alternative hosts while a development switch is on, using rules read from
 * remote configuration. Each rule is a JSON object with host and devHost, and every rule whose
 * host equals the route's host rewrites routingModel.uri and the model's host in place. intercept
 * returns 0 in every case except a null model or an empty URI, so this step never stops a route.
 */
package com.alibaba.wireless.nav.forward.navinterceptor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.NavInterceptor;
import com.taobao.orange.OrangeConfig;

import java.net.URI;

public class WebURLDevInterceptor implements NavInterceptor{
    @Override
    public RoutingModel call(RoutingModel routingModel) {

        int resultCode = intercept(routingModel);
        if (resultCode == -1 || resultCode == 1) {
            return null;
        }
        return routingModel;

    }

    @Override
    public int intercept(RoutingModel routingModel) {
        if(routingModel == null || TextUtils.isEmpty(routingModel.uri)){
            return -1;
        }
        if (!Global.OPEN_WEB_URL_DEV_TOOL) {
            return 0;
        }

        try{
            // Read once before the loop, so each rule is compared with the original host even
            // after an earlier rule has already rewritten the model.
            String host = routingModel.host();
            JSONArray jsonArray = JSONArray.parseArray(OrangeConfig.getInstance().getConfig("WebURLDev", "configure", null));
            if(jsonArray == null){
                return 0;
            }

            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                if (jsonObject == null) {
                    continue;
                }

                String ruleHost = String.valueOf(jsonObject.get("host"));
                if (TextUtils.isEmpty(ruleHost) || !ruleHost.equals(host)) {
                    continue;
                }

                String devHost = String.valueOf(jsonObject.get("devHost"));
                URI uri = new URI(routingModel.uri);

                // 创建一个新的 URI 对象来替换原始的主机名
                URI uriNew = new URI(new URI(uri.getScheme(), uri.getUserInfo(), devHost, uri.getPort(),
                        null, null, null).toString()
                        + (uri.getRawPath() == null ? "" : uri.getRawPath())
                        + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
                        + (uri.getRawFragment() == null ? "" : "#" + uri.getRawFragment()));
                routingModel.setHost(devHost);
                routingModel.uri = uriNew.toString();
            }
        } catch(Exception e){
            // Malformed JSON, a non-object entry or an unparsable URI ends the loop here, and any
            // rewrites already applied stay in the model.
            return 0;
        }

        return 0;
    }
}
