/*
 * Provides the "main" tab of a product detail pager. It lazily builds a pull-to-refresh scroll
 * view that wraps an inflated layout, and it registers a component render in the TemplateRender.
 * On attach it subscribes to the cached OfferDetail bus, and each offer whose md5 differs from the
 * previous one triggers updateData. updateData caches protection dialogs, swaps the head bars,
 * builds the template view once and then only rebinds later offers, and also sets the sold-out
 * placeholder and the bottom divider hint. Detaching unsubscribes and unbinds, and re-attaching
 * binds the last offer again.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.maindetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.pagemanager.loading.LoadingLayoutCreator;
import com.alibaba.lst.pagemanager.pagermanager.Pager;
import com.alibaba.wireless.EasyCache;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.detail.DetailExposeTracker;
import com.alibaba.wireless.lst.page.detail.DetailsModule;
import com.alibaba.wireless.lst.page.detail.ExposePullToRefreshScrollView;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.components.ComponentViewResolverImpl;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.ProductionSection;
import com.alibaba.wireless.lst.page.detail.utils.DensityUtil;
import com.alibaba.wireless.lst.turbox.TXTemplateManager;
import com.alibaba.wireless.lst.turbox.core.ComponentRender;
import com.alibaba.wireless.lst.turbox.core.TemplateRender;
import com.alibaba.wireless.lst.turbox.ext.dinamic.DinamicComponent;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.widget.pulltorefresh.PullToRefreshScrollView;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;

public class MainPage extends Pager<OfferDetail> implements View.OnAttachStateChangeListener, PullToRefreshScrollView.ScrollEventCallbacks {

    /**
     * Holds the md5 of the last offer received; an equal md5 skips updateData.
     */
    private String mMD5;
    private final String mBucketIds;
    private ExposePullToRefreshScrollView mView;

    private View mHotsalePlaceHolder;
    private ProductionSection mSectionDividerMore;

    /**
     * Holds the bus subscription; its unsubscribed state after a detach tells
     * onViewAttachedToWindow that this is a re-attach.
     */
    private Subscription mSubscription;
    /**
     * Holds the most recent offer, updated on every emission even when updateData is skipped.
     */
    private OfferDetail mOfferDetail;
    private Toolbar mToolBar;
    private TXTemplateManager mTemplateManager;
    private TemplateRender mTemplateRender;

    public MainPage(Context context, Toolbar toolbar, String bucketIds) {
        super(context);
        this.mToolBar = toolbar;
        this.mTemplateRender = new TemplateRender();
        mBucketIds = bucketIds;
    }

    @Override
    public View getMainView() {
        // Builds the view once. mView has to exist before initMainDetails runs, because that
        // method adds to mView and looks views up through it.
        if (mView == null) {
            mView = new ExposePullToRefreshScrollView(mContext, 2);
            mView.FRICTION = 1;
            initMainDetails();
            mView.setTag(getKey());
        }
        return mView;
    }

    @Override
    public String getTitle() {
        return "商品";
    }

    @Override
    public String getKey() {
        return "main";
    }

    private ViewGroup mMainView;
    private void initMainDetails() {
        // 外层布局
        mMainView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.product_details_main, null, false);
        mMainView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The inner layout must be added before the findViewById calls below, since those search
        // through mView.
        mView.getRefreshableView().addView(mMainView);
        mView.setFooterLayout(LoadingLayoutCreator.createLoadingLayout(mContext));

        // The attach and detach callbacks drive the bus subscription and the template binding.
        mView.addOnAttachStateChangeListener(this);

        mHotsalePlaceHolder = findViewById(R.id.hotsale_placeholder);
        mSectionDividerMore = (ProductionSection) findViewById(R.id.section_divider_more);

        mView.setScrollEventCallbacks(this);

        // Any exception while building the component render is only printed, and the
        // TemplateRender is left without this render.
        try {
            ComponentViewResolverImpl componentViewResolver = new ComponentViewResolverImpl();
            componentViewResolver.setOnAddExtraListener(new DinamicComponent.OnAddExtraListener() {
                @Override
                public Map<String, Object> onAddExtra() {
                    // Supplies extra parameters to dynamic components; the map stays empty until
                    // an offer has arrived.
                    Map<String, Object> params = new HashMap<>();

                    if(null != mOfferDetail){
                        // The screen width is converted from pixels to dp.
                        params.put("deviceWidth", DensityUtil.px2dp(ScreenUtil.getScreenWidth(mView.getContext())));
                        // An empty offerType becomes "normal"; for example, offerType "x" gives
                        // the prefix "a21b01.8275576.x.".
                        params.put("spmPrefix", "a21b01.8275576." + (TextUtils.isEmpty(mOfferDetail.offerType)?"normal":mOfferDetail.offerType) + ".");
                    }

                    return params;
                }
            });

            ComponentRender componentRender = new ComponentRender(componentViewResolver);
            componentRender.setBucketIds(mBucketIds);
            mTemplateRender.addRender(componentRender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollChanged(int t) {
        // Forwards every scroll change to the template render.
        mTemplateRender.onScrolled();
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // On first attach mSubscription is null, so this is skipped. After a detach it is
        // unsubscribed, and the last offer is bound again because the detach unbound the template
        // render.
        if (mSubscription != null && mSubscription.isUnsubscribed()
                && mTemplateRender != null && mOfferDetail != null) {
            updateData(mOfferDetail);
        }
        // Each attach replaces mSubscription with a new subscription.
        mSubscription = EasyRxBus.with(view.getContext()).getCachedBus(OfferDetail.class).subscribe(new SubscriberAdapter<OfferDetail>() {
            @Override
            public void onNext(OfferDetail offerDetail) {
                super.onNext(offerDetail);
                mOfferDetail = offerDetail;
                // The first offer, with mMD5 null, always updates. Later offers update only when
                // their md5 changes; for example, md5 "a" followed by "a" updates once.
                if (mMD5 == null || !mMD5.equals(offerDetail.md5)) {
                    updateData(offerDetail);
                }
                mMD5 = offerDetail.md5;
            }
        });
    }

    private View findViewById(int id) {
        return mView.findViewById(id);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent() {

    }

    public void updateData(final OfferDetail offerDetail) {

        // Each call runs these steps in order: cache the protections, set the head bars, build or
        // bind the template, set the placeholder, check the sub-page, then track exposure.
        saveProtectionListInCache(offerDetail);

        // A dynamic offer needs both a non-empty dynamicShow and the module flag; it shows the h5
        // head bar in place of the regular one.
        boolean dynamicOffer = !TextUtils.isEmpty(offerDetail.dynamicShow) && DetailsModule.CONFIG_DYNAMIC_OFFER;
        // 动态商品页
        View headBar = findViewById(R.id.head_bar);
        if (headBar != null) {
            headBar.setVisibility(dynamicOffer ? View.GONE : View.VISIBLE);
        }
        View headBarDynamic = findViewById(R.id.head_bar_h5);
        if (headBarDynamic != null) {
            headBarDynamic.setVisibility(dynamicOffer ? View.VISIBLE : View.GONE);
        }

        // This path runs on the first call and after a failed build. The layout stays hidden until
        // the template view has been added.
        if (!mTemplateReady) {
            mMainView.setVisibility(View.GONE);
            mTemplateManager = new TXTemplateManager("detail_main");

            Observable observable;
            // A template embedded in the offer is preferred; otherwise the "detail_main" template
            // is fetched.
            if(offerDetail.template != null){
                observable = Observable.just(offerDetail.template);
            }else{
                observable = mTemplateManager.fetchAs(mMainView.getContext(), "detail_main");
            }

            // Cancels a pending build, so an earlier slower build cannot add a second template
            // view.
            if (mTemplateSubscription != null) {
                mTemplateSubscription.unsubscribe();
            }

            mTemplateSubscription = mTemplateRender.create(mMainView.getContext(), observable).subscribe(new SubscriberAdapter<View>() {
                        @Override
                        public void onNext(View view) {
                            // Inserts the template view at position 1, after the first child of
                            // the outer layout.
                            mMainView.addView(view, 1);
                            mMainView.setVisibility(View.VISIBLE);

                            // Binds the offer captured by this call. mTemplateReady is set only
                            // after the view is added, so later calls take the plain rebind
                            // branch.
                            mTemplateRender.bind(offerDetail);

                            mTemplateReady = true;
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);

                            // On failure the layout is shown without a template, and
                            // mTemplateReady stays false so the next updateData tries again.
                            mMainView.setVisibility(View.VISIBLE);
                            mTemplateReady = false;
                        }
                    });
        } else {
            mTemplateRender.bind(offerDetail);
        }

        boolean isSellOut = offerDetail.sellOut;
        mHotsalePlaceHolder.setVisibility(isSellOut ? View.VISIBLE : View.GONE);

        checkSubPage(offerDetail);

        // Records an exposure for this offerId; the activity passed in may be null.
        DetailExposeTracker.onIndexExpose(LstViewUtils.getActivityOrNull(mView), offerDetail.offerId);
    }

    private void saveProtectionListInCache(OfferDetail offerDetail) {
        // key: offerId, value: protection list
        // 将保障加入缓存
        JSONArray protectionListDialogs = null;
        // Any exception here, such as a null tagMap, is treated as having no protection list.
        try {
            protectionListDialogs = offerDetail.tagMap.getJSONArray("protectionDialogList");
        } catch (Exception e) {
        }
        if (CollectionUtils.isEmpty(protectionListDialogs)) {
            return;
        }
        // Stores an object with a single entry, the offerId mapped to its dialog list, as a JSON
        // string under a fixed memory-cache key.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(offerDetail.offerId, protectionListDialogs);
        EasyCache.get().saveCacheInMemory("lst_detail_protections", JSON.toJSONString(jsonObject));
    }

    private void checkSubPage(OfferDetail offerDetail) {
        // These three checks decide the divider hint and whether scrolling is allowed. Example:
        // showOfferDesc false, newSkuOffer true and an empty billList fail all three, so the
        // advisor model decides the hint. If any one check holds, scrolling stays on and the
        // details hint is shown.
        boolean isGallerySubPageReady = offerDetail.showOfferDesc && !TextUtils.isEmpty(offerDetail.offerDescUrl);
        boolean isMod3SubPageReady = !offerDetail.newSkuOffer;
        boolean hasTariffAlert = !CollectionUtils.isEmpty(offerDetail.billList);
        if (!isGallerySubPageReady && !isMod3SubPageReady && !hasTariffAlert) {
            // 没有Mod1, Mod3图文详情以及关税的买家提示海
            if (offerDetail.lstPurchaseAdvisorBaseModel != null) {
                // 有采购助手
                mView.setDisableScroll(false);
                mSectionDividerMore.setVisibility(View.VISIBLE);
                mSectionDividerMore.setTitle(mView.getContext().getString(R.string.detail_scroll_to_show_advisors));
            } else {
                // 无采购助手
                mView.setDisableScroll(true);
                mSectionDividerMore.setVisibility(View.VISIBLE);
                mSectionDividerMore.setTitle(mView.getContext().getString(R.string.scroll_no_more));
            }
        } else {
            // 有Mod1, Mod3图文详情以及关税的买家提示海
            mView.setDisableScroll(false);
            mSectionDividerMore.setVisibility(View.VISIBLE);
            mSectionDividerMore.setTitle(mView.getContext().getString(R.string.detail_scroll_to_show_details));
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // Unsubscribing here leaves mSubscription marked unsubscribed, which the next attach uses
        // to rebind.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }

        if (mTemplateSubscription != null){
            mTemplateSubscription.unsubscribe();
        }

        // mTemplateReady stays true, so after a re-attach the existing template view is rebound
        // rather than rebuilt.
        if (mTemplateRender != null) {
            mTemplateRender.unbind();
        }
    }

    /**
     * Becomes true only after a template view has been added to mMainView.
     */
    private boolean mTemplateReady = false;
    private Subscription mTemplateSubscription;
}
