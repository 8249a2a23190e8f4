/*
 * Renders the price section of an offer detail page from an OfferDetail. create inflates the
 * layout and caches every child view in fields. bind then fills four regions in a fixed order:
 * header, base price area, extra row with link and progress, and the activities area. Each region
 * is shown or hidden according to which parts of the model are non-null. bind ends by reading back
 * those visibilities to report which regions were exposed, so the exposure report depends on the
 * binds running first. In the activities area, the predict-price arrow picks one of three actions
 * (go to a collect-order page, claim a coupon and then go there, or open a detail popup), and taps
 * on the region open a bottom dialog.
 */
package com.alibaba.wireless.lst.page.detail.components;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.lst.business.formatter.TimeRangeFormatter;
import com.alibaba.lst.business.pojo.GearPrice;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.dpl.widgets.dialog.BottomDialog;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.ApplyCouponResult;
import com.alibaba.wireless.lst.page.detail.model.CouponInfoModel;
import com.alibaba.wireless.lst.page.detail.model.DetailRepository;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.model.PredictPriceModel;
import com.alibaba.wireless.lst.page.detail.model.PriceFloorModel;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.SummaryActivityBinder;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.SummaryPromotionActivityViewModel;
import com.alibaba.wireless.lst.page.detail.mvvm.predict.PredictPopBinder;
import com.alibaba.wireless.lst.page.detail.mvvm.predict.PredictPriceListView;
import com.alibaba.wireless.lst.page.detail.utils.PriceFloorUtil;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.widget.view.ProgressView;
import com.alibaba.wireless.widget.view.UrlFrameLayout;
import com.alibaba.wireless.widget.view.UrlLinearLayout;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Func0;

/**
 * Component for the price floor. create must run before bind, because every bind method reads view
 * fields that only create assigns. The component keeps no model state of its own between binds;
 * each bind overwrites the views' text, visibility and listeners.
 */
@Deprecated
public class PriceComponent implements Component<OfferDetail> {
    
    // 基础价格区域
    private UrlLinearLayout mPriceAreaView;
    /**
     * Container for the tiered-price rows. It is shown instead of the main price row when the
     * price area uses gear prices.
     */
    private View mGearViewParent;
    /**
     * Three rows of [price, unit, count] text views. The column order matches the parameter order
     * of bindGearPriceView, and the bind loop stops at three rows to stay inside this array.
     */
    private TextView[][] mGearViews;
    /**
     * Main price row. It is hidden in gear-price mode and when mainPrice is null.
     */
    private View mMainView;
    private TUrlImageView mMainTagImgView;
    private TextView mMainTagWordView;
    private TextView mMainPriceView;
    private TextView mMainUnitView;
    private TextView mMainRemarkView;
    /**
     * Second price row. It is bound in both gear and non-gear mode and is hidden when secondPrice
     * is null.
     */
    private View mSecondView;
    private TUrlImageView mSecondTagImgView;
    private TextView mSecondTagWordView;
    private TextView mSecondPriceView;
    private TextView mSecondUnitView;
    private TextView mSecondRemarkView;
    /**
     * Explanation strip under the prices. It is shown only when the explanation has a non-empty
     * desc.
     */
    private View mExplanationView;
    private TUrlImageView mExplanationTagView;
    private TextView mExplanationDescView;
    
    // 其他区域
    private View mExtraView;
    /**
     * An IconicsTextView, so the "{lst-arrow-right}" token appended to the link title renders as
     * an icon rather than as literal text.
     */
    private IconicsTextView mLinkView;
    /**
     * Progress widget, bound from extraData.progress. Its presence also hides the link when there
     * is no second price.
     */
    private ProgressView mProgressView;
    
    // 头部区域
    private UrlFrameLayout mHeaderView;
    private TUrlImageView mHeaderTagView;
    private TextView mHeaderDescView;
    private TextView mHeaderRemarkView;
    /**
     * Countdown group inside the header. It is used only when displayStyle is not "text" and both
     * systemTime and endTime are present.
     */
    private View mCountdownView;
    private TextView mCountdownHintView;
    private TextView mCountdownTimeView0;
    private TextView mCountdownUnitView0;
    private TextView mCountdownTimeView1;
    private TextView mCountdownUnitView1;
    
    // 优惠活动模块
    private UrlFrameLayout mActivitiesAreaView;
    /**
     * Hint overlay, visible only when at least one predict price exists.
     */
    private View mActivitiesHintView;
    /**
     * Container for both predict-price lists. It is hidden when both are hidden, and a tap on it
     * opens the predict popup.
     */
    private ViewGroup mPredictPriceView;
    /**
     * List for the single predict price, bound from predictPriceModel.
     */
    private PredictPriceListView mSingleView;
    /**
     * List for the full predict price, bound from fullPredictPriceModel. It is hidden when that
     * price equals the single one.
     */
    private PredictPriceListView mFullView;
    private LinearLayout mActivitiesParentView;
    private LinearLayout mActivitiesView;
    /**
     * Builds one row per activity view model inside mActivitiesView, using the factory passed in
     * bindActivitiesView.
     */
    private LayoutBinder<SummaryActivityBinder, SummaryPromotionActivityViewModel> mActivitiesBinder;
    /**
     * Divider above the predict area. It is made INVISIBLE (its space is kept) when the activity
     * area has a background image, and VISIBLE otherwise.
     */
    private View mPredictDividerView;

    /**
     * Arrow action next to the single predict price. Its label, colour and click target are set by
     * one of showCoudanArrow, showCoudanAndLingQuanArrow or showDetailArrow.
     */
    private ViewGroup mPredictArrowView;
    private TextView mPredictArrowText;
    private IconicsImageView mPredictArrowIcon;
    /**
     * May be null if the layout lacks this id. The arrow helpers check for null before attaching a
     * listener.
     */
    private LinearLayout mPredictPriceLayout;


