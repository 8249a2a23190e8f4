/*
 * Shows a recommendation section of offers on an offer detail page. getRecommend loads a model for
 * the offer and bindRecommend lays it out. The layout is a one-line list or a two-row paged
 * ViewPager with dot indicators, chosen from how many offers the first recommendation has. It uses
 * a plain title when there is one recommendation and tabs when there are several. Tab selection
 * and page changes drive each other, with index checks so neither loops, and both report exposures
 * tagged with mSelectedKey. ChildViewHolder renders each offer card and routes its clicks.
 * Detaching the view cancels any pending load.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.recommend;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.lst.business.Router;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.tracker.OfferIndexer;
import com.alibaba.lst.business.user.UserStates;
import com.alibaba.lst.business.widgets.SKURouter;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.dpl.widgets.tab.TabLayoutSetuper;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.CategoryBrandRecommendModel;
import com.alibaba.wireless.lst.page.detail.model.CategoryBrandRecommendRepository;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.util.SmarterSpannableBuilder;
import com.google.android.material.tabs.TabLayout;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import rx.functions.Func0;
import rx.subscriptions.CompositeSubscription;

/**
 * Registered as its own root view's attach listener so that a detach cancels the model request.
 */
public class CategorybrandBinder implements View.OnAttachStateChangeListener {

    private String mOfferId;

    public CategoryBrandRecommendModel mCategoryBrandRecommendModel;


    private HashMap<String, HashSet<Offer>> mExposeMap = new HashMap<>();
    /**
     * Holds the current style; bindRecommend sets it before any holder is created for that bind,
     * and ChildViewHolder and the tab listener read it for card size, layout and branch choice.
     */
    private CategoryBrandConfig mCategoryBrandConfig = new CategoryBrandConfig();
    /**
     * One offer list per recommendation in model order, so index i matches tab i; it is cleared
     * and refilled on each bind and handed to the paged adapter.
     */
    private List<List<Offer>> mOfferLists = new ArrayList<>();
    private final ViewGroup mView;
    private final TabLayout mTabTitles;
    private View mRecommendScrollView;
    private LinearLayout mRecommendList;
    private ViewPager mRecommendViewPager;
    private LinearLayout mRecommendIndicator;
    private CategoryBrandAdapter mRecommendAdapter;
    private final View mMoreBrandView;
    private final TextView mMoreBrandTextView;
    private CompositeSubscription mSubscription;
    private LayoutBinder<ChildViewHolder, Offer> mLayoutBinder;
    private TextView mTextTitle;
    /**
     * Factory for new offer cards, shared by the one-line LayoutBinder and the paged adapter.
     */
    private final Func0<ChildViewHolder> mViewHolderObtainer;
    /**
     * Type of the recommendation currently shown; it outlives rebinds so the same tab can be
     * restored, and it is embedded in click tracking strings.
     */
    private String mSelectedKey;

    public CategorybrandBinder(ViewGroup view) {
        Log.d(CategorybrandBinder.class, "init: ");
        this.mView = view;

        mTabTitles = view.findViewById(R.id.tabs_title);
        mRecommendScrollView = mView.findViewById(R.id.recommend_scroll_view);
        mRecommendList = mView.findViewById(R.id.recommend_products_list);
        mRecommendViewPager = mView.findViewById(R.id.recommend_view_pager);
        mRecommendIndicator = mView.findViewById(R.id.recommend_indicator);
        mMoreBrandView = mView.findViewById(R.id.view_more_brand);
        mMoreBrandTextView = mView.findViewById(R.id.text_more_brand);
        mLayoutBinder = new LayoutBinder<>(mRecommendList);
        mTextTitle = mView.findViewById(R.id.text_title);

        mViewHolderObtainer = new Func0<ChildViewHolder>() {
            @Override
            public ChildViewHolder call() {
                return new ChildViewHolder(mView.getContext());
            }
        };

        TabLayoutSetuper layoutSetuper = new TabLayoutSetuper(mTabTitles);
        layoutSetuper.tabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab gets its Recommendation as tag in bindRecommend, so this cast holds
                // for tabs created there.
                CategoryBrandRecommendModel.Recommendation recommendation = (CategoryBrandRecommendModel.Recommendation) tab.getTag();
                // The key is kept for tracking and for restoring the same tab on the next bind. It
                // is set here, and by bindRecommend when there is a single recommendation.
                mSelectedKey = recommendation.type;
                // In one-line style the list is rebuilt with the tab's offers, and its scroll
                // parent is reset so the new tab starts at its first card.
                if (mCategoryBrandConfig.isOneLineStyle()) {
                    //单行处理
                    mLayoutBinder.bind(mViewHolderObtainer, recommendation.offerList);
                    ((ViewGroup) mRecommendList.getParent()).scrollTo(0, 0);
                    DetailAnalysis.get().onRecommendTabClicked(recommendation.type);
                    DetailAnalysis.get().recommendOfferExpose(mRecommendList, mOfferId, mSelectedKey, recommendation.offerList);

                } else {
                    //两行横向滚动
                    int tabIndex = getTabIndexFromViewPagerPosition(mRecommendViewPager.getCurrentItem());
                    // If the current page already belongs to this tab, moving the pager would not
                    // fire onPageSelected, so exposure is recorded here directly; otherwise the
                    // pager jumps to the tab's first page and onPageSelected records it.
                    if (tabIndex != tab.getPosition()) {
                        mRecommendViewPager.setCurrentItem(mRecommendAdapter.getSectionIndex(tab.getPosition()));
                        DetailAnalysis.get().onRecommendTabClicked(recommendation.type);
                    } else {
                        DetailAnalysis.get().recommendOfferExpose(mRecommendViewPager, mOfferId, mSelectedKey, mCategoryBrandConfig.getExposeOffers(mRecommendViewPager));
                    }
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        }).tabGravity(TabLayout.GRAVITY_CENTER).setup();

