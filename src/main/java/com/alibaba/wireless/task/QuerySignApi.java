package com.alibaba.wireless.task;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;

import rx.Observable;

/**
 * BCPrefetchManager reads model.enableBCDeepMixIndexPage from this response.
 */
public interface QuerySignApi {
    @Api("mtop.alibaba.lst.leads.account.sso.querySign")
    Observable<JSONObject> querySign();
}
