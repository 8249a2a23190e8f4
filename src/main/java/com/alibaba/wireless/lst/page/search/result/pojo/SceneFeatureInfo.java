/*
 * Holder for display category ids at three levels plus a list of brand ids.
 */
package com.alibaba.wireless.lst.page.search.result.pojo;

import java.util.List;

public class SceneFeatureInfo {
    public String firstDisplayCategoryId;
    public String secondDisplayCategoryId;
    public String leafDisplayCategoryId;
    /**
     * 筛选的品牌ID
     */
    public List<String> brandIds;
}
