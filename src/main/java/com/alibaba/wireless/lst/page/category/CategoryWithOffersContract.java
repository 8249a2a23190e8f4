/*
 * Declares the presenter and view interfaces for loading a category list: the presenter starts and
 * stops loading, and the view receives the models or a failure.
 */
package com.alibaba.wireless.lst.page.category;

import java.util.List;

public class CategoryWithOffersContract {

    public interface Presenter {
        void showCategory(boolean refresh, boolean forceUpdate);

        void destroy();
    }

    public interface View {
        void onCategoryPreLoad();

        void onCategoryLoading();

        void onCategoryLoaded(List<CategoryContract.Model> models);

        void onCategoryLoadFailed(Throwable throwable);
    }

}