    /**
     * Inflates the layout and looks up every view this component touches. The lookup order across
     * the create* helpers does not matter, but all of them must finish before bind.
     */
    @Override
    public View create(Context context, ComponentModel config) {
        // Inflated with a null parent, so the layout params declared on the root element are not
        // applied here. The host that adds the returned view supplies them.
        View component = LayoutInflater.from(context).inflate(R.layout.layout_price_floor, null);
        createHeaderView(component);
        createPriceAreaView(component);
        createExtraView(component);
        createActivitiesAreaView(component);
        return component;
    }

    /**
     * Caches the header views: background frame, tag image, description, remark, and the two
     * value/unit pairs of the countdown.
     */
    private void createHeaderView(View view) {
        mHeaderView = view.findViewById(R.id.price_floor_header_group);
        // 头部显示相关标签
        mHeaderTagView = view.findViewById(R.id.price_floor_header_tag);
        mHeaderDescView = view.findViewById(R.id.price_floor_header_desc);
        mHeaderRemarkView = view.findViewById(R.id.price_floor_header_remark);
        // 倒计时
        mCountdownView = view.findViewById(R.id.price_floor_countdown);
        mCountdownHintView = view.findViewById(R.id.price_floor_countdown_hint);
        mCountdownTimeView0 = view.findViewById(R.id.price_floor_countdown_time_0);
        mCountdownUnitView0 = view.findViewById(R.id.price_floor_countdown_unit_0);
        mCountdownTimeView1 = view.findViewById(R.id.price_floor_countdown_time_1);
        mCountdownUnitView1 = view.findViewById(R.id.price_floor_countdown_unit_1);
    }
    
    /**
     * Caches the base price views: gear rows, main and second price rows, and the explanation
     * strip.
     */
    private void createPriceAreaView(View view) {
        mPriceAreaView = view.findViewById(R.id.price_floor_base_group);
        // 阶梯价
        mGearViewParent = view.findViewById(R.id.price_floor_gear_prices);
        // Row i holds the views for the i-th gear price, with index 0 for the price, 1 for the
        // unit and 2 for the quantity range.
        mGearViews = new TextView[][] { 
                { view.findViewById(R.id.price_floor_gear_price_1), view.findViewById(R.id.price_floor_gear_unit_1), view.findViewById(R.id.price_floor_gear_count_1) },
                { view.findViewById(R.id.price_floor_gear_price_2), view.findViewById(R.id.price_floor_gear_unit_2), view.findViewById(R.id.price_floor_gear_count_2) },
                { view.findViewById(R.id.price_floor_gear_price_3), view.findViewById(R.id.price_floor_gear_unit_3), view.findViewById(R.id.price_floor_gear_count_3) }
        };
        // 主行价格
        mMainView = view.findViewById(R.id.price_floor_base_main);
        mMainTagImgView = view.findViewById(R.id.price_floor_base_main_tag_img);
        mMainTagWordView = view.findViewById(R.id.price_floor_base_main_tag_word);
        mMainPriceView = view.findViewById(R.id.price_floor_base_main_price);
        mMainUnitView = view.findViewById(R.id.price_floor_base_main_unit);
        mMainRemarkView = view.findViewById(R.id.price_floor_base_main_remark);
        // 次行价格
        mSecondView = view.findViewById(R.id.price_floor_base_second);
        mSecondTagImgView = view.findViewById(R.id.price_floor_base_second_tag_img);
        mSecondTagWordView = view.findViewById(R.id.price_floor_base_second_tag_word);
        mSecondPriceView = view.findViewById(R.id.price_floor_base_second_price);
        mSecondUnitView = view.findViewById(R.id.price_floor_base_second_unit);
        mSecondRemarkView = view.findViewById(R.id.price_floor_base_second_remark);
        // 详情解释
        mExplanationView = view.findViewById(R.id.price_floor_base_explanation);
        mExplanationTagView = view.findViewById(R.id.price_floor_base_explanation_tag);
        mExplanationDescView = view.findViewById(R.id.price_floor_base_explanation_desc);
    }
    
    /**
     * Caches the extra row, which holds the link and the progress view.
     */
    private void createExtraView(View view) {
        mExtraView = view.findViewById(R.id.price_floor_extra);
        // 链接
        mLinkView = view.findViewById(R.id.price_floor_link);
        // 进度
        mProgressView = view.findViewById(R.id.price_floor_progress);
    }
    
    /**
     * Caches the activities area, its hint, the predict-price section and the activity list.
     */
    private void createActivitiesAreaView(View view) {
        mActivitiesAreaView = view.findViewById(R.id.price_floor_activities_area);
        // 预测价格权益悬浮
        mActivitiesHintView = view.findViewById(R.id.price_floor_activities_hint);
        // 动态预测价格区域
        createPredictPriceView(view);
        // 现价权益优惠区域
        createActivitiesView(view);
    }
    
    /**
     * Caches both predict-price lists, the divider, and the arrow action with its surrounding
     * layout.
     */
    private void createPredictPriceView(View view) {
        mPredictPriceView = view.findViewById(R.id.price_floor_predict);
        mPredictDividerView = view.findViewById(R.id.price_floor_predict_divider);
        mSingleView = view.findViewById(R.id.price_floor_predict_single);
        mFullView = view.findViewById(R.id.price_floor_predict_full);
        mPredictArrowView = view.findViewById(R.id.arrowLayout);
        mPredictArrowText = view.findViewById(R.id.arrowText);
        mPredictArrowIcon = view.findViewById(R.id.arrowIcon);
        mPredictPriceLayout = view.findViewById(R.id.predictPriceLayout);
    }
    
    /**
     * Caches the activity list containers and creates the binder that fills mActivitiesView with
     * rows.
     */
    private void createActivitiesView(View view) {
        mActivitiesParentView = view.findViewById(R.id.price_floor_activities_group);
        mActivitiesView = view.findViewById(R.id.price_floor_activities);
        // The binder is created once here and reused, so every later bind goes through the same
        // binder.
        mActivitiesBinder = new LayoutBinder<>(mActivitiesView);
    }
    
