/*
 * Category query result, parsed both from network responses and from the repository's JSON cache.
 * Its model carries the category list, brands and banners.
 */
package com.alibaba.wireless.lst.page.category.data;

import com.alibaba.wireless.lst.page.category.BannerModel;
import com.alibaba.wireless.lst.page.category.Brand;
import com.alibaba.wireless.lst.page.category.CategoryContract;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 类目查询接口返回结果
 */
public class GetCategoriesResponse implements IMTOPDataObject {
    /**
     * When this is null, the repository's mappers yield null, and the response is not cached.
     */
    public Model model;

    public static class Model {
        public List<CategoryContract.Model> categoryList;
        public List<Brand> brands;
        public List<BannerModel> banner;
    }
}
