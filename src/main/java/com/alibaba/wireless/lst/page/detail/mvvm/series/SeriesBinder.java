/*
 * Shows a product's sell units as tabs, lists the offers of the chosen unit as rows, and collects
 * which rows became visible so they can be reported when the page pauses. bindOfferDetail stores
 * the detail, prepares each unit's offers, rebuilds the tabs and re-subscribes to the pause event.
 * Adding a selected tab fires the tab listener, which binds that unit's offers through the
 * LayoutBinder and records visible rows. updateExpose fills mExposeMap and mIndexMap, and the
 * pause subscriber reads both. ChildViewHolder fills one row and routes row and cart clicks.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.series;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.lst.business.Router;
import com.alibaba.lst.business.user.UserStates;
import com.alibaba.lst.business.widgets.SKURouter;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.collect.Joiner;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.dpl.widgets.tab.TabLayoutSetuper;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.DetailExposeTracker;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.events.DetailPausedEvent;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.util.SmarterSpannableBuilder;
import com.alibaba.wireless.util.StringUtil;
import com.google.android.material.tabs.TabLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import rx.Subscription;
import rx.functions.Func0;
import rx.functions.Func1;

public class SeriesBinder {
    private View mView;
    private LinearLayout mSeriesProductsLayout;
    private TabLayout mTabSeriesTitles;
    private TextView mTextSeriesTitle;
    private LayoutBinder<ChildViewHolder, OfferDetail.SellUnitOffer> mLayoutBinder;
    private OfferDetail mOfferDetail;
    private String mSelectedUnitId = null;
    private Subscription mSubscription;

    /**
     * Maps a sell unit id to the offer ids whose rows were seen visible while that unit was
     * selected; entries are only added and are never cleared, so each pause reports everything
     * gathered so far.
     */
    private HashMap<String, HashSet<String>> mExposeMap = new HashMap<>();

    /**
     * Offer id to the row position it last had when seen visible; it is keyed by offer id alone,
     * so a later sighting at another row overwrites the earlier index.
     */
    private HashMap<String, Integer> mIndexMap = new HashMap<>();
    /**
     * Id of the last offer of the selected unit, or null when it has none; each row compares
     * against it to hide the divider under the final row.
     */
    public String mLastOfferId;
    /**
     * Index of the selected unit in mOfferDetail.sellUnits, or -1 if nothing is selected or the
     * unit is not in that list.
     */
    private int mSelectedPosition = -1;

    /**
     * Looks up the tab strip, title and row container under the given root, then sets up the tab
     * listener that drives all row binding.
     */
    public SeriesBinder(View view) {
        mView = view;
        mTabSeriesTitles = (TabLayout) view.findViewById(R.id.series_tabs);
        mTextSeriesTitle = (TextView) mView.findViewById(R.id.text_series_title);
        mSeriesProductsLayout = (LinearLayout) view.findViewById(R.id.series_products_list);
        mLayoutBinder = new LayoutBinder<ChildViewHolder, OfferDetail.SellUnitOffer>(mSeriesProductsLayout);
        new TabLayoutSetuper(mTabSeriesTitles)
                .lstDefault()
                .tabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Each tab carries its SellUnit as its tag (set in bindTitles); a tab
                        // without one is ignored.
                        OfferDetail.SellUnit unit = (OfferDetail.SellUnit) tab.getTag();
                        if (unit == null) {
                            return;
                        }
                        String desc = String.valueOf(unit);
                        Log.d(SeriesBinder.class, "onTabSelected " + desc);
                        // Stored before binding, so updateExpose files sightings under this unit
                        // and a later bindTitles reselects it.
                        mSelectedUnitId = unit.id;
                        // A missing group or offer list becomes an empty list, so the binder is
                        // still called with an empty list and mLastOfferId becomes null.
                        List<OfferDetail.SellUnitOffer> offers = unit.sellUnitOfferGroup != null && unit.sellUnitOfferGroup.offers != null
                                ? unit.sellUnitOfferGroup.offers : new ArrayList<OfferDetail.SellUnitOffer>();
                        mLastOfferId = offers.isEmpty() ? null : offers.get(offers.size() - 1).offerId;
                        mLayoutBinder
                                .bind(new Func0<ChildViewHolder>() {
                                    @Override
                                    public ChildViewHolder call() {
                                        // Rows are inflated against the root view, but
                                        // ChildViewHolder passes false for attach, so the root
                                        // only supplies layout parameters.
                                        return new ChildViewHolder((ViewGroup) mView);
                                    }
                                }, offers);
                        // Runs after binding so the rows of the newly chosen unit are checked for
                        // visibility at once, without waiting for a scroll.
                        updateExpose();
                        if (mOfferDetail.sellUnits != null) {
                            mSelectedPosition = mOfferDetail.sellUnits.indexOf(unit);
                            DetailAnalysis.get().onSeriesGoodsClicked(tab, unit);
                        }
                        // Child 0 of the custom view is the name TextView, because bindTitles adds
                        // it before the optional tips badge; the selected tab's name turns red.
                        ViewGroup viewGroup = (ViewGroup) tab.getCustomView();
                        if (viewGroup != null) {
                            TextView textView = (TextView) viewGroup.getChildAt(0);
                            textView.setTextColor(textView.getResources().getColor(R.color.color_lst_red));
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        // Restores the default name colour that bindTitles gives every tab.
                        ViewGroup viewGroup = (ViewGroup) tab.getCustomView();
                        if (viewGroup != null) {
                            TextView textView = (TextView) viewGroup.getChildAt(0);
                            textView.setTextColor(textView.getResources().getColor(R.color.color_333333));
                        }
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                })
                .setup();
    }

    /**
     * An empty or null sellUnits list hides the whole section and returns before the tabs or the
     * pause subscription are touched.
     */
    public void bindOfferDetail(OfferDetail offerDetail) {
        mOfferDetail = offerDetail;
        if (CollectionUtils.isEmpty(offerDetail.sellUnits)) {
            mView.setVisibility(View.GONE);
            return;
        } else {
            mView.setVisibility(View.VISIBLE);
        }

        if (mOfferDetail.sellUnits != null) {
            for (OfferDetail.SellUnit unit : mOfferDetail.sellUnits) {
                if (unit != null) {
                    if (unit.sellUnitOfferGroup != null) {
                        if (unit.sellUnitOfferGroup.offers != null) {
                            // Each non-null offer list is passed to SellUnitOffer.index before any
                            // tab is built; ChildViewHolder.bind later puts offer.__index__ into
                            // the row's click tag.
                            OfferDetail.SellUnitOffer.index(unit.sellUnitOfferGroup.offers);
                        }
                    }
                }
            }
        }

        bindTitles();
        // Drops the subscription from an earlier bind so one pause does not report the same
        // sightings twice.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = EasyRxBus.with(LstViewUtils.getActivityOrNull(mView.getContext()))
                .subscribe(DetailPausedEvent.class, new SubscriberAdapter<DetailPausedEvent>() {
                    @Override
                    public void onNext(DetailPausedEvent detailPausedEvent) {
                        // Builds one report per sell unit. For example, offers "a" seen at row 0
                        // and "b" at row 2 give "a.2.0;b.2.2". The order follows HashSet
                        // iteration, so it is not fixed.
                        for (String sellUnitId : mExposeMap.keySet()) {
                            HashSet<String> offerIds = mExposeMap.get(sellUnitId);
                            String offerIdStr = new Joiner(";")
                                    .with(new Func1<Object, String>() {
                                        @Override
                                        public String call(Object o) {
                                            String offerId = ((String) o);
                                            return offerId + ".2." + mIndexMap.get(offerId);
                                        }
                                    })
                                    .of(offerIds.iterator());
                            // Only units with at least one sighting are reported.
                            if (!CollectionUtils.isEmpty(offerIds)) {
                                DetailExposeTracker.onSeriesGoodsExpose(LstViewUtils.getActivityOrNull(mView.getContext()),
                                        offerIdStr,
                                        sellUnitId);
                            }
                        }
                    }
                });
    }

    /**
     * Rebuilds every tab from mOfferDetail.sellUnits, so it must run after mOfferDetail is set and
     * non-empty.
     */
    private void bindTitles() {
        mTabSeriesTitles.removeAllTabs();

        for (OfferDetail.SellUnit sellUnit : mOfferDetail.sellUnits) {
            TabLayout.Tab tab = mTabSeriesTitles.newTab();
            FrameLayout frameLayout = new FrameLayout(mTabSeriesTitles.getContext());
            TextView textView = new TextView(mTabSeriesTitles.getContext());
            textView.setText(sellUnit.name);
            textView.setTextColor(mTabSeriesTitles.getResources().getColor(R.color.color_333333));
            textView.setTextSize(14);
            FrameLayout.LayoutParams textViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewLayoutParams.gravity = Gravity.CENTER;
            textView.setLayoutParams(textViewLayoutParams);
            // The name is added first so it stays child 0, which the tab listener depends on.
            frameLayout.addView(textView);
            // The optional badge sits at the top-right corner over the name, with 1dp/2dp margins
            // and padding.
            if (sellUnit.tips != null) {
                TextView tipsTextView = new TextView(mTabSeriesTitles.getContext());
                tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tipsTextView.setTextColor(mTabSeriesTitles.getResources().getColor(R.color.white));
                tipsTextView.setText(sellUnit.tips);
                tipsTextView.setBackgroundColor(mTabSeriesTitles.getResources().getColor(R.color.color_lst_red));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                layoutParams.setMargins(0, ScreenUtil.dpToPx(1), ScreenUtil.dpToPx(2), 0);
                tipsTextView.setLayoutParams(layoutParams);
                tipsTextView.setPadding(ScreenUtil.dpToPx(2), ScreenUtil.dpToPx(1), ScreenUtil.dpToPx(2), ScreenUtil.dpToPx(1));
                frameLayout.addView(tipsTextView);
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(layoutParams);
            tab.setCustomView(frameLayout);
            // After setCustomView the frame has a parent inside the tab; that parent's padding is
            // cleared and it is made full width so the frame can fill the tab.
            ViewGroup parent = (ViewGroup) frameLayout.getParent();
            LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewLayoutParams.setMargins(0, 0, 0, 0);
            parent.setPadding(0, 0, 0, 0);
            parent.setLayoutParams(parentLayoutParams);
            tab.setTag(sellUnit);

            boolean isSelected = false;

            // A unit is selected if it matches the unit chosen before this rebuild. If none has
            // been chosen yet, a unit flagged checked is selected; when several are flagged, each
            // addTab with true takes the selection, so the last one wins.
            if (TextUtils.equals(mSelectedUnitId, sellUnit.id)
                    || (mSelectedUnitId == null && sellUnit.checked)) {
                isSelected = true;
                String desc = String.valueOf(sellUnit);
                Log.d(SeriesBinder.class, "tab Selected " + desc);
            }

            // Adding a tab as selected fires onTabSelected, which binds that unit's rows while the
            // loop is still running.
            mTabSeriesTitles.addTab(tab, isSelected);

            Log.d(SeriesBinder.class, "mSelectedUnitId : " + mSelectedUnitId + "\tsellUnit id : " + sellUnit.id + "\t checked :" + sellUnit.checked + "\tis Selected : " + tab.isSelected());

        }

        int selectedTabPosition = mTabSeriesTitles.getSelectedTabPosition();
        Log.d(SeriesBinder.class, "selected tab : " + selectedTabPosition);
        // If no unit matched, the first tab is selected so some rows are always shown.
        if (mTabSeriesTitles.getSelectedTabPosition() == -1 && mTabSeriesTitles.getTabCount() > 0) {
            mTabSeriesTitles.getTabAt(0).select();
        }

        // With a single tab the title is shown alone; with more tabs a full-width colon is
        // appended to lead into the tab strip.
        if (mTabSeriesTitles.getTabCount() == 1) {
            mTextSeriesTitle.setText(mTextSeriesTitle.getResources().getText(R.string.detail_series_title));
        } else {
            mTextSeriesTitle.setText(mTextSeriesTitle.getResources().getText(R.string.detail_series_title) + "：");
        }
    }


    /**
     * Stops the pause subscription; the tabs and rows stay as they are.
     */
    public void unbind() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * The host calls this on scroll so rows scrolled into view are added to the exposure record.
     */
    public void onScrollChanged() {
        updateExpose();
    }


    //region 系列品曝光
    private void updateExpose() {
        // Nothing is recorded until a tab has been selected, because sightings are grouped by unit
        // id.
        if (TextUtils.isEmpty(mSelectedUnitId)) {
            return;
        }

        // Rows count only when both the container and the row itself are really visible.
        if (mSeriesProductsLayout != null && UIUtils.realVisible(mSeriesProductsLayout)) {
            for (int i = 0; i < mSeriesProductsLayout.getChildCount(); i++) {
                View child = mSeriesProductsLayout.getChildAt(i);
                if (UIUtils.realVisible(child)) {
                    HashSet<String> rates = mExposeMap.get(mSelectedUnitId);
                    if (rates == null) {
                        rates = new HashSet<>();
                        mExposeMap.put(mSelectedUnitId, rates);
                    }
                    // The row's tag is the offer that ChildViewHolder.bind placed on the item
                    // view.
                    OfferDetail.SellUnitOffer offer = (OfferDetail.SellUnitOffer) child.getTag();
                    String offerId = offer.offerId;
                    // i is the child's position in the container; it becomes the last number in
                    // the pause report.
                    mIndexMap.put(offerId, i);
                    rates.add(offerId);
                }
            }
        }
    }
    //endregion

    // 系列品子view
    class ChildViewHolder implements View.OnClickListener, LayoutBinder.ViewHolder<OfferDetail.SellUnitOffer> {
        //商品图片
        private final LstImageView imagePic;

        //商品标题
        private final TextView textSimpleSubject;

        //价格
        private final TextView textPrice;

        //单位
        private final TextView textUnit;

        //促销标签
        private final View labelPromotion;

        //原价
        private final TextView textOldPrice;
        //红标
        private final TextView textRedTip;

        //灰标
        private final TextView textGrayTip;

        //添加到购物车的按钮
        private final View buttonAddCart;

        private View itemView;
        private final View divider;

        /**
         * Inflates layout_sell_unit_offer and keeps its child views. The placeholder keeps a row
         * from looking empty when an offer has no image URL.
         */
        public ChildViewHolder(ViewGroup group) {
            itemView = LayoutInflater.from(group.getContext()).inflate(R.layout.layout_sell_unit_offer, group, false);
            imagePic = (LstImageView) itemView.findViewById(R.id.image_pic);
            textSimpleSubject = (TextView) itemView.findViewById(R.id.text_title);
            textPrice = (TextView) itemView.findViewById(R.id.text_price);
            textUnit = (TextView) itemView.findViewById(R.id.price_unit);
            labelPromotion = itemView.findViewById(R.id.label_promotion);
            textOldPrice = (TextView) itemView.findViewById(R.id.text_old_price);
            textRedTip = (TextView) itemView.findViewById(R.id.text_red_tip);
            textGrayTip = (TextView) itemView.findViewById(R.id.text_gray_tip);
            buttonAddCart = itemView.findViewById(R.id.id_add_cart);


            imagePic.setPlaceHoldImageResId(R.drawable.default_offer);
            divider = itemView.findViewById(R.id.divider);
        }

        @Override
        public void bind(OfferDetail.SellUnitOffer offer, int position) {
            // A null offer leaves the row unfilled and without a tag.
            if (offer == null) {
                return;
            }

            // setFlags replaces every paint flag with strike-through, so anti-aliasing has to be
            // turned back on afterwards.
            textOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            textOldPrice.getPaint().setAntiAlias(true);

            if (!TextUtils.isEmpty(offer.offerImage)) {
                imagePic.setImageUrl(offer.offerImage);
            }
            textUnit.setText("/" + offer.unit);
            textSimpleSubject.setText(offer.offerTitle);
            String dp = offer.discountPrice;
            // An empty discount or the exact string "0.0" counts as no discount: only the normal
            // price shows, and the promotion label and old price are hidden. Any other value
            // becomes the main price, with the normal price struck through beside it.
            if (TextUtils.isEmpty(dp) || TextUtils.equals("0.0", dp)) {
                // 普通原价
                textPrice.setText(generatePrice(textPrice.getContext(), offer.price));
                // 促销标签隐藏
                labelPromotion.setVisibility(View.GONE);
                // 隐藏原价显示
                textOldPrice.setVisibility(View.GONE);
            } else {
                textPrice.setText(generatePrice(textPrice.getContext(), dp));
                labelPromotion.setVisibility(View.VISIBLE);
                textOldPrice.setVisibility(View.VISIBLE);
                textOldPrice.setText("\u00A5" + removeZero(offer.price));
            }

            // 已登录但未完全通过的用户隐藏购物车按钮
            if (UserStates.get().hasFullPermission() || !UserStates.get().logined()) {
                buttonAddCart.setVisibility(View.VISIBLE); // 购物车按钮
                buttonAddCart.setTag(offer);
                buttonAddCart.setTag(R.id.tag_spm, "a21b01.8275576.seriesgoods.addtocart");
                buttonAddCart.setOnClickListener(this);
            } else {
                buttonAddCart.setVisibility(View.GONE);
            }

            // The grey tip shows only if it exists and either the red tip is blank or the old
            // price text is empty; the red tip below is shown whenever it is non-null.
            if (offer.greyTips != null && (StringUtil.isBlank(offer.redTips) || textOldPrice.getText() == null || textOldPrice.getText().length() <= 0)) {
                textGrayTip.setText(offer.greyTips);
                textGrayTip.setVisibility(View.VISIBLE);
            } else {
                textGrayTip.setVisibility(View.GONE);
            }

            if (offer.redTips != null) {
                textRedTip.setText(offer.redTips);
                textRedTip.setVisibility(View.VISIBLE);
            } else {
                textRedTip.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(this);
            itemView.setTag(offer);
            // The offer and a tracking code ending in the offer's __index__ are read back by
            // onClick.
            itemView.setTag(R.id.tag_spm, "a21b01.8275576.seriesgoods_offerclick." + offer.__index__);
            divider.setVisibility(TextUtils.equals(mLastOfferId, offer.offerId) ? View.GONE : View.VISIBLE);
            String title = offer.offerTitle;
            Log.d(SeriesBinder.class, "bind " + title);
        }

        /**
         * Builds a two-size price: the currency sign in the 12 style, then the trimmed amount in
         * the 18 style.
         */
        private SpannableString generatePrice(Context context, String price) {
            SmarterSpannableBuilder builder = new SmarterSpannableBuilder();
            return builder
                    .append("\u00A5", new TextAppearanceSpan(context, R.style.Text12_LstRed))
                    .append(removeZero(price), new TextAppearanceSpan(context, R.style.Text18_LstRed))
                    .build();
        }

        /**
         * Parses the price and drops trailing zeros, keeping up to 11 decimals, so "12.50" gives
         * "12.5" and "3.00" gives "3". Text that cannot be parsed, null included, is returned
         * unchanged.
         */
        public String removeZero(String priceStr) {
            try {
                double price = Double.parseDouble(priceStr);
                DecimalFormat format = new DecimalFormat("#.###########");
                return format.format(price);
            } catch (Exception e) {
            }
            return priceStr;
        }

        @Override
        public void onClick(View v) {
            // Matching the cart button id sends the user to the offer through SKURouter. Any other
            // click, which is the row itself, opens the offer's detail page. Both paths read the
            // offer and tracking code from the clicked view's tags.
            if (v.getId() == com.alibaba.wireless.lst.segments.R.id.id_add_cart) {
                OfferDetail.SellUnitOffer offer = (OfferDetail.SellUnitOffer) v.getTag();
                String spmCode = (String) v.getTag(R.id.tag_spm);

                DetailAnalysis.get().onSeriesAddtoCart(v, offer, spmCode);

                SKURouter.gotoOffer(v.getContext(), offer.offerId, spmCode);
            } else {// open page to see offerDetail
                OfferDetail.SellUnitOffer offer = (OfferDetail.SellUnitOffer) v.getTag();
                String spmCode = (String) v.getTag(R.id.tag_spm);
                ServiceManager.require(Router.class)
                        .gotoDetails(v.getContext(), offer.offerId, null, spmCode);
                DetailAnalysis.get().onSeriesOfferClick(offer, spmCode);
            }
        }

        @Override
        public View getView() {
            return itemView;
        }
    }
}
