package com.velviria.android.basic.network;

import com.alibaba.fastjson.JSONObject;

/**
 * One callback serves both outcomes, so check isSuccess before reading result.
 */
public interface MmcMtopCallback {

    /**
     * 请求结果回调
     *
     * @param isSuccess 是否成功
     * @param result    返回的json结果，如果是失败的情况，此字段为错误描述
     */
    void call(boolean isSuccess, JSONObject result);
}
