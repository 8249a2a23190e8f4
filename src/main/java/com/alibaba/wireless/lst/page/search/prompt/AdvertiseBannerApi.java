/*
 * Declares the remote call that fetches an advertising banner resource by its id and emits the raw
 * JSON reply as an Rx Observable.
 */
package com.alibaba.wireless.lst.page.search.prompt;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface AdvertiseBannerApi {
    @Api("mtop.lsttargetad.resource.query")
    Observable<JSONObject> queryAdvertiseBanner(@Param("resourceId") String resourceId);
}
