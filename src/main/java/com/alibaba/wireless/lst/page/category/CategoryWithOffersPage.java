/*
 * Runs a category browsing tab that combines a top-level category list, an expandable
 * leaf-category strip, filter chips and a paged offer list. Category changes, filter clicks, bus
 * events and the delivery toggle all send queries to one SearchResultLoader. Its callback passes
 * results back out to the filters, the offer list, the loading dialog and the error view. The
 * presenter loads the category tree and reports back through the contract's View methods. Each
 * view's first finished search sets mFirstSearchEnd, and each page-1 result creates a new page id
 * and republishes the tracker properties.
 */
package com.alibaba.wireless.lst.page.category;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.lst.components.offers.OfferListComponent;
import com.alibaba.wireless.ReloadPageHandler;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.utils.StatusBarSwitcher;
import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.onlineswitch.Handler;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.page.category.shadingword.ShadingWordPresenter;
import com.alibaba.wireless.lst.page.category.shadingword.ShadingWordResponse;
import com.alibaba.wireless.lst.page.category.tracker.CategoryTrackerNew;
import com.alibaba.wireless.lst.page.search.mvvm.filter.FilterWindowEvent;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.alibaba.wireless.lst.page.search.result.GetOffersApiRequest;
import com.alibaba.wireless.lst.page.search.result.events.FeatureExpandEvent;
import com.alibaba.wireless.lst.page.search.result.events.FeatureFilterEvent;
import com.alibaba.wireless.lst.page.search.result.pojo.SearchResult;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.tracker.LstTrackerUtils;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.widget.MtopError;
import com.alibaba.wireless.widget.TabFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Action3;
import rx.subscriptions.CompositeSubscription;

/**
 * Category load states come in from the presenter through the contract callbacks, while offer
 * searches go through SearchResultLoader and not through the presenter.
 */
public class CategoryWithOffersPage extends TabFragment implements CategoryWithOffersContract.View {

    private SearchViewComponent mSearchViewComponent;
    private TopCategoryComponent mTopCategoryComponent;
    private LeafCategoryComponent mLeafCategoryComponent;
    private OfferListComponent mOfferListComponent;
    private SearchResultLoader mSearchResultLoader;

    private Dialog mLoadingDialog = null;

    private FilterComponent mFilterComponent;
    private NetResultView mNetResultView;

    /**
     * Created on the first click of the filter entry that has no SNItem, then reused; it stays
     * null until then, which is why the result callbacks check it first.
     */
    private FilterGroupManager mFilterGroupWindow;

    /**
     * Null while no leaf is checked; searches and the categoryId tracker property then fall back
     * to the top category's id.
     */
    private String mLeafCategoryId;
    /**
     * Set only by the top-category listener; the leaf listener reads its id when a leaf is
     * unchecked.
     */
    private CategoryContract.Model mTopCategoryModel;
    /**
     * Shared retry action for the error view. A page-1 search failure makes it re-request page 1,
     * and a category load failure makes it reload categories, so whichever failure came last
     * decides the retry.
     */
    private Action0 mRetryFunc = null;
    /**
     * Filter list from the latest page-1 result; it feeds the filter group window and the feature
     * tracker property.
     */
    private List<SNBusinessResult> mMoreFilters = null;

    private CategoryWithOffersContract.Presenter mCategoryPresenter;

    private ViewGroup mRoot;

    private CompositeSubscription mCompositeSubscription;
    private String mPageId;
    /**
     * One map that is cleared and refilled by updateCommonProperties, and also attached to
     * delivery-toggle click events.
     */
    private HashMap<String, String> mCommonTrackerProperties = new HashMap<>();
    private ShadingWordPresenter mShadingWordPresenter;

    private TextView mAliDeliveryView;
    private FrameLayout mScanCodeBtn;
    /**
     * Scene value passed to the SearchResultLoader constructor.
     */
    public final String mSearchSourceScene = "lst_category";
    /**
     * Set once per view, by the first search that finishes, whether it succeeded or failed. Until then,
     * delivery-toggle clicks, resume and unhide reloads, and shading-word subscription are all
     * skipped.
     */
    private boolean mFirstSearchEnd = false;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The window background is removed only below API level 24 (N).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // 移除Activity的背景
            getActivity().getWindow().setBackgroundDrawable(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_with_offers, container, false);

