/*
 * Promotion activity data shown alongside carts, companies and offers. It holds text, thresholds,
 * whether the activity is satisfied, gift offers and a link with its title. headerItem holds a UI
 * header item for the activity, and ParamDesc pairs a text template with the values placed into
 * it.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.wireless.lst.page.cargo.items.CargoGroupHeaderItem;

import java.util.List;

public class Activity {

    public String name;
    public int condition;
    public String desc;
    public int limitCount;
    public String activityContent;
    public boolean satisfied;
    public String iconImgUrl;
    public String uiType;
    public String scene;
    public long id;
    public String comment;

    // 状态头
    public CargoGroupHeaderItem headerItem;
    // 自定义参数
    public List params;
    // 提示信息
    public List<ParamDesc> items;

    public List<Gift> offers;
    public String mUrl;
    public String urlTitle;

    /**
     * 参数描述字符串，处理前端不好处理的场景
     * 数据格式为：field0 field1 field2 field3 ...,展示方式为节点替换,如下：
     * desc: "满{%s}元送随机样品包",依序将params 填入
     *
     * Activity 和Model desc params 可统一这样处理
     */
    public static class ParamDesc{
        public String desc;
        public List params;
    }

}
