package com.velviria.android.basic.network;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 封装基础框架的网络模块，通过此接口对内提供服务，具体实现由实现此接口的服务提供
 *
 */
public interface MtopService {


    /**
     * 发送Mtop请求，并且将接口返回的字符串结果转为JSON结构，<br/>
     * 前提是请求的返回值是JSON格式的字符串。
     * 如果返回的不是JSON格式的字符串，则转为JSON时候为空
     */
    void sendRequest(String apiName, JSONObject params, MmcMtopCallback callback, Context context);
}
