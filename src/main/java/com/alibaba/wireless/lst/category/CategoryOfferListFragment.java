/*
 * Shows a category's offer list in one of two ways, picked by the "category_tiny_list_close"
 * online switch: the ifEmpty handler hosts a TinyUI script fragment and drives it with
 * CATEGORY_RELOAD events, while the default handler builds the native filter bar, recycler list
 * and presenter. On the native path, each user action (sort, filter, property tap, retry, delivery
 * refresh) wraps its change in a RequestBuilder and passes it to loadOrUpdateFirstPage or
 * loadMorePage. The presenter then calls back into the View methods to show pages, progress and
 * errors. The expose and clicked-offer lists are the same instances the adapter holds. They are
 * joined into each load-more request, and mCurrentPageOffers indexes the latest batch for favorite
 * updates.
 */
package com.alibaba.wireless.lst.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.collect.Joiner;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.category.adapter.CategoryOfferListAdapter;
import com.alibaba.wireless.lst.category.adapter.PropertyViewHolder;
import com.alibaba.wireless.lst.category.data.api.CategoryOfferApi;
import com.alibaba.wireless.lst.category.data.model.CategoryModel;
import com.alibaba.wireless.lst.category.data.model.CategoryOfferModel;
import com.alibaba.wireless.lst.category.data.model.PropertyModel;
import com.alibaba.wireless.lst.category.widget.FilterComponent;
import com.alibaba.wireless.lst.category.widget.PureRecyclerView;
import com.alibaba.wireless.lst.category.widget.SortTextLayout;
import com.alibaba.wireless.lst.onlineswitch.Handler;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.page.category.CategoryTracker;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.tinyui.TinyUI;
import com.alibaba.wireless.lst.tinyui.container.TinyUIFragment;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.widget.KeyboardAwarable;
import com.alibaba.wireless.widget.MtopError;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Func1;

public class CategoryOfferListFragment extends Fragment implements CategoryOfferListContract.View {

    /**
     * Bundle key written by newInstance and read back in onViewCreated; both places must use this
     * same constant.
     */
    private static final String ARG_KEY_ALI_DELIVERY = "aliDelivery";
    /**
     * Shared static list handed to the adapter when a load-more response has no items, so it must
     * stay empty.
     */
    private static final List<JSONObject> EMPTY_LIST = new ArrayList<>();
    private PureRecyclerView mRecyclerView;
    private CategoryOfferListAdapter mAdapter;
    private NetResultView mErrorView;
    private SortTextLayout mSortTextLayout;
    private CategoryOfferListContract.CategoryOfferListPresenter mPresenter;
    /**
     * The adapter receives this exact list instance, so whatever it records is what load-more
     * sends as exposeInfo. Every first-page load clears it.
     */
    private List<String> mExposeInfo = new ArrayList<>();
    /**
     * Also shared by reference with the adapter and cleared on each first-page load; load-more
     * sends it as clickedOffers.
     */
    private List<String> mClickedOffers = new ArrayList<>();
    private AppBarLayout mAppBarLayout;
    private FilterComponent mFilterComponent;
    private KeyboardAwarable mKeyboardAwarable = null;
    /**
     * Maps an offer "id" to its item JSON for the most recent batch, whether first page or
     * load-more. Only items whose itemType is "OFFER" are stored.
     */
    private Map<String, JSONObject> mCurrentPageOffers = new HashMap<>();

    /**
     * Native container for filters and offers; the native branch of onViewCreated makes it visible
     * and hides the Tiny container.
     */
    private View mNativeFiltersAndOffersView;
    private View mTinyFiltersAndOffersView;

    /**
     * Both arguments go into the Bundle so they survive fragment recreation; onViewCreated skips
     * all setup when the category is missing.
     */
    public static CategoryOfferListFragment newInstance(CategoryModel categoryModel, boolean aliDelivery) {

        Bundle args = new Bundle();
        args.putSerializable("category", categoryModel);
        args.putBoolean(ARG_KEY_ALI_DELIVERY, aliDelivery);
        CategoryOfferListFragment fragment = new CategoryOfferListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is both what the keyboard watcher observes and what takes focus back when
        // the keyboard closes.
        final View rootView = inflater.inflate(R.layout.category_fragment_offer_list, container, false);
        // 布局最外层view
        mKeyboardAwarable = new KeyboardAwarable(rootView);
        mKeyboardAwarable.addSoftKeyboardStateListener(new KeyboardAwarable.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardChange(boolean show, int softKeybardHeight) {
                // When the keyboard hides, the root requests focus, drawing focus away from
                // whatever input held it.
                if (!show) {
                    // 使得目标View可以获取焦点
                    rootView.requestFocus();
                }
            }
        });