        setHasOptionsMenu(false);

        mRoot = (ViewGroup) view;
        // Reset here because onCreateView runs once per view, so the first-search gating starts
        // over each time the view is rebuilt.
        mFirstSearchEnd = false;

        mSearchViewComponent = new SearchViewComponent();
        mSearchViewComponent.attachTo(mRoot);

        mTopCategoryComponent = new TopCategoryComponent();
        mTopCategoryComponent.attachTo((ViewGroup)mRoot.findViewById(R.id.category_top_group));
        // A top-category change clears the leaf selection, tells the filter and leaf components,
        // then searches the new top category with the current delivery toggle state.
        mTopCategoryComponent.setOnTopCategoryChangedListener(new Action1<CategoryContract.Model>() {
            @Override
            public void call(CategoryContract.Model topCategoryModel) {
                // Cleared before the components are told, so the old leaf id does not reach the
                // filter callbacks or the tracker properties of the coming search.
                mLeafCategoryId = null;
                mTopCategoryModel = topCategoryModel;

                mFilterComponent.onTopCategoryChanged(topCategoryModel);
                mLeafCategoryComponent.onTopCategoryChanged(topCategoryModel);
                GetOffersApiRequest request = new GetOffersApiRequest.Builder()
                        .category(topCategoryModel.id).aliDelivery(mAliDeliveryView.isSelected()).build();
                mSearchResultLoader.search(request);
            }
        });

        mLeafCategoryComponent = new LeafCategoryComponent();
        mLeafCategoryComponent.attachTo(mRoot);
        // Leaves 95dp for the other columns; for example, on a 1080px-wide screen where dpToPx
        // scales by 3, the width is 1080 - 270 - 15 = 795px.
        mLeafCategoryComponent.setWidth(ScreenUtil.getScreenWidth(mRoot.getContext()) - ScreenUtil.dpToPx(90) - ScreenUtil.dpToPx(5));
        mLeafCategoryComponent.setOnLeafCategoryExpandListener(new Action2<Boolean, String>() {
            @Override
            public void call(Boolean event, String leafCategoryId) {
                mFilterComponent.onLeafCategoryExpand(event, leafCategoryId);
            }
        });
        // A checked leaf searches by its own id, and an unchecked leaf falls back to the top
        // category's id. For example, unchecking leaf "12" under top "3" clears mLeafCategoryId
        // and searches category "3".
        mLeafCategoryComponent.setOnLeafCategoryClickedListener(new Action2<String, Boolean>() {
            @Override
            public void call(String leafCategoryId, Boolean checked) {
                mFilterComponent.onLeafCategorySelected(leafCategoryId, checked);
                if (checked) {
                    mLeafCategoryId = leafCategoryId;
                } else {
                    mLeafCategoryId = null;
                }
                GetOffersApiRequest request = new GetOffersApiRequest.Builder()
                        .category(!checked? mTopCategoryModel.id : leafCategoryId).aliDelivery(mAliDeliveryView.isSelected()).build();
                mSearchResultLoader.search(request);
            }
        });

