/*
 * Response shape for the brand query: a data wrapper holding the list of Brand items.
 */
package com.alibaba.wireless.lst.page.category.data;

import com.alibaba.wireless.lst.page.category.Brand;

import java.util.List;

/**
 * 查询指定类目下的品牌列表接口返回数据
 */
public class GetBrandsResponse {
    public Model data;

    public static class Model {
        public List<Brand> brands;
    }
}
