/*
 * Declares one remote API call, sent as a POST, whose JSON response arrives through an Observable.
 */
package com.alibaba.wireless.loign.business;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;

import rx.Observable;

public interface LoginApi {
    @Api(value = "mtop.alibaba.mmc.mifeng.agent.proxy.mpc.url.nomobile.generate", post = true)
    Observable<JSONObject> queryBindMobileUrl();
}