    /**
     * Fills all regions from offerDetail and then sends one exposure event. offerDetail must be
     * non-null; priceFloorModel may be null, and then the header, price and extra regions are
     * hidden.
     */
    @Override
    public void bind(View view, OfferDetail offerDetail) {
        // 绑定header
        bindHeaderView(offerDetail.priceFloorModel);
        // 绑定基础价格
        bindPriceAreaView(offerDetail.getUnit(), offerDetail.priceFloorModel);
        // 绑定extra
        bindExtraView(offerDetail.offerId, offerDetail.priceFloorModel);
        // 绑定优惠区
        bindActivitiesAreaView(offerDetail);

        // 区域曝光埋点
        StringBuilder builder = new StringBuilder();
        // These checks read the visibility just set by the bind calls above, so moving them before
        // those calls would report the previous offer's regions.
        if (mHeaderView.getVisibility() == View.VISIBLE) {
            builder.append("header,");
        }
        if (mPriceAreaView.getVisibility() == View.VISIBLE) {
            builder.append("price,");
        }
        if (mActivitiesAreaView.getVisibility() == View.VISIBLE) {
            builder.append("activity,");
        }
        // Removes the trailing comma. For example, a visible header and activity area give
        // "header,activity". When no region is visible, the string stays empty.
        if (builder.length() > 0) {
            builder = builder.deleteCharAt(builder.length() - 1);
        }
        DetailAnalysis.get().onPriceFloorExpose(offerDetail.offerId, builder.toString(), offerDetail.offerType);
    }

