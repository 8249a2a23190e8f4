/*
 * Declares the right-apply remote call as a POST to the named API, sending each argument under its
 * annotated key and delivering the parsed ApplyRightModel through an Observable.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

/**
 * 申领权益
 */
interface ApplyRightApi {
    @Api(value = "mtop.alibaba.lstmarket.rightcenter.right.applyRight", post = true)
    Observable<ApplyRightModel> applyRight(@Param("applyType") String applyType,
                                           @Param("applySource") String applySource,
                                           @Param("outUniqueId") String outUniqueId);
}
