/*
 * Loads category data and drives a CategoryContract.View. show loads the first-level list once
 * through networkWaitress, showing loading, error and timeout tips with a reload button. On
 * success it stores the list, draws the column and loads the first category's tree. switchTopLevel
 * records the chosen id and fetches that category's tree when its children or brands are missing,
 * using a new waitress kept in fetchWaitresses. Fetched data is written onto the Model objects in
 * list, so later switches reuse it, and a result is drawn only if its category is still current.
 * destroy cancels every waitress.
 */
package com.alibaba.wireless.lst.page.category;

import android.text.TextUtils;

import com.alibaba.wireless.lst.page.NetworkWaitress;
import com.alibaba.wireless.lst.page.category.data.CategoryRepository;
import com.alibaba.wireless.lst.page.category.data.GetCategoriesResponse;
import com.alibaba.wireless.widget.MtopError;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CategoryPresenter implements CategoryContract.Presenter {

    CategoryContract.View view;
    /**
     * Compared with each fetched category's id so that results for a category the user has since
     * left are stored but not drawn.
     */
    private String currentTopCatId;
    private String tipForSearchBox = null;
    /**
     * Null means the first-level list is not loaded; show starts a load only in that state.
     */
    List<CategoryContract.Model> list;

    /**
     * Used only for the first-level load; its loading flag keeps show from starting a second
     * request while one is running.
     */
    private NetworkWaitress<GetCategoriesResponse.Model> networkWaitress = new NetworkWaitress<>();
    /**
     * Every per-category fetch waitress ever started; emptied only by destroy.
     */
    private final List<NetworkWaitress<GetCategoriesResponse.Model>> fetchWaitresses = new ArrayList<>();
    private CategoryContract.DataLoader categoryDataLoader = new CategoryRepository();

    public void setView(CategoryContract.View view) {
        this.view = view;
    }

    /**
     * 显示一级类目
     *
     * @param isForceRefresh
     */
    @Override
    public void show(boolean isForceRefresh) {

        // A forced refresh cancels the running load, resets the current id and drops the list, so
        // the check below starts a new request.
        if (isForceRefresh) {
            networkWaitress.destroy();
            currentTopCatId = "0";
            list = null;
        }

        if (list == null && !networkWaitress.loading) {
            networkWaitress.request(categoryDataLoader.loadFirstLevelCats()).onLoading(new Action1<String>() {
                @Override
                public void call(String s) {
                    if (view != null) {
                        view.startNetwork(" 加载中");
                        view.clickToReload();
                    }
                }
            }).onSuccess(new Action1<GetCategoriesResponse.Model>() {
                @Override
                public void call(GetCategoriesResponse.Model model) {
                    // The list == null check lets only the first success after a reset be applied.
                    if (view != null && list == null) {
                        list = model.categoryList;
                        view.hiddenTip();

                        // 默认指向第1个
                        if (model.categoryList != null && !model.categoryList.isEmpty()) {
                            // Selects the first category by default and loads its tree on an io
                            // thread, delivering the result on the main thread. The data is saved
                            // on firstCat even if the view is gone, and it is drawn only if this
                            // is still the current category.
                            final CategoryContract.Model firstCat = model.categoryList.get(0);
                            currentTopCatId = firstCat.id;
                            categoryDataLoader.loadOneCatTree(firstCat.id)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<GetCategoriesResponse.Model>() {

                                        @Override
                                        public void call(GetCategoriesResponse.Model model) {
                                            firstCat.children = model.categoryList;
                                            firstCat.brands = model.brands;
                                            firstCat.banner = model.banner;
                                            if (view != null && TextUtils.equals(currentTopCatId, firstCat.id)) {
                                                view.showChildren(firstCat);
                                                view.itemChanged();
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    });
                            // Drawn after the tree request is started; the view highlights the
                            // first row, matching currentTopCatId.
                            view.showTopLevel(model.categoryList);
                        }
                        // Called on every applied success, even when the category list is empty.
                        view.onRenderFinished();
                    }
                }
            }).onError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (view != null) {
                        // The exception message is the default tip; an MtopError.Error replaces it
                        // with its own description and icon.
                        String tip = throwable.getMessage();
                        int icon = 0;

                        if (throwable instanceof MtopError.Error) {
                            MtopError.Error error = (MtopError.Error) throwable;
                            tip = error.getErrorDesc().desc;
                            icon = error.getErrorDesc().icon;
                        }

                        view.showNetResult(tip, icon);
                        view.clickToReload();
                    }
                }
            }).onTimeout(new Action1() {
                @Override
                public void call(Object o) {
                    if (view != null) {
                        // A timeout is shown with the description and icon of a WAIT_TOO_LONG
                        // error.
                        MtopError.Error error = MtopError.create("WAIT_TOO_LONG");
                        view.showNetResult(error.getErrorDesc().desc, error.getErrorDesc().icon);
                        view.clickToReload();
                    }
                }
            }).go();

            // Runs right after the request starts, with no null check, so view must be set when a
            // load begins.
            view.showSearchCompt(tipForSearchBox);
            view.showNetResult("", 0);
        }

        // Runs on every show call, including when no load is started.
        view.setSearchText(tipForSearchBox);
    }

    /**
     * 切换1级分类
     *
     * @param topCatId
     */
    @Override
    public void switchTopLevel(String topCatId) {

        // Recorded before the empty check, so an empty id still replaces the current one and keeps
        // pending fetches for other categories from being drawn.
        this.currentTopCatId = topCatId;
        if (TextUtils.isEmpty(currentTopCatId)) {
            return;
        }

        // An id not found in list gives null, which fetchCats ignores.
        CategoryContract.Model cat = findTopCatById(topCatId);
        fetchCats(cat);
        // The click is tracked whether or not a fetch is started.
        CategoryTracker.clickFirstlevelCate(topCatId);
    }

    private CategoryContract.Model findTopCatById(String id) {
        if (list == null) {
            return null;
        }

        for (CategoryContract.Model model : list) {
            if (model != null && model.id != null && model.id.equals(id)) {
                return model;
            }
        }

        return null;
    }


    private void fetchCats(final CategoryContract.Model topCat) {
        if (topCat == null) {
            return;
        }

        // A category is treated as loaded only when both children and brands are set; one whose
        // earlier response left brands null is fetched again on each switch.
        if (topCat.children != null && topCat.brands != null) {
            return;
        }

        // Each fetch gets its own waitress, so a forced refresh does not cancel it; destroy() does.
        NetworkWaitress<GetCategoriesResponse.Model> waitress = new NetworkWaitress<>();
        fetchWaitresses.add(waitress);
        waitress.request(categoryDataLoader.loadOneCatTree(topCat.id)).onSuccess(new Action1<GetCategoriesResponse.Model>() {
                    @Override
                    public void call(GetCategoriesResponse.Model model) {
                        topCat.children = model.categoryList;
                        topCat.brands = model.brands;
                        topCat.banner = model.banner;

                        // Data is always stored on the model, but it is drawn only for the
                        // category still selected.
                        if (TextUtils.equals(currentTopCatId, topCat.id)) {
                            view.showChildren(topCat);
                            view.itemChanged();
                        }
                    }
                })
                .onError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                })
                .go();
    }

    @Override
    public void nav(String cat) {
        // No brand and an empty spm, so the search route gets only the category id.
        view.navToSearchResult(cat, null, "");
    }

    @Override
    public void navToSearch() {
        view.navToSearch();
    }

    @Override
    public void destroy() {
        // Cancels the first-level load and every category fetch; the list is then emptied so the
        // presenter holds no waitresses.
        if (networkWaitress != null) {
            networkWaitress.destroy();
        }
        for (NetworkWaitress<GetCategoriesResponse.Model> waitress : fetchWaitresses) {
            waitress.destroy();
        }
        fetchWaitresses.clear();
    }
}
