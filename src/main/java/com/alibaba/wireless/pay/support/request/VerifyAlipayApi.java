/*
 * Typed interface for NetService.api(). Calling getVerifyToken makes one call to the api named in
 * @Api and delivers the answer as an Observable of VerifyTokenModel, whose model.veritfyToken
 * carries the token.
 */
package com.alibaba.wireless.pay.support.request;

import com.alibaba.wireless.pay.support.response.VerifyTokenModel;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

/**
 * Gets a verify token for checking the user's identity with Alipay before a sensitive step.
 */
public interface VerifyAlipayApi {
    @Api("mtop.alibaba.lsttrade.alipay.getverifytoken")
    Observable<VerifyTokenModel> getVerifyToken(@Param("scene") String scene, @Param("bizNo") String bizNo,
                                                @Param("product_code") String productCode,
                                                @Param("display_name") String displayName,
                                                @Param("outerOrderNo") String outerOrderNo,
                                                @Param("tlogNo") String tlogNo, @Param("name") String name,
                                                @Param("bioInfo") String bioInfo, @Param("terminal") String terminal);
}
