package com.alibaba.wireless.lst.page.category.data;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

/**
 * Categories under catId (an empty id gives the top level) with their banners and brands.
 */
interface CategoryApi {
    @Api("mtop.1688.lst.category.querycategory")
    Observable<GetCategoriesResponse> queryCategories(@Param("addressCodePath") String addressCodePath,
                                                      @Param("categoryId") String categoryId);
}
