/*
 * Shows a two-pane category browser: a left column of top-level categories built by hand in
 * mTopLevelGroup, and a RecyclerView on the right listing the selected category's banner,
 * sub-categories and brands. The presenter is created in onCreateView and calls back into this
 * view to draw the search box, the column, the list and the loading or error tip. Clicking a
 * column row tells the presenter to switch categories, moves the highlight and rebuilds the list
 * from the model's current data. When the presenter's fetch arrives it calls showChildren and
 * itemChanged again. Onscreen sub-categories and brands are laid out three to a row, with cell
 * widths worked out once per view and reset in onDestroyView.
 */
package com.alibaba.wireless.lst.page.category;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.ReloadPageHandler;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.utils.StatusBarSwitcher;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.util.StringUtil;
import com.alibaba.wireless.widget.TabFragment;
import com.mikepenz.iconics.IconicsDrawable;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemAnimator;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类页
 */
public class CategoryPage extends TabFragment implements CategoryContract.View {

    NetResultView netResultView;
    CategoryPresenter presenter;
    TextView mSearchText;
    ViewGroup mRoot;
    ViewGroup mTopLevelGroup;
    /**
     * The highlighted top-level row; null until the first row is built. adjustStyleSwitchingTopCat
     * uses it to restore the previous row.
     */
    TextView currentTopCatTv;
    /**
     * Loaded lazily once and reused; only one row shows it at a time because it moves to the newly
     * highlighted row.
     */
    Drawable topCatIndicator;

    /**
     * Pixel width of one cell in three-column rows; 0 means not yet computed, and showChildren
     * computes it on its first call after view creation.
     */
    public int itemWidth = 0;
    public int bannerWidth = 0;
    private static final int itemGap = 7;

    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The adapter is built on this very list, so showChildren replaces its contents in place, and
     * itemChanged must follow to refresh the RecyclerView.
     */
    private List<AbstractFlexibleItem> mItems = new ArrayList<>();

