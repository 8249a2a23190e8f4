/*
 * Builds a scrollable tab that lists one row per SKU, each with a title, stock, tiered prices,
 * attribute pairs, a price and a quantity picker driven by SkuNumHandler. create() fills the
 * configuration fields, and createSkuTab() then inflates the root and adds the rows. The price
 * views and item state fields are shared by all rows: during building they point at the row being
 * made, and updateRowPriceView repoints them before each later price refresh. Rows that react to
 * OverLimitEvent keep subscription factories, so the attach listener can subscribe them again
 * after a detach.
 */
package com.alibaba.wireless.lst.page.sku;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.lst.business.pojo.Feature;
import com.alibaba.lst.business.pojo.FeatureGroup;
import com.alibaba.lst.business.pojo.GearPrice;
import com.alibaba.lst.business.sku.Sku;
import com.alibaba.lst.business.sku.SkuOptState;
import com.alibaba.lst.business.sku.Spec;
import com.alibaba.lst.business.sku.SpecValue;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.widget.SkuNumHandler;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.SmarterSpannableBuilder;
import com.alibaba.wireless.widget.SkuNumPicker;
import com.alibaba.wireless.widget.view.LstPriceTextView;
import com.taobao.tao.log.TLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscription;
import rx.functions.Func0;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the configuration given to create() plus the views and subscriptions of the tab it builds;
 * the first createSkuTab call builds the views and later calls reuse them.
 */
public class SkuTabView {
    ViewGroup mRoot;
    Spec spec;
    Map<String, Sku> skus;
    /**
     * With the default empty prop, keyOfSku builds keys from the spec value name alone.
     */
    String prop = "";
    /**
     * Must be set through create(), since createSkuTab calls getOrCreate on it for every row.
     */
    SkuOptState.OptState optState = null;

    /**
     * Item state whose num updatePriceView passes to getDiscountPrice; it is reassigned per row,
     * so it only matches the row whose views the price fields point at.
     */
    private SkuOptState.SkuItemOptState mSkuItemOptState;
    /**
     * These four views belong to whichever row was built or refreshed last; callbacks pass their
     * own row's views through updateRowPriceView.
     */
    private TextView mPriceView;
    private ViewGroup mMorePriceGroup;
    private TextView mMorePriceView;
    private TextView mLessConditionView;

    /**
     * 是否登入了限时折扣  对应的价格显示
     */
    private boolean isLimit;
    private View mPromotionView;
    /**
     * 限时折扣  阶梯显示 上一级的最后一个阶梯数量
     */
    private int limitCount;
    /**
     * 是否部分产品没有登入到限时价格  是 则显示 除去登入到限时折扣的其它产品原价
     */
    private boolean isPartOriginalPrice;

    /**
     * 限时折扣的 类型
     */
    private String limitType;
    /**
     * 起批量
     */
    private int moqConvicience;
    private long offerId;

    /**
     * Replaced on reattach, because an unsubscribed RxJava 1 CompositeSubscription unsubscribes
     * anything added to it afterwards.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();
    /**
     * One factory per row that listens for OverLimitEvent, kept so the same subscriptions can be
     * created again when the root is reattached.
     */
    private final List<Func0<Subscription>> mRowSubscribers = new ArrayList<>();


    /**
     * Passed to every row's SkuNumHandler.
     */
    PublishSubject<SkuOptState.SkuItemOptState> tabSubject;