        // Page numbers start at 1, and page 1 marks a new result set; higher pages add to the list
        // already shown.
        mSearchResultLoader = new SearchResultLoader(mSearchSourceScene)
                .setSearchResultCallback(new SearchResultLoader.SearchResultCallback() {
                    @Override
                    public void onSearchResult(final int page, SearchResult data) {
                        // Only page 1 refreshes the error view, the filters, the open filter
                        // window, the page id and the tracker properties; later pages only pass
                        // offers to the list.
                        if (page == 1) {
                            mNetResultView.onSuccess();

                            mMoreFilters = data.offerResult.getSnBusinessResult();

                            // An open filter window is refreshed in place so its groups match the
                            // new result; a closed one is refreshed when it is next toggled.
                            if (null != mFilterGroupWindow && mFilterGroupWindow.isShowing()) {
                                mFilterGroupWindow.update(mMoreFilters, mLeafCategoryId);
                            }

                            mFilterComponent.onFilterLoaded(data.offerResult.getTopBrandResult(), mLeafCategoryId, mMoreFilters);

                            // A new random id for each first page, so tracker events from one
                            // result set share a page_id.
                            mPageId = UUID.randomUUID().toString();
                            updateCommonProperties();
                        }

                        // Runs for every page, so more pages add offers through the same
                        // component.
                        mOfferListComponent.onLoaded(page, data.offerResult.getOffers());

                        // Nulled after dismissal so the next page-1 onLoading can show a new
                        // dialog.
                        if(null != mLoadingDialog){
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }
                        // Called on success and on failure alike, so a failed first search also
                        // sets mFirstSearchEnd.
                        onSearchEnd();
                    }

                    @Override
                    public void onLoading(int page) {
                        mOfferListComponent.onLoading(page);
                        // Shows a dialog only for page 1 and only if none is up, so repeated
                        // page-1 loads do not stack dialogs; later pages show only the list's own
                        // loading state.
                        if (page == 1 && null == mLoadingDialog){
                            mLoadingDialog = LstDialog.showProgress(getContext());
                        }
                    }

                    @Override
                    public void onLoadFailed(int page, Throwable throwable) {
                        mOfferListComponent.onLoadError(page, throwable);

                        if(null != mLoadingDialog){
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }

                        if(null != mFilterGroupWindow && mFilterGroupWindow.isShowing()){
                            mFilterGroupWindow.hide();
                        }

                        if (page == 1){
                            mNetResultView.onError();
                            mRetryFunc = new Action0() {
                                @Override
                                public void call() {
                                    mSearchResultLoader.updatePage(1);
                                }
                            };
                        }
                        onSearchEnd();
                    }
                });