    private VisibleSpmPoint mVisibleSpmPoint;
    private Map<String, String> visiblePointMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            getActivity().getWindow().setBackgroundDrawable(null);
        }

        super.onCreate(savedInstanceState);
        // Each creation starts with no recorded visible points.
        visiblePointMap.clear();
        // Stores only pairs whose key and value are both non-empty; a later value for the same key
        // overwrites the earlier one.
        mVisibleSpmPoint = new VisibleSpmPoint() {
            @Override
            public void onVisible(String spmKey, String spmValue) {
                if (!TextUtils.isEmpty(spmKey) && !TextUtils.isEmpty(spmValue)) {
                    visiblePointMap.put(spmKey, spmValue);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p_category, container, false);
        setHasOptionsMenu(false);
        mRoot = (ViewGroup) view;
        // A fresh presenter per view; setView must come before show, because show calls view
        // methods, and its final setSearchText call has no null check.
        presenter = new CategoryPresenter();
        presenter.setView(this);
        // Non-forced show loads the first-level list only if the presenter has none and no load is
        // running.
        presenter.show(false);

        mTopLevelGroup = mRoot.findViewById(R.id.p_category_top_level_lo);
        netResultView = mRoot.findViewById(R.id.p_category_loading_tip_lo);

        // Bound to mItems itself, so later in-place changes to mItems reach the adapter.
        mAdapter = new FlexibleAdapter<AbstractFlexibleItem>(mItems, getActivity(), false);
        mAdapter.addListener(getActivity())
                .setAnimationOnForwardScrolling(true)
                .setAnimationOnReverseScrolling(false);

        mRecyclerView = mRoot.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(false); //Size of RV will change
        mRecyclerView.setItemAnimator(new FlexibleItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        // A page refresh forces the presenter to drop its list and reload. It is allowed only
        // while this fragment is resumed.
        setReloadPageHandler(new ReloadPageHandler() {
            @Override
            public void onRefresh() {
                if (presenter != null) {
                    presenter.show(true);
                }
            }

            @Override
            public String getPageName() {
                return CategoryPage.this.getPageName();
            }

            @Override
            public boolean isAbleToRefreshNow() {
                return CategoryPage.this.isResumed();
            }
        });

        return view;
    }


    @Override
    public void showSearchCompt(String tip) {
        // Looked up here, so setSearchText only works after this has run once; the presenter calls
        // this before setSearchText on its first load.
        mSearchText = mRoot.findViewById(R.id.p_category_search_txt);
        // Light grey fill with a 1px border and 2dp rounded corners.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0xFFF5F5F5);
        gradientDrawable.setCornerRadius(dpToPx(2));
        gradientDrawable.setStroke(1, 0xFFD3D3D3);

        mSearchText.setBackgroundDrawable(gradientDrawable);
        mSearchText.setText(tip);

        IconicsDrawable iconicsDrawable = new IconicsDrawable(getActivity())
                .icon(LstIconFont.Icon.lst_search)
                .color(0xFF919191)
                .sizeDp(16);
        mSearchText.setCompoundDrawablePadding(dpToPx(5));
        mSearchText.setCompoundDrawablesWithIntrinsicBounds(iconicsDrawable, null, null, null);

        mSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToSearch();
            }
        });
    }

    @Override
    public void setSearchText(String text) {
        mSearchText.setText(text);
    }

    /**
     * 描画1级分类
     *
     * @param list
     */
    @Override
    public void showTopLevel(List<CategoryContract.Model> list) {

        // A null or empty list leaves the current column untouched.
        if (list == null || list.isEmpty()) {
            return;
        }

        if (mTopLevelGroup != null) {
            mTopLevelGroup.removeAllViews();
        }

        // Cleared so that the first row built below becomes the highlighted one.
        currentTopCatTv = null;

        for (CategoryContract.Model model : list) {
            createViewForTopLevel(model);
        }
    }

    /**
     * Builds one column row: a 42dp-high single-line label, plus a badge image 12dp high at the
     * top right when badgeUrl is not blank. Rows are appended in list order.
     */
    private void createViewForTopLevel(final CategoryContract.Model model) {
        FrameLayout frameLayout = new FrameLayout(getContext());

        TextView tv = new TextView(getActivity());
        tv.setText(model.name);
        tv.setTextColor(getResources().getColor(R.color.color_1_level_normal));
        tv.setMaxLines(1);
        tv.setTextSize(14);
        tv.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(42)));
        tv.setGravity(Gravity.CENTER);
        frameLayout.addView(tv);
        if (!StringUtil.isBlank(model.badgeUrl)) {
            LstImageView badge = new LstImageView(getContext());
            badge.setScaleType(ImageView.ScaleType.FIT_CENTER);
            badge.setAdjustViewBounds(true);
            badge.setImageUrl(model.badgeUrl);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(12));
            lp.gravity = Gravity.RIGHT | Gravity.TOP;
            lp.topMargin = ScreenUtil.dpToPx(3);
            lp.rightMargin = ScreenUtil.dpToPx(6);
            frameLayout.addView(badge, lp);
        }
        mTopLevelGroup.addView(frameLayout);

        // Only the first row created after showTopLevel's reset is highlighted.
        if (currentTopCatTv == null) {
            adjustStyleSwitchingTopCat(tv);
        }

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter records the new current id and starts a fetch if the model lacks
                // children or brands. The list below is rebuilt at once from whatever the model
                // holds, which may be nothing until the fetch succeeds and calls showChildren
                // again.
                presenter.switchTopLevel(model.id);

                final TextView tv = (TextView) v;
                adjustStyleSwitchingTopCat(tv);
                // The click already arrives on the main thread, so this block runs immediately.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollToPosition(0);
                        showChildren(model);
                        itemChanged();
                    }
                });
            }
        });
    }

    /**
     * Restores the old row's plain look, then gives the new row the left indicator bar, the
     * highlight text color and a white background, and records it as current.
     */
    private void adjustStyleSwitchingTopCat(TextView tv) {
        // 旧的归为原来的样子
        if (currentTopCatTv != null) {
            currentTopCatTv.setCompoundDrawables(null, null, null, null);
            currentTopCatTv.setBackgroundDrawable(null);
            currentTopCatTv.setBackgroundColor(0x00000000);
            currentTopCatTv.setTextColor(getResources().getColor(R.color.category_text_normal));
        }

        // 设置新的样子
        if (null == topCatIndicator) {
            topCatIndicator = getResources().getDrawable(R.drawable.rect_indicator);
        }
        if (null != topCatIndicator) {
            // Bounds must be set by hand because setCompoundDrawables draws with the drawable's
            // own bounds: a 2dp by 42dp bar.
            topCatIndicator.setBounds(0, 0, dpToPx(2), dpToPx(42));
            tv.setCompoundDrawables(topCatIndicator, null, null, null);
            tv.setTextColor(getResources().getColor(R.color.hl_text));
        }

        tv.setBackgroundColor(getResources().getColor(R.color.background_white));

        currentTopCatTv = tv;
    }

    private int dpToPx(int dp) {
        return ScreenUtil.dpToPx(dp);
    }

    @Override
    public void showChildren(CategoryContract.Model model) {

        // Worked once per view: the right pane is the screen less 90dp and 1px; three cells share
        // it after 46dp of gaps. If the screen is 1080px and dpToPx gives 3px per dp:
        // 1080-270-1=809, itemWidth=(809-138)/3=223, bannerWidth=809-96=713.
        if (itemWidth <= 0) {
            int screenWidth = ScreenUtil.getScreenWidth(getActivity()) - dpToPx(90) - 1;

            itemWidth = (screenWidth - dpToPx(46)) / 3;

            int bannerPadding = dpToPx(32);
            bannerWidth = screenWidth - bannerPadding;
        }

        // Widths are computed before this check, so even a null model leaves them set.
        if (model == null) {
            return;
        }

        // Order: the first banner only, then each second-level group with a divider between groups
        // but not after the last, then a divider and the brand section.
        List<AbstractFlexibleItem> items = new ArrayList<>();

        // banner
        if (model.banner != null && model.banner.size() != 0) {
            items.add(new BannerItem(model.banner.get(0), bannerWidth, model.id));
        }

        // 二级分类
        if (model.children != null) {
            int cSize = model.children.size();
            for (int i = 0; i < cSize; ++i) {
                items.addAll(popSndCatAndChildren(i, model.children.get(i)));
                if (i != cSize - 1) {
                    items.add(new DivLineItem());
                }
            }
        }

        // 热门品牌
        if (model.brands != null) {
            // The divider is added whenever brands is non-null, even if showBrands returns nothing
            // for an empty list.
            items.add(new DivLineItem());
            items.addAll(showBrands(model.id, model.brands, model.joinable));
        }

        // Replaces the adapter's list in place; the caller must call itemChanged to redraw.
        mItems.clear();
        mItems.addAll(items);
    }

    @Override
    public void itemChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 二级分类以及三级分类的pop
     *
     * @param secondCatModel
     * @return
     */
    private List<AbstractFlexibleItem> popSndCatAndChildren(int secondCatIndex, CategoryContract.Model secondCatModel) {

        // A header item for the second-level category, then its children packed three per
        // LeafCatItem. With 5 children: i=0 and 1 are held, i=2 emits (0,1,2), i=3 and 4 are held,
        // and the remainder emits (3,4,null).
        List<AbstractFlexibleItem> items = new ArrayList<>();

        // 二级分类
        SndCatItem sndCatItem = new SndCatItem(this, secondCatModel.id, secondCatModel.name,
                secondCatModel.linkUrl, secondCatModel.searchable,
                secondCatModel.customerHotSales);
        items.add(sndCatItem);

        // 二级分类对应的三级分类
        if (secondCatModel.children != null) {
            int threeSize = secondCatModel.children.size();
            CategoryContract.Model firstCh = null;
            CategoryContract.Model secondCh = null;

            for (int i = 0; i < threeSize; ++i) {

                int mod = i % 3;
                CategoryContract.Model thirdCh = secondCatModel.children.get(i);
                if (mod == 0) {
                    firstCh = thirdCh;
                    continue;
                }
                if (mod == 1) {
                    secondCh = thirdCh;
                    continue;
                }
                if (mod == 2) {
                    thirdCh = secondCatModel.children.get(i);
                    LeafCatItem item = new LeafCatItem(secondCatModel.id, firstCh, secondCh, thirdCh, this, itemWidth);
                    setLeafCatItemSpmValue(secondCatIndex, i, item, firstCh, secondCh, thirdCh);

                    items.add(item);
                    // Cleared after each full row so a short last row cannot repeat earlier
                    // children; with 4 children the leftover row is (3,null,null).
                    firstCh = null;
                    secondCh = null;
                }
            }

            // 不满足3的倍数
            if (threeSize % 3 != 0) {
                LeafCatItem item = new LeafCatItem(secondCatModel.id, firstCh, secondCh, null, this, itemWidth);
                // Leftover rows pass threeSize as the index, while full rows pass the index of
                // their third child.
                setLeafCatItemSpmValue(secondCatIndex, threeSize, item, firstCh, secondCh, null);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Each present cell gets the key id.categoryIndex.tagIndex, with both indices 1-based and
     * shared by all three cells; an absent cell keeps an empty key. For secondCatIndex 0 and
     * threeCatIndex 2, a child with id 7 gets 7.1.3.
     */
    private void setLeafCatItemSpmValue(int secondCatIndex, int threeCatIndex, LeafCatItem item, CategoryContract.Model model1, CategoryContract.Model model2, CategoryContract.Model model3) {
        int categoryIndex = secondCatIndex + 1;
        int tagIndex = threeCatIndex + 1;
        String spmKey1 = "";
        String spmKey2 = "";
        String spmKey3 = "";
        if (null != model1) {
            spmKey1 = model1.id + "." + categoryIndex + "." + tagIndex;
        }
        if (null != model2) {
            spmKey2 = model2.id + "." + categoryIndex + "." + tagIndex;
        }
        if (null != model3) {
            spmKey3 = model3.id + "." + categoryIndex + "." + tagIndex;
        }
        item.setVisibleSpm(spmKey1, spmKey2, spmKey3);
    }

    /**
     * 热门品牌描画
     *
     * @param brands
     */
    @Override
    public List<AbstractFlexibleItem> showBrands(String cat, List<Brand> brands, boolean joinable) {
        // Returns nothing, not even the header, for null or empty brands.
        List<AbstractFlexibleItem> result = new ArrayList<>();
        if (brands == null || brands.isEmpty()) {
            return result;
        }

        result.add(new BrandHeadItem("热门品牌"));

        int size = brands.size();
        // Rows of three, padded with nulls; 4 brands give (0,1,2) and then (3,null,null).
        for (int i = 0; i < size; i += 3) {
            Brand brand1 = null;
            Brand brand2 = null;
            Brand brand3 = null;
            if (i < size) {
                brand1 = brands.get(i);
            }
            if (i + 1 < size) {
                brand2 = brands.get(i + 1);
            }
            if (i + 2 < size) {
                brand3 = brands.get(i + 2);
            }

            BrandItem item = new BrandItem(cat, this, itemWidth, brand1, brand2, brand3);
            item.setJoinable(joinable);

            result.add(item);
        }
        return result;
    }

    /**
     * 结果页面
     */
    @Override
    public void navToSearchResult(String cat, String brand, String spm) {

        // Parameters are appended only when non-empty, so empty arguments leave the base search
        // route unchanged.
        Uri.Builder builder = Uri.parse("router://lst_page_search?sourcetype=classificationpage").buildUpon();
        if (!TextUtils.isEmpty(cat)) {
            builder.appendQueryParameter("categoryId", cat);
        }

        if (!TextUtils.isEmpty(brand)) {
            builder.appendQueryParameter("brandId", brand);
        }
        if (!TextUtils.isEmpty(spm)) {
            builder.appendQueryParameter("spm", spm);
        }
        Services.router().to(getContext(), builder.build());
    }


    /**
     * 搜索页
     */
    @Override
    public void navToSearch(){
        Services.router().to(getContext(), Uri.parse("router://lst_page_search?sourcetype=classificationpage"));
    }


    @Override
    public void showNetResult(String desc, int icon) {
        // The tip methods do nothing before onCreateView has found the tip view.
        if (netResultView == null) {
            return;
        }
        netResultView.setVisibility(View.VISIBLE);
        netResultView.setResult(desc, icon);
    }

    @Override
    public void hiddenTip() {
        if (netResultView == null) {
            return;
        }
        netResultView.setVisibility(View.GONE);
    }

    @Override
    public void clickToReload() {
        if (netResultView == null) {
            return;
        }
        // The reload button forces a full reload of the first-level list.
        netResultView.setButton("点击重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.show(true);
            }
        });
    }

    @Override
    public void startNetwork(String indicator) {
        if (netResultView == null) {
            return;
        }
        netResultView.loading(indicator);
    }

    @Override
    public void onRenderFinished() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-showing while visible reloads only if the presenter has no list; otherwise it just
        // resets the search text.
        if (presenter != null && isVisible()) {
            presenter.show(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mAdapter != null) {
                mAdapter.onAttachedToRecyclerView(mRecyclerView);
            }

            // Coming back into view runs the same non-forced show as onResume.
            if (presenter != null) {
                presenter.show(false);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (presenter != null) {
            // Pending requests are cancelled, and with the view cleared, the presenter's view-null
            // checks drop callbacks that arrive after detach.
            presenter.destroy();
            presenter.setView(null);
            presenter = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mItems != null) {
            mItems.clear();
        }
        // Reset so the next view recomputes cell widths from the screen.
        itemWidth = 0;
        mRecyclerView = null;
    }

    @Override
    protected void onVisible(int position) {
        super.onVisible(position);

        setStatusBar(StatusBarSwitcher.STATUS_BAR_COLOR, false);
    }

    @Override
    protected String getPopLayerFragmentName() {
        return "CategoryPage";
    }

    @Override
    public String getSpm() {
        return "a21b01.8271219";
    }

    @Override
    public String getPageName() {
        return "Page_LSTClassification";
    }

    /**
     * Callback that receives tracking key/value pairs for visible items; the instance built in
     * onCreate records them in visiblePointMap.
     */
    public interface VisibleSpmPoint {
        void onVisible(String trackKey, String trackValue);
    }
}
