/*
 * Declares three remote calls, each sent as a POST to the endpoint named in its @Api annotation,
 * with the string parameters sent under their @Param keys. Each returns an rx Observable of the
 * decoded response: a raw NetResult, a JSONObject, or an Offer.List.
 */
package com.alibaba.lst.business.recommend;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface RecommendApi {

    String MS_CODE = "2019111000";

    /**
     * 猜你喜欢
     */
    @Api(value = "mtop.alibaba.lst.tac.executeForSearch", post = true)
    Observable<NetResult> getRecommendWithRes(@Param("msCode") String msCode, @Param("params") String params);

    /**
     * Fetches a resource for a scene and version as a plain JSONObject, leaving the parsing to the
     * caller.
     */
    @Api(value = "mtop.lsttargetad.resource.queryofscene", post = true)
    Observable<JSONObject> getLocalHotTheme(@Param("scene") String scene, @Param("version") String version);

    /**
     * The Java parameter scene is sent under the key recommendScene, and extraParams is passed
     * through as one string.
     */
    @Api(value = "mtop.lstdatacenter.recommend.getrecommendoffer", post = true)
    Observable<Offer.List> getSearchRecommendOffer(@Param("recommendScene") String scene, @Param("extraParams") String extraParams);

}
