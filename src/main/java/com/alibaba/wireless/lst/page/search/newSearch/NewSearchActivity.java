/*
 * Hosts the search page and switches between a prompt fragment and a result fragment through
 * SearchFragmentManager. Two bus subscriptions drive the switching: SearchEvent messages either
 * run a search or return to the prompt, and JSON strings on the "lst_new_search" channel become a
 * GetOffersApiRequest for the result fragment. On startup the prompt fragment is shown and
 * prefilled from query parameters of the launching URI. The keyword of the last SearchEvent search
 * feeds the share URL. Both subscriptions are released in onDestroy, and a granted request code 1
 * starts speech recognition through a registered callback.
 */
package com.alibaba.wireless.lst.page.search.newSearch;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.view.LayoutInflaterCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.SearchABTestHelper;
import com.alibaba.wireless.lst.page.search.SearchEvent;
import com.alibaba.wireless.lst.page.search.SearchModule;
import com.alibaba.wireless.lst.page.search.result.GetOffersApiRequest;
import com.alibaba.wireless.lst.page.search.result.events.NewSearchEvent;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.util.AppUtil;
import com.mikepenz.iconics.context.IconicsLayoutInflater;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * 新搜索入口
 *
 */

public class NewSearchActivity extends BaseActivity {

    private static final String TAG = "NewSearchActivity";

    /**
     * Holds both bus subscriptions so onDestroy can unsubscribe them together.
     */
    private CompositeSubscription mCompositeSubscription;

    /**
     * 最近一次搜索的关键词
     */
    private String mSearchText;

    /**
     * Created lazily by getSearchFragmentManager; read it through that getter, because the field
     * stays null until the first switch.
     */
    private SearchFragmentManager searchFragmentManager;