        // Assigned here although declared further down; bindRecommend attaches it to the pager
        // after each new adapter.
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The indicator has one dot per page, so the page position is also the dot index.
                setRecommendIndicatorSelected(position);

                if (mTabTitles.getVisibility() == View.VISIBLE) {
                    int tabIndex = getTabIndexFromViewPagerPosition(position);
                    // Selects the tab only when it differs, which together with the check in
                    // onTabSelected stops tab and pager from driving each other in a loop. The
                    // selected tab then records the exposure under its own key.
                    if (tabIndex != mTabTitles.getSelectedTabPosition()) {
                        mTabTitles.getTabAt(tabIndex).select();
                        return;
                    }
                }
                DetailAnalysis.get().recommendOfferExpose(mRecommendViewPager, mOfferId, mSelectedKey, mRecommendAdapter.getOffersFromPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    /**
     * Scans section start pages from last to first and returns the first section starting at or
     * before the page. Example: starts 0, 3, 4 and page 3 give i=2 (4>3), then i=1 (3≤3), so tab
     * 1. Falls back to 0, and needs mRecommendAdapter already built.
     */
    private int getTabIndexFromViewPagerPosition(int currentPagerPosition) {
        for (int i = mRecommendAdapter.getSectionNum() - 1; i >= 0; i--) {
            if (currentPagerPosition >= mRecommendAdapter.getSectionIndex(i)) {
                return i;
            }
        }
        return 0;
    }

    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * Entry point per offer. The attach listener is removed before being added so repeated calls
     * leave one registration. Any earlier request is cancelled so a late response for a previous
     * offer cannot rebind over this one.
     */
    public void getRecommend(final OfferDetail offerDetail) {
        mOfferId = offerDetail.offerId;

        mView.removeOnAttachStateChangeListener(this);
        mView.addOnAttachStateChangeListener(this);
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = new CompositeSubscription();
        mSubscription.add(CategoryBrandRecommendRepository.provide().getModel(mOfferId).subscribe(new SubscriberAdapter<CategoryBrandRecommendModel>() {
            @Override
            public void onNext(CategoryBrandRecommendModel categoryBrandRecommendModel) {
                mCategoryBrandRecommendModel = categoryBrandRecommendModel;
                // Each emitted model replaces the stored one and triggers a full rebind for this
                // offer.
                bindRecommend(offerDetail);
            }

            @Override
            public void onError(Throwable e) {
                // Failures are only logged; the section keeps whatever it last showed.
                Log.e(CategorybrandBinder.class, "", e);
            }
        }));
    }

    private void bindRecommend(final OfferDetail offerDetail) {
        // No model or no recommendations hides the whole section.
        if (mCategoryBrandRecommendModel == null || CollectionUtils.isEmpty(mCategoryBrandRecommendModel.recommends)) {
            mView.setVisibility(View.GONE);
            return;
        }
        mView.setVisibility(View.VISIBLE);
        // Expects the root to have at least two children, which an earlier empty state may have
        // left hidden.
        mView.getChildAt(0).setVisibility(View.VISIBLE);
        mView.getChildAt(1).setVisibility(View.VISIBLE);

        // Only the first recommendation decides the style for all tabs: 6 offers give style 2
        // (two-row paged), 5 or fewer give style 1 (one line).
        if (CollectionUtils.sizeOf(mCategoryBrandRecommendModel.recommends) > 0 && CollectionUtils.sizeOf(mCategoryBrandRecommendModel.recommends.get(0).offerList) > 5) {
            mCategoryBrandConfig.setStyle(2);
        } else {
            mCategoryBrandConfig.setStyle(1);
        }
        if (mCategoryBrandConfig.isOneLineStyle()) {
            mRecommendScrollView.setVisibility(View.VISIBLE);
            mRecommendViewPager.setVisibility(View.GONE);
            mRecommendIndicator.setVisibility(View.GONE);
        } else {
            mRecommendScrollView.setVisibility(View.GONE);
            mRecommendViewPager.setVisibility(View.VISIBLE);
            mRecommendIndicator.setVisibility(View.VISIBLE);
        }

        // The "more" link appears only in paged style and only when the offer detail carries a
        // named more-brand model.
        final boolean showMoreBrand = !mCategoryBrandConfig.isOneLineStyle()
                && offerDetail.moreBrandModel != null && offerDetail.moreBrandModel.name != null;
        mMoreBrandView.setVisibility(showMoreBrand ? View.VISIBLE : View.GONE);
        if (showMoreBrand) {
            mMoreBrandTextView.setText(new SmarterSpannableBuilder()
                    .append("查看", new TextAppearanceSpan(mMoreBrandTextView.getContext(), R.style.Text12_Color6))
                    .append(offerDetail.moreBrandModel.name, new TextAppearanceSpan(mMoreBrandTextView.getContext(), R.style.Text12_LstRed))
                    .append("更多商品", new TextAppearanceSpan(mMoreBrandTextView.getContext(), R.style.Text12_Color6))
                    .build());
            mMoreBrandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailAnalysis.get().onMoreBrandClick(mMoreBrandView, offerDetail);
                    // The jump URL is read when clicked, from the offerDetail captured for this
                    // bind.
                    Services.router().to(v.getContext(), Uri.parse(offerDetail.moreBrandModel.jumpUrl));
                }
            });
            DetailAnalysis.get().onMoreBrandExpose(mMoreBrandView, offerDetail);
        }


        // Cleared here because the same list object is passed to the new adapter below, which must
        // see only this bind's lists.
        mOfferLists.clear();
        // With a single recommendation a text title replaces the tabs, and no tab selection fires,
        // so the key is set here directly.
        if (mCategoryBrandRecommendModel.recommends.size() == 1) {
            mTextTitle.setVisibility(View.VISIBLE);
            mTabTitles.setVisibility(View.GONE);
            CategoryBrandRecommendModel.Recommendation recommendation = mCategoryBrandRecommendModel.recommends.get(0);
            mSelectedKey = recommendation.type;
            mTextTitle.setText(recommendation.name);
            this.mOfferLists.add(recommendation.offerList);
            if (mCategoryBrandConfig.isOneLineStyle()) {
                //单行处理
                mLayoutBinder.bind(mViewHolderObtainer, recommendation.offerList);
            } else {
                //两行横向滚动
                ViewGroup.LayoutParams params = mRecommendViewPager.getLayoutParams();
                // The pager holds two rows of cards, so its height is two card heights plus one
                // pixel, e.g. 120 px cards give 241 px.
                params.height = mCategoryBrandConfig.offerViewHeight(mView.getContext()) * 2 + 1;
                mRecommendViewPager.setLayoutParams(params);
                mRecommendAdapter = new CategoryBrandAdapter(mViewHolderObtainer, mOfferLists);
                initRecommendIndicator(mRecommendAdapter.getCount());
                mRecommendViewPager.setAdapter(mRecommendAdapter);
                // Clears all page listeners before adding this one, so repeated binds never stack
                // duplicate callbacks.
                mRecommendViewPager.clearOnPageChangeListeners();
                mRecommendViewPager.addOnPageChangeListener(mPageChangeListener);
            }

            OfferIndexer.addIndex(recommendation.offerList);
        } else {

            mTextTitle.setVisibility(View.GONE);
            mTabTitles.setVisibility(View.VISIBLE);
            // Tabs are rebuilt from scratch and added unselected, so their listener does not fire
            // while the list is filling.
            mTabTitles.removeAllTabs();
            int newIndex = 0;
            for (CategoryBrandRecommendModel.Recommendation recommendation : mCategoryBrandRecommendModel.recommends) {
                OfferIndexer.addIndex(recommendation.offerList);
                TabLayout.Tab tab = mTabTitles.newTab();
                tab.setTag(recommendation);
                tab.setText(recommendation.name);

                // getTabCount before addTab is the index the new tab will get, so newIndex points
                // at the tab whose type matches the previous key; with no match it stays 0.
                if (TextUtils.equals(mSelectedKey, recommendation.type)) {
                    newIndex = mTabTitles.getTabCount();
                }
                mTabTitles.addTab(tab, false);

                mOfferLists.add(recommendation.offerList);
            }
            // The adapter is built before a tab is selected below, because selecting a tab in
            // paged style asks the adapter for section indexes.
            if (!mCategoryBrandConfig.isOneLineStyle()) {
                ViewGroup.LayoutParams params = mRecommendViewPager.getLayoutParams();
                params.height = mCategoryBrandConfig.offerViewHeight(mView.getContext()) * 2 + 1;
                mRecommendViewPager.setLayoutParams(params);
                mRecommendAdapter = new CategoryBrandAdapter(mViewHolderObtainer, mOfferLists);
                initRecommendIndicator(mRecommendAdapter.getCount());
                mRecommendViewPager.setAdapter(mRecommendAdapter);
                mRecommendViewPager.clearOnPageChangeListeners();
                mRecommendViewPager.addOnPageChangeListener(mPageChangeListener);
            }


            // After removeAllTabs nothing is selected, so this selects the restored tab, firing
            // onTabSelected, which binds its offers or moves the pager.
            if (mTabTitles.getSelectedTabPosition() == -1 && mTabTitles.getTabCount() > 0) {
                mTabTitles.getTabAt(newIndex).select();
            }

            // Takes the TabLayout's first child as the strip holding one view per tab and gives
            // each a 10 dp margin on both sides.
            for (int i = 0; i < mTabTitles.getTabCount(); i++) {
                ViewGroup tabView = (ViewGroup) mTabTitles.getChildAt(0);
                View child = tabView.getChildAt(i);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                params.setMargins(UIUtils.dp(mView.getContext(), 10), 0, UIUtils.dp(mView.getContext(), 10), 0);
                child.requestLayout();
            }
        }
    }

    /**
     * Builds one 7 dp dot per page with 5 dp side margins; only the first starts selected,
     * matching the pager's first page after a new adapter.
     */
    private void initRecommendIndicator(int size) {
        mRecommendIndicator.removeAllViews();
        for (int i = 0; i < size; i++) {
            View view = new View(mRecommendIndicator.getContext());
            view.setBackgroundResource(R.drawable.recommend_indicator_item_bg);
            view.setSelected(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(7), ScreenUtil.dpToPx(7));
            layoutParams.setMargins(ScreenUtil.dpToPx(5), 0, ScreenUtil.dpToPx(5), 0);
            view.setLayoutParams(layoutParams);
            view.setSelected(i == 0);
            mRecommendIndicator.addView(view);
        }
    }

    /**
     * Selects exactly one dot; a position beyond the dot count leaves none selected.
     */
    private void setRecommendIndicatorSelected(int position) {
        for (int i = 0; i < mRecommendIndicator.getChildCount(); i++) {
            mRecommendIndicator.getChildAt(i).setSelected(i == position);
        }
    }

    public void onScrollChanged() {
    }

    @Override
    public void onViewAttachedToWindow(View v) {


    }

    /**
     * Cancels an in-flight model request when the section leaves the window; a later getRecommend
     * starts a new one.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * One offer card, used both in the one-line list and on pager pages; it is its own click
     * handler for the card and its add-cart button.
     */
    class ChildViewHolder implements View.OnClickListener, LayoutBinder.ViewHolder<Offer> {

        private View itemView;
        private final LstImageView imagePic;
        private final TUrlImageView advPic;
        private final TextView textSimpleSubject;
        private final TextView textPrice;
        private final TextView textUnit;
        private final View labelPromotion;
        private final View buttonAddCart;

        public ChildViewHolder(Context context) {
            // Card view and size come from the style current when the holder is created.
            this.itemView = mCategoryBrandConfig.offerView(context);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(mCategoryBrandConfig.offerViewWidth(itemView.getContext()), mCategoryBrandConfig.offerViewHeight(itemView.getContext())));
            imagePic = itemView.findViewById(R.id.image_pic);
            advPic = itemView.findViewById(R.id.adv_image);
            textSimpleSubject = itemView.findViewById(R.id.text_title);
            textPrice = itemView.findViewById(R.id.text_price);
            textUnit = itemView.findViewById(R.id.price_unit);
            labelPromotion = itemView.findViewById(R.id.label_promotion);
            buttonAddCart = itemView.findViewById(R.id.id_add_cart);
            imagePic.setPlaceHoldImageResId(R.drawable.default_offer);
        }

        @Override
        public void bind(Offer offer, int position) {
            // A null offer leaves the card showing whatever it last held.
            if (offer == null) {
                return;
            }

            imagePic.setImageUrl(offer.picUrl);
            if (TextUtils.isEmpty(offer.advPicUrl)) {
                advPic.setVisibility(View.GONE);
            } else {
                advPic.setVisibility(View.VISIBLE);
                advPic.setImageUrl(offer.advPicUrl);
            }


            textUnit.setText("/" + offer.unit);
            textSimpleSubject.setText(offer.simpleSubject);
            String promotionPrice = offer.getPromotionPrice();
            // The promotion price is used unless it is empty or exactly "0.0"; the promotion label
            // then shows only in one-line style.
            if (TextUtils.isEmpty(promotionPrice) || TextUtils.equals("0.0", promotionPrice)) {
                textPrice.setText(generatePrice(textPrice.getContext(), offer.price));
                labelPromotion.setVisibility(View.GONE);
            } else {
                textPrice.setText(generatePrice(textPrice.getContext(), promotionPrice));
                labelPromotion.setVisibility(mCategoryBrandConfig.isOneLineStyle() ? View.VISIBLE : View.GONE);
            }


            // The add-cart button shows for users with full permission or users not logged in, and
            // hides for logged-in users without full permission.
            if (UserStates.get().hasFullPermission() || !UserStates.get().logined()) {
                buttonAddCart.setVisibility(View.VISIBLE);
                // The offer is stored as a tag on both the button and the card, so onClick can
                // read it back from whichever view was clicked.
                buttonAddCart.setTag(offer);
                buttonAddCart.setOnClickListener(this);
            } else {
                buttonAddCart.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(this);
            itemView.setTag(offer);
        }


        /**
         * Splits the price at the decimal point into three sizes. Example: "12.50" becomes "12.5"
         * after removeZero, then "¥", "12" large and ".5" smaller. "12.00" becomes "12", has no
         * dot, and gets only the symbol and one large part.
         */
        private SpannableString generatePrice(Context context, String priceStr) {
            priceStr = removeZero(priceStr);
            if (TextUtils.isEmpty(priceStr) || !priceStr.contains(".")) {
                return new SmarterSpannableBuilder()
                        .append("¥", new TextAppearanceSpan(context, R.style.Text10_LstRed_Bold))
                        .append(priceStr, new TextAppearanceSpan(context, R.style.Text15_LstRed_Bold))
                        .build();
            }
            String yuan = priceStr.substring(0, priceStr.indexOf("."));
            String jiao = priceStr.substring(priceStr.indexOf("."), priceStr.length());

            return new SmarterSpannableBuilder()
                    .append("¥", new TextAppearanceSpan(context, R.style.Text10_LstRed_Bold))
                    .append(yuan, new TextAppearanceSpan(context, R.style.Text15_LstRed_Bold))
                    .append(jiao, new TextAppearanceSpan(context, R.style.Text12_LstRed_Bold))
                    .build();
        }

        /**
         * Parses the string and formats it with up to eleven fraction digits and no trailing
         * zeros, e.g. "8.800" gives "8.8"; text that does not parse is returned unchanged.
         */
        public String removeZero(String priceStr) {
            try {
                double price = Double.parseDouble(priceStr);
                return new DecimalFormat("#.###########").format(price);
            } catch (Exception ignore) {

            }
            return priceStr;
        }

        @Override
        public void onClick(View v) {
            // The add-cart button opens SKU selection, and any other clicked view, in practice the
            // card, opens the offer's details. Both tracking strings end with the selected key and
            // the offer's index.
            if (v.getId() == com.alibaba.wireless.lst.segments.R.id.id_add_cart) {
                Offer offer = (Offer) v.getTag();
                String trackParam = "a21b01.8275576.Recommend_Offer_add_cart_button_" + mSelectedKey + "." + offer.__index__;

                DetailAnalysis.get().recommendCartClick(v, offer, trackParam, mSelectedKey);
                SKURouter.gotoOffer(v.getContext(), offer.id, trackParam, offer.scm);
            } else {
                Offer offer = (Offer) v.getTag();
                String trackParam = "a21b01.8275576.Recommend_Offer_Click_" + mSelectedKey + "." + offer.__index__;

                DetailAnalysis.get().recommendOfferClick(v, offer, trackParam, mSelectedKey);
                ServiceManager.require(Router.class).gotoDetails(v.getContext(), offer.id, null, trackParam);
            }
        }

        @Override
        public View getView() {
            return this.itemView;
        }

    }
}
