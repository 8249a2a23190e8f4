/*
 * Declares the remote call that returns the hot search words for an address code.
 */
package com.alibaba.wireless.lst.page.search.prompt;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface SearchApi {
    //lstdatacenter
    @Api("mtop.lstdatacenter.search.gethotwords")
    Observable<HotSearchResponse> searchHotWords(@Param("addrCode") String addrCode);
}
