/*
 * Builds a search-result filter bar with a sort dropdown, a promotion dropdown, up to two
 * quick-tag checkboxes and a button that opens a full filter panel. Each user choice becomes a
 * key/value map published as a KeyValueFilterEvent on the EasyRxBus of the bar's context. The sort
 * and cancel paths publish null values for keys they reset. Results come back through the cached
 * OffersResult bus subscribed in onAttachedToWindow, which refills the promotion list and redraws
 * the checkboxes. Subscriptions live only while the view is attached; on detach they are released
 * and the checkboxes are reset.
 */
package com.alibaba.wireless.lst.page.search.newSearch;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lst.business.user.UserStates;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.filter.Filter;
import com.alibaba.wireless.dpl.filter.FilterAdapter;
import com.alibaba.wireless.dpl.filter.FilterTab;
import com.alibaba.wireless.dpl.filter.OnFilterSelectedListener;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.widgets.filter.FilterTabView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.search.InputMethodUtils;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.SearchAnalysis;
import com.alibaba.wireless.lst.page.search.mvvm.SortItem;
import com.alibaba.wireless.lst.page.search.mvvm.filter.FilterManager;
import com.alibaba.wireless.lst.page.search.result.events.KeyValueFilterEvent;
import com.alibaba.wireless.lst.page.search.result.pojo.OffersResult;
import com.alibaba.wireless.lst.page.search.result.pojo.Promotion;
import com.alibaba.wireless.lst.page.search.result.pojo.TagFiltResult;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.util.AppUtil;
import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The view fields are filled by initView, which the constructor runs, and the subscription is
 * filled in onAttachedToWindow; the callbacks and onOffersResult assume both have happened.
 */
public class NewFilterBarBinder extends LinearLayout {

    /**
     * Built lazily by getFilterTab and getPromotionFilterTab; each tab is created once per view
     * and then reused.
     */
    private FilterTab mFilterTabRanking;
    private FilterTab mPromotionFilterTab;

    private IconicsImageView mIconChooseOrderMethod;
    private IconicsImageView mIconChoosePromotion;
    private TextView mTextOrderMethod;
    private TextView mTextPromotion;
    private View mLayoutFilter;
    private FilterTabView mFilterRanking;
    private FilterTabView mFilterPromotion;
    private FilterManager mFilterWindow;
    private View mFilterBar;
    private CompositeSubscription mSubscription;
    private ArrayList<TagFiltResult> mNewTagFiltResult;
    private CompoundButton mCheckBox;
    private CompoundButton mCheckBox0;
    private ImageView mArrowOrderMethod;

    /**
     * The promotion item the user last picked, or the cancel item after a cancel; its request map
     * tells the cancel path which keys to clear. It is null until the first promotion choice, and
     * cancel then falls back to every listed item.
     */
    private SortItem mSelectedSortItem;

    public NewFilterBarBinder(Context context) {
        this(context, null);
    }