        mNetResultView = (NetResultView) mRoot.findViewById(R.id.category_loading_tip);
        mNetResultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing unless the view is in its error state and a retry action has
                // been set.
                if (mNetResultView.isStateError() && mRetryFunc != null){
                    mRetryFunc.call();
                }
            }
        });

        initOffersView();

        mFilterComponent = new FilterComponent();
        mFilterComponent.attachTo(mRoot);
        mFilterComponent.setWidth(ScreenUtil.getScreenWidth(mRoot.getContext()) - ScreenUtil.dpToPx(90) - ScreenUtil.dpToPx(5));
        // A null SNItem means the entry that toggles the filter group window, which is created on
        // first use and refreshed with the current filters. Any other item narrows the query
        // through updateQuery. The Boolean argument is not read.
        mFilterComponent.setOnFilterClickLisener(new Action3<SNBusinessResult, SNBusinessResult.SNItem, Boolean>() {
            @Override
            public void call(SNBusinessResult snBusinessResult, SNBusinessResult.SNItem snItem, Boolean aBoolean) {
                if(null == snItem){
                    if(null == mFilterGroupWindow){
                        mFilterGroupWindow = FilterGroupManager.newInstance(getContext(), mRoot);
                    }
                    mFilterGroupWindow.toggleVisibility();
                    mFilterGroupWindow.update(mMoreFilters, mLeafCategoryId);
                }else{
                    mSearchResultLoader.updateQuery(snBusinessResult, snItem);
                }
            }
        });

        mCategoryPresenter = new CategoryWithOffersPresenter(this);
        // Starts the first category load. The ifEmpty branch calls showCategory(false, true), and
        // any other switch result calls showCategory(true, true).
        OnlineSwitch.check("CLOSE_CATEGORY_EMPTY").ifEmpty(new Handler() {
                    @Override
                    public Object handle() {
                        mCategoryPresenter.showCategory(false, true);
                        return null;
                    }
                }).defaultHandler(new Handler() {
                    @Override
                    public Object handle() {
                        mCategoryPresenter.showCategory(true, true);
                        return null;
                    }
                }).commit();

        // The refresh handler reloads categories with both flags true, and reports it can refresh
        // only while the fragment is resumed.
        setReloadPageHandler(new ReloadPageHandler() {
            @Override
            public void onRefresh() {
                reloadCategory(true);
            }

            @Override
            public String getPageName() {
                return CategoryWithOffersPage.this.getPageName();
            }

            @Override
            public boolean isAbleToRefreshNow() {
                return isResumed();
            }
        });

        // Must exist before initFilterEvent, which adds its bus subscriptions to it.
        mCompositeSubscription = new CompositeSubscription();
        initFilterEvent();

        // The shading-word presenter is created only in this switch's ifEmpty branch. Otherwise it
        // stays null, so every later use checks for null.
        OnlineSwitch.check("close_category_shading_word").ifEmpty(new Handler() {
            @Override
            public Object handle() {
                mShadingWordPresenter = new ShadingWordPresenter(new ShadingWordPresenter.Callback() {
                    @Override
                    public void onGetShadingWordSuccess(ShadingWordResponse.Model model) {
                        mSearchViewComponent.onGetShadingWordSuccess(model);
                    }

                    @Override
                    public void onGetShadingWordFailed(Throwable reason) {
                        mSearchViewComponent.onGetShadingWordFailed(reason);
                    }
                });
                return null;
            }
        }).commit();

        initAliDeliveryView(view);
        initScanCodeView(view);

        return view;
    }

    /**
     * Does its work once per view, after the first search finishes. It subscribes the shading-word
     * presenter and, in the CLOSE_CATEGORY_EMPTY ifEmpty branch, calls showCategory(true, false).
     * Later searches only find the flag already set.
     */
    private void onSearchEnd() {
        if (!mFirstSearchEnd) {
            mFirstSearchEnd = true;
            if (mShadingWordPresenter != null) {
                mShadingWordPresenter.onSubscribe();
            }

            OnlineSwitch.check("CLOSE_CATEGORY_EMPTY").ifEmpty(new Handler() {
                @Override
                public Object handle() {
                    mCategoryPresenter.showCategory(true, false);
                    return null;
                }
            }).commit();
        }
    }

    /**
     * Three bus subscriptions are delivered on the main thread and kept in mCompositeSubscription,
     * so onDestroyView drops them together.
     */
    private void initFilterEvent() {
        mCompositeSubscription.add(EasyRxBus.with(getContext()).getBus(FeatureFilterEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<FeatureFilterEvent>() {
                    @Override
                    public void onNext(FeatureFilterEvent event) {
                        // The click is tracked with the current leaf id before updateQuery runs
                        // the new search.
                        CategoryTrackerNew.get().onMoreFilterClicked(event, mLeafCategoryId);
                        mSearchResultLoader.updateQuery(event.snBusinessResult, event.snItem);
                    }
                }));
        mCompositeSubscription.add(EasyRxBus.with(getContext()).getBus(FilterWindowEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<FilterWindowEvent>() {
                    @Override
                    public void onNext(FilterWindowEvent event) {
                        // Only the dismiss event is acted on; any other event value is ignored.
                        if (event.event == FilterWindowEvent.FILTER_WINDOW_EVENT_DISMISS) {
                            mFilterGroupWindow.hide();
                        }
                    }
                }));
        mCompositeSubscription.add(EasyRxBus.with(getContext()).getBus(FeatureExpandEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<FeatureExpandEvent>() {
                    @Override
                    public void onNext(FeatureExpandEvent event) {
                        CategoryTrackerNew.get().onMoreFilterExpand(event, mLeafCategoryId);
                    }
                }));
    }

    private void initAliDeliveryView(View root) {
        mAliDeliveryView = root.findViewById(R.id.p_category_ali_delivery);
        mAliDeliveryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Taps before the first search ends are dropped without changing the toggle's
                // selection.
                if (!mFirstSearchEnd) {
                    return;
                }

                // The new state is the reverse of the old one. Selected moves the label right with
                // 7dp padding on the right; unselected moves it left with 7dp padding on the left.
                boolean selected = !view.isSelected();
                view.setSelected(selected);
                if (selected) {
                    mAliDeliveryView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    mAliDeliveryView.setPadding(0, 0, ScreenUtil.dpToPx(7), 0);
                } else {
                    mAliDeliveryView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    mAliDeliveryView.setPadding(ScreenUtil.dpToPx(7), 0, 0, 0);
                }

                if (mSearchResultLoader != null) {
                    // The query value is "1" when selected and "0" when not.
                    mSearchResultLoader.updateQuery("aliDelivery", selected ? "1": "0");
                }

                // The control name follows the new state, and the spm is the page spm plus the
                // control plus ".1", for example getSpm() + ".aliwarehouse_sel.1".
                String control = selected ? "aliwarehouse_sel" : "aliwarehouse_unsel";
                LstTracker.newClickEvent(getPageName())
                        .control(control)
                        .spm(getSpm() + "." + control + ".1")
                        .properties(mCommonTrackerProperties)
                        .send();
            }
        });
    }

    private void initScanCodeView(View root) {
        mScanCodeBtn = root.findViewById(R.id.p_category_scan_btn);

        // 设置背景：右侧圆角
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFFFFFFFF);
        float cornerRadius = ScreenUtil.dpToPx(2);
        drawable.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable reads this array as x/y radius pairs for top-left, top-right,
        // bottom-right and bottom-left, so only the two right corners are rounded.
        drawable.setCornerRadii(new float[] { 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0 });

        // 描边
        drawable.setStroke(1, 0xFFD3D3D3);

        mScanCodeBtn.setBackgroundDrawable(drawable);
        mScanCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the barcode page through the router, then sends a click event with its own
                // control and spm.
                Services.router().to(getContext(), Uri.parse("router://lst_page_barcode_cargo"));
                LstTracker.newClickEvent(getPageName())
                        .control("click_scan")
                        .context(v)
                        .spm(getSpm() + ".scan.1")
                        .send();
            }
        });
    }

    /**
     * On success the result view is hidden outright, and the list goes to the top-category
     * component.
     */
    @Override
    public void onCategoryLoaded(List<CategoryContract.Model> categoryModelList) {
        mNetResultView.setVisibility(View.GONE);
        mTopCategoryComponent.onCategoryLoaded(categoryModelList);
    }

    @Override
    public void onCategoryLoading() {
    }

    @Override
    public void onCategoryPreLoad() {
    }

    private void showNetResult(String desc, int icon) {
        if (null != mNetResultView) {
            mNetResultView.setVisibility(View.VISIBLE);
            mNetResultView.setResult(desc, icon);
        }
    }


    /**
     * MtopError.Error supplies both the description and the icon. Any other throwable uses its
     * message with the default error drawable, and a null throwable gives a null description.
     */
    @Override
    public void onCategoryLoadFailed(Throwable throwable) {
        int resId = R.drawable.lst_load_error;
        String desc;
        if (throwable instanceof MtopError.Error){
            MtopError.Error error = (MtopError.Error) throwable;
            desc = error.getErrorDesc().desc;
            resId = error.getErrorDesc().icon;
        }else {
            desc = null != throwable ? throwable.getMessage() : null;
        }
        mNetResultView.onError(desc, resId);
        // Retrying after a category failure reloads categories with both flags true.
        mRetryFunc = new Action0() {
            @Override
            public void call() {
                reloadCategory(true);
            }
        };
    }

    /**
     * The single flag is passed as both showCategory arguments; the presenter is null after
     * onDestroyView, so calls then do nothing.
     */
    private void reloadCategory(boolean showProgress) {
        if (null != mCategoryPresenter) {
            mCategoryPresenter.showCategory(showProgress, showProgress);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The silent reload and the shading-word subscription happen only when the fragment is
        // visible and its first search has ended.
        if (isVisible()) {
            if (mFirstSearchEnd) {
                reloadCategory(false);

                if (mShadingWordPresenter != null) {
                    mShadingWordPresenter.onSubscribe();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The shading-word subscription is dropped on pause and taken up again in onResume or
        // onHiddenChanged.
        if (mShadingWordPresenter != null) {
            mShadingWordPresenter.onUnsubscribe();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Becoming visible again reloads categories without progress, but only after the first
        // search has ended.
        if (!hidden && mFirstSearchEnd) {
            reloadCategory(false);
        }

        if (mShadingWordPresenter != null) {
            // Hiding always unsubscribes, but showing subscribes again only after the first search
            // has ended, the same rule as onResume.
            if (hidden) {
                mShadingWordPresenter.onUnsubscribe();
            } else {
                if (mFirstSearchEnd) {
                    mShadingWordPresenter.onSubscribe();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Presenter, offer list, dialog, loader and bus subscriptions are torn down here. The
        // presenter and offer list are also nulled, so the null checks elsewhere skip them. The
        // page's tracker common properties are cleared last.
        super.onDestroyView();
        if (null != mCategoryPresenter) {
            mCategoryPresenter.destroy();
            mCategoryPresenter =null;
        }

        if(null != mOfferListComponent){
            mOfferListComponent.destory();
            mOfferListComponent=null;
        }

        if(null != mLoadingDialog){
            mLoadingDialog.dismiss();
            mLoadingDialog =null;
        }

        if (null != mSearchResultLoader) {
            mSearchResultLoader.destroy();
        }

        if (null != mCompositeSubscription) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }

        LstTrackerUtils.clearCommonProperties(getPageName());
    }

    @Override
    public Map<String, String> getProperties() {
        // A new map on each call, holding only page_version "2".
        HashMap<String, String> properties = new HashMap<>();
        properties.put("page_version", "2");
        return properties;
    }

    @Override
    protected void onVisible(int visibleType) {
        super.onVisible(visibleType);
        // Resets the status bar each time the page becomes visible.
        setStatusBar(StatusBarSwitcher.STATUS_BAR_COLOR, false);
    }

    @Override
    public String getPageName() {
        return "Page_LSTClassification";
    }

    @Override
    protected String getPopLayerFragmentName() {
        return "CategoryPage";
    }

    private void initOffersView(){
        OverScrollDetectRecyclerView recyclerView = (OverScrollDetectRecyclerView) mRoot.findViewById(R.id.recycle_view_offers);
        // The empty view is handed to the recycler view, which decides when to show it.
        recyclerView.setEmptyView(mRoot.findViewById(R.id.recycle_view_empty));

        mOfferListComponent = new OfferListComponent()
                .attachTo(recyclerView)
                .dataLoader(new OfferListComponent.OfferListDataLoder() {
                    @Override
                    public void requestMoreOfferList(int pageIndex) {
                        if (null != mSearchResultLoader) {
                            mSearchResultLoader.updatePage(pageIndex);
                        }
                    }
                }).setup();

        // Gesture listener used only to collapse the leaf strip on scroll; every callback returns
        // false so touches still reach the list.
        recyclerView.setOnGestureListener(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector gives distanceY as previous minus current position, so a
                // positive value means the finger moved up. The leaf strip collapses only if it is
                // expanded and a child is selected.
                if(distanceY > 0){
                    if(mLeafCategoryComponent.isExpanded() && mLeafCategoryComponent.hasSelectedChild()){
                        mLeafCategoryComponent.collapase();
                    }
                }

                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    @Override
    public String getSpm() {
        return "a21b01.8271219";
    }

    /**
     * Rebuilds the tracker map from scratch. The categoryId is the leaf id if set, otherwise the
     * top id, and page_id comes from the latest page-1 result. The feature value joins one id per
     * qualifying filter with commas.
     */
    private void updateCommonProperties() {
            mCommonTrackerProperties.clear();

            if (null != mLeafCategoryId) {
                mCommonTrackerProperties.put("categoryId", mLeafCategoryId);
            } else if (null != mTopCategoryModel) {
                mCommonTrackerProperties.put("categoryId", mTopCategoryModel.id);
            }

            mCommonTrackerProperties.put("page_id", mPageId);

            StringBuilder feature = new StringBuilder();
            if (null != mMoreFilters) {
                for (SNBusinessResult filter : mMoreFilters) {
                    // 非分类，且只有一个值
                    if (!filter.isTypeCategory() && CollectionUtils.sizeOf(filter.getValues()) == 1) {
                        if (feature.length() != 0) {
                            feature.append(",");
                        }
                        feature.append(CategoryTrackerNew.transformBrand(filter.getValues().get(0).getId()));
                    }
                }
            }
            mCommonTrackerProperties.put("feature", feature.toString());

            // Published under the page name, and cleared again in onDestroyView.
            LstTrackerUtils.setCommonProperties(getPageName(), mCommonTrackerProperties);
    }

}
