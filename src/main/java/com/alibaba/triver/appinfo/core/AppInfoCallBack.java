package com.alibaba.triver.appinfo.core;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Results of an app info query. onError also carries the entry type and extra tracking data.
 */
public interface AppInfoCallBack {
    /**
     * 查询成功
     *
     * @param appId      请求的appId
     * @param appModelList 二方包信息
     */
    void onSuccess(String appId, List<AppModel> appModelList);

    /**
     * 查询失败
     *
     * @param appId    请求的appId
     * @param errorMsg 失败信息
     */
    void onError(String appId, String errorMsg, String entryType, JSONObject trackExtInfo);
}
