/*
 * Builds and fills the price floor of an offer detail page as a mixed component. create inflates
 * one layout, caches its views and sets up a CouponManager. bind fills the header, price area,
 * extra row and a dynamic-template activities area from the OfferDetail's PriceFloorModel, and
 * unbind drops the bus subscriptions. setTemplateInfo must run before create, because create hands
 * the stored template to the DinamicComponent it builds; create must run before bind, which uses
 * the cached views and the coupon manager. bind stores the offer in mOfferDetail so the coupon
 * callbacks can turn applied coupons into an activity map and open the page that gotoCoudanV3
 * builds.
 */
package com.alibaba.wireless.lst.page.detail.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.formatter.TimeRangeFormatter;
import com.alibaba.lst.business.pojo.GearPrice;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.collect.Joiner;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.dpl.widgets.dialog.BottomDialog;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.page.detail.DetailActivity;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.events.DetailCouponApplyEvent;
import com.alibaba.wireless.lst.page.detail.model.CouponInfoModel;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.model.PredictPriceModel;
import com.alibaba.wireless.lst.page.detail.model.PriceFloorModel;
import com.alibaba.wireless.lst.page.detail.mvvm.coupon.CouponManager;
import com.alibaba.wireless.lst.page.detail.mvvm.predict.PriceMixedPopBinder;
import com.alibaba.wireless.lst.page.detail.mvvm.sku.SkuInfo;
import com.alibaba.wireless.lst.page.detail.utils.PriceFloorUtil;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.turbox.core.api.MixedComponent;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.lst.turbox.ext.dinamic.DinamicComponent;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.nav.forward.navinterceptor.DetailPriceAreaUriInterceptor;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.widget.view.ProgressView;
import com.alibaba.wireless.widget.view.UrlFrameLayout;
import com.alibaba.wireless.widget.view.UrlLinearLayout;
import com.mikepenz.iconics.view.IconicsTextView;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.tao.log.TLog;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.net.URLDecoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class PriceMixedComponent implements MixedComponent<OfferDetail> {

    private static final String TAG = "PriceMixedComponent";

    // 动态卡片相关view
    private View mSubCardView;
    /**
     * Header group shown only when the model carries a header; its visibility also decides the sub
     * card's top margin and the "header" part of the exposure string sent by bind.
     */
    private UrlFrameLayout mHeaderView;
    private TUrlImageView mHeaderTagView;
    private TextView mHeaderDescView;
    private TextView mHeaderRemarkView;
    private View mCountdownView;
    private TextView mCountdownHintView;
    private TextView mCountdownTimeView0;
    private TextView mCountdownUnitView0;
    private TextView mCountdownTimeView1;
    private TextView mCountdownUnitView1;
    /**
     * Container of the graph, gear and base price layouts; bind reads its visibility to decide
     * whether "price" goes into the exposure string.
     */
    private UrlLinearLayout mPriceAreaView;
    private View mGraphView;
    private ImageView mGraphBg;
    private View mGraphTextBg;
    private ImageView mGraphIndicator;
    private TextView mGraphDailyView;
    private TextView mGraphPriceView;
    private TextView mGraphUnitView;
    private TextView mGraphTagView;
    private TextView mDailyHint;
    private TextView mNextHint;
    /**
     * Parent of the gear price rows, shown only in the gear branch of bindPriceAreaView.
     */
    private View mGearViewParent;
    /**
     * Row i is filled from entry i of the gear price list, so at most three entries are rendered.
     */
    private TextView[][] mGearViews; // 3 组阶梯价，每组为 {price, unit, count}
    private View mMainView;
    private TUrlImageView mMainTagImgView;
    private TextView mMainTagWordView;
    private TextView mMainPriceView;
    private TextView mMainUnitView;
    private TextView mMainRemarkView;
    /**
     * Price note under the main price; bound only in the graph and base branches, not in the gear
     * branch.
     */
    private TextView mBasePriceNoteView;
    private View mSecondView;
    private TUrlImageView mSecondTagImgView;
    private TextView mSecondTagWordView;
    private TextView mSecondPriceView;
    private TextView mSecondUnitView;
    private TextView mSecondRemarkView;
    private View mExplanationView;
    private TUrlImageView mExplanationTagView;
    private TextView mExplanationDescView;
    private View mExtraView;
    private IconicsTextView mLinkView;
    private ProgressView mProgressView;
    /**
     * Holds the dynamic template view created in createActivitiesAreaView; its visibility adds
     * "activity" to the exposure string.
     */
    private UrlFrameLayout mActivitiesAreaView;

    // 动态组件
    private DinamicComponent mDinamicComponent;
    // 底通模板
    private JSONObject mTemplate;
    // 凑单区动态模板 View
    private View mDinamicView;
    // 订阅
    private CompositeSubscription mCompositeSubscription = null;
    // 当前 OfferDetail 数据对象
    private OfferDetail mOfferDetail = null;

    // 组合商详优惠券内部逻辑
    private CouponManager mCouponManager;

    /**
     * Stores the template used when the activities area is created, so it has effect only if
     * called before create.
     */
    @Override
    public void setTemplateInfo(JSONObject template) {
        mTemplate = template;
    }

    /**
     * Inflates the floor, caches every child view through the create helpers and builds the coupon
     * manager whose callbacks read mOfferDetail, which stays null until bind runs.
     */
    @Override
    public View create(final Context context, ComponentModel componentModel) {
        // Inflated with a null parent, so the root's own layout params are left for the host
        // container to assign.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_price_floor_mixed, null);
        createHeaderView(rootView);
        mSubCardView = rootView.findViewById(R.id.price_floor_sub_card);
        createPriceAreaView(rootView);
        createExtraView(rootView);
        // Reads mTemplate at this point, so a template set after create never reaches the dynamic
        // component.
        createActivitiesAreaView(rootView);
        // 实例化一个优惠券管理类，并将其设置给 DetailActivity
        mCouponManager = new CouponManager(context, new CouponManager.ApplyRightListener() {
            // Toasts the coupon description, then opens the coupon's own URL after a short delay
            // so the tip is visible first.
            @Override
            public void onCouponDispensedAndGoUse(CouponInfoModel.CouponModel couponModel) {
                // 提示
                Toasts.showTip(context, "已领" + couponModel.desc + "券，正在前往凑单页...");
                // 延迟后前往凑单页
                final int defaultDelay = 500;
                // A Handler created without a Looper argument uses the calling thread's looper, so
                // this callback has to arrive on a looper thread such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Nav.from(context).to(Uri.parse(couponModel.mUrl));
                    }
                }, defaultDelay);
            }

            // Turns an apply result into navigation: code 0 opens the page even if the activity
            // map is empty; any other code opens it only when some activities still apply;
            // otherwise only the server message is shown, if any.
            @Override
            public void onApplyCouponListResult(List<String> couponIds, String message, int code) {
                // Ignored until bind has stored an offer with a price floor model.
                if (mOfferDetail != null && mOfferDetail.priceFloorModel != null) {
                    // Built before the code is checked so both navigation branches share the same
                    // map of activity id to decoded coudan id.
                    Map<String, String> activity = getAffectCoudanInfo(couponIds);
                    // 如果响应码为领券成功
                    if (code == 0) {
                        // 提示
                        Toasts.showTip(context, "优惠券领取成功，前往凑单页");
                        // 前往凑单
                        gotoCoudanV3(context, activity);
                    } else if (!CollectionUtils.isEmpty(activity)) {
                        // 提示
                        Toasts.showTip(context, code + "个优惠券领取失败，使用剩余优惠凑单");
                        gotoCoudanV3(context, activity);
                    } else if (!TextUtils.isEmpty(message)) {
                        Toasts.showTip(context, message);
                    }
                }
            }

            // Display changes need no work in this component.
            @Override
            public void onCouponDisplayStatusChanged(CouponInfoModel.CouponModel couponModel) {
            }
        });
        // Only a DetailActivity context receives the manager; other hosts still get the component
        // but not the shared manager.
        if (context instanceof DetailActivity) {
            ((DetailActivity) context).setCouponManager(mCouponManager);
        }
        return rootView;
    }

    /**
     * Stores the offer, re-subscribes to the page bus, fills each region in turn and reports which
     * regions ended up visible.
     */
    @Override
    public void bind(View view, final OfferDetail data) {
        // Kept for the coupon callbacks and gotoCoudanV3, which run later and read the most
        // recently bound offer.
        mOfferDetail = data;
        // 1.初始化优惠券弹框页面数据
        if (null != data.priceFloorModel) {
            // Fed before any click can open the coupon list, so the list reflects this offer's
            // activity area.
            CouponManager.initCouponCenterData(data.priceFloorModel.activityArea);
        }

        // Drops the previous bind's bus subscriptions; without this, each rebind would add another
        // handler and one event would act several times.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
        mCompositeSubscription = new CompositeSubscription();
        // Bus subscriptions are scoped to the hosting Activity; when none is found the regions are
        // still bound but no bus events are handled.
        Activity activity = LstViewUtils.getActivityOrNull(view);
        if (activity != null) {
            // A price-area bus event opens the deprecated price popup for the offer captured in
            // this bind.
            mCompositeSubscription.add(
                    EasyRxBus.with(activity).subscribe(DetailPriceAreaUriInterceptor.DetailPriceAreaEvent.class, new SubscriberAdapter<DetailPriceAreaUriInterceptor.DetailPriceAreaEvent>() {
                        @Override
                        public void onNext(DetailPriceAreaUriInterceptor.DetailPriceAreaEvent event) {
                            showPricePopup(data);
                        }
                    })
            );

            // A coupon-apply bus event starts the apply flow for the offer captured in this bind.
            mCompositeSubscription.add(
                    EasyRxBus.with(activity).subscribe(DetailCouponApplyEvent.class, new SubscriberAdapter<DetailCouponApplyEvent>() {
                        @Override
                        public void onNext(DetailCouponApplyEvent event) {
                            onCouponAndCoudanClicked(data);
                        }
                    })
            );
        }

        // 顶部优惠说明
        bindHeaderView(data.priceFloorModel);
        // 价格区
        bindPriceAreaView(data.getUnit(), data.priceFloorModel, data.offerType);
        // 额外区
        bindExtraView(data.offerId, data.priceFloorModel, data.offerType);
        // 绑定优惠凑单区
        bindActivitiesAreaView(data);

        // Collects the visible regions after binding, e.g. header and price shown, activities
        // hidden gives "header,price," and then "header,price" once the trailing comma is cut.
        StringBuilder sb = new StringBuilder();
        if (mHeaderView.getVisibility() == View.VISIBLE) {
            sb.append("header,");
        }
        if (mPriceAreaView.getVisibility() == View.VISIBLE) {
            sb.append("price,");
        }
        if (mActivitiesAreaView.getVisibility() == View.VISIBLE) {
            sb.append("activity,");
        }
        final String zero = "0";
        // Integer.parseInt of "0" is zero, so the trailing comma is removed only when at least one
        // region was appended.
        if (sb.length() > Integer.parseInt(zero)) {
            sb.deleteCharAt(sb.length() - 1);
        }
        // The string is empty when no region is visible and is still reported.
        DetailAnalysis.get().onPriceFloorExpose(data.offerId, sb.toString(), data.offerType);
    }

    /**
     * Only the bus subscriptions are released; views and the stored offer remain for a later bind.
     */
    @Override
    public void unbind(View view, OfferDetail data) {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * 依据优惠券领取结果，获取受影响的凑单活动信息
     *
     * @param takedCouponIds 领取成功的优惠券ID集合
     * @return 活动ID到凑单ID的映射
     */
    private Map<String, String> getAffectCoudanInfo(List<String> takedCouponIds) {
        // Returns an empty map, never null, so callers can test it with CollectionUtils.isEmpty
        // and read its size.
        Map<String, String> activity = new HashMap<>();
        // The manager picks which predict activities the current activity area affects; this
        // method only filters and decodes them.
        if (mOfferDetail != null && mOfferDetail.priceFloorModel != null && mCouponManager != null) {
            List<PredictPriceModel.PredictPriceActivity> predictActivityList = mCouponManager.getAffectPredictActivity(mOfferDetail.priceFloorModel.activityArea);
            // Nothing to map when no activity is affected.
            if (CollectionUtils.isEmpty(predictActivityList)) {
                return activity;
            }
            for (PredictPriceModel.PredictPriceActivity predictActivity : predictActivityList) {
                if (predictActivity != null) {
                    try {
                        // Scene "lstmj" is kept unconditionally; scene "lstcoupon" is kept only
                        // when its coudanId is among the successfully taken coupon ids.
                        if ("lstmj".equals(predictActivity.scene)) {
                            // Values are URL-decoded as UTF-8 while the membership test above
                            // compares the raw coudanId; a repeated activityId keeps the last
                            // value put.
                            activity.put(predictActivity.activityId, URLDecoder.decode(predictActivity.coudanId, "utf-8"));
                        } else if ("lstcoupon".equals(predictActivity.scene) && takedCouponIds.contains(predictActivity.coudanId)) {
                            // A decode failure throws into the empty catch below, so that single
                            // entry is skipped and the loop goes on.
                            activity.put(predictActivity.activityId, URLDecoder.decode(predictActivity.coudanId, "utf-8"));
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return activity;
    }

    /**
     * 前往凑单页面
     *
     * @param context     上下文
     * @param activityMap 活动专场对象集合
     */
    private void gotoCoudanV3(Context context, Map<String, String> activityMap) {
        // The target address comes from an online switch; the built-in address below is used only
        // when the switch value is empty.
        String coudanUri = OnlineSwitch.check("coudanV3").getValue();
        if (TextUtils.isEmpty(coudanUri)) {
            coudanUri = "https://m.shop.example/mmc-ice3-app/lst-mg-trade/coudan?__existtitle__=true&statusbar_layout_fullscreen=true&statusbar_mode=white&sourceScene=DETAIL";
        }
        // isCombine is "false" only for exactly one activity, so an empty map is sent as combined
        // with no activity parameters.
        Uri.Builder builder = Uri.parse(coudanUri)
                .buildUpon()
                .appendQueryParameter("isCombine", activityMap.size() == 1 ? "false" : "true");
        // For a single activity the page also gets this offer's id and, when present, the id of
        // its first SKU.
        if (activityMap.size() == 1) {
            builder.appendQueryParameter("detailOfferId", mOfferDetail.offerId);
            if (!CollectionUtils.isEmpty(mOfferDetail.getSkuInfos())) {
                SkuInfo skuInfo = mOfferDetail.getSkuInfos().get(0);
                if (skuInfo != null && !TextUtils.isEmpty(skuInfo.skuId)) {
                    builder.appendQueryParameter("skuId", skuInfo.skuId);
                }
            }
        }
        // Example: keys A and B give activityId "A,B" and searchKeyWord {"activityIdsStr":"A;B"},
        // the second using semicolons as separators.
        Set<String> activityIds = activityMap.keySet();
        if (!CollectionUtils.isEmpty(activityIds)) {
            String activityIdsStr = new Joiner(",").with(new Func1<Object, String>() {
                @Override
                public String call(Object o) {
                    return String.valueOf(o);
                }
            }).of(activityIds.iterator());
            // Built by string concatenation, so an id containing quotes or semicolons passes
            // through unescaped.
            String paramSearchKeyWord = "{\"activityIdsStr\":\"" + activityIdsStr.replace(",", ";") + "\"}";
            builder.appendQueryParameter("activityId", activityIdsStr).appendQueryParameter("searchKeyWord", paramSearchKeyWord);
        }
        // Values are joined into a bracketed list, e.g. decoded ids x and y give "[x,y]", with no
        // quoting around each item.
        Collection<String> activityValues = activityMap.values();
        if (!CollectionUtils.isEmpty(activityValues)) {
            String postValue = "[" + new Joiner(",").with(new Func1<Object, String>() {
                @Override
                public String call(Object o) {
                    return String.valueOf(o);
                }
            }).of(activityValues.iterator()) + "]";
            builder.appendQueryParameter("activities", postValue);
        }

        // Navigation uses the context passed in by the coupon callback, which is the one given to
        // create.
        Nav.from(context).to(builder.build());
    }

    //set view margins, values are in px
    private static void setViewMargins(View view, int left, int top, int right,
                                       int bottom) {
        // Reuses the view's margin params when it has them; otherwise, including when it has no
        // params, a new MATCH_PARENT by WRAP_CONTENT set is created so the margins can still be
        // applied.
        ViewGroup.MarginLayoutParams layoutParams;

        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        } else {
            layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }

        // Margins are taken as pixels; callers convert dp first.
        layoutParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 创建顶部优惠说明的布局
     *
     * @param view 将要在View上渲染的动态模板View对象
     */
    private void createHeaderView(View view) {
        // Caches header and countdown views once so bindHeaderView can toggle and fill them on
        // every bind.
        mHeaderView = view.findViewById(R.id.price_floor_header_group);
        mHeaderTagView = view.findViewById(R.id.price_floor_header_tag);
        mHeaderDescView = view.findViewById(R.id.price_floor_header_desc);
        mHeaderRemarkView = view.findViewById(R.id.price_floor_header_remark);
        mCountdownView = view.findViewById(R.id.price_floor_countdown);
        mCountdownHintView = view.findViewById(R.id.price_floor_countdown_hint);
        mCountdownTimeView0 = view.findViewById(R.id.price_floor_countdown_time_0);
        mCountdownUnitView0 = view.findViewById(R.id.price_floor_countdown_unit_0);
        mCountdownTimeView1 = view.findViewById(R.id.price_floor_countdown_time_1);
        mCountdownUnitView1 = view.findViewById(R.id.price_floor_countdown_unit_1);
    }

    /**
     * 创建动态组合模板价格区布局
     *
     * @param view 将要在View上渲染的动态模板View对象
     */
    private void createPriceAreaView(View view) {
        // Caches the graph, gear, main, second and explanation views; bindPriceAreaView shows only
        // the set matching the price style.
        mPriceAreaView = view.findViewById(R.id.price_floor_base_group);
        mGraphView = view.findViewById(R.id.price_floor_graph_group);
        mGraphBg = view.findViewById(R.id.price_floor_graph_bg);
        mGraphTextBg = view.findViewById(R.id.price_floor_graph_text_bg);
        mGraphIndicator = view.findViewById(R.id.price_floor_graph_indicator);
        mGraphDailyView = view.findViewById(R.id.price_floor_graph_daily);
        mGraphPriceView = view.findViewById(R.id.price_floor_graph_price);
        mGraphUnitView = view.findViewById(R.id.price_floor_graph_unit);
        mGraphTagView = view.findViewById(R.id.price_floor_graph_tag);
        mDailyHint = view.findViewById(R.id.price_floor_graph_daily_hint);
        mNextHint = view.findViewById(R.id.price_floor_graph_next_hint);
        // The gear views are grouped per row as {price, unit, count} so a row index maps directly
        // to one gear price entry.
        mGearViewParent = view.findViewById(R.id.price_floor_gear_prices);

        // 格式为 {{price, unit, count}, {price, unit, count}, {price, unit, count}}
        mGearViews = new TextView[][]{
                {
                        (TextView) view.findViewById(R.id.price_floor_gear_price_1),
                        (TextView) view.findViewById(R.id.price_floor_gear_unit_1),
                        (TextView) view.findViewById(R.id.price_floor_gear_count_1)
                },
                {
                        (TextView) view.findViewById(R.id.price_floor_gear_price_2),
                        (TextView) view.findViewById(R.id.price_floor_gear_unit_2),
                        (TextView) view.findViewById(R.id.price_floor_gear_count_2)
                },
                {
                        (TextView) view.findViewById(R.id.price_floor_gear_price_3),
                        (TextView) view.findViewById(R.id.price_floor_gear_unit_3),
                        (TextView) view.findViewById(R.id.price_floor_gear_count_3)
                }
        };

        mMainView = view.findViewById(R.id.price_floor_base_main);
        mMainTagImgView = view.findViewById(R.id.price_floor_base_main_tag_img);
        mMainTagWordView = view.findViewById(R.id.price_floor_base_main_tag_word);
        mMainPriceView = view.findViewById(R.id.price_floor_base_main_price);
        mMainUnitView = view.findViewById(R.id.price_floor_base_main_unit);
        mMainRemarkView = view.findViewById(R.id.price_floor_base_main_remark);
        mBasePriceNoteView = view.findViewById(R.id.price_floor_base_price_note);
        mSecondView = view.findViewById(R.id.price_floor_base_second);
        mSecondTagImgView = view.findViewById(R.id.price_floor_base_second_tag_img);
        mSecondTagWordView = view.findViewById(R.id.price_floor_base_second_tag_word);
        mSecondPriceView = view.findViewById(R.id.price_floor_base_second_price);
        mSecondUnitView = view.findViewById(R.id.price_floor_base_second_unit);
        mSecondRemarkView = view.findViewById(R.id.price_floor_base_second_remark);
        mExplanationView = view.findViewById(R.id.price_floor_base_explanation);
        mExplanationTagView = view.findViewById(R.id.price_floor_base_explanation_tag);
        mExplanationDescView = view.findViewById(R.id.price_floor_base_explanation_desc);
    }

    /**
     * 创建动态组合模板额外区布局
     *
     * @param view 将要在View上渲染的动态模板View对象
     */
    private void createExtraView(final View view) {
        // Caches the extra row and its link and progress views used by bindExtraView.
        mExtraView = view.findViewById(R.id.price_floor_extra);
        mLinkView = view.findViewById(R.id.price_floor_link);
        mProgressView = view.findViewById(R.id.price_floor_progress);
    }

    /**
     * 创建动态组合模板凑单布局
     *
     * @param view 将要在View上渲染的动态模板View对象
     */
    private void createActivitiesAreaView(View view) {
        // The dynamic component is created once here and only rebound with new JSON on each bind.
        mActivitiesAreaView = view.findViewById(R.id.price_floor_activities_area);
        mDinamicComponent = new DinamicComponent();
        ComponentModel componentModel = new ComponentModel();
        // The config carries only the template stored by setTemplateInfo; a null template is
        // passed through as is.
        componentModel.config = new HashMap<>();
        componentModel.config.put("template", mTemplate);
        // Prefers the hosting Activity as context and falls back to the application when the view
        // cannot reach one.
        Context context = LstViewUtils.getActivityOrNull(mActivitiesAreaView);
        if (context == null) {
            context = AppUtil.getApplication();
        }
        // A null result leaves the area empty, and bindActivitiesAreaView then skips binding.
        mDinamicView = mDinamicComponent.create(context, componentModel);
        if (null != mDinamicView) {
            // Old children are cleared first so the area holds only the newly created template
            // view.
            mActivitiesAreaView.removeAllViews();
            mActivitiesAreaView.addView(mDinamicView);
        }
    }

    /**
     * 设置顶部优惠说明的数据最终在布局的渲染
     *
     * @param priceFloorModel 顶部优惠说明的数据对象
     */
    private void bindHeaderView(final PriceFloorModel priceFloorModel) {
        // With a header, the sub card is pushed down 27dp; without one, its margin is reset to
        // zero so a previous bind's offset does not remain.
        if (null != priceFloorModel && null != priceFloorModel.header) {
            final int top = 27;
            setViewMargins(mSubCardView, 0, ScreenUtil.dpToPx(top), 0, 0);
            mHeaderView.setVisibility(View.VISIBLE);
            mHeaderView.setBackgroundUrl(priceFloorModel.header.bgUrl);
            mHeaderView.setScaleType("centerCrop");
            mHeaderTagView.setImageUrl(priceFloorModel.header.tagImg);
            mHeaderDescView.setText(priceFloorModel.header.desc);
            // Style "text" shows the static remark and hides the countdown; any other style,
            // including null, uses the countdown path.
            if ("text".equals(priceFloorModel.header.displayStyle)) {
                mHeaderRemarkView.setVisibility(View.VISIBLE);
                mCountdownView.setVisibility(View.GONE);
                mHeaderRemarkView.setTextColor(ContextCompat.getColor(mHeaderRemarkView.getContext(), PriceFloorUtil.getHeaderTextColor(priceFloorModel.header.theme)));
                mHeaderRemarkView.setText(priceFloorModel.header.remark);
            } else {
                mHeaderRemarkView.setVisibility(View.GONE);
                // The countdown needs both the server time and the end time, since the remaining
                // time is their difference.
                if (null == priceFloorModel.header.systemTime || null == priceFloorModel.header.endTime) {
                    mCountdownView.setVisibility(View.GONE);
                } else {
                    mCountdownView.setVisibility(View.VISIBLE);
                    mCountdownHintView.setTextColor(ContextCompat.getColor(mCountdownHintView.getContext(), PriceFloorUtil.getHeaderTextColor(priceFloorModel.header.theme)));
                    // The remaining span is formatted into alternating value and unit strings; a
                    // null result hides both value views.
                    String[] countdownTime = TimeRangeFormatter.formatArray(priceFloorModel.header.endTime - priceFloorModel.header.systemTime);
                    if (null == countdownTime) {
                        mCountdownTimeView0.setVisibility(View.GONE);
                        mCountdownTimeView1.setVisibility(View.GONE);
                    } else {
                        mCountdownTimeView0.setVisibility(View.VISIBLE);
                        mCountdownTimeView0.setText(countdownTime[0]);
                        // Short values such as two digits use 11sp text; values of three or more
                        // characters, or a null value, drop to 8sp so they fit the box.
                        if (null != countdownTime[0] && countdownTime[0].length() < 3) {
                            mCountdownTimeView0.setTextSize(11);
                        } else {
                            mCountdownTimeView0.setTextSize(8);
                        }
                        mCountdownUnitView0.setText(countdownTime[1]);
                        mCountdownUnitView0.setTextColor(ContextCompat.getColor(mCountdownUnitView0.getContext(), PriceFloorUtil.getHeaderTextColor(priceFloorModel.header.theme)));
                        // The second value and unit pair is shown only when the array has more
                        // than three entries, i.e. both index 2 and index 3 exist.
                        if (countdownTime.length > 3) {
                            mCountdownTimeView1.setVisibility(View.VISIBLE);
                            mCountdownTimeView1.setText(countdownTime[2]);
                            mCountdownUnitView1.setText(countdownTime[3]);
                            mCountdownUnitView1.setTextColor(ContextCompat.getColor(mCountdownUnitView1.getContext(), PriceFloorUtil.getHeaderTextColor(priceFloorModel.header.theme)));
                        } else {
                            mCountdownTimeView1.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            // Without a header the whole group is hidden and the sub card goes back to zero
            // margin.
            mHeaderView.setVisibility(View.GONE);
            setViewMargins(mSubCardView, 0, 0, 0, 0);
        }
    }

    /**
     * 设置价格区的数据最终在布局的渲染
     *
     * @param unit            商品单位
     * @param priceFloorModel 价格区的数据对象
     * @param offerType       商品类型
     */
    private void bindPriceAreaView(String unit, PriceFloorModel priceFloorModel, String offerType) {
        // Picks one of three layouts from the price area: graph style, gear prices, or the base
        // main and second prices; the explanation row is handled after the choice for all three.
        if (null != priceFloorModel && null != priceFloorModel.priceArea) {
            String note = null;
            String priceNoteLink = null;
            // The price note text and link live in extraData, so they stay null when extraData or
            // its note is missing.
            if (null != priceFloorModel.extraData && null != priceFloorModel.extraData.priceNote) {
                note = priceFloorModel.extraData.priceNote.text;
                priceNoteLink = priceFloorModel.extraData.priceNote.link;
            }

            mPriceAreaView.setVisibility(View.VISIBLE);
            mPriceAreaView.setBackgroundUrl(priceFloorModel.priceArea.bgUrl);
            mPriceAreaView.setScaleType("centerCrop");
            // The graph style takes priority even when the area also holds gear prices.
            if ("graph".equals(priceFloorModel.priceArea.style)) {
                mGraphView.setVisibility(View.VISIBLE);
                mGearViewParent.setVisibility(View.GONE);
                mMainView.setVisibility(View.GONE);
                mSecondView.setVisibility(View.GONE);
                bindGraphPriceView(priceFloorModel.priceArea, unit);
                bindBasePriceNoteView(note, priceNoteLink, priceFloorModel.priceArea.theme, offerType);
            } else if (priceFloorModel.priceArea.isGearPrice()) {
                mGraphView.setVisibility(View.GONE);
                mMainView.setVisibility(View.GONE);
                mGearViewParent.setVisibility(View.VISIBLE);
                // Stops at three entries because only three rows of views exist; fewer entries
                // leave the extra rows as they were.
                for (int i = 0; i < priceFloorModel.priceArea.multiGearPriceModelList.size() && i < 3; ++i) {
                    GearPrice gearPriceModel = priceFloorModel.priceArea.multiGearPriceModelList.get(i);
                    bindGearPriceView(gearPriceModel, unit, priceFloorModel.priceArea.theme, mGearViews[i][0], mGearViews[i][1], mGearViews[i][2]);
                }
                bindBasePriceView(priceFloorModel.priceArea.secondPrice, unit, priceFloorModel.priceArea.theme, false, mSecondView, mSecondTagImgView, mSecondTagWordView, mSecondPriceView, mSecondUnitView, mSecondRemarkView);
            } else {
                // Base mode binds the main price, its note, then the second price; a null model
                // hides its own container.
                mGraphView.setVisibility(View.GONE);
                mGearViewParent.setVisibility(View.GONE);
                bindBasePriceView(priceFloorModel.priceArea.mainPrice, unit, priceFloorModel.priceArea.theme, true, mMainView, mMainTagImgView, mMainTagWordView, mMainPriceView, mMainUnitView, mMainRemarkView);
                bindBasePriceNoteView(note, priceNoteLink, priceFloorModel.priceArea.theme, offerType);
                bindBasePriceView(priceFloorModel.priceArea.secondPrice, unit, priceFloorModel.priceArea.theme, false, mSecondView, mSecondTagImgView, mSecondTagWordView, mSecondPriceView, mSecondUnitView, mSecondRemarkView);
            }

            // The explanation row shows only with a non-empty description, which PriceFloorUtil
            // combines with its replacements and theme.
            if (null == priceFloorModel.priceArea.explanation || TextUtils.isEmpty(priceFloorModel.priceArea.explanation.desc)) {
                mExplanationView.setVisibility(View.GONE);
            } else {
                mExplanationView.setVisibility(View.VISIBLE);
                mExplanationTagView.setImageUrl(priceFloorModel.priceArea.explanation.tagImg);
                mExplanationDescView.setText(PriceFloorUtil.generateExplanation(priceFloorModel.priceArea.explanation.desc, priceFloorModel.priceArea.explanation.replacements, priceFloorModel.priceArea.theme));
            }
        } else {
            // Without a price area the whole group is hidden and none of the inner views are
            // touched.
            mPriceAreaView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置图表价格样式
     *
     * @param priceArea 价格区的数据对象
     * @param unit      商品单位
     */
    private void bindGraphPriceView(PriceFloorModel.PriceArea priceArea, String unit) {
        // Theme "promotion" selects the promotion drawables and colours; any other theme,
        // including null, gets the normal set.
        mGraphBg.setImageResource("promotion".equals(priceArea.theme) ? R.drawable.detail_graph_price_promotion_bg : R.drawable.detail_graph_price_normal_bg);
        mGraphTextBg.setBackgroundResource("promotion".equals(priceArea.theme) ? R.drawable.detail_graph_price_text_promotion_bg : R.drawable.detail_graph_price_text_normal_bg);
        mGraphIndicator.setImageResource("promotion".equals(priceArea.theme) ? R.drawable.detail_graph_price_promotion_indicator : R.drawable.detail_graph_price_normal_indicator);
        mDailyHint.setTextColor("promotion".equals(priceArea.theme) ? Color.parseColor("#99FFFFFF") : ContextCompat.getColor(mGraphTagView.getContext(), R.color.color_999999));
        mNextHint.setTextColor("promotion".equals(priceArea.theme) ? Color.parseColor("#99FFFFFF") : ContextCompat.getColor(mGraphTagView.getContext(), R.color.color_999999));

        // The daily price line is set only when the second price has a min price, so otherwise it
        // keeps its earlier text.
        if (null != priceArea.secondPrice && null != priceArea.secondPrice.minPrice) {
            final String yuanRMB = "￥";
            mGraphDailyView.setText(yuanRMB + priceArea.secondPrice.minPrice);
            mGraphDailyView.setTextColor("promotion".equals(priceArea.theme) ? Color.parseColor("#99FFFFFF") : Color.parseColor("#A0A5B4"));
        }

        // Price, unit and tag are each filled only when present; a missing piece keeps whatever
        // the view already showed.
        if (null != priceArea.mainPrice) {
            if (null != priceArea.mainPrice.minPrice) {
                mGraphPriceView.setText(PriceFloorUtil.generateGraphPrice(mGraphPriceView.getContext(), priceArea.mainPrice.minPrice, priceArea.theme));
            }

            // The unit is shown as "/" plus the unit, e.g. "/box", and is skipped when the unit is
            // empty.
            if (!TextUtils.isEmpty(unit)) {
                mGraphUnitView.setText("/" + unit);
                mGraphUnitView.setTextColor("promotion".equals(priceArea.theme) ? ContextCompat.getColor(mGraphUnitView.getContext(), R.color.color_lst_orange) : ContextCompat.getColor(mGraphUnitView.getContext(), R.color.white));
            }

            if (null != priceArea.mainPrice.tagWord) {
                mGraphTagView.setText(priceArea.mainPrice.tagWord);
                mGraphTagView.setTextColor("promotion".equals(priceArea.theme) ? Color.parseColor("#99FFFFFF") : ContextCompat.getColor(mGraphTagView.getContext(), R.color.color_lst_orange));
            }
        }
    }

    /**
     * 设置阶梯价格样式
     *
     * @param gearPriceModel 阶梯价格模型
     * @param unit           商品单位
     * @param theme          主题
     * @param priceView      价格样式
     * @param unitView       单位样式
     * @param countView      阶梯价数量的样式
     */
    private void bindGearPriceView(GearPrice gearPriceModel, String unit, String theme, TextView priceView, TextView unitView, TextView countView) {
        // The unit is prefixed with "/" without an empty check, so a null unit shows as "/null".
        unitView.setText("/" + unit);
        unitView.setTextColor(ContextCompat.getColor(unitView.getContext(), PriceFloorUtil.getGearTextColor(theme)));
        // The count shows a range or an open bound: countAt 10 with nextCountAt 50 gives "10-49"
        // plus the unit, while a null nextCountAt gives "≥10" plus the unit.
        if (null == gearPriceModel.nextCountAt) {
            countView.setText("≥" + gearPriceModel.countAt + unit);
        } else {
            countView.setText(gearPriceModel.countAt + "-" + (gearPriceModel.nextCountAt.intValue() - 1) + unit);
        }
        countView.setTextColor(ContextCompat.getColor(countView.getContext(), PriceFloorUtil.getGearTextColor(theme)));
        // The price text itself is styled by PriceFloorUtil from the gear model and theme.
        priceView.setText(PriceFloorUtil.generateGearPrice(priceView.getContext(), gearPriceModel, theme));
        priceView.getPaint().setAntiAlias(true);
    }

    /**
     * 设置基础价格样式
     *
     * @param basePriceModel 基础价格模型
     * @param unit           商品单位
     * @param theme          主题
     * @param isMain         是否主价格
     * @param containerView  容器布局
     * @param tagImgView     图片样式
     * @param tagWordView    文本样式
     * @param priceView      价格样式
     * @param unitView       单位样式
     * @param remarkView     价格备注样式
     */
    private void bindBasePriceView(
            PriceFloorModel.BasePrice basePriceModel,
            String unit,
            String theme,
            final boolean isMain,
            View containerView, TUrlImageView tagImgView, TextView tagWordView, TextView priceView, TextView unitView, TextView remarkView) {
        // Shared by the main and second price slots; isMain selects the colours and price styling,
        // and a null model hides the slot.
        if (null != basePriceModel) {
            containerView.setVisibility(View.VISIBLE);
            // The tag image is hidden when its URL is empty, so a previous offer's image is not
            // left showing.
            if (TextUtils.isEmpty(basePriceModel.tagImg)) {
                tagImgView.setVisibility(View.GONE);
            } else {
                tagImgView.setVisibility(View.VISIBLE);
                tagImgView.setImageUrl(basePriceModel.tagImg);
            }
            tagWordView.setTextColor(ContextCompat.getColor(tagWordView.getContext(), PriceFloorUtil.getTagWordTextColor(theme)));
            tagWordView.setText(basePriceModel.tagWord);

            // The price text comes from PriceFloorUtil, which gets both the theme and the isMain
            // flag.
            priceView.setText(PriceFloorUtil.generateBasePrice(containerView.getContext(), theme, isMain, basePriceModel));
            // The strike-through is set or cleared on every bind, since a reused view keeps its
            // paint flags.
            priceView.getPaint().setStrikeThruText("strikethrough".equals(basePriceModel.status));
            priceView.getPaint().setAntiAlias(true);

            // Unit and remark colours depend on both theme and isMain, so the main and second
            // slots can differ under the same theme.
            unitView.setTextColor(ContextCompat.getColor(tagWordView.getContext(), PriceFloorUtil.getUnitTextColor(theme, isMain)));
            unitView.setText("/" + unit);

            remarkView.setTextColor(ContextCompat.getColor(tagWordView.getContext(), PriceFloorUtil.getRemarkTextColor(theme, isMain)));
            remarkView.setText(basePriceModel.remark);
        } else {
            containerView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置基础价格说明
     *
     * @param priceNote      价格说明文案
     * @param priceNoteLink  价格说明跳转链接
     * @param theme          主题
     * @param offerType      商品类型
     */
    private void bindBasePriceNoteView(String priceNote, final String priceNoteLink, String theme, final String offerType) {
        // An empty note hides the view; otherwise the colour and background follow the theme.
        if (TextUtils.isEmpty(priceNote)) {
            mBasePriceNoteView.setVisibility(View.GONE);
        } else {
            mBasePriceNoteView.setVisibility(View.VISIBLE);
            mBasePriceNoteView.setText(priceNote);
            mBasePriceNoteView.setTextColor(ContextCompat.getColor(mBasePriceNoteView.getContext(), PriceFloorUtil.getPriceNoteTextColor(theme)));
            mBasePriceNoteView.setBackgroundResource(PriceFloorUtil.getPriceNoteBackground(theme));
            // Without a link, the arrow, its padding and the click listener are all cleared so a
            // reused view does not keep an earlier offer's link.
            if (TextUtils.isEmpty(priceNoteLink)) {
                mBasePriceNoteView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mBasePriceNoteView.setCompoundDrawablePadding(0);
                mBasePriceNoteView.setOnClickListener(null);
            } else {
                // With a link, a theme-specific arrow is drawn at the end with 4dp of padding.
                mBasePriceNoteView.setCompoundDrawablesWithIntrinsicBounds(0, 0, PriceFloorUtil.getPriceNoteArrow(theme), 0);
                mBasePriceNoteView.setCompoundDrawablePadding(ScreenTool.dip2px(mBasePriceNoteView.getContext(), 4f));
                // A click opens the link through the router and then sends a click event, even if
                // routing threw.
                mBasePriceNoteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Parsing or routing failures are caught and logged so a bad link
                            // cannot crash the click handler.
                            TLog.logi("Detail", TAG, "onClick basePriceNote, url = " + priceNoteLink);
                            Services.router().to(mBasePriceNoteView.getContext(), Uri.parse(priceNoteLink));
                        } catch (Exception e) {
                            TLog.loge("Detail.PriceMixedComponent", "onClick basePriceNote ", e);
                        }
                        String spmc = DetailAnalysis.spmcFromOfferType(offerType);
                        LstTracker.newClickEvent("Page_LST_offerdetail").control("price_note_click").spm("a21b01.8275576." + spmc + ".price_note").send();
                    }
                });
                // The exposure event is sent on each bind that shows a linked note, not only once.
                String spmc = DetailAnalysis.spmcFromOfferType(offerType);
                LstTracker.newExposeEvent("Page_LST_offerdetail").control("price_note_bg").spm("a21b01.8275576." + spmc + ".price_note").send();
            }
        }
    }

    /**
     * 设置额外布局数据
     *
     * @param offerId         商品ID
     * @param priceFloorModel 价格楼层数据
     * @param offerType       商品类型
     */
    private void bindExtraView(final String offerId, final PriceFloorModel priceFloorModel, final String offerType) {
        // The && binds tighter than the ||, so the row is hidden when the model or extraData is
        // missing, or when a price area exists and uses gear prices.
        if (null == priceFloorModel || null == priceFloorModel.extraData || null != priceFloorModel.priceArea && priceFloorModel.priceArea.isGearPrice()) {
            mExtraView.setVisibility(View.GONE);
        } else {
            mExtraView.setVisibility(View.VISIBLE);
            // The link is hidden when absent, and also when a progress bar exists and the price
            // area has no second price.
            if (null == priceFloorModel.extraData.link) {
                mLinkView.setVisibility(View.GONE);
            } else if (null != priceFloorModel.extraData.progress && null != priceFloorModel.priceArea && null == priceFloorModel.priceArea.secondPrice) {
                mLinkView.setVisibility(View.GONE);
            } else {
                // White text under the promotion theme; grey otherwise, including when there is no
                // price area.
                mLinkView.setVisibility(View.VISIBLE);
                mLinkView.setTextColor(null != priceFloorModel.priceArea && "promotion".equals(priceFloorModel.priceArea.theme) ? ContextCompat.getColor(mLinkView.getContext(), R.color.white) : ContextCompat.getColor(mLinkView.getContext(), R.color.color_999999));
                // The trailing brace token is an icon placeholder that the IconicsTextView draws
                // after the title.
                mLinkView.setText(priceFloorModel.extraData.link.title + " {lst-arrow-right}");
                mLinkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(priceFloorModel.extraData.link.url)) {
                            // An empty URL skips navigation but still sends the click event; the
                            // router is given a null context here.
                            Services.router().to(null, Uri.parse(priceFloorModel.extraData.link.url));
                        }
                        String spmc = DetailAnalysis.spmcFromOfferType(offerType);
                        LstTracker.newClickEvent("Page_LST_offerdetail").control("report_price").spm("a21b01.8275576." + spmc + ".report_price").property("offerId", offerId).send();
                    }
                });
                // Sent on each bind that shows the link, alongside the offer id.
                String spmc = DetailAnalysis.spmcFromOfferType(offerType);
                LstTracker.newExposeEvent("Page_LST_offerdetail").control("report_price_BG").spm("a21b01.8275576." + spmc + ".report_price_BG").property("offerId", offerId).send();
            }
            // The progress view is shown and bound only when extraData carries progress.
            if (null == priceFloorModel.extraData.progress) {
                mProgressView.setVisibility(View.GONE);
            } else {
                mProgressView.setVisibility(View.VISIBLE);
                mProgressView.bind(priceFloorModel.extraData.progress);
            }
        }
    }

    /**
     * 设置底通模板数据
     *
     * @param data 绑定的商品数据对象
     */
    private void bindActivitiesAreaView(OfferDetail data) {
        // The background URL stays null unless the activity area has a non-empty one, so a
        // previous offer's background is replaced.
        String templateBgUrl = null;
        if (data.priceFloorModel != null
                && data.priceFloorModel.activityArea != null
                && !TextUtils.isEmpty(data.priceFloorModel.activityArea.bgUrl)) {
            templateBgUrl = data.priceFloorModel.activityArea.bgUrl;
        }
        mActivitiesAreaView.setBackgroundUrl(templateBgUrl);
        mActivitiesAreaView.setScaleType("centerCrop");

        // 卡片宽度按 375 宽度基准换算，左右各减去 9dp 边距
        int screenWidth = ScreenUtil.getRealScreenWidth();
        // Both models are serialized to JSON and parsed back so fields can be copied by name into
        // the template's data object.
        JSONObject priceFloorModelJson = JSON.parseObject(JSON.toJSONString(data.priceFloorModel));
        JSONObject detailJson = JSON.parseObject(JSON.toJSONString(data));

        JSONObject jsonObject = new JSONObject();
        // The null check covers a missing price floor model, in which case activityArea is put as
        // null.
        jsonObject.put("activityArea", priceFloorModelJson != null ? priceFloorModelJson.get("activityArea") : null);
        jsonObject.put("predictPriceModel", detailJson.get("predictPriceModel"));
        jsonObject.put("fullPredictPriceModel", detailJson.get("fullPredictPriceModel"));

        // Every other field is copied from the whole-offer JSON, so a field missing there is put
        // as null.
        jsonObject.put("unit", detailJson.get("unit"));
        jsonObject.put("baseUnit", detailJson.get("baseUnit"));
        jsonObject.put("activityModelList", detailJson.get("activityModelList"));
        jsonObject.put("offerId", detailJson.get("offerId"));
        // Converts the usable width into units of a 375-wide reference screen: with a 1080px
        // screen and dpToPx(9) giving 27px, 375 * (1080 - 54) / 1080 = 356.25.
        final float referenceScreenWidth = 375f;
        final int defaultPadding = 9;
        final int doublePadding = 2;
        float outerWidth = referenceScreenWidth * (screenWidth - ScreenUtil.dpToPx(defaultPadding) * doublePadding) / screenWidth;
        jsonObject.put("cardWidth", outerWidth);
        // 设置 spmPrefix 字段
        String spmPrefix = DetailAnalysis.spmcFromOfferType(data.offerType);
        // The prefix ends with a dot so the template can append its own final tracking segment.
        jsonObject.put("spmPrefix", "a21b01.8275576." + spmPrefix + ".");
        // 如果存在动态模板则绑定
        if (null != mDinamicView) {
            // Only bound when create produced a template view.
            mDinamicComponent.bind(mDinamicView, jsonObject);
        }
    }

    /**
     * Finds the coupons the activity area affects and, if any, subscribes the manager's apply
     * request under the bind's subscription set.
     */
    private void onCouponAndCoudanClicked(OfferDetail data) {
        List<CouponInfoModel.CouponModel> coupons = null;
        if (data.priceFloorModel != null) {
            // Uses the manager built in create, so this must not run before create.
            coupons = mCouponManager.getAffectCoupon(data.priceFloorModel.activityArea);
        }

        // No coupons means no request and no click tracking.
        if (CollectionUtils.isEmpty(coupons)) {
            return;
        }

        // Added to the current subscription set so unbind or the next bind cancels a pending
        // apply.
        mCompositeSubscription.add(mCouponManager.subscribeApplyRight(coupons));
        // The click is reported only after the apply request was started.
        DetailAnalysis.get().onCoudanAndLingQuanClicked(data.offerId);
    }

    /**
     * Builds a bottom sheet from the coupon list and the predict price model stored in the
     * activity area's activitiesInfo JSON.
     */
    @Deprecated
    private void showPricePopup(OfferDetail data) {
        List couponList = null;
        if (data.priceFloorModel != null) {
            // Without a price floor model the coupon list stays null and is passed on as null.
            couponList = mCouponManager.getCouponList(data.priceFloorModel.activityArea);
        }

        // The popup uses the activities area's context and is later shown above that same view.
        PriceMixedPopBinder popBinder = new PriceMixedPopBinder(mActivitiesAreaView.getContext(), data.offerType);
        PredictPriceModel predictPriceModel = null;
        // Each level is checked because activitiesInfo is raw JSON that may lack the predict price
        // object.
        if (data.priceFloorModel != null && data.priceFloorModel.activityArea != null && data.priceFloorModel.activityArea.activitiesInfo != null) {
            JSONObject predictObj = data.priceFloorModel.activityArea.activitiesInfo.getJSONObject("predictPriceModel");
            if (predictObj != null) {
                try {
                    // The object is re-serialized and parsed into the typed model; a parse failure
                    // is logged and leaves the model null.
                    predictPriceModel = JSON.parseObject(JSON.toJSONString(predictObj), PredictPriceModel.class);
                } catch (Exception e) {
                    TLog.loge("Detail.PriceMixedComponent", "showPricePopup... parse PredictPriceModel fail", e);
                }
            }
        }

        // The binder reports whether it had anything usable; the second argument is always null
        // here.
        boolean hasUsableData = popBinder.bind(predictPriceModel, null,
                data.getUnit(), data.baseUnit, data.getActivityModelList(), couponList);
        // The dialog is created and shown only when the binder found usable data, so an empty
        // popup never opens.
        if (hasUsableData) {
            BottomDialog.createDialog(
                    mActivitiesAreaView.getContext(), popBinder.getView())
                    .setTitle(R.string.detail_promotion_activities)
                    .showAbove(mActivitiesAreaView);
        }
    }
}