    public NewFilterBarBinder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewFilterBarBinder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // inflate with this as root attaches the layout to this view and returns it, so mFilterBar
        // is the bar itself and serves as the anchor for both dropdowns.
        View view = inflate(context, R.layout.layout_filter_bar_new, this);
        if (view != null) {
            initView(view);
        }
    }

    private void initRankingView() {

        // getFilterTab returns the field itself once it is built, so assigning the result back
        // changes nothing; this must run after initView has found mFilterRanking.
        mFilterTabRanking = getFilterTab();
        mFilterRanking.setFilterTab(mFilterTabRanking);
        mFilterRanking.setAnchor(mFilterBar);
        mFilterRanking.setOnFilterSelectedListener(new OnFilterSelectedListener() {
            @Override
            public boolean onFilterChildSelected(Filter group, Filter child) {
                SortItem item = (SortItem) child;
                // The item's request holds sortType and descendOrder; the normal sort sends
                // descendOrder with a null value so no earlier direction is carried along.
                EasyRxBus.with(mFilterBar.getContext()).getBus(KeyValueFilterEvent.class).onNext(new KeyValueFilterEvent(
                        item.request));
                // Only the short label and the direction arrow are chosen by item name; a name not
                // listed here leaves the label unchanged.
                if (DistanceFilterAdapter.RANGE_METHOD_NORMAL.equals(item.name)) {
                    SearchAnalysis.get().onRangeGeneral();
                    mTextOrderMethod.setText("综合");
                    mArrowOrderMethod.setVisibility(View.GONE);
                } else if (DistanceFilterAdapter.RANGE_METHOD_PRICE_HIGH.equals(item.name)) {
                    SearchAnalysis.get().onRangeReverse();
                    mTextOrderMethod.setText("价格");
                    mArrowOrderMethod.setVisibility(View.VISIBLE);
                    mArrowOrderMethod.setImageResource(R.drawable.search_price_high_low);
                } else if (DistanceFilterAdapter.RANGE_METHOD_PRICE_LOW.equals(item.name)) {
                    SearchAnalysis.get().onRangePrice();
                    mTextOrderMethod.setText("价格");
                    mArrowOrderMethod.setVisibility(View.VISIBLE);
                    mArrowOrderMethod.setImageResource(R.drawable.search_price_low_high);
                } else if (DistanceFilterAdapter.RANGE_METHOD_GMV.equals(item.name)) {
                    SearchAnalysis.get().onRangeGMV();
                    mTextOrderMethod.setText("销量");
                    mArrowOrderMethod.setVisibility(View.VISIBLE);
                    mArrowOrderMethod.setImageResource(R.drawable.search_price_high_low);
                } else if (DistanceFilterAdapter.RANGE_METHOD_LATEST.equals(item.name)) {
                    SearchAnalysis.get().onRangeLatest();
                    mTextOrderMethod.setText("最新");
                    mArrowOrderMethod.setVisibility(View.GONE);
                }
                return false;
            }

            @Override
            public boolean onFilterGroupSelected(Filter group) {
                return false;
            }

            @Override
            public void onFilterTabSelected(String id) {
            }
        });
        mFilterRanking.setOnExpandStateListener(new FilterTabView.ExpandListener() {
            @Override
            public void onExpandStateChanged(boolean expand) {
                // Swaps the arrow icon to match whether the dropdown is open or closed.
                mIconChooseOrderMethod.setIcon(new IconicsDrawable(getContext(), expand ? LstIconFont.Icon.lst_arrow_up : LstIconFont.Icon.lst_arrow_down));
            }
        });

    }

    private void initPromotion() {

        mPromotionFilterTab = getPromotionFilterTab();
        mFilterPromotion.setFilterTab(mPromotionFilterTab);
        mFilterPromotion.setAnchor(mFilterBar);
        mFilterPromotion.setOnFilterSelectedListener(new OnFilterSelectedListener() {
            @Override
            public boolean onFilterChildSelected(Filter group, Filter child) {
                // The cancel entry is recognised by its text matching the common cancel string,
                // because setPromotionDatas builds it with that same string and an empty request.
                if (AppUtil.getApplication().getResources().getString(R.string.common_cancel_filter).equals(child.filterText())) {
                    HashMap<String, String> hashMap;
                    // Cancel must know which keys to clear. With a prior selection, its map is
                    // cloned so the stored item is not changed. Otherwise the keys of every listed
                    // promotion are merged, e.g. items {A: 1} and {B: 2} become {A, B}.
                    if (mSelectedSortItem != null) {
                        hashMap = (HashMap<String, String>) mSelectedSortItem.request.clone();
                    } else {
                        hashMap = new HashMap<>();
                        for (Filter f : ((PromotionFilterAdapter) getPromotionFilterTab().getFilterAdapter()).datas) {
                            hashMap.putAll(((SortItem) f).request);
                        }
                    }
                    // Every value becomes null, so the event keeps the keys but carries no tag id,
                    // e.g. {A: 1} is published as {A: null}.
                    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                        entry.setValue(null);
                    }
                    mTextPromotion.setText(R.string.search_promotion);

                    EasyRxBus.with(mFilterBar.getContext()).getBus(KeyValueFilterEvent.class).onNext(new KeyValueFilterEvent(
                            hashMap));


                    // The cancel item now carries the nulled map, so a second cancel clones it and
                    // publishes the same clearing event.
                    mSelectedSortItem = (SortItem) child;
                    mSelectedSortItem.request = hashMap;

                    SearchAnalysis.get().onMarketingClicked(null);

                } else {
                    // A normal choice replaces the selection; the title shows the alias name, and
                    // the item's tagType-to-tagId pair is published.
                    mSelectedSortItem = (SortItem) child;
                    mTextPromotion.setText(mSelectedSortItem.getTagAliasName());

                    EasyRxBus.with(mFilterBar.getContext()).getBus(KeyValueFilterEvent.class).onNext(new KeyValueFilterEvent(
                            mSelectedSortItem.request));


                    // Only the first entry's value goes to analytics; setPromotionDatas builds
                    // these maps with exactly one entry, so that value is the tag id.
                    if (mSelectedSortItem.request != null && mSelectedSortItem.request.entrySet().size() > 0) {
                        String value = mSelectedSortItem.request.entrySet().iterator().next().getValue();

                        SearchAnalysis.get().onMarketingClicked(value);
                    }

                }
                return false;
            }

            @Override
            public boolean onFilterGroupSelected(Filter group) {
                return false;
            }

            @Override
            public void onFilterTabSelected(String id) {

            }
        });
        mFilterPromotion.setOnExpandStateListener(new FilterTabView.ExpandListener() {
            @Override
            public void onExpandStateChanged(boolean expand) {
                mIconChoosePromotion.setIcon(new IconicsDrawable(getContext(), expand ? LstIconFont.Icon.lst_arrow_up : LstIconFont.Icon.lst_arrow_down));
            }
        });
    }

    /**
     * Built once with the ONLY_CHILD level and the sort adapter; the first child (the normal sort)
     * is preselected and also used as the initial indicator label.
     */
    private FilterTab getFilterTab() {

        if (mFilterTabRanking == null) {
            mFilterTabRanking = new FilterTab("ranking");
            mFilterTabRanking.setFilterLevel(FilterTab.FilterLevel.ONLY_CHILD);

            final FilterAdapter filterAdapter = new DistanceFilterAdapter();
            filterAdapter.getChild(0, 0).setSelected(true);
            // 设置筛选标签的初始文案
            mFilterTabRanking.setIndicatorLabel(filterAdapter.getChild(0, 0).filterText());

            mFilterTabRanking.setFilterAdapter(filterAdapter);
        }

        return mFilterTabRanking;
    }

    /**
     * Built once with an empty promotion adapter; its items arrive later through setPromotionDatas
     * when an OffersResult is received.
     */
    private FilterTab getPromotionFilterTab() {
        if (mPromotionFilterTab == null) {
            mPromotionFilterTab = new FilterTab("promotion");
            mPromotionFilterTab.setFilterLevel(FilterTab.FilterLevel.ONLY_CHILD);

            FilterAdapter filterAdapter = new PromotionFilterAdapter();
            mPromotionFilterTab.setFilterAdapter(filterAdapter);
        }
        return mPromotionFilterTab;
    }

    /**
     * Flat adapter: it has no groups, and children are read by position from datas regardless of
     * the group position passed in.
     */
    class PromotionFilterAdapter implements FilterAdapter {

        private List<Filter> datas = new ArrayList<>();

        public PromotionFilterAdapter() {

        }

        @Override
        public int getGroupCount() {
            return 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return datas.size();
        }

        @Override
        public Filter getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Filter getChild(int groupPosition, int childPosition) {
            return datas.get(childPosition);
        }

        /**
         * Rebuilds the list on every call, clearing old items first. Each promotion becomes a
         * SortItem whose request maps its tagType to its tagId, and whose selected state is true
         * only for the string "true". The flag selected stays true once any item is marked, e.g.
         * flags false, true, false give true.
         */
        private void setPromotionDatas(List<Promotion> promotionDatas) {
            datas.clear();
            boolean selected = false;

            for (Promotion promotionData : promotionDatas) {
                HashMap<String, String> tagIdMap = new HashMap<>();
                tagIdMap.put(promotionData.tagType, promotionData.tagId);
                SortItem item1 = new SortItem(promotionData.tagName, tagIdMap);

                item1.setSelected("true".equals(promotionData.selected));
                item1.setTagAliasName(promotionData.tagAliasName);
                if (selected || "true".equals(promotionData.selected)) {
                    selected = true;
                } else {
                    selected = false;
                }
                datas.add(item1);
            }

            // When an item is already selected, a cancel entry with an empty request is appended
            // last; when none is selected, no cancel entry is listed.
            if (selected) {
                // 表示筛选器中已经被选中了一个，那么就给他增加一个取消筛选

                HashMap<String, String> tagIdMap = new HashMap<>();
                SortItem item1 = new SortItem(AppUtil.getApplication().getResources().getString(R.string.common_cancel_filter), tagIdMap);
                datas.add(item1);
            }
        }
    }

    /**
     * The fixed sort options for the ranking dropdown; the ranking listener also matches these
     * names to set the bar's label and arrow.
     */
    class DistanceFilterAdapter implements FilterAdapter {
        private ArrayList<Filter> data;
        static final String RANGE_METHOD_NORMAL = "综合排序";
        static final String RANGE_METHOD_PRICE_HIGH = "价格从高到低";
        static final String RANGE_METHOD_PRICE_LOW = "价格从低到高";
        static final String RANGE_METHOD_GMV = "成交从高到低";
        static final String RANGE_METHOD_LATEST = "新品优先";

        /**
         * How many options are listed for users without full permission.
         */
        private int fixedCount;

        DistanceFilterAdapter() {
            data = new ArrayList<>();

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("sortType", "normal");
            hashMap.put("descendOrder", null);
            data.add(new SortItem(RANGE_METHOD_NORMAL, hashMap));

            HashMap<String, String> hashLastest = new HashMap<>();
            hashLastest.put("sortType", "gmt_create");
            hashLastest.put("descendOrder", "true");
            data.add(new SortItem(RANGE_METHOD_LATEST, hashLastest));

            // Taken after the first two items, so fixedCount is 2: the normal and latest sorts.
            // The sales and price options added after this point are listed only for users with
            // full permission, through getChildrenCount.
            fixedCount = data.size();

            HashMap<String, String> hashGmv = new HashMap<>();
            hashGmv.put("sortType", "va_rmdarkgmv90");
            hashGmv.put("descendOrder", "true");
            data.add(new SortItem(RANGE_METHOD_GMV, hashGmv));

            HashMap<String, String> hashPriceLow = new HashMap<>();
            hashPriceLow.put("sortType", "price_normal");
            hashPriceLow.put("descendOrder", "false");
            data.add(new SortItem(RANGE_METHOD_PRICE_LOW, hashPriceLow));

            HashMap<String, String> hashPriceHigh = new HashMap<>();
            hashPriceHigh.put("sortType", "price_normal");
            hashPriceHigh.put("descendOrder", "true");
            data.add(new SortItem(RANGE_METHOD_PRICE_HIGH, hashPriceHigh));
        }

        @Override
        public int getGroupCount() {
            return 0;
        }

        /**
         * The permission is checked on every call, so the visible count follows the current user
         * state; getChild itself does not limit the index.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            if (UserStates.get().hasFullPermission()) {
                return data.size();
            }

            return fixedCount;
        }

        @Override
        public Filter getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Filter getChild(int groupPosition, int childPosition) {
            return data.get(childPosition);
        }
    }

    /**
     * Looks up the child views and wires both dropdowns, the panel button and the checkbox fields.
     * The dropdown views and titles must be found before initRankingView and initPromotion, which
     * use them. The checkboxes and the sort arrow are only used later, by callbacks and by
     * onOffersResult.
     */
    public void initView(final View view) {
        mFilterBar = view;
        mFilterRanking = (FilterTabView) view.findViewById(R.id.id_choose_order_method);
        mTextOrderMethod = (TextView) mFilterRanking.findViewById(R.id.text_title);

        mIconChooseOrderMethod = (IconicsImageView) mFilterRanking.findViewById(R.id.choose_order_method_icon);

        mFilterPromotion = (FilterTabView) mFilterBar.findViewById(R.id.choose_order_promotion);
        mIconChoosePromotion = (IconicsImageView) mFilterPromotion.findViewById(R.id.choose_order_promotion_icon);
        mTextPromotion = (TextView) mFilterBar.findViewById(R.id.choose_order_promotion_title);
        initRankingView();
        initPromotion();

        mLayoutFilter = view.findViewById(R.id.layout_show_filter_panel);
        mLayoutFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is created on the first click and attached to the root view, and that
                // first click alone is reported to analytics; later clicks just toggle the panel.
                if (mFilterWindow == null) {
                    mFilterWindow = FilterManager.newInstance(getContext(), (ViewGroup) mFilterBar.getRootView());
                    SearchAnalysis.get().onFilterClick();
                }
                mFilterWindow.toggleVisibility();

                // The cast requires the view's context to be an Activity.
                InputMethodUtils.hideSoftinput((Activity) getContext());
            }
        });

        TextView textView = (TextView) mLayoutFilter.findViewById(R.id.button_show_filter_panel);
        Drawable icon = new IconicsDrawable(getContext(), LstIconFont.Icon.lst_filter)
            .sizeDp(24)
            .color(0xff979797)
            .paddingDp(6);
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the icon's
        // intrinsic size.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        textView.setCompoundDrawables(icon, null, null, null);

        mCheckBox = (CompoundButton) view.findViewById(R.id.checkbox2);
        mCheckBox0 = (CompoundButton) view.findViewById(R.id.checkbox0);
        mArrowOrderMethod = (ImageView) view.findViewById(R.id.choose_order_method_arrow);

    }

    /**
     * Redraws the quick-tag checkboxes from a result. A null result, or any page after the first,
     * returns at once so paging does not reset the bar. The bar ends visible whenever the tag list
     * is non-null, even if it is empty, and gone when the list is null.
     */
    public void onOffersResult(OffersResult offersResult) {
        if (offersResult == null) {
            return;
        }

        if (offersResult.beginPage > 1) {
            return;
        }

        mNewTagFiltResult = offersResult.getNewTagFiltResult();

        boolean showFilterBar = !(CollectionUtils.sizeOf(mNewTagFiltResult) == 0);
        mFilterBar.setVisibility(showFilterBar ? View.VISIBLE : View.GONE);

        if (mNewTagFiltResult != null) {
            mFilterBar.setVisibility(View.VISIBLE);

            ((ViewGroup) mCheckBox.getParent()).setVisibility(View.GONE);
            ((ViewGroup) mCheckBox0.getParent()).setVisibility(View.GONE);

            // Both checkbox rows are hidden first, then one row is shown per tag, at most two: tag
            // 0 goes to mCheckBox0 and tag 1 to mCheckBox. A single tag therefore leaves the
            // second row hidden.
            for (int i = 0; i < 2 && i < mNewTagFiltResult.size(); i++) {
                TagFiltResult newTagFiltResult = mNewTagFiltResult.get(i);
                CompoundButton compoundButton = null;
                if (i == 0) {
                    compoundButton = mCheckBox0;
                } else if (i == 1) {
                    compoundButton = mCheckBox;
                }

                ((ViewGroup) compoundButton.getParent()).setVisibility(View.VISIBLE);

                compoundButton.setTag(newTagFiltResult);

                // setChecked notifies the checked-change subscriber at once; the tag already
                // holds the new TagFiltResult, so this publishes nothing.
                compoundButton.setChecked(newTagFiltResult.selected);
                // Selected tags get orange text and the others the default dark colour, matching
                // the reset done on detach.
                if (newTagFiltResult.selected) {
                    compoundButton.setTextColor(getContext().getResources().getColor(R.color.color_lst_orange));
                } else {
                    compoundButton.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                }
                compoundButton.setText(newTagFiltResult.tagName);
            }
        } else {
            mFilterBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();


        // A new CompositeSubscription is made on each attach, because the one from the last detach
        // has been unsubscribed and would drop anything added to it.
        mSubscription = new CompositeSubscription();

        mSubscription.add(
                EasyRxBus.with(mFilterBar.getContext())
                        .getCachedBus(OffersResult.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SubscriberAdapter<OffersResult>() {
                            @Override
                            public void onNext(OffersResult offersResult) {
                                super.onNext(offersResult);

                                // Promotion items are refreshed before onOffersResult runs and for
                                // every result, including later pages that onOffersResult itself
                                // skips.
                                PromotionFilterAdapter promotionFilterAdapter = (PromotionFilterAdapter) getPromotionFilterTab().getFilterAdapter();
                                promotionFilterAdapter.setPromotionDatas(offersResult.promotionFiltResult);

                                onOffersResult(offersResult);

                            }
                        })
        );

        // Any emission that matches the tag's stored state, such as the current state or the
        // setChecked call in onOffersResult, is discarded by publishCheckEvent.
        final CompoundButton compoundButton0 = mCheckBox0;

        mSubscription.add(RxCompoundButton.checkedChanges(compoundButton0)
                .subscribe(new SubscriberAdapter<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        super.onNext(aBoolean);
                        publishCheckEvent(aBoolean, compoundButton0);
                    }
                }));

        final CompoundButton compoundButton1 = mCheckBox;

        mSubscription.add(RxCompoundButton.checkedChanges(compoundButton1)
                .subscribe(new SubscriberAdapter<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        super.onNext(aBoolean);
                        publishCheckEvent(aBoolean, compoundButton1);
                    }
                }));
    }

    /**
     * Publishes a quick-tag change only when the new checked state differs from the selected state
     * stored in the tag, and never while no tag is set. Example: the tag has selected false and
     * the user checks the box, so true differs and tagType with tagId is published. A state equal
     * to the tag's publishes nothing.
     */
    private void publishCheckEvent(Boolean aBoolean, CompoundButton checkBox) {
        TagFiltResult tagFiltResult = (TagFiltResult) checkBox.getTag();
        boolean isClick = tagFiltResult != null && aBoolean != tagFiltResult.selected;
        if (!isClick) {
            return;
        }
        // Analytics for a few fixed tag ids and one tagType are reported only when the box is
        // checked; the tag id tested below reports both checking and unchecking.
        if (aBoolean) {
            if (TextUtils.equals(tagFiltResult.tagId, "195586")) {
                SearchAnalysis.get().onCouponClicked(false);
            } else if (TextUtils.equals(tagFiltResult.tagId, "72514")) {
                SearchAnalysis.get().onFromImportClicked(false);
            } else if (TextUtils.equals(tagFiltResult.tagType, "aliDelivery")) {
                SearchAnalysis.get().onAliDeliveryClicked(false);
            }
        }

        if (TextUtils.equals(tagFiltResult.tagId, "210114")) {
            SearchAnalysis.get().onWorryFreeClicked(aBoolean);
        }

        // A single-key event: the tag id when checked, and null when unchecked.
        EasyRxBus.with(mFilterBar.getContext()).getBus(KeyValueFilterEvent.class).onNext(new KeyValueFilterEvent(
                tagFiltResult.tagType,
                aBoolean ? tagFiltResult.tagId : null));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribing before the checkboxes are reset means the setChecked(false) calls below
        // publish no filter events.
        if (mSubscription != null) mSubscription.unsubscribe();

        // 退出搜索结果页之后，清空框内容
        mNewTagFiltResult = null;

        // Both boxes are reset to unchecked with the default colour, so a reattached bar shows no
        // earlier tag state before the next result arrives.
        mCheckBox0.setChecked(false);
        mCheckBox0.setTextColor(getContext().getResources().getColor(R.color.color_333333));
        mCheckBox.setChecked(false);
        mCheckBox.setTextColor(getContext().getResources().getColor(R.color.color_333333));
    }
}
