/*
 * A network API declaration: getCircleInfo posts msCode and a params string to the named API. It
 * returns the JSON reply as an rx Observable.
 */
package com.alibaba.wireless.lst.page.barcodecargo.scanner;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface AugeRequestRepository {

    @Api(value = "mtop.alibaba.lst.tac.execute", post = true)
    Observable<JSONObject> getCircleInfo(@Param("msCode") String msCode, @Param("params") String params);

}
