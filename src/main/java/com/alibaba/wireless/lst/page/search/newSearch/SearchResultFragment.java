/*
 * Runs the search result screen. It takes the search from an injected request, a keyword, or the
 * launching intent, and passes it to SearchResultPresenter. The presenter reports back through the
 * SearchResultContract.View callbacks, which drive the full-screen NetResultView, the list in
 * SearchResultListWrapper and the top-resource component. Event-bus subscriptions react to filter
 * changes, new-search events, cart changes and add-cart clicks; they all collect in
 * mCompositeSubscription and are cleared in onDestroy. Setters must be called before the view is
 * created or before the fragment is shown again, because reloadData reads them then and skips a
 * search identical to the last one.
 */
package com.alibaba.wireless.lst.page.search.newSearch;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.Router;
import com.alibaba.lst.business.events.CartAmountChangedEvent;
import com.alibaba.lst.business.pojo.SeriesOffer;
import com.alibaba.lst.business.widgets.SKURouter;
import com.alibaba.lst.components.common.TinyLinearComponent;
import com.alibaba.wireless.ReloadPageHandler;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.search.InputMethodUtils;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.ScanTipsPopupWindow;
import com.alibaba.wireless.lst.page.search.SearchAnalysis;
import com.alibaba.wireless.lst.page.search.SearchEvent;
import com.alibaba.wireless.lst.page.search.SearchRepository;
import com.alibaba.wireless.lst.page.search.mvvm.filter.FilterManager;
import com.alibaba.wireless.lst.page.search.mvvm.filter.FilterWindowEvent;
import com.alibaba.wireless.lst.page.search.mvvm.resultlist.SearchResultListWrapper;
import com.alibaba.wireless.lst.page.search.result.GetOffersApiRequest;
import com.alibaba.wireless.lst.page.search.result.SearchItemBinder;
import com.alibaba.wireless.lst.page.search.result.SearchResultContract;
import com.alibaba.wireless.lst.page.search.result.SearchResultPresenter;
import com.alibaba.wireless.lst.page.search.result.events.FeatureFilterEvent;
import com.alibaba.wireless.lst.page.search.result.events.KeyValueFilterEvent;
import com.alibaba.wireless.lst.page.search.result.events.LoadErrorEvent;
import com.alibaba.wireless.lst.page.search.result.events.NewSearchEvent;
import com.alibaba.wireless.lst.page.search.result.pojo.OffersResult;
import com.alibaba.wireless.lst.page.search.view.DimableRecyclerView;
import com.alibaba.wireless.lst.tinyui.dinamic.DXViewCreator;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.user.UserPreferences;
import com.alibaba.wireless.widget.KeyboardAwarable;
import com.alibaba.wireless.widget.TabFragment;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.HashMap;

import lst.wireless.alibaba.com.cart.AddCartEvent;
import lst.wireless.alibaba.com.cart.ui.AddToCargoAnimHelp;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/*
搜索结果页
 */

public class SearchResultFragment extends TabFragment implements SearchResultContract.View, View.OnClickListener {

    private DimableRecyclerView mResultList;
    private SearchResultListWrapper mResultListWrapper;
    private NetResultView mNetResultView;

    private SearchResultContract.Presenter mSearchPresenter;
    /**
     * True between appear() and disappear(); the reload handler's isAbleToRefreshNow reads it to
     * decide whether a refresh may run now.
     */
    private boolean mAppeared = false;
    private BadgeView mMainRedDot;
    private ReloadPageHandler mReloadPageHandler;