    /**
     * Shows the header only when both priceFloorModel and its header exist. The background, tag
     * and description are always set; the right side shows either remark text or a countdown.
     */
    private void bindHeaderView(PriceFloorModel priceFloorModel) {
        if (priceFloorModel != null && priceFloorModel.header != null) {
            mHeaderView.setVisibility(View.VISIBLE);
            // header背景
            mHeaderView.setBackgroundUrl(priceFloorModel.header.bgUrl);
            mHeaderView.setScaleType("centerCrop");
            // header标签
            mHeaderTagView.setImageUrl(priceFloorModel.header.tagImg);
            // header描述
            mHeaderDescView.setText(priceFloorModel.header.desc);
            // header备注或倒计时
            if ("text".equals(priceFloorModel.header.displayStyle)) {
                // The "text" style shows the remark in the theme's header colour and hides the
                // countdown.
                mHeaderRemarkView.setVisibility(View.VISIBLE);
                mCountdownView.setVisibility(View.GONE);
                mHeaderRemarkView.setTextColor(ContextCompat.getColor(mHeaderRemarkView.getContext(), PriceFloorUtil.getHeaderTextColor(priceFloorModel.header.theme)));
                mHeaderRemarkView.setText(priceFloorModel.header.remark);
            } else {
                // Any other displayStyle, including null, hides the remark and tries a countdown
                // instead.
                mHeaderRemarkView.setVisibility(View.GONE);
                // A countdown needs both timestamps. If either is missing, the whole countdown
                // group is hidden.
                if (priceFloorModel.header.systemTime != null && priceFloorModel.header.endTime != null) {
                    mCountdownView.setVisibility(View.VISIBLE);
                    mCountdownHintView.setTextColor(ContextCompat.getColor(mCountdownHintView.getContext(), PriceFloorUtil.getHeaderTextColor(priceFloorModel.header.theme)));
                    // Formats the remaining time as endTime minus systemTime. The result is read
                    // as value/unit pairs: indexes 0 and 1 form the first pair, and indexes 2 and
                    // 3 form an optional second pair.
                    String[] countdown = TimeRangeFormatter.formatArray(priceFloorModel.header.endTime - priceFloorModel.header.systemTime);
                    // A null result hides both value views.
                    if (countdown == null) {
                        mCountdownTimeView0.setVisibility(View.GONE);
                        mCountdownTimeView1.setVisibility(View.GONE);
                    } else {
                        mCountdownTimeView0.setVisibility(View.VISIBLE);
                        mCountdownTimeView0.setText(countdown[0]);
                        // Short values get the larger size. For example, "12" is under 3
                        // characters and is set to 11, while "123" or a null value is set to 8.
                        // These sizes are in sp, because that is the unit setTextSize(float) uses.
                        if (countdown[0] != null && countdown[0].length() < 3) {
                            mCountdownTimeView0.setTextSize(11);
                        } else {
                            mCountdownTimeView0.setTextSize(8);
                        }
                        mCountdownUnitView0.setText(countdown[1]);
                        mCountdownUnitView0.setTextColor(ContextCompat.getColor(mCountdownUnitView0.getContext(), PriceFloorUtil.getHeaderTextColor(priceFloorModel.header.theme)));
                        // The second pair is shown only when the array has more than three
                        // entries. An array of length 2 or 3 displays the first pair only.
                        if (countdown.length > 3) {
                            mCountdownTimeView1.setVisibility(View.VISIBLE);
                            mCountdownTimeView1.setText(countdown[2]);
                            mCountdownUnitView1.setText(countdown[3]);
                            mCountdownUnitView1.setTextColor(ContextCompat.getColor(mCountdownUnitView1.getContext(), PriceFloorUtil.getHeaderTextColor(priceFloorModel.header.theme)));
                        } else {
                            mCountdownTimeView1.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mCountdownView.setVisibility(View.GONE);
                }
            }
        } else {
            mHeaderView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shows the price area only when priceArea exists. measureUnit is appended after each price,
     * as in "/" followed by the unit.
     */
    private void bindPriceAreaView(String measureUnit, PriceFloorModel priceFloorModel) {
        if (priceFloorModel != null && priceFloorModel.priceArea != null) {
            mPriceAreaView.setVisibility(View.VISIBLE);
            // 背景
            mPriceAreaView.setBackgroundUrl(priceFloorModel.priceArea.bgUrl);
            mPriceAreaView.setScaleType("centerCrop");
            // 价格区
            if (priceFloorModel.priceArea.isGearPrice()) {
                mMainView.setVisibility(View.GONE);
                mGearViewParent.setVisibility(View.VISIBLE);
                // Binds at most three tiers. Tiers past the third are ignored, and rows past the
                // list's size are left as they are by this loop.
                for (int i = 0; i < priceFloorModel.priceArea.multiGearPriceModelList.size() && i < 3; i++) {
                    GearPrice gearPrice = priceFloorModel.priceArea.multiGearPriceModelList.get(i);
                    bindGearPriceView(gearPrice, measureUnit, priceFloorModel.priceArea.theme, 
                            mGearViews[i][0], mGearViews[i][1], mGearViews[i][2]);
                }
            } else {
                mGearViewParent.setVisibility(View.GONE);
                // Binds the main price with isMainPrice true, which selects the main-row colours
                // and formatting. A null mainPrice hides the row.
                bindBasePriceView(priceFloorModel.priceArea.mainPrice, measureUnit, priceFloorModel.priceArea.theme, true, mMainView,
                        mMainTagImgView, mMainTagWordView, mMainPriceView, mMainUnitView, mMainRemarkView);
            }
            // The second price uses isMainPrice false for its colours. A null secondPrice hides
            // the row.
            bindBasePriceView(priceFloorModel.priceArea.secondPrice, measureUnit, priceFloorModel.priceArea.theme, false, mSecondView,
                    mSecondTagImgView, mSecondTagWordView, mSecondPriceView, mSecondUnitView, mSecondRemarkView);
            // 详情解释
            if (priceFloorModel.priceArea.explanation != null && !TextUtils.isEmpty(priceFloorModel.priceArea.explanation.desc)) {
                mExplanationView.setVisibility(View.VISIBLE);
                // With no background image behind the price area, the strip gets the gray
                // background; otherwise it gets the white one.
                mExplanationView.setBackgroundResource(TextUtils.isEmpty(priceFloorModel.priceArea.bgUrl) 
                        ? R.drawable.price_floor_base_explanation_gray_bg 
                        : R.drawable.price_floor_base_explanation_white_bg);
                mExplanationTagView.setImageUrl(priceFloorModel.priceArea.explanation.tagImg);
                mExplanationDescView.setText(priceFloorModel.priceArea.explanation.desc);
                // Replaces the plain desc set just above with text produced from desc, the
                // replacements and the theme.
                mExplanationDescView.setText(PriceFloorUtil.generateExplanation(
                        priceFloorModel.priceArea.explanation.desc, 
                        priceFloorModel.priceArea.explanation.replacements, 
                        priceFloorModel.priceArea.theme));
            } else {
                mExplanationView.setVisibility(View.GONE);
            }
        } else {
            mPriceAreaView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one tier row. The unit and count use the theme's gear colour, and the price text comes
     * from PriceFloorUtil.
     */
    private void bindGearPriceView(GearPrice gearPrice, String measureUnit, String theme, 
                                          TextView priceView, TextView unitView, TextView countView) {
        unitView.setText("/" + measureUnit);
        unitView.setTextColor(ContextCompat.getColor(unitView.getContext(), PriceFloorUtil.getGearTextColor(theme)));
        // A tier with no next threshold is the last one and reads as an open range, for example
        // "≥100件". Otherwise the range ends one below the next threshold: countAt 10 and
        // nextCountAt 50 with unit "件" give "10-49件".
        if (gearPrice.nextCountAt == null) {
            countView.setText("≥" + gearPrice.countAt + measureUnit);
        } else {
            countView.setText(gearPrice.countAt + "-" + (gearPrice.nextCountAt - 1) + measureUnit);
        }
        countView.setTextColor(ContextCompat.getColor(countView.getContext(), PriceFloorUtil.getGearTextColor(theme)));
        priceView.setText(PriceFloorUtil.generateGearPrice(priceView.getContext(), gearPrice, theme));
        priceView.getPaint().setAntiAlias(true);
    }
    
    /**
     * Fills one price row, or hides it when basePrice is null. Every attribute is set on each
     * call, so reused views carry nothing over from a previous bind.
     */
    private void bindBasePriceView(PriceFloorModel.BasePrice basePrice, String measureUnit, String theme, boolean isMainPrice, View basePriceView,
                                   TUrlImageView basePriceTagImg, TextView basePriceTagWord, TextView basePriceText, TextView basePriceUnit, TextView basePriceRemark) {
        if (basePrice == null) {
            basePriceView.setVisibility(View.GONE);
            return;
        }
        basePriceView.setVisibility(View.VISIBLE);
        // The tag image is shown only for a non-empty URL. The tag word is set either way.
        if (TextUtils.isEmpty(basePrice.tagImg)) {
            basePriceTagImg.setVisibility(View.GONE);
        } else {
            basePriceTagImg.setVisibility(View.VISIBLE);
            basePriceTagImg.setImageUrl(basePrice.tagImg);
        }
        basePriceTagWord.setTextColor(ContextCompat.getColor(basePriceTagWord.getContext(), PriceFloorUtil.getTagWordTextColor(theme)));
        basePriceTagWord.setText(basePrice.tagWord);
        
        basePriceText.setText(PriceFloorUtil.generateBasePrice(basePriceView.getContext(), theme, isMainPrice, basePrice));
        // Strike-through is turned on only for status "strikethrough", and is explicitly turned
        // off for every other status.
        basePriceText.getPaint().setStrikeThruText("strikethrough".equals(basePrice.status));
        basePriceText.getPaint().setAntiAlias(true);
        // The unit and remark colours depend on both the theme and whether this is the main row.
        basePriceUnit.setTextColor(ContextCompat.getColor(basePriceTagWord.getContext(), PriceFloorUtil.getUnitTextColor(theme, isMainPrice)));
        basePriceUnit.setText("/" + measureUnit);
        
        basePriceRemark.setTextColor(ContextCompat.getColor(basePriceTagWord.getContext(), PriceFloorUtil.getRemarkTextColor(theme, isMainPrice)));
        basePriceRemark.setText(basePrice.remark);
    }

    /**
     * Shows the extra row only when extraData exists and the price area is not in gear mode.
     * Inside the row, the link and the progress view are toggled independently.
     */
    private void bindExtraView(final String offerId, final PriceFloorModel priceFloorModel) {
        if (priceFloorModel != null && priceFloorModel.extraData != null) {
            // In gear mode the extra row is hidden even if extraData is present.
            if (priceFloorModel.priceArea != null && priceFloorModel.priceArea.isGearPrice()) {
                mExtraView.setVisibility(View.GONE);
            } else {
                mExtraView.setVisibility(View.VISIBLE);
                if (priceFloorModel.extraData.link == null) {
                    mLinkView.setVisibility(View.GONE);
                } else {
                    //没有二单价并且有投诉进度，则不显示投诉链接
                    if (priceFloorModel.extraData.progress != null && priceFloorModel.priceArea != null && priceFloorModel.priceArea.secondPrice == null) {
                        // Progress with a priceArea that has no second price suppresses the link.
                        // When priceArea itself is null, this check is false and the link is
                        // shown.
                        mLinkView.setVisibility(View.GONE);
                    } else {
                        mLinkView.setVisibility(View.VISIBLE);
                        mLinkView.setText(priceFloorModel.extraData.link.title + " {lst-arrow-right}");
                        // A new listener is set on each bind, so it replaces the previous offer's
                        // listener. The click is tracked even when the URL is empty and no
                        // navigation happens.
                        mLinkView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(priceFloorModel.extraData.link.url)) {
                                    Services.router().to(null, Uri.parse(priceFloorModel.extraData.link.url));
                                }
                                LstTracker.newClickEvent("Page_LST_offerdetail")
                                        .control("report_price").spm("a21b01.8275576.report_price.1")
                                        .property("offerId", offerId).send();
                            }
                        });
                    }
                }
                // The progress view is bound only when progress data exists, and is hidden
                // otherwise.
                if (priceFloorModel.extraData.progress == null) {
                    mProgressView.setVisibility(View.GONE);
                } else {
                    mProgressView.setVisibility(View.VISIBLE);
                    mProgressView.bind(priceFloorModel.extraData.progress);
                }
            }
        } else {
            mExtraView.setVisibility(View.GONE);
        }
    }

    private void bindActivitiesAreaView(OfferDetail offerDetail) {
        // 有预测价格或优惠活动，则显示优惠活动模块
        boolean predict = offerDetail.predictPriceModel != null && !TextUtils.isEmpty(offerDetail.predictPriceModel.predictPrice);
        // Each flag is true only when its model exists and has a non-empty predictPrice.
        boolean predictWithFuli = offerDetail.fullPredictPriceModel != null && !TextUtils.isEmpty(offerDetail.fullPredictPriceModel.predictPrice);
        boolean hasPredict = (predict || predictWithFuli);
        SummaryPromotionActivityViewModel couponModel = null;
        ArrayList<SummaryPromotionActivityViewModel> activityModelList;
        // When any predict price exists, the coupon and activity view models are built with two
        // flags that are true for a missing single or full price. For example, with only the
        // single price present they receive (false, true). Without predict prices, the coupon
        // model gets (true, true).
        if (hasPredict) {
            if (offerDetail.couponInfoModel != null) {
                couponModel = new SummaryPromotionActivityViewModel(offerDetail.couponInfoModel, !predict, !predictWithFuli);
            }
            activityModelList = SummaryPromotionActivityViewModel.buildWithPredict(offerDetail.getActivityModelList(),
                    mActivitiesParentView.getContext(), !predict, !predictWithFuli);
        } else {
            if (offerDetail.couponInfoModel != null) {
                couponModel = new SummaryPromotionActivityViewModel(offerDetail.couponInfoModel, true, true);
            }
            activityModelList = SummaryPromotionActivityViewModel.build(offerDetail.getActivityModelList(), mActivitiesParentView.getContext());
        }
        // Merges the optional coupon row with the activities into the display order described on
        // wrapCouponAndActivity.
        List<SummaryPromotionActivityViewModel> promotionActivityList = wrapCouponAndActivity(couponModel, activityModelList);

        // The area is hidden only when there is no predict price and the merged list is empty.
        // Either one alone keeps it visible.
        if (!hasPredict && CollectionUtils.isEmpty(promotionActivityList)) {
            mActivitiesAreaView.setVisibility(View.GONE);
        } else {
            mActivitiesAreaView.setVisibility(View.VISIBLE);
            String bgUrl = null;
            // The background URL comes from activityArea when it is non-empty. The same URL is
            // passed to the list binds below, where it picks white rather than gray backgrounds.
            if (offerDetail.priceFloorModel != null && offerDetail.priceFloorModel.activityArea != null && !TextUtils.isEmpty(offerDetail.priceFloorModel.activityArea.bgUrl)) {
                bgUrl = offerDetail.priceFloorModel.activityArea.bgUrl;
                mPredictDividerView.setVisibility(View.INVISIBLE);
            } else {
                mPredictDividerView.setVisibility(View.VISIBLE);
            }
            // A null URL is passed explicitly when no background applies, so a previous offer's
            // image is not kept.
            mActivitiesAreaView.setBackgroundUrl(bgUrl);
            mActivitiesAreaView.setScaleType("centerCrop");

            // The predict list, the activity list and then the popup listeners are bound, in that
            // order. None of them runs when the area is hidden.
            mActivitiesHintView.setVisibility(hasPredict ? View.VISIBLE : View.GONE);
            // 预测价格
            bindPredictPriceView(offerDetail, bgUrl);
            // 优惠活动列表
            bindActivitiesView(promotionActivityList, offerDetail.offerId, bgUrl);
            // 活动规则详情浮层
            bindPredictPopView(offerDetail);
        }
    }

    // 排序：满减/满赠活动在前，其后为优惠券、普通活动，直跳活动放最后
    private List<SummaryPromotionActivityViewModel> wrapCouponAndActivity(SummaryPromotionActivityViewModel summaryPromotionActivityViewModel,
                                                                          List<SummaryPromotionActivityViewModel> summaryPromotionActivityViewModelList) {
        // Sorts items into three buckets. directJump is checked first, so a direct-jump item whose
        // scene is "lstmz" or "lstmj" still goes to the last bucket.
        List<SummaryPromotionActivityViewModel> lstmzMlsjActivityList = new ArrayList<>();
        List<SummaryPromotionActivityViewModel> nomalActivityList = new ArrayList<>();
        List<SummaryPromotionActivityViewModel> tiaozhuanActivityList = new ArrayList<>();

        if (!CollectionUtils.isEmpty(summaryPromotionActivityViewModelList)) {
            for (SummaryPromotionActivityViewModel alreadyActivity : summaryPromotionActivityViewModelList) {
                if (alreadyActivity.directJump) {
                    tiaozhuanActivityList.add(alreadyActivity);
                } else if ("lstmz".equals(alreadyActivity.scene) || "lstmj".equals(alreadyActivity.scene)) {
                    lstmzMlsjActivityList.add(alreadyActivity);
                } else {
                    nomalActivityList.add(alreadyActivity);
                }
            }
        }

        List<SummaryPromotionActivityViewModel> wrapResult = new ArrayList<>();

        if (!CollectionUtils.isEmpty(lstmzMlsjActivityList)) {
            wrapResult.addAll(lstmzMlsjActivityList);
        }

        // The coupon row is included only when it exists and has non-empty content. It sits
        // between the lstmz/lstmj activities and the normal ones.
        if (summaryPromotionActivityViewModel != null) {
            if (!TextUtils.isEmpty(summaryPromotionActivityViewModel.content)) {
                wrapResult.add(summaryPromotionActivityViewModel);
            }
        }

        if (!CollectionUtils.isEmpty(nomalActivityList)) {
            wrapResult.addAll(nomalActivityList);
        }

        if (!CollectionUtils.isEmpty(tiaozhuanActivityList)) {
            wrapResult.addAll(tiaozhuanActivityList);
        }
        // Never returns null, but may return an empty list. For example, input [A lstmj, B normal,
        // C directJump] with coupon K gives [A, K, B, C].
        return wrapResult;
    }

    /**
     * Binds the single and full predict lists, hides the container when both are hidden, and
     * reports exposure with the scenes of the visible lists.
     */
    private void bindPredictPriceView(OfferDetail offerDetail, String activitiesAreaBgUrl) {
        if (offerDetail.predictPriceModel != null && !TextUtils.isEmpty(offerDetail.predictPriceModel.predictPrice)) {
            mSingleView.setVisibility(View.VISIBLE);
            List<SummaryPromotionActivityViewModel> activityList = SummaryPromotionActivityViewModel.buildWithActivityAndCoupon(offerDetail, mSingleView.getContext());
            mSingleView.bind(AppUtil.getApplication().getString(R.string.detail_predict_single_hint), offerDetail.predictPriceModel.predictPrice, offerDetail.getUnit(),
                    offerDetail.predictPriceModel.basePredictPrice, offerDetail.baseUnit, activityList, activitiesAreaBgUrl);
            // The arrow action is set only when the single predict list is shown.
            bindPredictPriceArrowView(activityList, offerDetail);
        } else {
            mSingleView.setVisibility(View.GONE);
        }
        if (offerDetail.fullPredictPriceModel != null && !TextUtils.isEmpty(offerDetail.fullPredictPriceModel.predictPrice)) {
            // The full list is shown only when its price differs from the single price. If both
            // are "9.90", the full list is hidden. A single model with an empty price does not
            // count as equal, so the full list stays visible.
            if (offerDetail.predictPriceModel == null || !TextUtils.equals(offerDetail.predictPriceModel.predictPrice, offerDetail.fullPredictPriceModel.predictPrice)) {
                mFullView.setVisibility(View.VISIBLE);
                List<SummaryPromotionActivityViewModel> activityList = SummaryPromotionActivityViewModel.buildFullWithActivityAndCoupon(offerDetail, mFullView.getContext());
                mFullView.bind(AppUtil.getApplication().getString(R.string.detail_predict_full_hint), offerDetail.fullPredictPriceModel.predictPrice, offerDetail.getUnit(),
                        offerDetail.fullPredictPriceModel.basePredictPrice, offerDetail.baseUnit, activityList, activitiesAreaBgUrl);
            } else {
                mFullView.setVisibility(View.GONE);
            }
        } else {
            mFullView.setVisibility(View.GONE);
        }
        if (mSingleView.getVisibility() == View.GONE && mFullView.getVisibility() == View.GONE) {
            mPredictPriceView.setVisibility(View.GONE);
        } else {
            mPredictPriceView.setVisibility(View.VISIBLE);
            // 动态预测价格模块曝光
            StringBuilder scenes = new StringBuilder();
            if (mSingleView.getVisibility() == View.VISIBLE) {
                for (PredictPriceModel.PredictPriceActivity activity : offerDetail.predictPriceModel.activityList) {
                    if (activity == null || scenes.toString().contains(activity.scene)) {
                        continue;
                    }
                    scenes.append(activity.scene).append(",");
                }
            }
            if (mFullView.getVisibility() == View.VISIBLE) {
                for (PredictPriceModel.PredictPriceActivity activity : offerDetail.fullPredictPriceModel.activityList) {
                    if (activity == null || scenes.toString().contains(activity.scene)) {
                        continue;
                    }
                    scenes.append(activity.scene).append(",");
                }
            }
            // Removes the trailing comma, so "lstmj,lstmz," becomes "lstmj,lstmz".
            if (scenes.length() > 0) {
                scenes = scenes.deleteCharAt(scenes.length() - 1);
            }
            // Reports the single predict price, or null when that model is absent, along with
            // whether the full list is visible.
            DetailAnalysis.get().onPredictPriceExpose(offerDetail.offerId,
                    offerDetail.predictPriceModel != null ? offerDetail.predictPriceModel.predictPrice : null,
                    scenes.toString(), mFullView.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Shows the activity list only when it has items. The background is gray without an area image
     * and white with one.
     */
    private void bindActivitiesView(List<SummaryPromotionActivityViewModel> activityList, String offerId, String activitiesAreaBgUrl) {
        if (CollectionUtils.sizeOf(activityList) == 0) {
            mActivitiesParentView.setVisibility(View.GONE);
        } else {
            mActivitiesParentView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(activitiesAreaBgUrl)) {
                mActivitiesParentView.setBackgroundColor(ContextCompat.getColor(mActivitiesParentView.getContext(), R.color.detail_predict_gray_bg));
            } else {
                mActivitiesParentView.setBackgroundColor(ContextCompat.getColor(mActivitiesParentView.getContext(), R.color.white));
            }
            // The factory inflates a row with the list parent only to resolve layout params
            // (attachToRoot is false). The binder places the row and fills it from activityList.
            mActivitiesBinder.bind(new Func0<SummaryActivityBinder>() {
                @Override
                public SummaryActivityBinder call() {
                    RelativeLayout root = (RelativeLayout) LayoutInflater.from(mActivitiesParentView.getContext()).inflate(R.layout.layout_promotion_activity_summary, mActivitiesParentView, false);
                    return new SummaryActivityBinder(root);
                }
            }, activityList);
            // 营销模块曝光
            DetailAnalysis.get().onActivitiesAreaExpose(mActivitiesParentView, offerId, activityList);
        }
    }
    
    /**
     * Both the predict container and the activity list open the same popup. A predict-container
     * click records both the predict click and the activities click; an activity-list click
     * records only the latter. Nothing is recorded when the popup is not shown.
     */
    private void bindPredictPopView(final OfferDetail offerDetail) {
        mPredictPriceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showPredictPopup(offerDetail)) {
                    DetailAnalysis.get().onPredictPriceClick(offerDetail.offerId);
                    DetailAnalysis.get().onActivitiesClick(offerDetail.offerId);
                }
            }
        });
        mActivitiesParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showPredictPopup(offerDetail)) {
                    DetailAnalysis.get().onActivitiesClick(offerDetail.offerId);
                }
            }
        });
    }
    
    /**
     * Builds a fresh popup view for each tap. When bind returns false, no dialog is shown and
     * false is returned. A null couponInfoModel passes a null coupon list.
     */
    private boolean showPredictPopup(OfferDetail offerDetail) {
        PredictPopBinder priceDialogView = new PredictPopBinder(mActivitiesAreaView.getContext());
        if (priceDialogView.bind(offerDetail.predictPriceModel, offerDetail.fullPredictPriceModel, offerDetail.getUnit(), offerDetail.baseUnit,
                offerDetail.getActivityModelList(), offerDetail.couponInfoModel == null ? null : offerDetail.couponInfoModel.couponModelList)) {
            // The bottom dialog is anchored above the activities area.
            BottomDialog.createDialog(mActivitiesParentView.getContext(), priceDialogView.getView())
                    .setTitle(R.string.detail_promotion_activities).showAbove(mActivitiesAreaView);
            return true;
        }
        return false;
    }

    /**
     * Picks the arrow action from the first "lstmj" activity and the first coupon flagged
     * predictPriceCoupon. An "lstmj" activity alone leads to the collect-order page by its
     * jumpUrl. A predict coupon alone branches on displayStatus: 1 claims and then collects, 3
     * goes to the coupon URL, and any other value uses the detail popup. Both or neither use the
     * detail popup. An empty activity list leaves the arrow unchanged.
     */
    private void bindPredictPriceArrowView(List<SummaryPromotionActivityViewModel> activityList, OfferDetail detail) {
        if (!CollectionUtils.isEmpty(activityList)) {
            SummaryPromotionActivityViewModel lstmjViewModel = null;
            boolean hasMLSJ = false;
            for (int j = 0; j < activityList.size(); j++) {
                SummaryPromotionActivityViewModel viewModel = activityList.get(j);
                if ("lstmj".equals(viewModel.scene)) {
                    hasMLSJ = true;
                    lstmjViewModel = viewModel;
                    break;
                }
            }
            boolean hasPredictCoupon = false;
            CouponInfoModel.CouponModel predictCouponModel = null;
            if (detail.couponInfoModel != null && !CollectionUtils.isEmpty(detail.couponInfoModel.couponModelList)) {
                for (int i = 0; i < detail.couponInfoModel.couponModelList.size(); i++) {
                    CouponInfoModel.CouponModel couponModel = detail.couponInfoModel.couponModelList.get(i);
                    if (couponModel.predictPriceCoupon) {
                        hasPredictCoupon = true;
                        predictCouponModel = couponModel;
                        break;
                    }
                }
            }
            if (hasMLSJ && !hasPredictCoupon) {
                showCoudanArrow(lstmjViewModel.jumpUrl, detail);
            } else if (!hasMLSJ && hasPredictCoupon) {
                switch (predictCouponModel.displayStatus) {
                    case 1:
                        showCoudanAndLingQuanArrow(predictCouponModel, detail);
                        break;
                    case 3:
                        showCoudanArrow(predictCouponModel.mUrl, detail);
                        break;
                    default:
                        showDetailArrow(detail);
                }
            } else {
                showDetailArrow(detail);
            }
        }
    }

    /**
     * With an empty URL this returns before touching the arrow, so its previous label and
     * listeners remain.
     */
    private void showCoudanArrow(final String detailJumpUrl, final OfferDetail offerDetail) {
        if (TextUtils.isEmpty(detailJumpUrl)) {
            return;
        }

        mPredictArrowText.setText("去凑单");
        mPredictArrowText.setTextColor(mPredictArrowText.getContext().getResources().getColor(R.color.color_lst_orange));
        mPredictArrowIcon.setIcon(new IconicsDrawable(mPredictArrowText.getContext(), LstIconFont.Icon.lst_arrow_right).color(mPredictArrowText.getContext().getResources().getColor(R.color.color_lst_orange)));
        // Both the arrow and the surrounding price layout navigate to the same URL. Each handler
        // checks that the clicked view and its context are non-null.
        mPredictArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null && v.getContext() != null) {
                    onChoudanClicked(v.getContext(), detailJumpUrl, offerDetail.offerId);
                }
            }
        });

        if (mPredictPriceLayout != null) {
            mPredictPriceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null && v.getContext() != null) {
                        onChoudanClicked(v.getContext(), detailJumpUrl, offerDetail.offerId);
                    }
                }
            });
        }

        // Exposure is sent on each call that gets past the URL check.
        DetailAnalysis.get().onCoudanExpose(offerDetail.offerId);
    }

    /**
     * Navigates with the clicked view's context, then records the click.
     */
    private void onChoudanClicked(Context context, String detailJumpUrl, String offerId) {
        Nav.from(context).to(Uri.parse(detailJumpUrl));
        DetailAnalysis.get().onCoudanClicked(offerId);
    }

    /**
     * Requires a coupon with a uuid, because the click path applies the coupon by uuid. Otherwise
     * it returns and the arrow keeps its previous state.
     */
    private void showCoudanAndLingQuanArrow(final CouponInfoModel.CouponModel couponModel, final OfferDetail offerDetail) {
        if (couponModel == null || couponModel.uuid == null) {
            return;
        }

        mPredictArrowText.setText("领券并凑单");
        mPredictArrowText.setTextColor(mPredictArrowText.getContext().getResources().getColor(R.color.color_lst_orange));
        mPredictArrowIcon.setIcon(new IconicsDrawable(mPredictArrowText.getContext(), LstIconFont.Icon.lst_arrow_right).color(mPredictArrowText.getContext().getResources().getColor(R.color.color_lst_orange)));
        mPredictArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null && v.getContext() != null) {
                    onCoudanAndLingQuanClicked(v.getContext(), v, offerDetail, couponModel);
                }
            }
        });

        if (mPredictPriceLayout != null) {
            mPredictPriceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null && v.getContext() != null) {
                        onCoudanAndLingQuanClicked(v.getContext(), v, offerDetail, couponModel);
                    }
                }
            });
        }

        DetailAnalysis.get().onCoudanAndLingQuanExpose(offerDetail.offerId);
    }

    /**
     * Re-reads the displayStatus of the first predict coupon at click time. It defaults to 0 when
     * there is none.
     */
    private void onCoudanAndLingQuanClicked(final Context context, View view, final OfferDetail offerDetail, final CouponInfoModel.CouponModel couponModel) {
        int predictCouponStatus = 0;
        if (offerDetail.couponInfoModel != null && !CollectionUtils.isEmpty(offerDetail.couponInfoModel.couponModelList)) {
            for (int i = 0; i < offerDetail.couponInfoModel.couponModelList.size(); i++) {
                CouponInfoModel.CouponModel itemCouponModel = offerDetail.couponInfoModel.couponModelList.get(i);
                if (itemCouponModel.predictPriceCoupon) {
                    predictCouponStatus = itemCouponModel.displayStatus;
                    break;
                }
            }
        }
        // Statuses 2 and 3 go straight to the coupon URL. Every other status first applies for the
        // coupon.
        if (predictCouponStatus == 2 || predictCouponStatus == 3) {
            Nav.from(context).to(Uri.parse(couponModel.mUrl));
        } else {
            DetailAnalysis.get().couponReceive(couponModel.uuid);
            // A success needs data with a non-empty resourceId. On success, a toast appears and
            // navigation follows 500 ms later. Any other result, or an error, shows the
            // network-error tip.
            final Subscription subscription = DetailRepository.provide().applyCoupon(couponModel.uuid)
                    .subscribe(new SubscriberAdapter<ApplyCouponResult>() {
                        @Override
                        public void onNext(ApplyCouponResult applyCouponResult) {
                            if (applyCouponResult.data != null && !TextUtils.isEmpty(applyCouponResult.data.resourceId)) {
                                Toasts.showTip(context, "已领" + couponModel.displayContent + "券，正在前往凑单页！");
                                // The no-argument Handler binds to the Looper of the thread
                                // running onNext.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Nav.from(mPredictArrowText.getContext()).to(Uri.parse(couponModel.mUrl));
                                    }
                                }, 500);
                            } else {
                                Toasts.showTip(context, R.string.common_network_error);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            Toasts.showTip(context, R.string.common_network_error);
                        }
                    });
            // When the tapped view detaches, the request is unsubscribed so no callback reaches a
            // removed screen, and this listener removes itself. Each tap adds a new listener.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    if (subscription != null) {
                        subscription.unsubscribe();
                    }
                }
            });
            // Recorded only on the apply path, not for statuses 2 and 3.
            DetailAnalysis.get().onCoudanAndLingQuanClicked(offerDetail.offerId);
        }
    }

    /**
     * Default action: gray "详情" label. Taps on the arrow or the price layout open the predict
     * popup and record a click only when the popup is shown.
     */
    private void showDetailArrow(final OfferDetail offerDetail) {
        mPredictArrowText.setText("详情");
        mPredictArrowText.setTextColor(mPredictArrowText.getContext().getResources().getColor(R.color.color_999999));
        mPredictArrowIcon.setIcon(new IconicsDrawable(mPredictArrowText.getContext(), LstIconFont.Icon.lst_arrow_right).color(mPredictArrowText.getContext().getResources().getColor(R.color.color_666666)));

        mPredictArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showPredictPopup(offerDetail)) {
                    DetailAnalysis.get().onPredictPriceClick(offerDetail.offerId);
                }
            }
        });

        if (mPredictPriceLayout != null) {
            mPredictPriceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showPredictPopup(offerDetail)) {
                        DetailAnalysis.get().onPredictPriceClick(offerDetail.offerId);
                    }
                }
            });
        }
    }

    /**
     * Does nothing. Listeners and subscriptions set during bind are not cleared here.
     */
    @Override
    public void unbind(View view, OfferDetail offerDetail) {
    }
}
