/*
 * Drives the search-prompt screen. It asks the repository's model for suggestions, search results,
 * history and banners, and passes each answer to the view. Network work is held in two composites.
 * The one for suggestions and searches is cleared whenever history is shown or cleared, while the
 * banner composite is released only by unsubscribe. A search either ends as a shortcut shown by
 * the view or is broadcast as a SearchEvent on the event bus of the view's context.
 */
package com.alibaba.wireless.lst.page.search.prompt;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.search.SearchEvent;
import com.alibaba.wireless.lst.page.search.SearchRepository;
import com.alibaba.wireless.lst.page.search.result.GetOffersApiRequest;
import com.alibaba.wireless.lst.page.search.result.SearchResultContract;
import com.alibaba.wireless.lst.page.search.result.pojo.SearchResult;
import com.alibaba.wireless.lst.page.search.view.TipWordModel;
import com.alibaba.wireless.lst.common.utils.Preconditions;

import java.util.List;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class SearchPromptPresenter implements SearchPromptContract.Presenter {
    private SearchPromptContract.View mView;
    private SearchResultContract.Model mModel;
    /**
     * Holds hint and search subscriptions. queryHistory and clearHistory clear it, so answers
     * still in flight are dropped.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();
    /**
     * Holds banner subscriptions, which the history calls leave running.
     */
    private CompositeSubscription mSubscriptionTextNotChange = new CompositeSubscription();
    /**
     * Value of SearchResult.type that marks a result as a direct shortcut.
     */
    private static final String DIRECT_SEARCH = "direct_search";

    public SearchPromptPresenter(SearchPromptContract.View view) {
        this.mView = view;
        this.mModel = SearchRepository.provide();
    }

    @Override
    public void hint(final String text) {
        // Errors are only logged. The original text is handed back with the list, so the results
        // stay tied to the keyword that produced them.
        mSubscription.add(mModel.getHintList(text).subscribe(new Subscriber<String[]>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                Log.e(SearchPromptPresenter.class, "", e);
            }

            @Override
            public void onNext(String[] hintList) {
                mView.onHintList(text, hintList);
            }
        }));
    }

    @Override
    public void onSearch(final CharSequence text, final boolean fromSpeech) {
        // Empty or null text starts no request.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        final String keyWords = text.toString();

        // Fixed request settings for searches started from this page; only the keywords vary.
        GetOffersApiRequest request = new GetOffersApiRequest();
        request.keywords = keyWords;
        request.needDefaultOfferResult = true;
        request.themeEnable = true;
        request.sourceScene = "lst_searchpage";
        request.needRealTimeSearch = true;
        request.exposeOffers = "";
        mSubscription.add(
                mModel.search(request, true)
                        .subscribe(new Subscriber<SearchResult>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // onStart runs when the subscription begins, so loading is shown
                                // before any result arrives.
                                if (mView != null) {
                                    mView.startLoading();
                                }
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failure only reports the load error, and no event is posted.
                                if (mView != null) {
                                    mView.onLoadError();
                                }
                            }

                            @Override
                            public void onNext(SearchResult searchResult) {
                                if (mView != null) {
                                    mView.stopLoading();
                                }
                                // A null result just ends loading. Otherwise, a shortcut result is
                                // shown through checkCommand and handling stops there. Any other
                                // result is posted as a SearchEvent with the offers, the typed
                                // text and whether the search came from speech.
                                if (searchResult != null) {
                                    if (checkCommand(keyWords, searchResult)) {
                                        return;
                                    }
                                    Preconditions.checkNotNull(text);
                                    Preconditions.checkNotNull(fromSpeech);
                                    EasyRxBus
                                            .with(mView.getContext())
                                            .getBus(SearchEvent.class)
                                            .onNext(new SearchEvent(searchResult.offerResult, text.toString(), fromSpeech));
                                }
                            }
                        })
        );

    }

    @Override
    public void queryHistory() {
        // clear cancels running hints and searches but, unlike unsubscribe, leaves the composite
        // usable. The history list is then read directly and handed to the view.
        mSubscription.clear();
        mView.onHistory(mModel.getHistory());
    }

    @Override
    public void clearHistory() {
        mSubscription.clear();
        // Whatever list clearHistory returns is shown to the view.
        mView.onHistory(mModel.clearHistory());
    }

    @Override
    public void showHotSearch(List<TipWordModel> list) {
        mView.onHotSearch(list);
    }

    @Override
    public void showHotTheme(JSONObject result) {
        mView.onHotTheme(result);
    }

    @Override
    public void showAdvertiseBanner(AdvertiseBannerModel model) {
        mView.onAdvertiseBanner(model);
    }

    @Override
    public void addHistory(String histories) {
    }

    @Override
    public void queryAdvertiseBanner(String resourceId){
        // An empty id requests nothing. Errors are ignored, so a failed banner simply never
        // appears.
        if(TextUtils.isEmpty(resourceId)){
            return;
        }

        // Kept in the separate composite, so clearing history does not cancel a pending banner.
        mSubscriptionTextNotChange.add(mModel.queryAdvertiseBanner(resourceId).subscribe(new Subscriber<AdvertiseBannerModel>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
            }
            @Override
            public void onNext(AdvertiseBannerModel model) {
                mView.onAdvertiseBanner(model);
            }
        }));
    }

    @Override
    public void subscribe() {
        // Both composites are renewed here. A CompositeSubscription that has been unsubscribed
        // cancels anything added to it later.
        mSubscription = new CompositeSubscription();
        mSubscriptionTextNotChange = new CompositeSubscription();
    }

    @Override
    public void unsubscribe() {
        // These guards make a repeated unsubscribe harmless.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

        if (mSubscriptionTextNotChange != null && !mSubscriptionTextNotChange.isUnsubscribed()) {
            mSubscriptionTextNotChange.unsubscribe();
        }
    }

    /**
     * 处理搜索指令
     *
     * @return 是否已作为指令展示
     */
    private boolean checkCommand(String keyWords, SearchResult searchResult) {
        // Example: type "direct_search" with a model titled "Sale" but no url records the keyword
        // through onDirectSearch, yet returns false, so the caller posts a normal SearchEvent.
        ShortCutModel shortCutModel = searchResult.directSearch;
        //处理shortcut
        if (DIRECT_SEARCH.equals(searchResult.type) && shortCutModel != null) {
            // The keyword is recorded before the title and url are checked, so it is recorded even
            // when no shortcut is shown.
            SearchRepository.provide().onDirectSearch(keyWords);
            String type = shortCutModel.type;
            String title = shortCutModel.title;
            String url = shortCutModel.url;
            if (TextUtils.isEmpty(title) ||
                    TextUtils.isEmpty(url)) {
                return false;
            }
            mView.onShowShortCutView(shortCutModel, type);
            return true;
        }
        return false;
    }
}