    private FrameLayout mScanCodeBtn;
    private ImageView mScanCodeImage;
    private TextView mTextFakeSearch;
    private View mDeleteInputView;
    private View mButtonBack;
    private TinyLinearComponent mTinyLinearComponent;
    /**
     * Holds every bus subscription, plus those the list wrapper and scan-tips popup add; it is
     * cleared only in onDestroy, not in onDestroyView.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    private DXViewCreator mDXViewCreator;
    private View mRootView;

    private ImageView mShoppingCartIv;

    /**
     * Read only from the intent's data URI, and only when the "sourcetype" extra is absent; it is
     * passed to analytics on appearance.
     */
    private String originWord;
    private String recommendType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here because the container attaches the returned view itself.
        mRootView = inflater.inflate(R.layout.layout_search_result_new, container, false);
        // Released and nulled in onDestroyView so the listener does not outlive the view.
        mKeyboardAwarable = new KeyboardAwarable(mRootView);
        // 监听软键盘关闭事件，根视图获取焦点
        mKeyboardAwarable.addSoftKeyboardStateListener(new KeyboardAwarable.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardChange(boolean visible, int heightOverKeyboard) {
                if (!visible) {
                    // When the keyboard closes, focus moves back to the root view.
                    mRootView.requestFocus();
                }
            }
        });
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is created before init() because register() subscribes it only when
        // non-null, and reloadData() below searches through it.
        mSearchPresenter = new SearchResultPresenter(this, SearchRepository.provide());

        init();

        // This must be assigned before reloadData(), because search callbacks such as
        // onLoadingResult and onLoadError use it.
        mNetResultView = (NetResultView) view.findViewById(R.id.extra_view);
        mNetResultView.setOnClickListener(this);

        // Runs the first search. Later calls to reloadData() come from onHiddenChanged and
        // NewSearchEvent.
        reloadData();

    }

    private void init() {
        // The "sourcetype" extra wins. The data URI is parsed only when the extra is missing, and
        // then all four query parameters are read from it.
        sourceType = getActivity().getIntent().getStringExtra("sourcetype");
        if (sourceType == null) {
            if (getActivity().getIntent().getData() != null) {
                sourceType = getActivity().getIntent().getData().getQueryParameter("sourcetype");
                originWord = getActivity().getIntent().getData().getQueryParameter("originWord");
                recommendType = getActivity().getIntent().getData().getQueryParameter("recommendType");
                String keyword = getActivity().getIntent().getData().getQueryParameter("keywords");
                // A keyword already set by setSearchRequest is kept. For example, with no request
                // and a URI whose keywords is "x", mKeyword becomes "x".
                if (TextUtils.isEmpty(mKeyword)) {
                    mKeyword = keyword;
                }
            }
        }

        // Order matters: register() goes last because its handlers can fire at once from cached
        // buses and use the views and mResultListWrapper set up before it.
        initView();

        initSearchBar();

        initBrandCoupons();

        initResultList();

        register();

    }

    private void initView() {
        mScanTipsPopupWindow = new ScanTipsPopupWindow();
        mShoppingCartIv = (ImageView) mRootView.findViewById(R.id.search_shopping_cart_img);
        mShoppingCartIv.setOnClickListener(this);
    }

    private void initFilterEvent() {
        // Both filter buses deliver on the main thread before the presenter's query is changed.
        Subscription subscription = EasyRxBus.with(getContext()).getBus(FeatureFilterEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberAdapter<FeatureFilterEvent>() {
                    @Override
                    public void onNext(FeatureFilterEvent filterEvent) {
                        mSearchPresenter.updateQuery(filterEvent.snBusinessResult, filterEvent.snItem);
                    }
                });
        mCompositeSubscription.add(subscription);
        subscription = EasyRxBus.with(getContext()).getBus(KeyValueFilterEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberAdapter<KeyValueFilterEvent>() {
            @Override
            public void onNext(KeyValueFilterEvent keyValueFilterEvent) {
                if (keyValueFilterEvent.key != null) {
                    // A null value takes the String overload as a null string, and an Integer
                    // takes the int overload; a value of any other type is ignored for the key.
                    if (keyValueFilterEvent.value instanceof String || keyValueFilterEvent.value == null) {
                        mSearchPresenter.updateQuery(keyValueFilterEvent.key, (String) keyValueFilterEvent.value);
                    } else if (keyValueFilterEvent.value instanceof Integer) {
                        mSearchPresenter.updateQuery(keyValueFilterEvent.key, ((Integer) keyValueFilterEvent.value).intValue());
                    }
                }
                // The map is applied on its own, so one event may carry both a key/value pair and
                // a map.
                if (keyValueFilterEvent.map != null) {
                    mSearchPresenter.updateQuery(keyValueFilterEvent.map);
                }
            }
        });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Only toggles the delete button. Empty text, for example "", hides it, and any text shows it.
     */
    private void updateSearchIcon(CharSequence text) {
        boolean empty = TextUtils.isEmpty(text);
        mDeleteInputView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private Drawable searchIcon() {
        // A 13dp search glyph tinted with a colour resource, drawn on the left of the fake search
        // field.
        return new IconicsDrawable(getContext(), LstIconFont.Icon.lst_search).sizeDp(13).color(getResources().getColor(R.color.color_999999));
    }

    private void initSearchBar() {
        mTextFakeSearch = (TextView) mRootView.findViewById(R.id.edit_search_fake);
        mTextFakeSearch.setOnClickListener(this);

        mDeleteInputView = mRootView.findViewById(R.id.id_delete_input);
        mDeleteInputView.setOnClickListener(this);

        mScanCodeBtn = (FrameLayout) mRootView.findViewById(R.id.search_scan_btn);
        mScanCodeImage = (ImageView) mRootView.findViewById(R.id.search_scan_image);
        mScanCodeBtn.setOnClickListener(this);
        // Sets the delete button's first state before the watcher exists; after that the watcher
        // keeps it in step with every text change.
        updateSearchIcon(mTextFakeSearch.getText());
        mTextFakeSearch.setCompoundDrawables(searchIcon(), null, null, null);
        mTextFakeSearch.setCompoundDrawablePadding(UIUtils.dp(getContext(), 4.0F));
        mTextFakeSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSearchIcon(s);
            }
        });

        mButtonBack = mRootView.findViewById(R.id.id_back);
        mButtonBack.setOnClickListener(this);

        View favoriteListBtn = mRootView.findViewById(R.id.id_favorite_list);
        favoriteListBtn.setOnClickListener(this);

        mMainRedDot = (BadgeView) mRootView.findViewById(R.id.id_shopping_list_num);

        // Shows the stored badge at once; CartAmountChangedEvent calls this again later.
        updateRedCount();
    }

    private void initBrandCoupons() {

        // Created only once per view, and released and nulled in onDestroyView.
        if (mDXViewCreator == null) {
            mDXViewCreator = new DXViewCreator();
        }

        // This component is filled later by onLoadBrandCoupons.
        mTinyLinearComponent = (TinyLinearComponent) mRootView.findViewById(R.id.id_lst_search_top);

    }

    private void updateRedCount() {
        // The stored cart-kind count; it falls back to 0 when nothing is stored.
        int dot = UserPreferences.readInteger("badge_shopCartKinds", 0);
        mMainRedDot.setNum(dot);

    }

    private void initResultList() {
        mResultList = (DimableRecyclerView) mRootView.findViewById(R.id.id_result_list);
        // The wrapper gets the shared subscription set, so its own subscriptions end when the
        // fragment's do.
        mResultListWrapper = new SearchResultListWrapper(mResultList, mCompositeSubscription);
    }

    @Override
    public void showLoading(boolean loading) {
        if (loading) {
            // The loading state is shown on true; on false the view switches to the success state.
            mNetResultView.onLoading();
        } else {
            mNetResultView.onSuccess();
        }
    }

    @Override
    public void onSeriesOffersResult(String seriesOfferId, ArrayList<SeriesOffer> offers) {
        mResultListWrapper.onSeriesOffersResult(seriesOfferId,offers);
    }

    @Override
    public void onOffersResult(String keyword, int pageNum, OffersResult offersResult) {
        mNetResultView.onSuccess();
        mResultListWrapper.onData(keyword, pageNum, offersResult);

        if (offersResult.extendBarVO != null && offersResult.extendBarVO.extendWords != null) {
            // Stores the extend words as a JSON string request parameter, so later requests from
            // the presenter can carry them.
            String words = JSONObject.toJSONString(offersResult.extendBarVO.extendWords);
            mSearchPresenter.updateRequestParameter("extendwords_type", words);
        }

        Log.d(SearchResultFragment.class, "onOffersfiResult");
        if (pageNum > 1) {
            return;
        }
        // The cached bus keeps the latest first-page result, so subscribers that arrive later
        // still receive it.
        EasyRxBus.with(getContext()).getCachedBus(OffersResult.class).onNext(offersResult);

        if (offersResult != null) {
            SearchAnalysis.get().onSearchKeywordTrack(offersResult.sceneFeatureInfo, keyword);
        }
    }

    @Override
    public void onLoadBrandCoupons(String keyword) {

        // Builds the payload for the "search-topresource-tpls" templates: the keyword, a scene,
        // the page id, and nested queryArgs that repeat the keyword with the speech flag and
        // source type.
        JSONObject data = new JSONObject();
        data.put("keyword", keyword);
        data.put("scene", "SEARCH_PACKS");
        data.put("page_id", SearchAnalysis.get().getPageId());

        JSONObject queryArgs = new JSONObject();
        queryArgs.put("fromSpeech", fromSpeech);
        queryArgs.put("sourcetype", sourceType);
        queryArgs.put("keywords", keyword);

        data.put("queryArgs", queryArgs);

        mTinyLinearComponent.addContentViews("search-topresource-tpls", data);
    }

    @Override
    public void onLoadingResult(int pageNum) {
        // Only page 1 covers the screen with the loading view; for every page the list wrapper
        // shows its own loading state.
        if (pageNum == 1) {
            mNetResultView.onLoading();
        }
        Log.d(SearchResultFragment.class, "onLoadingResult");
        mResultListWrapper.onLoading(pageNum);
    }

    @Override
    public void onLoadError(int pageNum, Throwable error) {
        // A page 1 failure shows the full-screen error, and tapping it retries (see onClick).
        // Failures on later pages are shown inside the list. LoadErrorEvent is posted in both
        // cases.
        if (pageNum == 1) {
            mNetResultView.onError();
        } else {
            mResultListWrapper.onError(pageNum);
        }
        EasyRxBus.with(getContext()).getBus(LoadErrorEvent.class).onNext(new LoadErrorEvent(pageNum, error));
        int visibility = mResultList.getVisibility();
        Log.d(SearchResultFragment.class, "onLoadErrorpage :" + pageNum + visibility+String.valueOf(error));
    }

    @Override
    public void onFavResult(HashMap<String, Boolean> favResult) {
        mResultListWrapper.onFavResult(favResult);
    }

    @Override
    public String onExposeOffers() {
        return mResultListWrapper.onExposeOffers();
    }

    @Override
    public void onResume() {
        // Counts as appearing only when not hidden; hide/show changes go through onHiddenChanged
        // instead.
        super.onResume();
        if (!isHidden()) {
            appear();
            mAppeared = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: only a visible fragment records disappearing.
        if (isVisible()) {
            disappear();
            mAppeared = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            disappear();
            mAppeared = false;
        } else {
            appear();
            mAppeared = true;
            // On showing again, reloadData re-runs the search only if the request or keyword
            // changed since the last search.
            reloadData();
        }
    }

    private void disappear() {
        // While the filter panel is open, only the panel exit is logged and the scan-tips popup is
        // kept. Otherwise the list is logged as gone and the popup is destroyed.
        if (FilterManager.isShowing()) {
            SearchAnalysis.get().onFilterPanelExit();
        } else {
            SearchAnalysis.get().onSearchListDisappear(getActivity());
            if (mScanTipsPopupWindow != null) {
                mScanTipsPopupWindow.destroy();
            }
        }
    }

    private void appear() {
        if (FilterManager.isShowing()) {
            SearchAnalysis.get().onFilterPanelEnter(getContext());
        } else {
            // nullable turns a missing keyword into "" for analytics.
            SearchAnalysis.get().onSearchListAppear(getContext(), sourceType, nullable(mKeyword),fromSpeech,originWord,recommendType);
        }
        if (mReloadPageHandler != null) {
            // Lets the reload handler decide whether a pending refresh should run now.
            mReloadPageHandler.tryToRefresh();
        }
        if (mScanTipsPopupWindow != null) {
            // The tips popup is anchored on the scan image, and its subscriptions join the shared
            // set.
            mScanTipsPopupWindow.showScanTipsView(mCompositeSubscription, getContext(), mScanCodeImage, "search_list_saomagou_guide");
        }
    }

    public boolean onBackPressed() {
        // Closes the whole activity and reports the back press as handled.
        getActivity().finish();
        return true;
    }

    public void onSearchByRequest(GetOffersApiRequest request, OffersResult offersResult) {
        // Opens a new analytics session before searching. The search box changes only when the
        // request has keywords.
        SearchAnalysis.get().onNewSearchSession(request);
        mSearchPresenter.search(request, offersResult);
        if (!TextUtils.isEmpty(request.keywords)) {
            mTextFakeSearch.setText(request.keywords);
        }
    }

    /**
     * The offer whose series offers were last requested; it is used to clear them when a different
     * offer is opened.
     */
    private String mLastSeriesSearchOfferId;

    public void searchSeries(String offerId) {
        mLastSeriesSearchOfferId = offerId;
        mSearchPresenter.searchSeries(offerId);
    }

    public void clearSeriesOffers(String currentOfferId) {
        // Clears only when a previous id exists and differs. For example, with last "A" and
        // current "B", the wrapper gets ("A", null); with current "A", nothing happens.
        if (!TextUtils.isEmpty(mLastSeriesSearchOfferId) && !mLastSeriesSearchOfferId.equals(currentOfferId)) {
            mResultListWrapper.onSeriesOffersResult(mLastSeriesSearchOfferId, null);
        }
    }

    public void onSearch(String keyword, OffersResult offersResult) {
        SearchAnalysis.get().onNewSearchSession(keyword);
        mSearchPresenter.search(keyword, offersResult);
        // The box shows the keyword and the soft keyboard is hidden.
        mTextFakeSearch.setText(keyword);
        // 收起软件盘
        InputMethodUtils.hideSoftinput(getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonBack) {
            onBackPressed();
        } else if (v == mDeleteInputView || v == mTextFakeSearch) {
            if (v == mDeleteInputView) {
                mTextFakeSearch.setText("");
            }
            SearchEvent searchEvent = new SearchEvent(SearchEvent.EVENT_TYPE_PROMPT);
            searchEvent.text = mTextFakeSearch.getText().toString();
            EasyRxBus.with(getContext()).getBus(SearchEvent.class).onNext(searchEvent);

        } else if (v == mNetResultView) {
            // Taps on the result view retry only in the error state; taps in the loading or
            // success state are ignored.
            if (mNetResultView.isStateError()) {
                mSearchPresenter.retry();
            }
        } else if (v.getId() == R.id.search_shopping_cart_img) {
            SearchAnalysis.get().onClickCart(v);
            ServiceManager.require(Router.class).gotoCartList(getContext());
        } else if (v == mScanCodeBtn) {
            //跳转条形码下单
            Services.router().to(getContext(), Uri.parse("router://lst_page_barcode_cargo"));
            SearchAnalysis.get().onScanClickList(v);
        } else if (v.getId() == R.id.id_favorite_list) {
            //跳转我的收藏页
            SearchAnalysis.get().onFavoriteClick(v);
            Services.router().to(getContext(), Uri.parse("https://m.8.1688.com/rw/retailtrader/common-list.html?wh_weex=true&__existtitle__=true"));
        }
    }

    @Override
    public void onDestroyView() {
        // Releases view-bound helpers only; subscriptions and the presenter live until onDestroy.
        super.onDestroyView();
        if (mKeyboardAwarable != null) {
            mKeyboardAwarable.release();
            mKeyboardAwarable = null;
        }
        if (mDXViewCreator != null) {
            mDXViewCreator.release();
            mDXViewCreator = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mResultList.setVisibility(View.GONE);
        mCompositeSubscription.clear();
        if (mSearchPresenter != null) {
            // The presenter is nulled after unsubscribing; the reload handler's onRefresh checks
            // for null, so later refresh calls do nothing.
            mSearchPresenter.unsubscribe();
            mSearchPresenter = null;
        }
        if (mReloadPageHandler != null) {
            mReloadPageHandler.destroy();
        }
        SearchAnalysis.get().onPageDestroyed();
        // Relies on mResultList and mResultListWrapper set in onViewCreated.
        mResultListWrapper.destroyRecommendComponent();

    }

    @Override
    public String getPageName() {
        // Returns null; the reload handler reports its own page name, "Search_Result".
        return null;
    }

    @Override
    public String getSpm() {
        return null;
    }

    private void register() {
        // The presenter subscribes before any bus handler can start a search through it.
        if (mSearchPresenter != null) {
            mSearchPresenter.subscribe();
        }
        Subscription subscription;

        subscription = EasyRxBus.with(getActivity()).subscribe(NewSearchEvent.class, new SubscriberAdapter<NewSearchEvent>() {
            @Override
            public void onNext(NewSearchEvent newSearchEvent) {
                super.onNext(newSearchEvent);
                // A new-search event re-runs reloadData, which searches only if the request or
                // keyword changed.
                reloadData();
            }
        });

        mCompositeSubscription.add(subscription);

        initFilterEvent();

        // This one uses the global bus rather than a context-scoped one, and on each change it
        // re-reads the stored badge count.
        subscription = EasyRxBus.get(CartAmountChangedEvent.class).subscribe(new SubscriberAdapter<CartAmountChangedEvent>() {
            @Override
            public void onNext(CartAmountChangedEvent cartAmountChangedEvent) {
                super.onNext(cartAmountChangedEvent);
                updateRedCount();
            }
        });
        mCompositeSubscription.add(subscription);

        // The handler refreshes by asking the presenter to retry, and allows it only while
        // mAppeared is true.
        mReloadPageHandler = new ReloadPageHandler() {
            @Override
            public void onRefresh() {
                if (mSearchPresenter != null) {
                    mSearchPresenter.retry();
                }
            }

            @Override
            public boolean isAbleToRefreshNow() {
                return mAppeared;
            }

            @Override
            public String getPageName() {
                return "Search_Result";
            }
        };

        subscription = EasyRxBus.with(getContext()).getBus(FilterWindowEvent.class).subscribe(new SubscriberAdapter<FilterWindowEvent>() {
            @Override
            public void onNext(FilterWindowEvent event) {
                super.onNext(event);
                // After the filter window closes, the list's appearance is logged again.
                if (event.event == FilterWindowEvent.FILTER_WINDOW_EVENT_DISMISS) {
                    SearchAnalysis.get().onSearchListAppear(getActivity(), sourceType, nullable(mKeyword),fromSpeech,originWord,recommendType);
                }
            }
        });
        mCompositeSubscription.add(subscription);

        // A cached bus, so a click event posted before this subscription may still be delivered.
        // Completion and errors are ignored.
        subscription = EasyRxBus
                .with(getActivity())
                .getCachedBus(SearchItemBinder.AddCartClickEvent.class)
                .subscribe(new Subscriber<SearchItemBinder.AddCartClickEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SearchItemBinder.AddCartClickEvent addCartClickEvent) {
                        // Opens the offer's SKU page, clears series offers shown for a different
                        // offer, then requests this offer's series. The clear must come first
                        // because searchSeries overwrites mLastSeriesSearchOfferId.
                        SKURouter.gotoOffer(getActivity(), addCartClickEvent.offerId, addCartClickEvent.spmTag, addCartClickEvent.scm);
                        clearSeriesOffers(addCartClickEvent.offerId);
                        searchSeries(addCartClickEvent.offerId);
                    }
                });

        mCompositeSubscription.add(subscription);

        subscription = EasyRxBus.with(getContext()).subscribe(AddCartEvent.class, new SubscriberAdapter<AddCartEvent>() {
            @Override
            public void onNext(AddCartEvent event) {
                super.onNext(event);

                final View cargoView = mRootView.findViewById(R.id.search_shopping_cart_img);
                final int[] startPosition = new int[]{event.startX, event.startY};
                int[] endPosition = new int[2];
                // The animation ends at the centre of the cart icon: its window position plus half
                // its size. For example, an icon at (900, 60) sized 48x48 gives (924, 84).
                cargoView.getLocationInWindow(endPosition);

                endPosition[0] += cargoView.getWidth() / 2;
                endPosition[1] += cargoView.getHeight() / 2;

                // The animation runs only when the context is an Activity.
                if (getContext() instanceof Activity) {
                    AddToCargoAnimHelp addToCargoAnimHelp = new AddToCargoAnimHelp();
                    addToCargoAnimHelp.addGoodsToCart((Activity) getContext(), startPosition, endPosition, null);
                }
            }
        });

        mCompositeSubscription.add(subscription);
    }

    /**
     * Set by setFromSpeech; passed to analytics and to the top-resource query args.
     */
    private boolean fromSpeech;
    private String sourceType;
    private String mKeyword;
    /**
     * The keyword of the last keyword search, compared in reloadData to skip repeats.
     */
    private String mLastKeyword;
    /**
     * A preloaded result handed to the presenter with each search.
     */
    private OffersResult mOffersResult;
    private GetOffersApiRequest mGetOffersApiRequest;
    /**
     * The request last searched, compared with equals in reloadData to skip repeats.
     */
    private GetOffersApiRequest mLastGetOffersApiRequest;
    private KeyboardAwarable mKeyboardAwarable = null;
    private ScanTipsPopupWindow mScanTipsPopupWindow;

    public void setFromSpeech(boolean fromSpeech) {
        this.fromSpeech = fromSpeech;
    }

    public void setSearchData(OffersResult offersResult) {
        this.mOffersResult = offersResult;
    }

    public void setSearchRequest(GetOffersApiRequest request) {
        // The request's keywords replace mKeyword only when they are non-empty.
        mGetOffersApiRequest = request;
        if (mGetOffersApiRequest != null && !TextUtils.isEmpty(mGetOffersApiRequest.keywords)) {
            mKeyword = mGetOffersApiRequest.keywords;
        }
    }

    private void reloadData() {
        // A request takes priority over a keyword. If it equals the last one, only the box text is
        // refreshed; otherwise it is recorded, the list scroll is reset and the search runs.
        if (mGetOffersApiRequest != null) {
            //搜索请求变更
            if (mLastGetOffersApiRequest != null && mLastGetOffersApiRequest.equals(mGetOffersApiRequest)) {
                //检查搜索框文案问题
                if (!TextUtils.isEmpty(mGetOffersApiRequest.keywords)) {
                    mTextFakeSearch.setText(mGetOffersApiRequest.keywords);
                }
                return;
            }
            mLastGetOffersApiRequest = mGetOffersApiRequest;
            mResultListWrapper.scrollToPosition();
            onSearchByRequest(mGetOffersApiRequest, mOffersResult);
        } else {
            //关键字变更
            if (mLastKeyword != null && mLastKeyword.equals(mKeyword)) {
                //检查搜索框文案问题
                if (!TextUtils.isEmpty(mKeyword)) {
                    mTextFakeSearch.setText(mKeyword);
                }
                return;
            }
            mLastKeyword = mKeyword;
            mResultListWrapper.scrollToPosition();
            onSearch(mKeyword, mOffersResult);
        }
    }

    /**
     * Maps null to "" and leaves any other string unchanged.
     */
    private String nullable(String emptyvalue) {
        if (emptyvalue == null) {
            return "";
        }
        return emptyvalue;
    }
}