    /**
     * 创建一个购买数量Tab的页面
     *
     * @param context
     * @return
     */
    public View createSkuTab(Activity context) {
        // Reuse path: the built root is detached from its old parent first, because Android
        // refuses to add a view that already has a parent.
        if (mRoot != null) {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
            return mRoot;
        }

        // The cast requires the layout root to be a ScrollView, which takes a single direct child;
        // that is why every row goes into one skuList wrapper.
        mRoot = (ScrollView) LayoutInflater.from(context).inflate(R.layout.p_sku_dialog_sku_tab_lo, null);
        mRoot.setFocusableInTouchMode(true);
        mRoot.setFocusable(true);

        // Returning false leaves the touch unconsumed, so the scroll view still scrolls while the
        // keyboard is dismissed.
        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideSoftKeyboard(mRoot);
                return false;
            }
        });

        mRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout skuList = new LinearLayout(context);
        skuList.setOrientation(LinearLayout.VERTICAL);
        skuList.setDividerDrawable(mRoot.getResources().getDrawable(R.drawable.divider));
        skuList.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        skuList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Without a spec, a single SKU gets a row whose state is keyed by all-null arguments.
        if (spec == null && skus.size() == 1) {
            // 只有一个货号
            skuList.addView(createSkuItemView(skuList, skus.values().iterator().next(), mSkuItemOptState = optState.getOrCreate(null, null, null, null)));
        }

        // Rows follow the order of spec.value, and spec values with no matching SKU key are
        // skipped.
        if (skus != null && spec != null) {
            for (SpecValue specValue : spec.value) {
                String specName = keyOfSku(specValue);
                final Sku sku = skus.get(specName);
                if (sku == null) {
                    continue;
                }
                // After the loop, mSkuItemOptState holds the state of the last row added.
                // updateRowPriceView points it at the row being updated before updatePriceView
                // reads its num.
                skuList.addView(createSkuItemView(skuList, sku, mSkuItemOptState = optState.getOrCreate(sku.specId, prop, sku.name, sku)));
            }
        }

        mRoot.addView(skuList);
        // Subscriptions follow the window: they are dropped on detach and rebuilt from
        // mRowSubscribers on the next attach.
        mRoot.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // On the first attach the composite is still live from row creation, so this guard
                // keeps the rows from subscribing twice.
                if (compositeSubscription.isUnsubscribed()) {
                    compositeSubscription = new CompositeSubscription();
                    for (Func0<Subscription> subscriber : mRowSubscribers) {
                        compositeSubscription.add(subscriber.call());
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (compositeSubscription != null && !compositeSubscription.isUnsubscribed()) {
                    compositeSubscription.unsubscribe();
                }
            }
        });
        return mRoot;
    }

    /**
     * Builds the key used to look a SKU up in skus, e.g. prop "Red" and value "L" give "Red/L/",
     * while an empty or null prop gives "L/".
     */
    private String keyOfSku(SpecValue specValue) {
        if (prop != null && !prop.isEmpty()) {
            return prop + "/" + specValue.name + "/";
        } else {
            return specValue.name + "/";
        }
    }

    /**
     * The mRoot parameter here is the row list and hides the field. The row is inflated without
     * attaching, so the caller adds it. The shared price fields are pointed at this row's views
     * before the first price update.
     */
    private View createSkuItemView(final ViewGroup mRoot, final Sku sku, SkuOptState.SkuItemOptState state) {
        final ViewGroup content = (ViewGroup) LayoutInflater.from(mRoot.getContext()).inflate(R.layout.p_sku_dialog_sku_tab_frag_lo, mRoot, false);
        TextView titleView = (TextView) content.findViewById(R.id.p_sku_dialog_sku_tab_item_title);
        TextView stockView = (TextView) content.findViewById(R.id.p_sku_dialog_sku_tab_item_stock);
        LinearLayout gearPriceLayout = (LinearLayout) content.findViewById(R.id.p_sku_dialog_tab_gear_price);
        View gearDivider = content.findViewById(R.id.p_sku_dialog_tab_gear_divider);
        mPriceView = (TextView) content.findViewById(R.id.p_sku_dialog_sku_tab_item_price);
        mPromotionView = content.findViewById(R.id.p_sku_promotion);
        mMorePriceGroup = (ViewGroup) content.findViewById(R.id.p_sku_more_price_group);
        mLessConditionView = (TextView) content.findViewById(R.id.p_sku_condition_less);
        mMorePriceView = (TextView) content.findViewById(R.id.p_sku_price_more);
        // Final copies pin this row's views and state for the callbacks below, because the shared
        // fields will later point at other rows.
        final TextView rowPriceView = mPriceView;
        final View rowPromotionView = mPromotionView;
        final TextView rowMorePriceView = mMorePriceView;
        final SkuOptState.SkuItemOptState rowState = state;
        TextView multipleView = (TextView) content.findViewById(R.id.p_sku_dialog_sku_tab_item_multiple);
        TextView soldOutView = (TextView) content.findViewById(R.id.p_sku_dialog_sku_tab_item_soldout_tv);
        SkuNumPicker picker = (SkuNumPicker) content.findViewById(R.id.p_sku_dialog_sku_tab_item_num_selector);
        ViewGroup sku_feature_group = (ViewGroup) content.findViewById(R.id.p_sku_dialog_tab_item_feature);
        View sku_feature_divider = content.findViewById(R.id.p_sku_dialog_tab_item_feature_divider);

        // The tiered price strip and its divider show only when the SKU has a non-empty
        // multiGearPriceModelList.
        if (sku.multiGearPriceModelList != null && !sku.multiGearPriceModelList.isEmpty()) {
            TLog.logd("Category", "SkuDialog", "has multiGearPriceModelList size = " + sku.multiGearPriceModelList.size() + ", showGearPrice...");
            gearPriceLayout.setVisibility(View.VISIBLE);
            gearDivider.setVisibility(View.VISIBLE);
            showGearPrice(gearPriceLayout, sku.multiGearPriceModelList, sku.unit);
        } else {
            gearPriceLayout.setVisibility(View.GONE);
            gearDivider.setVisibility(View.GONE);
        }

        // Attributes are shown two per line through FeatureHolder, after joinTwoFeaturesToGroup
        // pairs them.
        if (CollectionUtils.isEmpty(sku.productAttrs)) {
            sku_feature_group.setVisibility(View.GONE);
            sku_feature_divider.setVisibility(View.GONE);
        } else {
            sku_feature_group.setVisibility(View.VISIBLE);
            sku_feature_divider.setVisibility(View.VISIBLE);
            new LayoutBinder<FeatureHolder, FeatureGroup>(sku_feature_group).bind(new Func0<FeatureHolder>() {
                @Override
                public FeatureHolder call() {
                    return obtainFeatureHolder();
                }
            }, joinTwoFeaturesToGroup(sku.productAttrs));
        }
        // Writes an empty name back into the Sku object itself, not only into the title view.
        if (sku.name == null) {
            sku.name = "";
        }
        titleView.setText(sku.name);

        /**
         * 规格的差异化  是否走普通 或者限时折扣的不同逻辑
         * 比如  限时折扣  除去登入 限时折扣 之外的产品显示原价
         */
        mMorePriceGroup.setVisibility(isPartOriginalPrice ? View.VISIBLE : View.GONE);
        // The condition line and the second price line appear only in the part-original-price
        // mode.
        mLessConditionView.setVisibility(isPartOriginalPrice ? View.VISIBLE : View.GONE);

        if (isPartOriginalPrice) {
            // Fills the string resource with limitCount and the unit, so with limitCount 10 the
            // text names 10 of that unit as the limit.
            mLessConditionView.setText(String.format(content.getResources().getString(R.string.add_cart_count_less), limitCount, sku.unit));
        }
        updatePriceView(sku, true);// 默认展示价格
        if (sku.sellOut) {
            titleView.setTextColor(Color.LTGRAY);
            soldOutView.setVisibility(View.VISIBLE);
            picker.setVisibility(View.GONE);
        } else {
            soldOutView.setVisibility(View.GONE);
            // A missing multiple becomes 0, and the multiple label is then hidden because only
            // values above 1 show it.
            int multiple = sku.multiple == null ? 0 : Utils.toInt(sku.multiple);

            int effectiveMax = sku.effectiveStock == null ? 0 : Utils.toInt(sku.effectiveStock);
            // A quantity the user already chose (state.num > 0) wins over the SKU's own num.
            int count = state.num > 0 ? state.num : Utils.toInt(sku.num);

            // The order cap is limitCount only when isLimit is set; otherwise -1 is passed.
            int maxOrder = isLimit ? limitCount : -1;

            final SkuNumHandler handler = new SkuNumHandler(picker, offerId, multiple, effectiveMax, limitType, moqConvicience, maxOrder, isLimit, state, tabSubject);
            handler.setOnNumChangeListener(new SkuNumHandler.OnNumChangeListener() {
                @Override
                public void onNumChange(int num) {
                    // The discount price shows while isLimit is set, while there is no limit, or
                    // while num is within it; with limitCount 10 and isLimit false, num 12 gives
                    // false and the row falls back to the plain price.
                    updateRowPriceView(sku, isLimit || limitCount <= 0 || num <= limitCount, rowPriceView, rowPromotionView, rowMorePriceView, rowState);
                }
            });
            picker.setOnNumChanged(handler);
            picker.show(count, 0, 0, true);
            //如果显示的数量为0，设置默认的起批量
            if (needMoq() && count == 0) {
                handler.onChanged(0, 1);
            }
            if (multiple > 1) {
                // Locale.CHINA is passed to the format call, and the raw multiple string is
                // inserted, e.g. "3" gives "3倍购买".
                multipleView.setText(String.format(Locale.CHINA, "%s倍购买", sku.multiple));
            } else {
                multipleView.setVisibility(View.GONE);
            }
            stockView.setText(sku.effectiveStock + sku.unit + "可售");

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stockView.getLayoutParams();
            // In part-original-price mode the stock text sits left of the picker at the bottom;
            // otherwise it sits left of the multiple label at the top.
            if (isPartOriginalPrice) {
                params.addRule(RelativeLayout.LEFT_OF, R.id.p_sku_dialog_sku_tab_item_num_selector);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                params.addRule(RelativeLayout.LEFT_OF, R.id.p_sku_dialog_sku_tab_item_multiple);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            stockView.setLayoutParams(params);
        }

        /**
         * 以下逻辑是   购买数量达到限时折扣的阶梯数量之后，其它规格的限时折扣则以 原价显示
         */

        if (!isLimit && limitCount > 0) {
            // Only rows in a limited-discount offer that is not already logged (isLimit false,
            // limitCount > 0) listen for the over-limit event.
            Func0<Subscription> subscriber = new Func0<Subscription>() {
                @Override
                public Subscription call() {
                    // Plain price is forced only when the event says over, the SKU has a price,
                    // and the event is not EDLP; in every other case the discount price may show
                    // again.
                    return EasyRxBus.with(mRoot.getContext()).subscribe(OverLimitEvent.class, new SubscriberAdapter<OverLimitEvent>() {
                        @Override
                        public void onNext(OverLimitEvent event) {
                            // 当接收到事件为超过了阶梯之后 显示原价
                            updateRowPriceView(sku, !(event.isOver && sku.price != null && !event.isEdlp), rowPriceView, rowPromotionView, rowMorePriceView, rowState);
                        }
                    });
                }
            };
            // The factory is stored for reattach and also called now, so the row listens from the
            // moment it is built.
            mRowSubscribers.add(subscriber);
            Subscription subscription = subscriber.call();
            compositeSubscription.add(subscription);
        }

        ((TextView) content.findViewById(R.id.p_sku_unit)).setText("/" + sku.unit);
        // The second unit label only gets text in part-original-price mode, the only mode where
        // its group is visible.
        if (isPartOriginalPrice) {
            ((TextView) content.findViewById(R.id.p_sku_unit_more)).setText("/" + sku.unit);
        }
        return content;
    }

    /**
     * 根据当前数量刷新价格显示
     *
     * @param sku
     */
    private void updatePriceView(Sku sku, boolean showPrice) {
        // Both strings start empty, so a missing discount price or a missing list price leaves
        // that view blank.
        SpannableString showMorePrice = new SpannableString("");
        SpannableString showPrices = new SpannableString("");
        // Without item state the discount price is asked for quantity 0.
        BigDecimal number = sku.getDiscountPrice(mSkuItemOptState == null ? 0 : mSkuItemOptState.num);
        if (number != null) {
            // stripTrailingZeros with toPlainString turns 12.50 into "12.5" and 10.00 into "10",
            // not "1E+1".
            showMorePrice = new SmarterSpannableBuilder()
                    .append("¥", new TextAppearanceSpan(AppUtil.getApplication(), R.style.Text12_LstRed))
                    .append(number.stripTrailingZeros().toPlainString(), new TextAppearanceSpan(AppUtil.getApplication(), R.style.Text18_LstRed)).build();
        }
        if (!TextUtils.isEmpty(sku.price)) {
            showPrices = new SmarterSpannableBuilder()
                    .append("¥", new TextAppearanceSpan(AppUtil.getApplication(), R.style.Text12_LstRed))
                    .append(new BigDecimal(sku.price).stripTrailingZeros().toPlainString(), new TextAppearanceSpan(AppUtil.getApplication(), R.style.Text18_LstRed)).build();
        }
        // The discount price shows only when the caller allows it and one was found; otherwise
        // realPrice falls back to the list price.
        boolean showPro = showPrice && !TextUtils.isEmpty(showMorePrice);
        SpannableString realPrice = showPro ? showMorePrice : showPrices;
        // In part-original-price mode the showPrice flag is ignored: the discount goes to the main
        // view, the list price to the second view, and the promotion tag stays hidden.
        if (isPartOriginalPrice) {
            mPromotionView.setVisibility(View.GONE);
            mPriceView.setText(showMorePrice);
            mMorePriceView.setText(showPrices);
        } else {
            mPromotionView.setVisibility(showPro ? View.VISIBLE : View.GONE);
            mPriceView.setText(realPrice);
        }
        //边界 如果这一规格商品为下架
        if (sku.sellOut) {
            // Sold-out rows are greyed here as well as in the title, since only this method writes
            // the price text.
            mPriceView.setTextColor(Color.LTGRAY);
            if (isPartOriginalPrice) {
                mMorePriceView.setTextColor(Color.LTGRAY);
            }
        }
    }

    /**
     * Points the shared fields at one row's views and state and then reuses updatePriceView, so
     * callbacks from any row refresh their own row.
     */
    private void updateRowPriceView(Sku sku, boolean showPrice, TextView priceView, View promotionView, TextView morePriceView, SkuOptState.SkuItemOptState state) {
        mPriceView = priceView;
        mPromotionView = promotionView;
        mMorePriceView = morePriceView;
        mSkuItemOptState = state;
        updatePriceView(sku, showPrice);
    }

    /**
     * Same as createSkuTab, so repeated calls return the one cached root.
     */
    public View createView(Activity activity) {
        return createSkuTab(activity);
    }

    /**
     * Copies every argument into a new instance; createSkuTab depends on optState and skus being
     * set here.
     */
    public static SkuTabView create(long offerId, String limitType, int moqConvicience, int limitCount, boolean isLimit, boolean isPartOriginalPrice, String prop, SkuOptState.OptState optState, Map<String, Sku> skus, Spec spec, PublishSubject<SkuOptState.SkuItemOptState> tabSubject) {
        SkuTabView view = new SkuTabView();
        view.skus = skus;
        view.prop = prop;
        view.spec = spec;
        view.optState = optState;
        view.tabSubject = tabSubject;
        view.offerId = offerId;
        view.limitCount = limitCount;
        view.isLimit = isLimit;
        view.isPartOriginalPrice = isPartOriginalPrice;
        view.limitType = limitType;
        view.moqConvicience = moqConvicience;
        return view;
    }

    /**
     * Inflates against the tab root only for its context and layout params, then sets width to
     * match parent (-1) and height to wrap content (-2).
     */
    private FeatureHolder obtainFeatureHolder() {
        View view = LayoutInflater.from(mRoot.getContext()).inflate(R.layout.p_cargo_preference_item_group, mRoot, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        return new FeatureHolder(view);
    }

    /**
     * A positive starting batch quantity counts as a minimum order.
     */
    private boolean needMoq() {
        return moqConvicience > 0;
    }

    /**
     * View holder for one attribute line holding up to two name/value pairs.
     */
    private static class FeatureHolder implements LayoutBinder.ViewHolder<FeatureGroup> {

        private View itemView;
        private TextView textName;
        private TextView textValue;
        private TextView textName1;
        private TextView textValue1;

        public FeatureHolder(View itemView) {
            this.itemView = itemView;
            textName = (TextView) itemView
                .findViewById(com.alibaba.wireless.lst.page.category.R.id.preference_name);
            textValue = (TextView) itemView
                .findViewById(com.alibaba.wireless.lst.page.category.R.id.preference_value);
            textName1 = (TextView) itemView
                .findViewById(com.alibaba.wireless.lst.page.category.R.id.preference_name_1);
            textValue1 = (TextView) itemView
                .findViewById(com.alibaba.wireless.lst.page.category.R.id.preference_value_1);
        }

        @Override
        public View getView() {
            return itemView;
        }

        @Override
        public void bind(FeatureGroup data, int position) {
            // A missing first pair hides the whole line, so a second pair on that line is never
            // shown.
            if (TextUtils.isEmpty(data.name) || TextUtils.isEmpty(data.value)) {
                itemView.setVisibility(View.GONE);
                return;
            }
            bindProperty(textName, textValue, data.name, data.value);
            bindProperty(textName1, textValue1, data.name1, data.value1);
        }

        private void bindProperty(TextView outTextName, TextView outTextValue,
                                  String name, String value) {
            // Each pair is hidden on its own when either its name or its value is empty, as for
            // the "" filler that joinTwoFeaturesToGroup adds.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                outTextName.setVisibility(View.GONE);
                outTextValue.setVisibility(View.GONE);
            } else {
                if (outTextName != null && outTextValue != null) {
                    outTextName.setText(name + ": ");
                    outTextValue.setText(value);
                }
            }
        }

    }

    /**
     * Pairs attributes in order, so three attributes a, b, c give groups (a, b) and (c, "").
     */
    private List<FeatureGroup> joinTwoFeaturesToGroup(List<Feature> productAttrs) {
        List<FeatureGroup> groups = new ArrayList<>();
        for (int i = 0; i < productAttrs.size(); i += 2) {
            if (i + 1 < productAttrs.size()) {
                groups.add(new FeatureGroup(productAttrs.get(i).name, productAttrs.get(i).value,
                    productAttrs.get(i + 1).name, productAttrs.get(i + 1).value));
            } else {
                groups.add(new FeatureGroup(productAttrs.get(i).name, productAttrs.get(i).value,
                    "", ""
                ));
            }
        }
        return groups;
    }

    /**
     * 创建阶梯价格的view
     *
     * @param gearPriceLayout
     * @param gearPriceList
     * @param unit
     */
    private void showGearPrice(LinearLayout gearPriceLayout, List<GearPrice> gearPriceList, String unit) {
        // Clears earlier tiers so a repeated call does not stack rows.
        gearPriceLayout.removeAllViews();
        int index = 0;
        for (GearPrice price : gearPriceList) {
            View gearView = LayoutInflater.from(gearPriceLayout.getContext()).inflate(R.layout.item_sku_tab_gear_price, gearPriceLayout, false);
            LstPriceTextView tvPrice = gearView.findViewById(R.id.item_sku_gear_price_text);
            TextView tvAmount = gearView.findViewById(R.id.item_sku_gear_amount_text);
            tvPrice.setPriceTextWithDot(price.promotionPrice, 18f, 15f);
            // The loop stops at the first tier with a null or negative countAt, dropping it and
            // every later tier. A tier of 10 to 49 with unit 件 reads "10~49件", and one with no
            // valid nextCountAt reads "≥10件".
            if (price.countAt != null && price.countAt >= 0) {
                if (price.nextCountAt != null && price.nextCountAt >= 0) {
                    tvAmount.setText(price.countAt + "~" + price.nextCountAt + unit);
                } else {
                    tvAmount.setText("≥" + price.countAt + unit);
                }
            } else {
                break;
            }
            // The running index keeps the tiers in list order.
            gearPriceLayout.addView(gearView, index++);
        }
    }
}
