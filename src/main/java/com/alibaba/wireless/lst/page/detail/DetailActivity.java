/*
 * Shows one offer's detail page. It reads the offer id and tracking values from the launching
 * intent, builds the view pager, bottom panel and headbar, and asks the presenter to load the
 * offer. The presenter answers through onDetailsLoaded or onDetailError. Loaded data is merged
 * with the shared SKU cart state and published on the activity's cached OfferDetail bus. Dialogs
 * open when list payloads arrive on bus channels whose names end in this instance's hashCode.
 * Every subscription made here goes into one CompositeSubscription, which onDestroy releases.
 */
package com.alibaba.wireless.lst.page.detail;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.lst.business.sku.SkuOptState;
import com.alibaba.lst.pagemanager.pagermanager.BasePagerAdapter;
import com.alibaba.lst.pagemanager.pagermanager.ChangePagerEvent;
import com.alibaba.lst.pagemanager.pagermanager.PagerManager;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.collect.Joiner;
import com.alibaba.wireless.dpl.widgets.dialog.BottomDialog;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.detail.events.DetailPausedEvent;
import com.alibaba.wireless.lst.page.detail.model.DetailRepository;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.BottomPanel;
import com.alibaba.wireless.lst.page.detail.mvvm.DetailErrorBinder;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.DetailActivityBinder;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.DetailPromotionActivityViewModel;
import com.alibaba.wireless.lst.page.detail.mvvm.appbar.HeadbarBinder;
import com.alibaba.wireless.lst.page.detail.mvvm.carefreebuy.CareFreeBuyView;
import com.alibaba.wireless.lst.page.detail.mvvm.coupon.CouponManager;
import com.alibaba.wireless.lst.page.detail.mvvm.hotsale.HotsaleBinder;
import com.alibaba.wireless.lst.page.detail.mvvm.pagemanager.PageManagerBinder;
import com.alibaba.wireless.lst.page.detail.mvvm.sellforyou.SellForYouView;
import com.alibaba.wireless.lst.page.detail.presenter.DetailPresenter;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.mmc.mmc_dx.TurboX;
import com.alibaba.wireless.mmc.mmc_dx.utils.SpmUtil;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.jakewharton.rxbinding.view.RxView;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class DetailActivity extends BaseActivity implements DetailContract.View {

    private static final String LOG_TAG = "Activity";

    private CoordinatorLayout mMainContent;
    private Toolbar mToolBar;
    private View mToolBarTitle;
    private ViewPager mViewPager;

    private NetResultView mExtraView;
    private View mButtonGotoTop;

    private String sourceType;

    /**
     * Created in onCreate after initViewPager and initBottomPanel; request() calls it, so request
     * must not run before that point.
     */
    private DetailContract.Presenter mDetailPresenter;
    private BasePagerAdapter mBasePagerAdapter;
    private PagerManager mPagerManager;

    private DetailErrorBinder mDetailErrorBinder;
    private PageManagerBinder mPageManagerBinder;

    /**
     * Wall-clock time of the last request that was let through. It starts at 0, so the first call
     * always passes the one-second gate in request().
     */
    private long mRequestTime;
    private CompositeSubscription mCompositeSubscription;

    private String mOfferId;

    private String mSkuString; // 购物车中的sku文本

    /**
     * Null until the first successful load; optimizeSKUAndLogistics and notifyOfferChanged do
     * nothing while it is null.
     */
    private OfferDetail mOfferDetail;

    private CouponManager mCouponManager;

    private void initFontScale() {
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = 1;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration,
                metrics);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TLog.logi("Detail", LOG_TAG, "onCreate... " + getIntent().getExtras());
        setContentView(R.layout.activity_detail);
        mDetailErrorBinder = new DetailErrorBinder(findViewById(R.id.detail_error_view));

        mMainContent = (CoordinatorLayout) findViewById(R.id.main_content);
        // Returning false leaves every touch unconsumed, so events still reach the children and
        // normal dispatch.
        mMainContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mExtraView = (NetResultView) findViewById(R.id.extra_net_result_view);
        mToolBar = (Toolbar) findViewById(R.id.toolbar);

        mButtonGotoTop = findViewById(R.id.button_gotoTop);
        mButtonGotoTop.setVisibility(View.GONE);

        mCompositeSubscription = new CompositeSubscription();

        TurboX.init(getApplicationContext());

        // The offer id is looked up in this order: data URI "offerId", data URI "offerid", then
        // the same two keys on the "URL" string extra. It stays null if none is present.
        if (getIntent().getData() != null && getIntent().getData().getQueryParameter("offerId") != null) {
            mOfferId = getIntent().getData().getQueryParameter("offerId");
        } else if (getIntent().getData() != null && getIntent().getData().getQueryParameter("offerid") != null) {
            mOfferId = getIntent().getData().getQueryParameter("offerid");
        }

        if (mOfferId == null) {
            String url = getIntent().getStringExtra("URL");
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                mOfferId = uri.getQueryParameter("offerId");
                if (mOfferId == null) {
                    mOfferId = uri.getQueryParameter("offerid");
                }
            }
        }

        // Both read mOfferId and intent values, so they must run after the id is resolved above.
        initViewPager();
        initBottomPanel();

        // The string extra wins; the data URI query parameter is only a fallback when the extra is
        // absent.
        sourceType = getIntent().getStringExtra("sourcetype");
        if (sourceType == null && getIntent().getData() != null) {
            sourceType = getIntent().getData().getQueryParameter("sourcetype");
        }
        mDetailPresenter = new DetailPresenter(this, DetailRepository.provide());
        request(mOfferId);

        // Taps on the error view reload only when clickRetry() returns true. The reload still
        // passes the one-second throttle in request().
        mCompositeSubscription.add(RxView.clicks(findViewById(R.id.detail_error_view)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (mDetailErrorBinder.clickRetry()) {
                    request(mOfferId);
                }
            }
        }));

        HotsaleBinder hotsaleBinder = new HotsaleBinder(findViewById(R.id.id_hotsale));
        hotsaleBinder.bind();

        // 详情页最多保留3个实例
        setMaxNumOfPageInstance(getLocalClassName(), 3);

        HeadbarBinder headbarBinder = new HeadbarBinder(mToolBar,this);
        headbarBinder.bind();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        TLog.logi("Detail", LOG_TAG, "onRefresh...");
        // Goes through the same throttle, so a refresh within a second of the last request is
        // ignored.
        request(mOfferId);
    }

    public int getCurrentTabIndex() {
        // Before initViewPager has run this falls back to tab 0.
        if (mViewPager != null) {
            return mViewPager.getCurrentItem();
        }
        return 0;
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.main_view_pager);
        String abTestBucketIds = getAbTestBucketIds();
        // The pager binder receives mOfferId as it stands at this point, so it may be null if the
        // intent carried no id.
        mPageManagerBinder = new PageManagerBinder(this, mViewPager, mToolBar, mOfferId, abTestBucketIds);
        mPageManagerBinder.bind();

        mCompositeSubscription.add(EasyRxBus.with(this).subscribe(ChangePagerEvent.class, new SubscriberAdapter<ChangePagerEvent>() {
            @Override
            public void onNext(final ChangePagerEvent changePagerEvent) {
                super.onNext(changePagerEvent);
                // Jumps to the target page without animation. The target view is hidden, then
                // shown again 100 ms later on the main thread with its Y reset to 0, so the page
                // does not appear mid-scroll.
                mViewPager.setCurrentItem(changePagerEvent.mTarget, false);
                changePagerEvent.mView.setSmoothToZeroDelay(0);
                changePagerEvent.mView.setVisibility(View.INVISIBLE);
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        changePagerEvent.mView.setVisibility(View.VISIBLE);
                        changePagerEvent.mView.setY(0); // 全部立刻刷新并置顶
                    }
                }, 100, TimeUnit.MILLISECONDS);
            }
        }));

        // The channel name includes hashCode(), so only publishers that know this activity
        // instance reach it. The payload is a List whose first item is the page index, e.g. ["2",
        // a, b] selects page 2 with animation and passes [a, b] to SpmUtil.clickEvent. Lists with
        // one item or fewer are ignored.
        mCompositeSubscription.add(EasyRxBus.with("detail_quick_nav_to_page" + hashCode()).subscribe(Object.class, new SubscriberAdapter<Object>() {
            @Override
            public void onNext(Object object) {
                super.onNext(object);
                if(object != null && object instanceof List) {
                    List list = (List) object;
                    if(list.size() > 1){
                        mViewPager.setCurrentItem(Integer.parseInt(list.get(0).toString()), true);
                        SpmUtil.clickEvent(list.subList(1, list.size()));
                    }
                }
            }
        }));

        // 一件代发入口
        mCompositeSubscription.add(EasyRxBus.with("show_dialog_of_sell_for_you" + hashCode()).subscribe(Object.class, new SubscriberAdapter<Object>() {
            // Expects a List of title, description and jump URL; a null entry becomes an empty
            // string. The click event is sent only when mOfferId is non-empty.
            @Override
            public void onNext(Object object) {
                super.onNext(object);
                if (object != null && object instanceof List) {
                    List list = (List) object;
                    SellForYouView view = new SellForYouView(DetailActivity.this);
                    String title = list.get(0) == null ? "" : list.get(0).toString();
                    String desc = list.get(1) == null ? "" : list.get(1).toString();
                    String url = list.get(2) == null ? "" : list.get(2).toString();
                    view.activityName(title).activityDesc(desc).jumpUrl(url).spmAB(getSpm()).bind();

                    BottomDialog dialog = BottomDialog.createDialog(DetailActivity.this, view).setTitle(R.string.detail_sell_for_you);
                    dialog.showAbove(getWindow().getDecorView());

                    String offerId = mOfferId;
                    if (!TextUtils.isEmpty(offerId)) {
                        LstTracker.newClickEvent(getPageName())
                                .control("BNM")
                                .spm(getSpm() + ".BNM.1")
                                .property("offerId", offerId)
                                .send();
                    }
                }
            }
        }));

        // 无忧购
        mCompositeSubscription.add(EasyRxBus.with("show_dialog_of_care_free_buy" + hashCode()).subscribe(Object.class, new SubscriberAdapter<Object>() {
            // Reads four list entries in order: dialog title, description, the URL used as the
            // subtitle link, and the more-offers URL. Each entry is converted with toString(), so
            // all four must be present and non-null. Unlike the sell-for-you handler, this sends
            // its click event even when mOfferId is null.
            @Override
            public void onNext(Object object) {
                super.onNext(object);
                if (object != null && object instanceof List) {
                    List list = (List) object;
                    String title = list.get(0).toString();
                    String desc = list.get(1).toString();
                    String showMoreLabel = list.get(2).toString();
                    String moreOffersUrl = list.get(3).toString();
                    CareFreeBuyView view = new CareFreeBuyView(DetailActivity.this);
                    view.desc(desc).moreOffersUrl(moreOffersUrl).spmAB(getSpm()).bind();

                    BottomDialog dialog = BottomDialog.createDialog(DetailActivity.this, view).setTitle(title).setSubTitle(DetailActivity.this.getString(R.string.detail_more)).setSubTitleUrl(showMoreLabel);
                    dialog.showAbove(getWindow().getDecorView());

                    LstTracker.newClickEvent(getPageName())
                            .control("wyg")
                            .spm(getSpm() + ".wyg.1")
                            .property("offerID", mOfferId)
                            .send();
                }
            }
        }));

        // 预热期活动
        mCompositeSubscription.add(EasyRxBus.with("show_dialog_of_warm_up_activity" + hashCode()).subscribe(Object.class, new SubscriberAdapter<Object>() {
            // The payload is a plain List, so it is serialized to JSON and parsed back to turn its
            // elements into PromotionActivity objects.
            @Override
            public void onNext(Object object) {
                super.onNext(object);
                if (object instanceof List) {
                    List<PromotionActivity> activities = JSON.parseArray(JSON.toJSONString(object), PromotionActivity.class);
                    showWarmUpActivitiesDialog(activities);
                }
            }
        }));
    }

    private void showWarmUpActivitiesDialog(List<PromotionActivity> activities) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Rows are bound into the vertical LinearLayout. The Func0 below is the factory that
        // inflates one layout_promotion_activity_detail view per call.
        final LayoutBinder<DetailActivityBinder, DetailPromotionActivityViewModel> popActivitiesBinder = new LayoutBinder<>(linearLayout);
        final Func0<DetailActivityBinder> popupActivityObtainer = new Func0<DetailActivityBinder>() {
            @Override
            public DetailActivityBinder call() {
                LayoutInflater inflater = LayoutInflater.from(DetailActivity.this);
                return new DetailActivityBinder(inflater.inflate(R.layout.layout_promotion_activity_detail, null, false));
            }
        };

        // Binding is deferred until the layout is attached to a window, that is, once the dialog
        // shows it. Each attach binds again from the same activities list.
        linearLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                popActivitiesBinder.bind(popupActivityObtainer, DetailPromotionActivityViewModel.build(activities, DetailActivity.this));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        BottomDialog dialog = BottomDialog.createDialog(this, linearLayout).setTitle(R.string.detail_warm_up_activities);
        dialog.showAbove(getWindow().getDecorView());
    }

    private void initBottomPanel() {
        // Does nothing if the layout has no panel_buttom view. taskCode falls back to the data URI
        // only when the extra is null or empty.
        BottomPanel topPanel = (BottomPanel) findViewById(R.id.panel_buttom);
        if (topPanel != null) {
            topPanel.setBucketIds(getAbTestBucketIds());
            topPanel.setPageName(getPageName());
            topPanel.setSpmAB(getSpm());
            String taskCode = getIntent().getStringExtra("taskCode");
            if (TextUtils.isEmpty(taskCode) && getIntent().getData() != null) {
                taskCode = getIntent().getData().getQueryParameter("taskCode");
            }
            topPanel.setTaskCode(taskCode);
        }
    }

    /**
     * Drops any call within 1000 ms of the last accepted one. For example, onCreate requests at
     * time t and onStart follows at t+50 ms; 50 < 1000, so only one load is issued. An accepted
     * call shows loading, hides the error view, then asks the presenter.
     */
    public void request(String offerId) {
        long current = System.currentTimeMillis();
        if (current - mRequestTime < 1000) {
            return;
        }
        TLog.logi("Detail", LOG_TAG, "requestOfferDetail... offerId = " + offerId);
        mRequestTime = current;
        mExtraView.onLoading();
        mDetailErrorBinder.onHide();
        mDetailPresenter.loadDetails(offerId);
    }

    @Override
    protected void onResume() {
        super.onResume();

        TLog.logi("Detail", LOG_TAG, "onResume... offerId: " + mOfferId);

        // Recomputes the SKU text and logistics from the shared SkuOptState on every resume and
        // republishes the offer. Before the first load it returns at once.
        optimizeSKUAndLogistics();
        DetailAnalysis.get().onResume(this, mOfferId);
    }

    @Override
    protected void onPause() {
        super.onPause();

        TLog.logi("Detail", LOG_TAG, "onPause... offerId: " + mOfferId);

        // Tells this activity's bus subscribers that the page paused.
        EasyRxBus.with(this).publish(DetailPausedEvent.class, new DetailPausedEvent());

        DetailAnalysis.get().onPause(this);
    }

    /**
     * With no "utparam" in the extra or data URI, the result is "ignore". When utparam is present,
     * the result is instead the "lst_ab_bids" value from the extra or the URI, which can be null.
     */
    private String getAbTestBucketIds() {
        String abTestBucketId = getIntent().getStringExtra("utparam");
        if (abTestBucketId == null && getIntent().getData() != null) {
            abTestBucketId = getIntent().getData().getQueryParameter("utparam");
        }
        if (abTestBucketId == null) {
            abTestBucketId = "ignore";
        } else {
            abTestBucketId = getIntent().getStringExtra("lst_ab_bids");
            if (abTestBucketId == null && getIntent().getData() != null) {
                abTestBucketId = getIntent().getData().getQueryParameter("lst_ab_bids");
            }
        }
        return abTestBucketId;
    }

    private void optimizeSKUAndLogistics() {
        if (mOfferDetail == null) {
            return;
        }
        // The loaded detail's id replaces the id from the intent. A non-numeric id leaves the
        // numeric key at 0 for the SkuOptState lookup.
        mOfferId = mOfferDetail.offerId;
        String skuText = "";
        long offerId = 0;
        try {
            offerId = Long.parseLong(mOfferId);
        } catch (Exception e) {
            // ignore
        }
        SkuOptState.OptState optState = SkuOptState.getInstance().getOrCreate(offerId);

        // With multiple-store display on, cached logistics from SkuOptState override the detail's
        // own; otherwise the detail resets its logistics info.
        if (DetailsModule.CONFIG_SHOW_MULTIPLE_STORE) {
            if (optState != null && optState.logisticsInfo != null) {
                mOfferDetail.logisticsInfo = optState.logisticsInfo;
            } else {
                mOfferDetail.resetLogisticsInfo();
            }
        }

        // 将对应规格已经加入购物车的sku显示到商品模块的选择sku部分
        List<SkuOptState.SkuItemOptState> skuOpts = CollectionUtils.filter(optState.skuItemOptStateList, new Func1<SkuOptState.SkuItemOptState, Boolean>() {
            @Override
            public Boolean call(SkuOptState.SkuItemOptState skuItemOptState) {
                // Keeps only cart entries with a positive quantity.
                return skuItemOptState != null && skuItemOptState.num > 0;
            }
        });
        if (CollectionUtils.sizeOf(skuOpts) > 0) {
            int propSize = CollectionUtils.sizeOf(mOfferDetail.getSkuProps());
            // The text depends on the number of SKU properties. With none, and a first entry whose
            // specId is "single", it is the offer title. With one property, each specName2 is
            // joined by "、". With two, each entry is specName-specName2, e.g. Red-L、Red-M. Any
            // other count leaves the text empty.
            if (propSize == 0 && "single".equals(skuOpts.get(0).specId)) {
                skuText = mOfferDetail.getOfferTitle();
            } else if (propSize == 1) {
                skuText = new Joiner("、").with(new Func1<Object, String>() {
                    @Override
                    public String call(Object o) {
                        SkuOptState.SkuItemOptState skuItemOpt = (SkuOptState.SkuItemOptState) o;
                        return skuItemOpt.specName2;
                    }
                }).of(skuOpts.iterator());
            } else if (propSize == 2) {
                skuText = new Joiner("、").with(new Func1<Object, String>() {
                    @Override
                    public String call(Object o) {
                        SkuOptState.SkuItemOptState skuItemOpt = (SkuOptState.SkuItemOptState) o;
                        return skuItemOpt.specName + '-' + skuItemOpt.specName2;
                    }
                }).of(skuOpts.iterator());
            }
        }

        if (!TextUtils.equals(skuText, mSkuString)) {
            mSkuString = skuText;
        }

        // Always publishes, even when the SKU text is unchanged, so logistics or other detail
        // changes still reach subscribers.
        notifyOfferChanged();
    }

    private void notifyOfferChanged() {
        if (mOfferDetail != null) {
            mOfferDetail.skuString = mSkuString;

            // A non-empty "dynamicShow" extra overwrites the detail's value before publishing. The
            // offer goes to the activity's cached OfferDetail bus, where page views pick it up.
            if(!TextUtils.isEmpty(getIntent().getStringExtra("dynamicShow"))){
                mOfferDetail.dynamicShow = getIntent().getStringExtra("dynamicShow");
            }
            EasyRxBus.with(this).getCachedBus(OfferDetail.class).onNext(mOfferDetail);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        TLog.logi("Detail", LOG_TAG, "onStart... offerId: " + mOfferId);
        // Reloads when the page becomes visible unless an error is showing. When it follows
        // onCreate directly, the throttle in request() absorbs it.
        if (!mDetailErrorBinder.isError()) {
            request(mOfferId);
        }
    }

    private void coverBottomPanel() {
        if (mViewPager != null) {
            // A zero bottom margin lets the pager extend into the space otherwise left for the
            // bottom panel.
            CoordinatorLayout.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();
            layoutParams.bottomMargin = 0;
            mViewPager.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onDetailsLoaded(OfferDetail offerDetail) {
        // A null result is only logged. The loading view is not updated here.
        if (offerDetail == null) {
            TLog.loge("Detail", LOG_TAG, "onDetailsLoaded... OfferDetail is null!!!!");
            return;
        }
        TLog.logi("Detail", LOG_TAG, "onDetailsLoaded... " + offerDetail);
        // The detail must be stored before optimizeSKUAndLogistics, which returns early while
        // mOfferDetail is null. preProcess also runs before it, so the published offer is already
        // processed.
        mOfferDetail = offerDetail;
        mExtraView.onSuccess();
        mDetailErrorBinder.onHide();

        if (offerDetail.nontradableOffer) {
            coverBottomPanel();
        }
        offerDetail.preProcess();
        // 设置sku和物流的相关信息
        optimizeSKUAndLogistics();

        // 激活服务端下发的实验
        if (offerDetail.dataTracksArray != null) {
            // Activates each experiment id the server sent with the offer.
            for (String s : offerDetail.dataTracksArray) {
                UTABTest.activateServer(s);
            }
        }

        DetailAnalysis.get().onOfferLoadedForDA(offerDetail.offerId, offerDetail.offerType);
    }

    @Override
    public void onDetailError(Throwable throwable) {
        TLog.loge("Detail.Activity", "onDetailError...", throwable);
        String showMessage = null;
        // Only a DetailLoadException supplies a message to show; other errors pass null to the
        // error binder. Every error is also republished as a new DetailLoadException on the cached
        // bus.
        if (throwable instanceof DetailLoadException) {
            showMessage = throwable.getMessage();
        }
        mDetailErrorBinder.onError(showMessage);
        EasyRxBus.with(this).getCachedBus(DetailLoadException.class).onNext(new DetailLoadException(throwable.getMessage()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TLog.logi("Detail", LOG_TAG, "onDestroy... offerId: " + mOfferId);

        // 数据统计
        DetailExposeTracker.onCommit(this);

        // Unsubscribing the presenter and the CompositeSubscription ends the loads and every bus
        // handler set up in initViewPager and onCreate. removeContext then drops this activity
        // from EasyRxBus.
        if (mDetailPresenter != null) {
            mDetailPresenter.unsubscribe();
        }

        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }

        EasyRxBus.removeContext(this);

        if (mExtraView != null) {
            mExtraView.stop();
        }

        DetailAnalysis.get().onDestroy(this);
    }

    @Override
    public Map<String, String> getProperties() {
        HashMap<String, String> properties = new HashMap<String, String>();
        // item_id and sourcetype may be null. The offer fields are added only after a load, and
        // content_type only when the offer has a video URL.
        properties.put("item_id", mOfferId);
        properties.put("sourcetype", sourceType);
        if (mOfferDetail != null) {
            properties.put("sellout", String.valueOf(mOfferDetail.sellOut));
            if (mOfferDetail.videoInfoModel != null && !TextUtils.isEmpty(mOfferDetail.videoInfoModel.url)) {
                properties.put("content_type", "video");
            }
            properties.put("offer_type", String.valueOf(mOfferDetail.offerType));
            properties.put("linkId", String.valueOf(mOfferDetail.linkId));
        }

        return properties;
    }

    @Override
    public String shareInfo() {
        // Builds the share link by inserting mOfferId into the path.
        return String.format("https://m.item-share.example/item/%s.html", mOfferId);
    }

    @Override
    public String getPageName(){
        return "Page_LST_offerdetail";
    }

    @Override
    public String getSpm(){
        return "a21b01.8275576";
    }

    public View getMainPageView() {
        // Returns null before initViewPager has created the binder.
        return mPageManagerBinder != null ? mPageManagerBinder.getMainPageView() : null;
    }

    /**
     * Holds a manager supplied by another component; nothing in this activity creates one, so
     * getCouponManager returns null until this is called.
     */
    public void setCouponManager(CouponManager couponManager) {
        TLog.logi("Detail", LOG_TAG, "setCouponManager... ");
        mCouponManager = couponManager;
    }

    public CouponManager getCouponManager() {
        return mCouponManager;
    }

    public OfferDetail getOfferDetail() {
        return mOfferDetail;
    }
}