        // The event payload is ignored: each receipt publishes an empty map on the
        // "category_add_or_remove_offer" bus channel. onDestroyView unregisters the same key, so
        // each created view registers exactly once.
        TinyUI.registerEventReceiver(getContext(), "kCARTTRIGGER_TOTALINFO", new TinyUI.IEventReceiver() {
            @Override
            public void onReceive(JSONObject jsonObject) {
                EasyRxBus.with("category_add_or_remove_offer").publish(Map.class, new HashMap());
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the watcher after release keeps a repeated onDestroyView from releasing it
        // twice.
        if (mKeyboardAwarable != null) {
            mKeyboardAwarable.release();
            mKeyboardAwarable = null;
        }
        TinyUI.unregisterEventReceiver(getContext(), "kCARTTRIGGER_TOTALINFO");
    }

    /**
     * The adapter flag is set first, so items rendered after the reload use the new delivery mode.
     * The native reload changes only isAliWarehouse and does nothing while mPresenter is null, for
     * example when the Tiny path is active or the view was never set up.
     */
    public void refreshCategoryOffers(final boolean aliDelivery) {
        if (mAdapter != null) {
            mAdapter.setAliDelivery(aliDelivery);
        }
        OnlineSwitch.check("category_tiny_list_close").ifEmpty(new Handler() {
            @Override
            public Object handle() {
                JSONObject values = new JSONObject();
                values.put("isAliWarehouse", aliDelivery);
                TinyUI.emitEvent("CATEGORY_RELOAD", values);
                return null;
            }
        }).defaultHandler(new Handler() {
            @Override
            public Object handle() {
                loadOrUpdateFirstPage(new CategoryOfferListContract.CategoryOfferListPresenter.RequestBuilder() {
                    @Override
                    public CategoryOfferApi.Builder getBuilder(CategoryOfferApi.Builder builder) {
                        return builder.isAliWarehouse(aliDelivery);
                    }
                });
                return null;
            }
        }).commit();
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments or a category, no presenter or list is created, and later refresh or
        // load calls quietly do nothing.
        if (getArguments() == null) {
            return;
        }

        Bundle arguments = getArguments();
        final CategoryModel categoryModel = (CategoryModel) arguments.getSerializable("category");

        if (categoryModel == null) {
            return;
        }

        final boolean aliDelivery = arguments.getBoolean(ARG_KEY_ALI_DELIVERY);

        // These views are looked up before the switch check so that either branch can use them.
        mAppBarLayout = view.findViewById(R.id.appBar);
        mNativeFiltersAndOffersView = view.findViewById(R.id.native_filter_and_offers);
        mTinyFiltersAndOffersView = view.findViewById(R.id.tiny_filters_and_offers);
        // The sort bar is set up on both paths; on the Tiny path its selections are forwarded as
        // CATEGORY_RELOAD events.
        initOrHideSortTextLayout(view, categoryModel);
        OnlineSwitch.check("category_tiny_list_close").ifEmpty(new Handler() {
            @Override
            public Object handle() {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                JSONObject props = new JSONObject();
                int width = ScreenUtil.getRealScreenWidth();
                // Converts the width left after 80dp into units of a 375-wide design. For example,
                // a 1080px screen where dpToPx(80) returns 240 gives 840 * 375 / 1080 ≈ 291.67.
                props.put("width", (width - ScreenUtil.dpToPx(80)) * 375f / (width));
                props.put("pageId", CategoryTracker.sPageId);
                props.put("categoryModel", categoryModel);
                props.put("aliDelivery", aliDelivery);
                Fragment tinyUIFragment = TinyUIFragment.newInstance(
                        "category/filtersAndOffers.js",
                        props
                );
                // Only the Tiny container is filled here; the visibility of the native container
                // is left as the layout inflated it.
                transaction.replace(R.id.tiny_filters_and_offers, tinyUIFragment);
                transaction.commit();
                return null;
            }
        }).defaultHandler(new Handler() {
            @Override
            public Object handle() {
                // Order matters here: the filter component must exist before initRecyclerView,
                // which calls mFilterComponent.getSelectedFilters() without a null check. The
                // presenter must exist before loadOrUpdateFirstPage, which is a no-op without one.
                mNativeFiltersAndOffersView.setVisibility(View.VISIBLE);
                mTinyFiltersAndOffersView.setVisibility(View.GONE);
                initFilterComponent((ViewGroup)view);
                initRecyclerView(view, aliDelivery);
                // A presenter left from an earlier view of this fragment is destroyed before it is
                // replaced.
                if (mPresenter != null) {
                    mPresenter.destroy();
                }
                mPresenter = new CategoryOfferListContract.CategoryOfferListPresenter(CategoryOfferListFragment.this, categoryModel, aliDelivery);
                loadOrUpdateFirstPage(new CategoryOfferListContract.CategoryOfferListPresenter.RequestBuilder() {
                    @Override
                    public CategoryOfferApi.Builder getBuilder(CategoryOfferApi.Builder builder) {
                        return builder;
                    }
                });
                return null;
            }
        }).commit();
    }

    private void initOrHideSortTextLayout(View view, CategoryModel categoryModel) {
        // For "hot" and "virtual" categories the sort bar is hidden and mSortTextLayout stays
        // null.
        if ("hot".equals(categoryModel.type) || "virtual".equals(categoryModel.type)) {
            hideSortTextLayout(view);
        } else {
            initSortTextLayout(view);
        }
    }

    private void hideSortTextLayout(View view) {
        view.findViewById(R.id.sortTextLayout).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released here, on fragment destroy, not in onDestroyView.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    private void initRecyclerView(View view, boolean aliDelivery) {
        mRecyclerView = view.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // On a property tap, a new list is built from the filter bar's current selections plus the
        // tapped property, converted to a JSONObject by a JSON round trip. The filter component's
        // own list is left unchanged, and the combined list is sent as filterInfo on a first-page
        // reload.
        mAdapter = new CategoryOfferListAdapter(getActivity(), mExposeInfo, mClickedOffers, new PropertyViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(PropertyModel.Property propertyId) {
                final List<JSONObject> selectedFilters = new ArrayList<>();
                if (mFilterComponent != null) {
                    selectedFilters.addAll(mFilterComponent.getSelectedFilters());
                }
                selectedFilters.add(JSON.parseObject(JSON.toJSONString(propertyId)));
                loadOrUpdateFirstPage(new CategoryOfferListContract.CategoryOfferListPresenter.RequestBuilder() {
                    @Override
                    public CategoryOfferApi.Builder getBuilder(CategoryOfferApi.Builder builder) {
                        return builder.filterInfo(selectedFilters);
                    }
                });
            }
        });
        mAdapter.setAliDelivery(aliDelivery);
        // The adapter starts with the filter selections as they are when the list is created.
        mAdapter.setFilters(mFilterComponent.getSelectedFilters());
        mRecyclerView.setEmptyView(R.layout.category_view_empty_view);
        mRecyclerView.setProgressView(R.layout.category_view_progress);

        // Tapping the error view retries the first page with the builder unchanged.
        mErrorView = new NetResultView(getActivity());
        mErrorView.setBackgroundResource(R.color.background_light);
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrUpdateFirstPage(new CategoryOfferListContract.CategoryOfferListPresenter.RequestBuilder() {
                    @Override
                    public CategoryOfferApi.Builder getBuilder(CategoryOfferApi.Builder builder) {
                        return builder;
                    }
                });
            }
        });
        mRecyclerView.setErrorView(mErrorView);
        mRecyclerView.setAdapter(mAdapter);
        // The joins run when the request is built, so they include every id recorded since the
        // last first-page load; for example ["a", "b"] becomes "a,b". The cast assumes the lists
        // hold only Strings.
        mRecyclerView.setLoadMore(R.layout.category_view_more_progress,
                new PureRecyclerView.PureAdapter.OnMoreListener() {
            @Override
            public void onLoadMore() {
                loadMorePage(new CategoryOfferListContract.CategoryOfferListPresenter.RequestBuilder() {
                    @Override
                    public CategoryOfferApi.Builder getBuilder(CategoryOfferApi.Builder builder) {
                        String exposeInfo = new Joiner(",").with(new Func1<Object, String>() {
                            @Override
                            public String call(Object s) {
                                return (String) s;
                            }
                        }).of(mExposeInfo.iterator());
                        String clickedOffers = new Joiner(",").with(new Func1<Object, String>() {
                            @Override
                            public String call(Object s) {
                                return (String) s;
                            }
                        }).of(mClickedOffers.iterator());
                        return builder.exposeInfo(exposeInfo)
                                .clickedOffers(clickedOffers);
                    }
                });
            }
        });
        // Both callbacks resume load-more, undoing the pause that showErrorMore sets after a
        // failed load-more.
        mRecyclerView.setErrorMore(R.layout.category_view_error_more,
                new PureRecyclerView.PureAdapter.OnMoreErrorListener() {
            @Override
            public void onMoreErrorShow() {
                mRecyclerView.resumeLoadMore();
            }

            @Override
            public void onMoreErrorClick() {
                mRecyclerView.resumeLoadMore();
            }
        });
        mRecyclerView.setNoMore(R.layout.category_view_no_more);
    }

    private void initSortTextLayout(View view) {
        mSortTextLayout = view.findViewById(R.id.sortTextLayout);

        mSortTextLayout.setSortTextSelectionListener(new SortTextLayout.SortTextSelectionListener() {
            @Override
            public boolean beforeTextSelection(SortTextLayout.SortTextSelection currentSortTextSelection, int position) {
                // Shows the login UI for a logged-out user, then returns the login state read
                // again afterward; this is false if the user is still logged out.
                AliMemberService memberService = (AliMemberService) ServiceManager.get(AliMemberService.class);
                if (!memberService.isLogin()) {
                    memberService.showLoginUI(getContext());
                }
                return memberService.isLogin();
            }

            @Override
            public void onSortTextSelection(final SortTextLayout.SortTextSelection currentSortTextSelection, int position) {
                // SELECTION_DEFAULT, and any selection not matched below, map to "recommend".
                String sortType = "recommend";
                if (currentSortTextSelection != SortTextLayout.SortTextSelection.SELECTION_DEFAULT) {
                    if (currentSortTextSelection == SortTextLayout.SortTextSelection.SELECTION_SALES) {
                        sortType = "sales_desc";
                    } else if (currentSortTextSelection == SortTextLayout.SortTextSelection.SELECTION_PRICE_DESC) {
                        sortType = "price_desc";
                    } else if (currentSortTextSelection == SortTextLayout.SortTextSelection.SELECTION_PRICE_ASC) {
                        sortType = "price_asc";
                    }
                }
                final String finalSortType = sortType;
                // The Tiny path receives only the sort type, while the native path reloads the
                // first page with sortType set. Tracking runs on both paths.
                OnlineSwitch.check("category_tiny_list_close").ifEmpty(new Handler() {
                    @Override
                    public Object handle() {
                        JSONObject values = new JSONObject();
                        values.put("sortType", finalSortType);
                        TinyUI.emitEvent("CATEGORY_RELOAD", values);
                        return null;
                    }
                }).defaultHandler(new Handler() {
                    @Override
                    public Object handle() {
                        loadOrUpdateFirstPage(new CategoryOfferListContract.CategoryOfferListPresenter.RequestBuilder() {
                            @Override
                            public CategoryOfferApi.Builder getBuilder(CategoryOfferApi.Builder builder) {
                                return builder.sortType(finalSortType);
                            }
                        });
                        return null;
                    }
                }).commit();
                CategoryTracker.algorithmFilterClick(sortType, position);
            }
        });
        // The sort-bar exposure is tracked once per setup, whether or not the user sorts.
        CategoryTracker.algorithmFilterExpose();
    }


    private void loadMorePage(CategoryOfferListContract.CategoryOfferListPresenter.RequestBuilder requestBuilder) {
        if (mPresenter != null) {
            mPresenter.getMoreCategoryOffers(requestBuilder);
        }
    }

    /**
     * Expose and clicked lists are reset only when a request is actually sent, so the next
     * load-more reports activity since this page. They are left alone when there is no presenter.
     */
    private void loadOrUpdateFirstPage(CategoryOfferListContract.CategoryOfferListPresenter.RequestBuilder requestBuilder) {
        if (mPresenter != null) {
            mExposeInfo.clear();
            mClickedOffers.clear();
            mPresenter.getCategoryOffers(requestBuilder);
        }
    }

    @Override
    public void showCategoryOffer(CategoryOfferModel categoryOfferModel) {
        if (mAdapter != null && mRecyclerView != null) {
            int size = 0;
            // The exposure tracker fires before the null checks below, with a size of 0 when the
            // model or its itemModel is null.
            if (categoryOfferModel != null && categoryOfferModel.itemModel != null) {
                size = CollectionUtils.sizeOf(categoryOfferModel.itemModel.itemList);
            }
            CategoryTracker.onCategoryOfferPageExpose(mAdapter.getAliDelivery(), size);

            if (categoryOfferModel == null) {
                mRecyclerView.showEmpty();
                return;
            }

            // Filter info is shown before the itemModel check, so the filter bar still updates
            // when the page has no items.
            showFilterInfo(categoryOfferModel.filterModel);

            if (categoryOfferModel.itemModel == null) {
                mRecyclerView.showEmpty();
                return;
            }
            if (mAppBarLayout != null) {
                // The app bar expands without animation so that the replaced list is seen from the
                // top.
                mAppBarLayout.setExpanded(true, false);
            }

            // Clearing before addAll replaces the list rather than appending; the favorite index
            // is rebuilt from the same items.
            mAdapter.clear();
            mAdapter.addAll(categoryOfferModel.itemModel.itemList);
            updateCurrentPageOffers(categoryOfferModel.itemModel.itemList);
        }
    }

    private void initFilterComponent(ViewGroup view) {
        mFilterComponent  = new FilterComponent(view);
        mFilterComponent.setOnItemClickListener(new FilterComponent.OnItemClickListener() {
            @Override
            public void onItemClick(final List<JSONObject> selectedFilters) {
                // Filter taps are ignored until a presenter exists.
                if (mPresenter == null) {
                    return;
                }
                loadOrUpdateFirstPage(new CategoryOfferListContract.CategoryOfferListPresenter.RequestBuilder() {
                    @Override
                    public CategoryOfferApi.Builder getBuilder(CategoryOfferApi.Builder builder) {
                        return builder.filterInfo(selectedFilters);
                    }
                });
            }
        });
    }

    private void showFilterInfo(CategoryOfferModel.FilterModel filterModel) {
        if (mFilterComponent != null) {
            mFilterComponent.show(filterModel);
        }
    }

    /**
     * Appends a page and re-points the favorite index at it. A null model or itemModel still
     * triggers addAll with an empty list.
     */
    @Override
    public void showMoreCategoryOffer(CategoryOfferModel categoryOfferModel) {
        if (mAdapter == null) {
            return;
        }
        if (categoryOfferModel != null && categoryOfferModel.itemModel != null) {
            mAdapter.addAll(categoryOfferModel.itemModel.itemList);
            updateCurrentPageOffers(categoryOfferModel.itemModel.itemList);
        } else {
            mAdapter.addAll(EMPTY_LIST);
        }
    }

    @Override
    public void showError(Throwable throwable) {
        if (mErrorView != null && mRecyclerView != null) {
            String errorMsg = null;
            int iconId = R.drawable.lst_load_error;

            // Request errors supply their own message and icon. Other throwables use their message
            // with the default icon, and a null throwable leaves the message null.
            if (throwable instanceof MtopError.Error) {
                MtopError.Error error = (MtopError.Error) throwable;
                errorMsg = error.getErrorDesc().desc;
                iconId = error.getErrorDesc().icon;
            } else if (throwable != null) {
                errorMsg = throwable.getMessage();
            }
            mErrorView.onError(errorMsg, iconId);
            mRecyclerView.showError();
        }
    }

    @Override
    public void showErrorMore(Throwable throwable) {
        // Pauses load-more; the error-footer callbacks set in initRecyclerView resume it.
        if (mRecyclerView != null) {
            mRecyclerView.pauseLoadMore();
        }
    }

    @Override
    public void showProgress() {
        if (mRecyclerView != null) {
            // showProgress and hideProgress switch the recycler between its progress view and its
            // list.
            mRecyclerView.showProgress();
        }
    }

    @Override
    public void hideProgress() {
        if (mRecyclerView != null) {
            mRecyclerView.showRecycler();
        }
    }

    @Override
    public void onFavResult(HashMap<String, Boolean> result) {
        // Only ids in the latest batch are updated. Each update runs in its own try block, so a
        // failing item does not stop the rest.
        if (result != null) {
            for (String key : result.keySet()) {
                if (mCurrentPageOffers.containsKey(key)) {
                    try {
                        setFavorite(mCurrentPageOffers.get(key), result.get(key));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    private void setFavorite(JSONObject offerItem, Boolean result) {
        // Writes the flag into the item JSON. If the item carries an Action1 under
        // "inFavoriteSetAction", that action is called with the result so that any bound view can
        // react.
        offerItem.put("inFavorite", result);
        if (offerItem.get("inFavoriteSetAction") instanceof Action1) {
            ((Action1) offerItem.get("inFavoriteSetAction")).call(result);
        }
    }

    /**
     * Rebuilds the index from scratch, skipping null entries and non-offer items. If two offers
     * share an id, the later one wins.
     */
    private void updateCurrentPageOffers(List<JSONObject> itemList) {
        mCurrentPageOffers.clear();
        for (int i = 0; i < CollectionUtils.sizeOf(itemList); i++) {
            JSONObject itemObject = itemList.get(i);
            if (itemObject == null) {
                continue;
            }
            String itemType = itemObject.getString("itemType");
            if ("OFFER".equals(itemType)) {
                mCurrentPageOffers.put(itemObject.getString("id"), itemObject);
            }
        }
    }
}
