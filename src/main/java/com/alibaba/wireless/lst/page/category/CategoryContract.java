/*
 * Defines the contract between the category page's view and its presenter, together with the data
 * they exchange. The view receives rendering and navigation calls, and it also builds list items
 * from a brand list. The presenter drives showing the page, switching top-level categories,
 * navigation and teardown. The data loader returns rx Observables of the category response, either
 * for the first level or for one category's tree. Model is a serializable category node that nests
 * its children and carries banners, brands and a hot-sales entry.
 */
package com.alibaba.wireless.lst.page.category;

import com.alibaba.lst.business.pojo.PojoParent;
import com.alibaba.wireless.lst.page.category.data.GetCategoriesResponse;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.io.Serializable;
import java.util.List;

import rx.Observable;

public interface CategoryContract {

    interface View {

        void showNetResult(String message, int error);

        void hiddenTip();

        void onRenderFinished();
        /**
         * 显示顶层数据
         * @param list
         */
        void showTopLevel(List<Model> list);
        /**
         * 显示子层数据
         * @param model
         */
        void showChildren(Model model);
        /**
         * 仅仅列表内容发生变化
         */
        void itemChanged();

        /**
         * 弹出搜索框
         */
        void navToSearch();

        /**
         * 跳转到搜索结果页
         */
        void navToSearchResult(String topCateId, String brandId, String attribute);

        /**
         * This is the only view call that returns a value: the list items built for the given
         * category's brands.
         */
        List<AbstractFlexibleItem> showBrands(String categoryId, List<Brand> brands, boolean joinable);

        void setSearchText(String text);

        void startNetwork(String page);

        void showSearchCompt(String id);

        void clickToReload();
    }

    interface Presenter {

        void show(boolean needCache);
        /**
         * 切换顶层分类
         * @param model
         */
        void switchTopLevel(String model);

        void nav(String router);

        void navToSearch();

        void destroy();
    }

    /**
     * One category node: children nest further Models, forming a tree, while banner, brands and
     * customerHotSales hold extra content attached to the node.
     */
    class Model extends PojoParent implements Serializable{
        public String id;
        public String name;
        public String imgUrl;
        public String subtitle;
        public String linkUrl;
        /**
         * These defaults apply with either constructor: leaf and searchable start false, joinable
         * true, and __index__ 1.
         */
        public boolean leaf = false;
        public boolean searchable = false;
        public List<Model> children;
        public List<BannerModel> banner;
        public List<Brand> brands;
        public String type;
        public boolean joinable = true;
        public int __index__ = 1;
        public String badgeUrl;
        public HotSalesEntryModel customerHotSales;

        /**
         * Sets only the name; every other field keeps its default.
         */
        public Model(String name) {
            this.name = name;
        }
        public Model() {
        }
    }

    class HotSalesEntryModel extends PojoParent{
        public String title;
        public String link;
    }

    /**
     * Each call returns an Observable of the category response model, either for the first-level
     * list or for the tree under one category id.
     */
    interface DataLoader {
        Observable<GetCategoriesResponse.Model> loadFirstLevelCats();

        Observable<GetCategoriesResponse.Model> loadOneCatTree(String id);
    }
}