    /**
     * Null until a fragment registers through setOnGrantResultsCallback; invoked only when request
     * code 1 is granted.
     */
    private OnGrantResultsCallback onGrantResultsCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The factory has to be installed before super.onCreate, because AppCompat installs its
        // own factory there and a LayoutInflater accepts a factory only once. Passing getDelegate
        // keeps AppCompat's view creation behind the Iconics inflater.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        SearchModule.get().init();
        SearchABTestHelper.singleInstance().isWaterfallStyle();
        mCompositeSubscription = new CompositeSubscription();
        mCompositeSubscription.add(
                EasyRxBus.with(this).getBus(SearchEvent.class).subscribe(new Subscriber<SearchEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(NewSearchActivity.class, "error", e);
                    }

                    @Override
                    public void onNext(SearchEvent event) {
                        int type = event.event;
                        if (type == SearchEvent.EVENT_TYPE_SEARCH) {
                            // The channel name includes this activity's hashCode, so only
                            // listeners bound to this instance receive "close" before the result
                            // fragment is shown.
                            EasyRxBus.with("lst_yoyo_click_closelstSearchListCouponIa" + NewSearchActivity.this.hashCode()).publish(Object.class, "close");
                            // changeTabFragment shows the result fragment, adding it and pushing a
                            // back-stack entry when it is not already current, and returns the
                            // instance. The cast relies on getItem mapping SEARCH_FRG_RESULT to
                            // SearchResultFragment.
                            SearchResultFragment searchResultFragment = (SearchResultFragment) changeTabFragment(SearchFragmentManager.SEARCH_FRG_RESULT);
                            searchResultFragment.setFromSpeech(event.fromSpeech);
                            searchResultFragment.setSearchData(event.offersResult);
                            GetOffersApiRequest request = new GetOffersApiRequest();
                            request.keywords = event.text;
                            searchResultFragment.setSearchRequest(request);

                            // Only this path records the keyword that shareInfo uses; the JSON
                            // channel below leaves it unchanged.
                            mSearchText = event.text;
                        } else if (type == SearchEvent.EVENT_TYPE_PROMPT) {
                            SearchPromptFragment searchPromptFragment = (SearchPromptFragment) changeTabFragment(SearchFragmentManager.SEARCH_FRG_PROMPT);
                            // Only the text is carried back to the prompt; placeholder and shading
                            // type are passed as null.
                            searchPromptFragment.setPrePromptData(event.text, null, null);
                        }
                    }
                }));
        mCompositeSubscription.add(
                EasyRxBus.with("lst_new_search").subscribe(String.class, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String json) {
                        JSONObject apiParameters = JSON.parseObject(json);
                        // A string that parses to nothing, such as null input, is ignored.
                        if (apiParameters == null) {
                            return;
                        }
                        Set<Map.Entry<String, Object>> set = apiParameters.entrySet();
                        if (set == null || set.isEmpty()) {
                            return;
                        }
                        Iterator<Map.Entry<String, Object>> it = set.iterator();
                        GetOffersApiRequest offersApiRequest = new GetOffersApiRequest();
                        while (it.hasNext()) {
                            Map.Entry<String, Object> entry = it.next();
                            if (entry == null) {
                                continue;
                            }
                            Object value = entry.getValue();
                            // Every value is stored as a string. For example,
                            // {"keywords":"shoes","page":2} gives put("keywords","shoes") and
                            // put("page","2"), and a null value becomes the text "null".
                            offersApiRequest.put(entry.getKey(), String.valueOf(value));
                            // The keywords entry is also copied to the request's keywords field,
                            // as the SearchEvent path does.
                            if ("keywords".equals(entry.getKey())) {
                                offersApiRequest.keywords = String.valueOf(value);
                            }
                        }

                        SearchResultFragment searchResultFragment = (SearchResultFragment) changeTabFragment(SearchFragmentManager.SEARCH_FRG_RESULT);
                        searchResultFragment.setFromSpeech(false);
                        // No prefetched results are handed over, unlike the SearchEvent path,
                        // which passes event.offersResult.
                        searchResultFragment.setSearchData(null);
                        searchResultFragment.setSearchRequest(offersApiRequest);
                        // The event is sticky, so a subscriber that registers later on this
                        // activity's bus still receives it.
                        EasyRxBus.with(NewSearchActivity.this).publishSticky(NewSearchEvent.class, new NewSearchEvent());
                    }
                })
        );

        // Registers a limit of 4 with BaseActivity, keyed by this class's local name.
        setMaxNumOfPageInstance(getLocalClassName(), 4);

        // Runs after setContentView, because the prompt fragment is added into
        // R.id.search_root_container from that layout.
        initScene();
    }

    private void initScene() {
        // 首先尝试获取intent中的数据
        String placeholder = null, keywords = null, shadingType = null;
        // Only an intent with a data URI carries these values; otherwise all three stay null and
        // are passed as null.
        if (getIntent().getData() != null) {
            placeholder = getIntent().getData().getQueryParameter("placeholder");
            keywords = getIntent().getData().getQueryParameter("keywords");
            // The query key is the lowercase "shadingtype".
            shadingType = getIntent().getData().getQueryParameter("shadingtype");
        }
        SearchPromptFragment searchPromptFragment = (SearchPromptFragment) changeTabFragment(SearchFragmentManager.SEARCH_FRG_PROMPT);
        searchPromptFragment.setPrePromptData(keywords, placeholder, shadingType);
    }

    @Override
    protected boolean enableLightStatusBar() {
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
        // Drops bus registrations keyed on this activity, after the explicit unsubscribe above.
        EasyRxBus.removeContext(this);
    }

    @Override
    public String shareInfo() {
        // Without a search made through SearchEvent, the base share info is used. URLEncoder
        // form-encodes the keyword, so "red shoes" becomes keywords=red+shoes.
        if (mSearchText != null) {
            try {
                // 需要把字符串转换成utf-8格式
                return String.format("https://m.shop.example/search.html?keywords=%s",URLEncoder.encode(mSearchText, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this path is effectively unreachable.
                // If it is reached, the error is tracked and the method falls through to the base
                // share info.
                LstTracker.newCustomEvent("NewSearchActivity").control("shareInfo").property("excep", Log.getStackTraceString(e)).send();
            }
        }

        return super.shareInfo();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled here; other codes get just the superclass handling.
        switch (requestCode) {
            case 1:
                // An empty result array means the request was interrupted and is treated as a
                // denial. Only the first permission's result is checked.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toasts.showTip(AppUtil.getApplication(), R.string.search_record_audio_denied);
                } else {
                    // 获得了权限。进行语音识别
                    if (onGrantResultsCallback != null) {
                        onGrantResultsCallback.startRecognize();
                    }
                }
                break;
            default:
                break;
        }
    }

    private SearchFragmentManager getSearchFragmentManager() {
        if (searchFragmentManager == null) {
            searchFragmentManager = new SearchFragmentManager(getSupportFragmentManager());
        }
        return searchFragmentManager;
    }

    /**
     * 切换到某一个fragment
     *
     * @param fragmentIndex
     */
    public Fragment changeTabFragment(final int fragmentIndex) {
        // If setCurrentItem refuses the index (getItem returned null), the current index is
        // unchanged. The previously shown fragment is then returned, or null when nothing has been
        // shown yet.
        SearchFragmentManager searchFragmentManager = getSearchFragmentManager();
        searchFragmentManager.setCurrentItem(fragmentIndex);
        return searchFragmentManager.getItem(searchFragmentManager.getCurrentItem());
    }

    public void setOnGrantResultsCallback(OnGrantResultsCallback onGrantResultsCallback) {
        this.onGrantResultsCallback = onGrantResultsCallback;
    }

    /**
     * Implemented by whichever component needs recognition started once permission request code 1
     * is granted.
     */
    public interface OnGrantResultsCallback {
        void startRecognize();
    }

    @Override
    public void onBackPressed() {
        // 做容错判断
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            // The current index comes from mCurrentIndex, which the back-stack listener resets to
            // the fragment of the top entry.
            Fragment currentFgm = getSearchFragmentManager().getItem(getSearchFragmentManager().getCurrentItem());
            if (currentFgm instanceof SearchPromptFragment) {
                // backstack退栈，再改变当前的tab页
                getSupportFragmentManager().popBackStack();
                // 切换到上一次的搜索结果fragment
                changeTabFragment(SearchFragmentManager.SEARCH_FRG_RESULT);
            } else if (currentFgm instanceof SearchResultFragment) {
                // When neither fragment type matches, for example while the index is -1, back does
                // nothing.
                finish();
            }
        } else {
            // With one entry (the initial prompt) or none, there is nothing to return to, so the
            // page closes.
            finish();
        }
    }
}
