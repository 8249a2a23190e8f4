/*
 * Supplies the search page's data: offer search, product series, suggestion words, hot words, hot
 * themes and advertising banners, each returned as an RxJava Observable, plus a keyword history
 * kept in memory and mirrored to user preferences. A single lazily created instance loads the
 * saved history in its constructor. search() records the keyword through addHistory() when it is
 * called, and every history change writes the whole list back through storeHistory().
 * queryHotWords() passes the hot keywords to the same instance through setWhiteList(). Keywords
 * from direct searches are kept as a separate preference set, which
 * getHistoryWithoutDirectSearch() uses to filter the history.
 */
package com.alibaba.wireless.lst.page.search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.lst.business.config.OrangeConfigService;
import com.alibaba.lst.business.pojo.SeriesOffer;
import com.alibaba.lst.business.recommend.RecommendApi;
import com.alibaba.lst.business.user.UserStates;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.page.search.prompt.AdvertiseBannerApi;
import com.alibaba.wireless.lst.page.search.prompt.AdvertiseBannerModel;
import com.alibaba.wireless.lst.page.search.prompt.GetSuggestApi;
import com.alibaba.wireless.lst.page.search.prompt.HotSearchResponse;
import com.alibaba.wireless.lst.page.search.prompt.SearchApi;
import com.alibaba.wireless.lst.page.search.prompt.ShortCutModel;
import com.alibaba.wireless.lst.page.search.result.GetOffersApiRequest;
import com.alibaba.wireless.lst.page.search.result.GetSeriesOffersApiRequest;
import com.alibaba.wireless.lst.page.search.result.SearchResultContract;
import com.alibaba.wireless.lst.page.search.result.pojo.SearchResult;
import com.alibaba.wireless.lst.page.search.view.TipWordModel;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.RxTop;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.UserPreferences;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SearchRepository implements SearchResultContract.Model {

    /**
     * Preference key for the set of direct-search keywords: onDirectSearch adds to this set and
     * getHistoryWithoutDirectSearch reads it.
     */
    public static final String DIRECT_SEARCH_KEYWORDS = "direct_search_keywords";

    /**
     * Cap on history entries; when a new keyword pushes the list past this size, addHistory drops
     * the last (oldest) entry.
     */
    private static final int MAX_HISTORY_COUNT = 10;

    /**
     * Config group and key (with the next constant) that getShortCutMap reads the shortcut JSON
     * from.
     */
    private static final String ORANGE_GROUP_NAME_SEARCH = "lst_search_config";

    private static final String ORANGE_KEY_FUNCTION_SEARCH = "search_short_cut";

    /**
     * Created on the first provide() call and returned by every later call.
     */
    private static SearchRepository sInstance;

    /**
     * Hot keywords stored by setWhiteList, which queryHotWords calls with each non-null response
     * model.
     */
    private List<TipWordModel> mWhiteList;

    /**
     * Newest keyword first, at index 0. It is filled from preferences in the constructor, and each
     * change is followed by storeHistory(). getHistory returns this same list object, so callers
     * see later changes.
     */
    private ArrayList<TipWordModel> mHistoryList;

    @Override
    public Observable<ArrayList<SeriesOffer>> searchSeries(final String offerId) {

        // The network call is blocking and runs inside the subscription, so nothing is sent until
        // the Observable is subscribed.
        return RxTop.from(new Observable.OnSubscribe<ArrayList<SeriesOffer>>() {
            @Override
            public void call(Subscriber<? super ArrayList<SeriesOffer>> subscriber) {

                GetSeriesOffersApiRequest request = new GetSeriesOffersApiRequest();
                request.offerId = offerId;
                AliMemberService aliMemberService = ServiceManager.get(AliMemberService.class);
                // The current user's address code path scopes which series offers are returned.
                request.addressCode = aliMemberService.getUserInfo().getAddressCodePath();

                NetService ns = ServiceManager.get(NetService.class);
                NetResult result = ns.syncConnect(new NetRequest(request, null));

                if (result.isApiSuccess()) {
                    JSONObject jsonData = result.getJsonData();
                    // A missing data object emits a null item, then completes the stream.
                    if (jsonData == null) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                        return;
                    }

                    try {
                        // org.json's getJSONArray throws JSONException when "model" is absent or
                        // not an array; the catch below then completes the stream without an item.
                        String modelString = jsonData.getJSONArray("model").toString();
                        ArrayList<SeriesOffer> series = (ArrayList<SeriesOffer>) JSON.parseArray(modelString, SeriesOffer.class);
                        // A null parse result completes the stream with no item, unlike the
                        // missing data object above, which emits a null item.
                        if (series == null) {
                            subscriber.onCompleted();
                            return;
                        }
                        subscriber.onNext(series);
                        subscriber.onCompleted();

                    } catch (JSONException e) {
                        subscriber.onCompleted();
                    }

                } else {
                    // API failures reach the subscriber as an error whose message is the result's
                    // error code.
                    subscriber.onError(Exceptions.propagate(new Exception(result.errCode)));
                }
            }
        });
    }

    @Override
    public Observable<SearchResult> search(final GetOffersApiRequest request, final boolean post) {

        // Barcode searches are not recorded. For keyword searches the history is updated when
        // search() is called, even if the Observable is never subscribed or the request later
        // fails.
        if (!request.isRequestByBarCode) {
            addHistory(request.keywords);
        }
        // 添加多地址soa参数
        request.addrcodeList = UserStates.get().getAddrcodeList();

        // The request object has already been modified above and is reused unchanged for the
        // network call on subscription.
        return RxTop.from(new Observable.OnSubscribe<SearchResult>() {
            @Override
            public void call(Subscriber<? super SearchResult> subscriber) {

                NetService ns = ServiceManager.get(NetService.class);
                NetRequest netRequest = new NetRequest(request, null);
                // POST is set only when the caller asks for it; otherwise the NetRequest's default
                // method is used.
                if (post) {
                    netRequest.setMethodPost(true);
                }
                NetResult result = ns.syncConnect(netRequest);

                if (result.isApiSuccess()) {
                    Log.d(SearchRepository.class, "jsondata : " + String.valueOf(result.getJsonData()));
                    // A successful payload is converted by fastjson into SearchResult; a null
                    // conversion is reported below as an error, not as a null item.
                    SearchResult response = JSON.parseObject(result.getJsonData().toString(), SearchResult.class);
                    Log.d(SearchRepository.class, "response : " + String.valueOf(response));

                    if (response != null) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new NullPointerException("api failed null"));
                    }
                } else {
                    subscriber.onError(Exceptions.propagate(new Exception(result.errCode)));
                }
            }
        });
    }

    @Override
    public Observable<HotSearchResponse> queryHotWords() {
        AliMemberService service = ServiceManager.require(AliMemberService.class);
        return Services.net().api(SearchApi.class)
            .searchHotWords(service.getUserInfo().getAddressCodePath())
            .subscribeOn(Schedulers.io())
            .flatMap(new Func1<HotSearchResponse, Observable<HotSearchResponse>>() {
                @Override
                public Observable<HotSearchResponse> call(HotSearchResponse response) {
                    if (response != null && response.model != null) {
                        // The response is passed on unchanged, including null. The keywords are
                        // stored on the singleton from provide(), which is this same instance
                        // because the constructor is private.
                        provide().setWhiteList(response.model.hotKeywords);
                    }

                    return Observable.just(response);
                }
            })
            .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<com.alibaba.fastjson.JSONObject> queryHotTheme(String city) {
        // Delegates with a fixed theme id and version.
        return queryHotTheme("search_offerRecommend", "1.0");
    }

    /**
     * The map step sits after observeOn, so the offer changes below run on the Android main
     * thread.
     */
    public Observable<com.alibaba.fastjson.JSONObject> queryHotTheme(String themeId, String version) {
        return Services.net().api(RecommendApi.class)
            .getLocalHotTheme(themeId, version)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Func1<com.alibaba.fastjson.JSONObject, com.alibaba.fastjson.JSONObject>() {
                @Override
                public com.alibaba.fastjson.JSONObject call(com.alibaba.fastjson.JSONObject resp) {
                    // The result stays null unless __datas__, its __value__ and template exist and
                    // there is at least one recommended offer. Otherwise the same datas object is
                    // returned with its offers changed in place.
                    com.alibaba.fastjson.JSONObject datas = null;

                    try {
                        if (resp != null && resp.getJSONObject("__datas__") != null) {
                            datas = resp.getJSONObject("__datas__");
                            com.alibaba.fastjson.JSONObject value = datas.getJSONObject("__value__");
                            com.alibaba.fastjson.JSONObject template = datas.getJSONObject("template");
                            if (value == null || template == null) {
                                return null;
                            }

                            JSONArray offers = value.getJSONArray("recommendOffers");
                            JSONArray icons = datas.getJSONArray("numberIcons");
                            int offerCnt = CollectionUtils.sizeOf(offers);

                            if (offerCnt > 0) {
                                int iconIndex = 0;
                                for (int i = 0; i < offers.size(); i++) {
                                    com.alibaba.fastjson.JSONObject offer = offers.getJSONObject(i);
                                    if (offer != null) {
                                        // "index" counts every position, including null offers,
                                        // while icons are used in order only by offers that get
                                        // one. Example: offers [A, null, C] with two icons gives A
                                        // index "1" with icon 0, and C index "3" with icon 1.
                                        offer.put("index", String.valueOf(i + 1));
                                        int iconCnt = CollectionUtils.sizeOf(icons);
                                        if (iconIndex < iconCnt && icons.getJSONObject(iconIndex) != null) {
                                            offer.put("numberIcon", icons.getJSONObject(iconIndex).getString("backgroundImage"));
                                            iconIndex++;
                                        }
                                    }
                                }
                                return datas;
                            }
                        }

                    } catch (Exception ex) {
                        // Any exception while decorating the offers is logged as a custom tracking
                        // event with its stack trace, and the item becomes null.
                        LstTracker.newCustomEvent("lst_page_search")
                            .control("query_theme_error")
                            .property("exception", Log.getStackTraceString(ex))
                            .send();
                    }

                    return null;
                }
            });
    }

    /**
     * The first call runs the private constructor, which reads the saved history from preferences.
     */
    public static SearchRepository provide() {
        if (sInstance == null) {
            sInstance = new SearchRepository();
        }

        return sInstance;
    }

    private SearchRepository() {
        loadHistory();
    }

    /**
     * 获得联想词列表
     */
    @Override
    public Observable<String[]> getHintList(final String key) {
        // Sends the suggestion request for the typed key when subscribed and emits the suggestion
        // words from the response as one array.
        return RxTop.from(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {

                NetService ns = ServiceManager.get(NetService.class);
                NetResult result = ns.syncConnect(new NetRequest(new GetSuggestApi.Request(key), GetSuggestApi.Response.class));

                if (result.isApiSuccess()) {
                    GetSuggestApi.Response response = new GetSuggestApi.Response(result.getJsonData());
                    result.getJsonData();
                    subscriber.onNext(response.getSwords());
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(Exceptions.propagate(new Exception(result.errCode)));
                }
            }
        });
    }


    @Override
    public ArrayList<TipWordModel> getHistory() {
        // Returns the live list, not a copy; clearHistory and addHistory change what callers
        // already hold.
        return mHistoryList;
    }

    public ArrayList<TipWordModel> getHistoryWithoutDirectSearch() {
        // When no direct-search set is saved, or the history is empty, the live list is returned.
        // Otherwise a new filtered list is returned, so callers can't rely on getting the same
        // object.
        Set<String> directSearch = UserPreferences.readStringSet(DIRECT_SEARCH_KEYWORDS);
        if (directSearch == null) {
            return mHistoryList;
        }

        if (CollectionUtils.sizeOf(mHistoryList) > 0) {
            ArrayList<TipWordModel> newHistory = new ArrayList<>();

            for (int i = 0; i < mHistoryList.size(); i++) {
                TipWordModel word = mHistoryList.get(i);
                // Example: history [a, b, c] with direct set {b} gives [a, c]. Null entries and
                // entries with null text are kept.
                if (word != null && word.text != null && directSearch.contains(word.text)) {
                    continue; // 过滤直达词
                }

                newHistory.add(word);
            }

            return newHistory;
        }

        return mHistoryList;
    }

    @Override
    public void setWhiteList(List<TipWordModel> whiteList) {
        // Replaces the previous list reference with the given one as is.
        mWhiteList = whiteList;
    }

    @Override
    public ArrayList<TipWordModel> clearHistory() {
        // Clears in place, persists the empty list as an empty string, and returns the same list
        // object.
        mHistoryList.clear();
        storeHistory();
        return mHistoryList;
    }

    /**
     * 加载存储在preference中的历史记录
     */
    private void loadHistory() {
        // The constructor is the only caller, and the field is null at that point, so the list is
        // created here.
        if (mHistoryList == null) {
            mHistoryList = new ArrayList<TipWordModel>();
        }

        String history = UserPreferences.readString("history");
        if (history != null) {
            // Entries are saved URL-encoded and joined by single spaces. URL encoding turns spaces
            // inside a keyword into '+', so splitting on a space separates whole entries. An empty
            // stored string splits to one empty token, which the emptiness check skips.
            String[] strings = history.split(" ");
            for (String str : strings) {
                String tempTxt = URLDecoder.decode(str);
                if (!TextUtils.isEmpty(tempTxt)) {
                    mHistoryList.add(new TipWordModel(tempTxt));
                }
            }
        }
    }

    /**
     * 往历史记录中添加内容，会自动过滤重复和大小
     */
    @Override
    public void addHistory(String text) {
        // Null and empty keywords are ignored, so nothing is stored for them.
        if (TextUtils.isEmpty(text))
            return; // 空白关键词不保存

        TipWordModel model = new TipWordModel(text);
        // Matching relies on TipWordModel.equals. Example: history [a, b, c] plus "c" gives index
        // 2 and becomes [c, a, b]. Adding "a" to [a, b] finds index 0 and returns without writing
        // preferences.
        int index = indexOf(mHistoryList, model);
        if (index > 0) {
            mHistoryList.remove(index);
            mHistoryList.add(0, model);
        } else if (index == 0) {
            // 已经在最前面，什么也不做
            return;
        } else {
            // A new keyword goes to the front. With ten entries already saved, the list briefly
            // holds eleven until the trim below.
            mHistoryList.add(0, model);
        }

        // 写入的时候就截取，存储的时候去掉最后一个
        if (mHistoryList.size() > MAX_HISTORY_COUNT) {
            // Each call adds at most one entry, so removing one from the end restores the cap for
            // a list that was within it.
            mHistoryList.remove(mHistoryList.size() - 1);
        }

        storeHistory();
    }


    @Override
    public void onDirectSearch(String directSearchKeywords) {
        // Read-modify-write of the preference set. The Set ignores a keyword that is already
        // present, so repeats are not stored twice.
        Set<String> oldSet = UserPreferences.readStringSet(DIRECT_SEARCH_KEYWORDS);
        if (oldSet == null) {
            oldSet = new HashSet<>();
        }

        oldSet.add(directSearchKeywords);
        UserPreferences.saveStringSet(DIRECT_SEARCH_KEYWORDS, oldSet);
    }

    @Override
    public HashMap<String, ShortCutModel> getShortCutMap() {
        // The method returns null when the config service is unavailable, when the config is
        // empty, or when parsing fails, so callers must handle null.
        String config = null;
        HashMap<String, ShortCutModel> map = null;

        OrangeConfigService configService = ServiceManager.get(OrangeConfigService.class);
        if (configService != null) {
            config = configService.getConfig(ORANGE_GROUP_NAME_SEARCH, ORANGE_KEY_FUNCTION_SEARCH, null);
        }

        if (!TextUtils.isEmpty(config)) {
            try {
                // The anonymous TypeReference keeps the generic type, so fastjson builds
                // ShortCutModel values instead of plain JSON maps.
                map = JSON.parseObject(config, new TypeReference<HashMap<String, ShortCutModel>>() {
                });
            } catch (Exception ex) {
                // A parse failure is reported as a tracking event, and the map stays null.
                LstTracker.newCustomEvent("lst_page_search")
                    .control("get_shortcut_config")
                    .property("stacktrace", Log.getStackTraceString(ex))
                    .send();
            }
        }

        return map;
    }

    @Override
    public rx.Observable<AdvertiseBannerModel> queryAdvertiseBanner(String bannerConfigCode) {
        // The map step comes before observeOn, so the banner is parsed before results switch to
        // the Android main thread.
        return Services.net().api(AdvertiseBannerApi.class)
            .queryAdvertiseBanner(bannerConfigCode)
            .map(new Func1<com.alibaba.fastjson.JSONObject, AdvertiseBannerModel>() {
                @Override
                public AdvertiseBannerModel call(com.alibaba.fastjson.JSONObject jsonObject) {
                    // Only elements[0].staticData.data is converted. A missing level at any step
                    // gives a null item, not an error.
                    if (jsonObject != null) {
                        JSONArray elements = jsonObject.getJSONArray("elements");
                        if (elements != null && elements.size() > 0) {
                            com.alibaba.fastjson.JSONObject element = elements.getJSONObject(0);
                            if (element != null) {
                                com.alibaba.fastjson.JSONObject staticData = element.getJSONObject("staticData");
                                if (staticData != null) {
                                    com.alibaba.fastjson.JSONObject data = staticData.getJSONObject("data");
                                    if (data != null) {
                                        return JSON.parseObject(data.toJSONString(), AdvertiseBannerModel.class);
                                    }
                                }
                            }
                        }
                    }

                    return null;
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获得某个搜索关键字在历史记录中的位置
     */
    private int indexOf(ArrayList<TipWordModel> historyList, TipWordModel model) {
        // Linear scan from newest to oldest. It returns -1 when the list or model is null or when
        // no entry matches.
        if (historyList != null) {
            for (int i = 0; i < historyList.size(); i++) {
                if (model != null && model.equals(historyList.get(i)))
                    return i;
            }
        }
        return -1;
    }

    /**
     * 将历史记录保存到preference中
     */
    private void storeHistory() {
        // Example: history ["red shoes", "cup"] is stored as "red+shoes cup", which loadHistory
        // splits and decodes back to the same two entries.
        StringBuilder builder = new StringBuilder();
        if (mHistoryList != null) {
            for (int i = 0; i < mHistoryList.size(); i++) {
                if (i != 0)
                    builder.append(" ");
                builder.append(URLEncoder.encode(mHistoryList.get(i).text));
            }
        }

        // Overwrites the whole saved value on every call, so the stored history always matches the
        // in-memory list.
        UserPreferences.saveString("history", builder.toString());
    }

}
