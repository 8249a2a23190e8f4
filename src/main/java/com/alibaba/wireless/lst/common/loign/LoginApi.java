/*
 * Declares the network call that requests the URL used to bind a mobile number; it is sent as a
 * POST.
 */
package com.alibaba.wireless.lst.common.loign;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;

import rx.Observable;

public interface LoginApi {
    @Api(value = "mtop.alibaba.mmc.mifeng.agent.proxy.mpc.url.nomobile.generate", post = true)
    Observable<JSONObject> queryBindMobileUrl();
}
