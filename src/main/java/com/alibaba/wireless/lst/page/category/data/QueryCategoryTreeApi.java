package com.alibaba.wireless.lst.page.category.data;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

/**
 * The whole category tree (model.categoryList with children) for the given address codes.
 */
interface QueryCategoryTreeApi {
    @Api("mtop.1688.lst.category.querycategorytree")
    Observable<GetCategoriesResponse> queryCategoryTree(@Param("addrCode") String addrCodeList);
}
