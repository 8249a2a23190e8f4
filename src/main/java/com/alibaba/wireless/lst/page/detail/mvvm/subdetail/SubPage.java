/*
 * Provides the "详情" pager page, keyed "subpage", that wraps a SubDetailView in a pull-to-refresh
 * scroll view built lazily on the first getMainView call. During that build it also starts the
 * price-description image load, which reads remote config and falls back to a bundled asset. It
 * then hooks layout and scroll callbacks that record which recommended offers and whether the
 * rich-text web view have been visible. On each DetailPausedEvent, the recorded exposures are
 * reported for the offer that SubDetailView stored as its tag. mExposeHashSet, mIndexMap and
 * mSubDetailShowed are the state shared between the visibility checks and the pause handler.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.subdetail;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.pagemanager.pagermanager.Pager;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.collect.Joiner;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.detail.DetailExposeTracker;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.events.DetailPausedEvent;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.model.PriceDescription;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.rx.SubscriptionManager;
import com.alibaba.wireless.widget.pulltorefresh.PullToRefreshScrollView;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.uikit.feature.features.RatioFeature;

import java.util.HashMap;
import java.util.HashSet;

import rx.functions.Func1;

public class SubPage extends Pager implements PullToRefreshScrollView.ScrollEventCallbacks {

    /**
     * Null until getMainView first runs; the null check there makes the build happen once.
     */
    private PullToRefreshScrollView mView;
    private View mSubDetailView;

    private LstImageView priceInstructionView;

    public SubPage(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "subpage";
    }

    /**
     * Ids of recommended offers seen on screen. Nothing in this class removes entries, so each
     * pause reports every id collected so far.
     */
    public HashSet<String> mExposeHashSet = new HashSet<>();
    /**
     * Maps each recorded id to the child index where it was last seen visible; a later sighting at
     * another index overwrites it.
     */
    private HashMap<String, Integer> mIndexMap = new HashMap<>();
    private RecyclerView mRecommendList;
    private View mDetailWebview;
    /**
     * Becomes true once the web view is seen visible and is never reset here.
     */
    public boolean mSubDetailShowed = false;

    @Override
    public View getMainView() {
        if (mView == null) {
            mSubDetailView = createContentView();
            mView = new PullToRefreshScrollView(mContext, 3);
            mView.FRICTION = 1.0f;
            mView.setTag(getKey());
            mView.setLayoutParams(generateLayoutParams(mContext));
            mView.getRefreshableView().addView(mSubDetailView);
            mView.getFooterLayout().setVisibility(View.GONE);
            mView.getHeaderLayout().setTextColor(0xff999999);
            mView.getHeaderLayout().setPullLabel(mView.getResources().getString(R.string.pull_down_to_load_more));
            mView.setScrollEventCallbacks(this);

            // Failure hides the image. Success shows only final, non-intermediate drawables, and
            // keeps the image hidden when SubDetailView has tagged it "DoNotShow".
            priceInstructionView = mView.findViewById(R.id.price_instruction);
            priceInstructionView.failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    priceInstructionView.setVisibility(View.GONE);

                    return false;
                }
            }).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    if (event.getDrawable() != null && !event.isIntermediate()) {
                        BitmapDrawable bitmapDrawable = event.getDrawable();

                        priceInstructionView.setImageDrawable(bitmapDrawable);
                        priceInstructionView.setVisibility("DoNotShow".equals(priceInstructionView.getTag(R.id.price_instruction)) ? View.GONE : View.VISIBLE);

                        return false;
                    }

                    return false;
                }
            });
            mRecommendList = mView.findViewById(R.id.recommend_grid);
            mDetailWebview = mView.findViewById(R.id.webview_product_richtext);
            // Re-running the exposure checks after every layout catches content that becomes
            // visible without any scroll.
            mRecommendList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updateRecommendExposeState();
                }
            });
            mDetailWebview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updateWebViewExposeState();
                }
            });

            listenToPauseEvent();

            // Runs once, when the view is built. SubDetailView may set the "DoNotShow" tag only
            // after this, so the success listeners check the tag again when an image arrives.
            loadPriceDescription();
        }
        return mView;
    }

    private void loadPriceDescription() {
        // A gift offer already tagged before this call skips the load entirely and stays hidden.
        if ("DoNotShow".equals(priceInstructionView.getTag(R.id.price_instruction))) {
            priceInstructionView.setVisibility(View.GONE);
            return;
        } else {
            priceInstructionView.setVisibility(View.VISIBLE);
        }

        // Missing, malformed or URL-less config all end at the bundled price_description.jpg
        // asset, through the null check below or the outer catch.
        String config = OrangeConfig.getInstance().getConfig("lst_ui_config", "detail_price_description_v2", null);

        try {
            PriceDescription priceDescription = JSONObject.parseObject(config, PriceDescription.class);

            if (priceDescription == null || TextUtils.isEmpty(priceDescription.getUrl())) {
                priceInstructionView.setImageUrl(SchemeInfo.wrapAsset("price_description.jpg"));

                return;
            }

            // The ratio is optional. Example: "1.5" sets 1.5, while "abc" (parsed as 0) or "-2"
            // fails the positive check and leaves the feature's current ratio in place.
            if (!TextUtils.isEmpty(priceDescription.getRatio())) {
                RatioFeature ratioFeature = (RatioFeature) priceInstructionView.findFeature(RatioFeature.class);

                if (ratioFeature != null) {
                    float ratio = 0;

                    try {
                        ratio = Float.parseFloat(priceDescription.getRatio());
                    } catch (Exception e) {
                        ratio = 0;
                    }

                    if (Float.compare(ratio, 0) > 0) {
                        ratioFeature.setRatio(ratio);
                    }
                }
            }

            // The remote URL is fetched through Phenix directly. On failure the view falls back to
            // the asset, which goes through the view's own listeners set in getMainView.
            Phenix.instance().load(priceDescription.getUrl()).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    priceInstructionView.setImageUrl(SchemeInfo.wrapAsset("price_description.jpg"));

                    return false;
                }
            }).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    if (event.getDrawable() != null && !event.isIntermediate()) {
                        BitmapDrawable bitmapDrawable = event.getDrawable();

                        priceInstructionView.setImageDrawable(bitmapDrawable);
                        priceInstructionView.setVisibility("DoNotShow".equals(priceInstructionView.getTag(R.id.price_instruction)) ? View.GONE : View.VISIBLE);
                    }

                    return true;
                }
            }).fetch();
        } catch (Exception e) {
            priceInstructionView.setImageUrl(SchemeInfo.wrapAsset("price_description.jpg"));
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent() {

    }

    @Override
    public String getTitle() {
        return "详情";
    }

    private void listenToPauseEvent() {
        // The subscription is registered with SubscriptionManager against the page's activity,
        // using the same activity as the bus.
        SubscriptionManager.get().add(LstViewUtils.getActivityOrNull(mView.getContext()), EasyRxBus.with(LstViewUtils.getActivityOrNull(mView.getContext()))
                .subscribe(DetailPausedEvent.class, new SubscriberAdapter<DetailPausedEvent>() {
                    @Override
                    public void onNext(DetailPausedEvent detailPausedEvent) {
                        // The tag is the OfferDetail that SubDetailView stores on each emission;
                        // it is null until the first offer arrives, and nothing is reported then.
                        if (mSubDetailView.getTag() != null) {
                            OfferDetail offerDetail = (OfferDetail) mSubDetailView.getTag();
                            if (offerDetail != null) {
                                // The text-and-image exposure is reported only if the web view was
                                // visible at some point.
                                if (mSubDetailShowed) {
                                    DetailExposeTracker.onTuwenExpose(LstViewUtils.getActivityOrNull(mView.getContext()), offerDetail.offerId);
                                }
                                if (!CollectionUtils.isEmpty(mExposeHashSet)) {
                                    // Each id becomes id + ".1 ." + its index, joined by ";".
                                    // Example: "a" at index 0 and "b" at index 2 give "a.1 .0;b.1
                                    // .2", with the order following HashSet iteration.
                                    String scmStr = new Joiner(";")
                                            .with(new Func1<Object, String>() {
                                                @Override
                                                public String call(Object o) {
                                                    return o + ".1 ." + mIndexMap.get(o);
                                                }
                                            }).of(mExposeHashSet.iterator());
                                    DetailExposeTracker.onCainixihuanExpose(LstViewUtils.getActivityOrNull(mView.getContext()), offerDetail.offerId, scmStr);
                                }
                            }
                        }
                    }
                }));
    }

    private View createContentView() {
        // Inflated without a parent, so layout params are set explicitly. The layout root must be
        // a SubDetailView or the cast throws.
        SubDetailView view = (SubDetailView) LayoutInflater.from(mContext).inflate(R.layout.product_details_sub, null, false);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Ignores its argument and fills the parent in both directions.
     */
    private ViewGroup.LayoutParams generateLayoutParams(Context mContext) {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onScrollChanged(int scrollY) {
        // Every scroll re-checks both exposure targets.
        updateWebViewExposeState();
        updateRecommendExposeState();
    }

    /**
     * 计算猜你喜欢可见范围
     */
    private void updateRecommendExposeState() {
        if (mRecommendList == null) {
            return;
        }
        // Children are checked only when the grid itself is really visible. The index i is the
        // child's position among the currently laid-out children, not its adapter position.
        if (UIUtils.realVisible(mRecommendList)) {
            for (int i = 0; i < mRecommendList.getChildCount(); i++) {
                View childView = mRecommendList.getChildAt(i);
                if (UIUtils.realVisible(childView)) {
                    // A child tag is assumed to be an Offer; children without a tag or with an
                    // empty id are skipped.
                    if (childView.getTag() != null) {
                        Offer offer = (Offer) childView.getTag();
                        if (offer != null && !TextUtils.isEmpty(offer.id)) {
                            mExposeHashSet.add(offer.id);
                            mIndexMap.put(offer.id, i);
                        }
                    }
                }
            }
        }
    }

    private void updateWebViewExposeState() {
        if (mDetailWebview == null) {
            return;
        }
        // Sets the flag only; scrolling the web view out of sight later does not clear it.
        if (UIUtils.realVisible(mDetailWebview)) {
            mSubDetailShowed = true;
        }
    }
}
