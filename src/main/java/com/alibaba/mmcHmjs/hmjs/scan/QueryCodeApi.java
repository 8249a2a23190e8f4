/*
 * Network API that resolves a short code under a business code to a JSON object. shortUrlToLongUrl
 * reads the object's content field.
 */
package com.alibaba.mmcHmjs.hmjs.scan;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface QueryCodeApi {
    @Api("com.taobao.xcode.qrcode.queryUnique")
    Observable<JSONObject> queryUniqueUrl(@Param("bizCode") String bizCode, @Param("shortName") String shortName);
}
