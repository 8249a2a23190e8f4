/*
 * Fetches a list of apps from a remote service and returns the set of their app ids. getTopApp
 * builds a request with no parameters and takes the response returned by execute. On success it
 * walks the returned array; on failure it logs the error message. An empty set is returned when
 * the call fails or the list is empty.
 */
package com.alibaba.triver.extensions;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.CommonResponse;
import com.alibaba.triver.point.GetTopAppPoint;
import com.alibaba.triver.request.topApp.GetTopAppClient;

import java.util.HashSet;
import java.util.Set;

public class GetTopAppExtension implements GetTopAppPoint {

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Set<String> getTopApp() {
        Set<String> topAppSet = new HashSet<>();
        GetTopAppClient.getTopAppParam param = new GetTopAppClient.getTopAppParam(null, null);

        GetTopAppClient client = new GetTopAppClient();
        CommonResponse response = client.execute(param);

        if (response.success) {
            // successData is cast to JSONArray. Entries that are null, empty or lack a non-empty
            // app_id are skipped, and duplicate ids collapse into one set element.
            JSONArray topAppList = (JSONArray) response.successData;
            if (topAppList != null && topAppList.size() > 0) {
                int size = topAppList.size();
                for (int i = 0; i < size; i++) {
                    JSONObject object = topAppList.getJSONObject(i);
                    if (object != null && !object.isEmpty()) {
                        String appId = object.getString("app_id");
                        if (!TextUtils.isEmpty(appId)) {
                            topAppSet.add(appId);
                        }
                    }
                }
            }
        } else {
            RVLogger.e("AriverTriver", "getTopAppError: " + response.errorMsg);
        }
        return topAppSet;
    }
}
