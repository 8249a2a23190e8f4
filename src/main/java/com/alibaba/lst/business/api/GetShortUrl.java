/*
 * @Api names the remote API, each @Param names its argument, and results arrive as an Observable
 * of fastjson JSONObject.
 */
package com.alibaba.lst.business.api;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface GetShortUrl {
    @Api("com.taobao.xcode.default.create")
    Observable<JSONObject> getShortUrl(@Param("bizCode") String bizCode,
                                       @Param("content") String url);
}
