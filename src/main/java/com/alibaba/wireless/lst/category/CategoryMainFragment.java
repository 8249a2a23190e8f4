/*
 * Shows a category page with a search bar, scan button and delivery toggle, an expandable
 * two-level category list, and a child fragment area listing offers for the chosen category. After
 * the views are wired in onViewCreated, a presenter is created and asked for categories. It
 * reports back through showProgress, hideProgress, showError and showCategories. Picking,
 * expanding or collapsing list items swaps the offer list fragment, restyles items and sends
 * tracking events. A fresh page id is generated whenever the page resumes or is shown, and the
 * shading word presenter is subscribed only while the page is visible.
 */
package com.alibaba.wireless.lst.category;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.ReloadPageHandler;
import com.alibaba.wireless.dpl.utils.StatusBarSwitcher;
import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.category.data.model.CategoryModel;
import com.alibaba.wireless.lst.category.widget.ExpandSelectionView;
import com.alibaba.wireless.lst.page.category.CategoryTracker;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.category.SearchViewComponent;
import com.alibaba.wireless.lst.page.category.shadingword.ShadingWordPresenter;
import com.alibaba.wireless.lst.page.category.shadingword.ShadingWordResponse;
import com.alibaba.wireless.lst.tinyui.TinyUI;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.widget.MtopError;
import com.alibaba.wireless.widget.TabFragment;
import com.alibaba.wireless.widget.view.ExposeScrollView;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as the View side of CategoryMainContract: the presenter created in onViewCreated calls back
 * into the progress, error and category methods below.
 */
public class CategoryMainFragment extends TabFragment implements CategoryMainContract.View {

    /**
     * Created in onViewCreated, so it is null before the view exists; loadOrUpdateCategory and
     * onDestroy check for null for that reason.
     */
    private CategoryMainContract.CategoriesPresenter mPresenter;

    /**
     * Holds the loading dialog only between showProgress and hideProgress; null means no dialog is
     * held.
     */
    private Dialog mLoadingDialog = null;

    private ExpandSelectionView mExpandSelectionView;

    /**
     * Its selected state is the filter flag handed to each new offer list fragment and to
     * refreshCategoryOffers, so the choice carries over when the category changes.
     */
    private TextView mAliDeliveryView;

    /**
     * Subscribed in onResume or when shown, and unsubscribed in onPause or when hidden.
     */
    private ShadingWordPresenter mShadingWordPresenter;

    private ExposeScrollView mCategoryRootView;

    private NetResultView mErrorView;

    /**
     * The offer list currently placed in R.id.content, replaced on every selection; while it is
     * null the delivery toggle ignores clicks.
     */
    private CategoryOfferListFragment mCurrentOfferListFragment;

    /**
     * Title views registered for exposure tracking; handed to the scroll view in
     * initCategoryTreeRootView and appended to by the adapter bind methods.
     */
    private List<View> mExposedCategoryViews = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 24 the activity window background drawable is removed; on newer versions it is
        // left as is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            getActivity().getWindow().setBackgroundDrawable(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        return (ViewGroup) inflater.inflate(R.layout.category_fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are wired before the presenter exists, so any callback from getCategories finds
        // the error view and selection view already set.
        initView((ViewGroup) view);
        mPresenter = new CategoryMainContract.CategoriesPresenter(this);
        // First load; the reload handler and a click on the error view call the same method to
        // retry.
        loadOrUpdateCategory();
        setReloadPageHandler(new ReloadPageHandler() {
            @Override
            public void onRefresh() {
                loadOrUpdateCategory();
            }

            @Override
            public String getPageName() {
                return CategoryMainFragment.this.getPageName();
            }

            @Override
            public boolean isAbleToRefreshNow() {
                // Reload is allowed only while the fragment is resumed.
                return isResumed();
            }
        });
    }

    private void loadOrUpdateCategory() {
        if (mPresenter != null) {
            mPresenter.getCategories();
        }
    }


    @Override
    public void showProgress() {
        // Hides an earlier error view so the loading dialog and the error do not show together.
        if (mErrorView != null && mErrorView.isShown()) {
            mErrorView.setVisibility(View.GONE);
        }
        // A dialog is only created while the fragment is visible and no dialog is held.
        // hideProgress dismisses the dialog and drops the reference.
        if (isVisible() && mLoadingDialog == null) {
            mLoadingDialog = LstDialog.showProgress(getContext());
        }
    }

    @Override
    public void onResume() {
        // The new page id is set before the base class resumes; a hidden fragment keeps its old
        // id.
        if (!isHidden()) {
            refreshCategoryPageId();
        }

        super.onResume();

        // isVisible is false while the fragment is hidden, so a hidden page does not subscribe
        // here.
        if (isVisible() && mShadingWordPresenter != null) {
            mShadingWordPresenter.onSubscribe();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mShadingWordPresenter != null) {
            mShadingWordPresenter.onUnsubscribe();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only becoming shown creates a new page id; hiding keeps the current one.
        if (!hidden) {
            refreshCategoryPageId();
        }
        super.onHiddenChanged(hidden);
        if (mShadingWordPresenter != null) {
            if (hidden) {
                mShadingWordPresenter.onUnsubscribe();
            } else {
                mShadingWordPresenter.onSubscribe();
            }
        }
    }

    /**
     * Each call stores a new random UUID in the static CategoryTracker.sPageId, which
     * getProperties reports, and emits it under key page_id with a TinyUI event.
     */
    private void refreshCategoryPageId() {
        CategoryTracker.sPageId = UUID.randomUUID().toString();
        JSONObject data = new JSONObject();
        data.put("page_id", CategoryTracker.sPageId);
        TinyUI.emitEvent("CATEGORY_PAGE_ID_CHANGED", data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }


    @Override
    public void hideProgress() {
        // Dismisses only a dialog still showing, but clears the reference in every case so the
        // next showProgress can create a new one.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }

    @Override
    public void showError(Throwable throwable) {
        // Before the view is created there is no error view, so the error is dropped.
        if (mErrorView == null) {
            return;
        }
        // Defaults are a null description and the generic error drawable. An MtopError.Error
        // supplies both text and icon, any other throwable supplies only its message, and a null
        // throwable keeps both defaults.
        String desc = null;
        int resId = R.drawable.lst_load_error;
        if (throwable instanceof MtopError.Error) {
            MtopError.Error error = (MtopError.Error) throwable;
            desc = error.getErrorDesc().desc;
            resId = error.getErrorDesc().icon;
        } else if (throwable != null) {
            desc = throwable.getMessage();
        }
        mErrorView.onError(desc, resId);
    }

    private void initView(ViewGroup root) {
        // initSearchView sets mAliDeliveryView and mShadingWordPresenter, which later selection
        // and lifecycle callbacks read.
        initSearchView(root);
        initExpandSelectionView(root);
        initCategoryTreeRootView(root);
        initErrorView(root);
    }

    private void initErrorView(ViewGroup root) {
        mErrorView = root.findViewById(R.id.categoryErrorView);
        // A tap on the error view requests the categories again.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrUpdateCategory();
            }
        });
    }

    private void buildOfferListFragment(CategoryModel selection) {
        // Each selection creates a new offer list fragment seeded with the toggle's current
        // selected state; commitAllowingStateLoss lets the replace run even after the fragment
        // state has been saved.
        mCurrentOfferListFragment = CategoryOfferListFragment.newInstance(selection, mAliDeliveryView.isSelected());
        getChildFragmentManager().beginTransaction().replace(R.id.content, mCurrentOfferListFragment).commitAllowingStateLoss();
    }

    private void initCategoryTreeRootView(ViewGroup root) {
        mCategoryRootView = root.findViewById(R.id.category_tree_root_view);
        // Hands over mExposedCategoryViews, the list that the adapter's bind methods fill.
        mCategoryRootView.setExposeViewList(mExposedCategoryViews);
        mCategoryRootView.setOnViewExposeListener(new ExposeScrollView.OnViewExposeListener() {
            @Override
            public void onExpose(View view) {
                // Reads the three tags set in the bind methods; if any is missing the view is
                // skipped. The type picks the tracker: "hot", "top" or "sub". For child views the
                // index tag holds the parent index.
                CategoryModel selection = (CategoryModel) view.getTag(R.id.id_category_tree_item);
                Integer index = (Integer) view.getTag(R.id.id_category_tree_item_index);
                Object type = view.getTag(R.id.id_category_tree_item_type);
                if (selection == null || index == null || type == null) {
                    return;
                }
                if ("hot".equals(type)) {
                    CategoryTracker.algorithmHotRecommendExpose(selection, index);
                } else if ("top".equals(type)) {
                    CategoryTracker.algorithmTopCategoryExpose(selection, index);
                } else if ("sub".equals(type)) {
                    CategoryTracker.algorithmSubCategoryExpose(selection, index);
                }
            }
        });
    }

    private void initExpandSelectionView(ViewGroup root) {
        mExpandSelectionView = root.findViewById(R.id.selectionView);

        mExpandSelectionView.setOnSelectionItemListener(new ExpandSelectionView.OnSelectionItemListener() {
            @Override
            public void onParentItemSelected(int parentIndex, View view, ExpandSelectionView.ExpandSelectionAdapter selectionAdapter) {
                // A parent tap updates the toggle's visibility, rebuilds the offer list for that
                // category and tracks the click; both "hot" and "virtual" types count as hot
                // recommendations.
                CategoryModel selection = (CategoryModel) selectionAdapter.getItem(parentIndex);
                showOrHideAliDelivery(selection.type);
                buildOfferListFragment(selection);
                if ("hot".equals(selection.type) || "virtual".equals(selection.type)) {
                    CategoryTracker.algorithmHotRecommendClick(selection, parentIndex);
                } else {
                    CategoryTracker.algorithmTopCategoryClick(selection, parentIndex);
                }
            }

            @Override
            public void onChildItemSelected(int childIndex, int parentIndex, View view, ExpandSelectionView.ExpandSelectionAdapter selectionAdapter) {
                // The tapped child's view is assumed to sit inside a ChildSelectionView, whose
                // parent item is looked up next.
                CategoryModel selection = (CategoryModel) selectionAdapter.getChildItem(parentIndex, childIndex);
                showOrHideAliDelivery(selection.type);
                buildOfferListFragment(selection);
                ExpandSelectionView.ChildSelectionView childSelectionView = (ExpandSelectionView.ChildSelectionView) view.getParent();
                TextView parentItemView = (TextView) childSelectionView.getParentItemView().findViewById(R.id.tvParent);
                // Once a child is chosen, the parent's title and arrow go back to the normal gray
                // look.
                parentItemView.setTextColor(childSelectionView.getParentItemView().getContext().getResources().getColor(R.color.category_text_gray_sort_normal));
                ImageView arrowView = (ImageView) childSelectionView.getParentItemView().findViewById(R.id.arrow);
                arrowView.setImageResource(R.drawable.category_icon_indicator_arrow_normal);
                // Child clicks are tracked with the child index, unlike the exposure tag which
                // stores the parent index.
                CategoryTracker.algorithmSubCategoryClick(selection, childIndex);
            }
        });

        mExpandSelectionView.setOnExpandCollapseListener(new ExpandSelectionView.OnExpandCollapseListener() {
            @Override
            public void onExpanded(final int parentIndex, View parentItemView, ExpandSelectionView.ExpandSelectionAdapter selectionAdapter) {
                // Turns the arrow 180 degrees over 200 ms. It records the parent row height now
                // and registers a runnable that scrolls the list when the expand transition
                // starts.
                ImageView arrowView = parentItemView.findViewById(R.id.arrow);
                arrowView.animate().rotation(180).setDuration(200).start();
                final int parentHeight = parentItemView.getHeight();
                mExpandSelectionView.setOnTransitionStartRunnable(new Runnable() {
                    @Override
                    public void run() {
                        scrollSelectedViewToGoodPosition(parentHeight, parentIndex);
                    }
                });
            }

            @Override
            public void onCollapsed(int parentIndex, View parentView, ExpandSelectionView.ExpandSelectionAdapter selectionAdapter) {
                // Clears the runnable so a later transition does not scroll toward a group that is
                // now closed.
                mExpandSelectionView.setOnTransitionStartRunnable(null);
                ImageView arrowView = parentView.findViewById(R.id.arrow);
                arrowView.animate().rotation(0).setDuration(200).start();
                ExpandSelectionView.ChildSelectionView childSelectionView = (ExpandSelectionView.ChildSelectionView) parentView;
                // When the group reports a current selection other than -1, collapsing reverts to
                // the whole parent category. The title turns red, the selected arrow comes back,
                // the offer list is rebuilt for the parent and the child selection is cleared.
                if (childSelectionView.getCurrentSelection() != -1) {
                    TextView titleView = parentView.findViewById(R.id.tvParent);
                    titleView.setTextColor(parentView.getContext().getResources().getColor(R.color.category_text_red_selected));
                    ImageView arrowIndicator = parentView.findViewById(R.id.arrow);
                    arrowIndicator.setImageResource(R.drawable.category_icon_indicator_arrow);
                    CategoryModel selection = (CategoryModel) selectionAdapter.getItem(parentIndex);
                    showOrHideAliDelivery(selection.type);
                    buildOfferListFragment(selection);
                    childSelectionView.clear();
                }
            }

            @Override
            public void onLastCollapsed(View parentView, ExpandSelectionView.ExpandSelectionAdapter selectionAdapter) {
                // Closing the last open group only clears the runnable and turns the arrow back;
                // nothing is reselected.
                mExpandSelectionView.setOnTransitionStartRunnable(null);
                ImageView arrowView = parentView.findViewById(R.id.arrow);
                arrowView.animate().rotation(0).setDuration(200).start();
            }
        });

        mExpandSelectionView.setOnItemViewStateListener(new ExpandSelectionView.OnItemViewStateListener() {
            @Override
            public void onSelectedState(int parentIndex, View parentItemView, ExpandSelectionView.ExpandSelectionAdapter selectionAdapter) {
                // Selected style: white background, bold red title, visible indicator, and an
                // arrow only when hasChildren is true for that parent.
                parentItemView.setBackgroundColor(Color.WHITE);
                TextView titleView = parentItemView.findViewById(R.id.tvParent);
                titleView.setTextColor(CategoryMainFragment.this.getContext().getResources().getColor(R.color.category_text_red_selected));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                parentItemView.findViewById(R.id.indicatorParent).setVisibility(View.VISIBLE);
                ImageView arrow = parentItemView.findViewById(R.id.arrow);
                arrow.setVisibility(selectionAdapter.hasChildren(parentIndex) ? View.VISIBLE : View.GONE);
                arrow.setImageResource(R.drawable.category_icon_indicator_arrow);
            }

            @Override
            public void onUnselectedState(int parentIndex, View parentItemView, ExpandSelectionView.ExpandSelectionAdapter selectionAdapter) {
                // Unselected style reverses every change made in onSelectedState and always hides
                // the arrow.
                parentItemView.setBackgroundColor(CategoryMainFragment.this.getContext().getResources().getColor(R.color.category_parent_item_bg_normal));
                TextView titleView = parentItemView.findViewById(R.id.tvParent);
                titleView.setTextColor(CategoryMainFragment.this.getContext().getResources().getColor(R.color.category_text_gray_sort_normal));
                titleView.setTypeface(Typeface.DEFAULT);
                parentItemView.findViewById(R.id.indicatorParent).setVisibility(View.GONE);
                ImageView arrow = parentItemView.findViewById(R.id.arrow);
                arrow.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Scrolls so the selected parent sits with two rows above it, assuming equal row heights.
     * Parents 0 to 2 scroll to the top. For example, parent 5 with a 120 px row gives (5 - 2) *
     * 120 = 360. The "scrollY" property is animated over 100 ms.
     */
    private void scrollSelectedViewToGoodPosition(int parentHeight, int parentIndex) {
        if (mCategoryRootView == null) {
            return;
        }

        int scrollY;
        if (parentIndex < 3) {
            scrollY = 0;
        } else {
            scrollY = (parentIndex - 2) * parentHeight;
        }

        ObjectAnimator.ofInt(mCategoryRootView, "scrollY", scrollY).setDuration(100).start();
    }

    /**
     * Only the "hot" type hides the toggle. Any other type, including "virtual" and null, shows
     * it, and its selected state is left as it was.
     */
    private void showOrHideAliDelivery(String categoryType) {
        if (mAliDeliveryView == null) {
            return;
        }

        if ("hot".equals(categoryType)) {
            mAliDeliveryView.setVisibility(View.GONE);
        } else {
            mAliDeliveryView.setVisibility(View.VISIBLE);
        }
    }

    private void initSearchView(ViewGroup root) {
        // 返回
        IconicsImageView imgBack = root.findViewById(R.id.id_back);
        // The back button finishes the host activity unless it is already finishing.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });

        // The search component is attached first so the shading word callbacks, which only forward
        // results, have a target; the presenter is created here but subscribed only in onResume or
        // when shown.
        final SearchViewComponent searchViewComponent = new SearchViewComponent();
        searchViewComponent.attachTo(root);
        initAliDeliveryView(root);
        initScanCodeView(root);
        mShadingWordPresenter = new ShadingWordPresenter(new ShadingWordPresenter.Callback() {
            @Override
            public void onGetShadingWordSuccess(ShadingWordResponse.Model model) {
                searchViewComponent.onGetShadingWordSuccess(model);
            }

            @Override
            public void onGetShadingWordFailed(Throwable throwable) {
                searchViewComponent.onGetShadingWordFailed(throwable);
            }
        });
    }

    private void initAliDeliveryView(View root) {
        mAliDeliveryView = root.findViewById(R.id.p_category_ali_delivery);
        mAliDeliveryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle does nothing until an offer list exists. Otherwise it flips the
                // selected state, recolors the text, asks the current list to refresh with the new
                // flag and tracks the click.
                if (mCurrentOfferListFragment != null) {
                    boolean isSelected = !v.isSelected();
                    v.setSelected(isSelected);
                    if (isSelected) {
                        mAliDeliveryView.setTextColor(getResources().getColor(R.color.category_ali_delivery_on));
                    } else {
                        mAliDeliveryView.setTextColor(getResources().getColor(R.color.color_999999));
                    }
                    mCurrentOfferListFragment.refreshCategoryOffers(isSelected);
                    CategoryTracker.algorithmAliDeliveryClick(isSelected);
                }
            }
        });
        // The toggle exposure is tracked once, when the view is set up.
        CategoryTracker.algorithmAliDeliveryExpose();
    }

    private void initScanCodeView(View root) {
        FrameLayout container = root.findViewById(R.id.p_category_scan_btn);

        // A plain rectangular GradientDrawable, with no color or corners set here, replaces the
        // button's background.
        GradientDrawable gradientDrawable=new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        container.setBackgroundDrawable(gradientDrawable);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the barcode page through the router, then sends a click event with control
                // click_scan and the page spm extended by ".scan.1".
                Services.router().to(getContext(), Uri.parse("router://lst_page_barcode_cargo"));
                LstTracker.newClickEvent(getPageName())
                        .control("click_scan")
                        .context(v)
                        .spm(getSpm()+".scan.1")
                        .send();
            }
        });
    }

    @Override
    public Map<String, String> getProperties() {
        // A new map is built on every call: page_id and userInfo come from the current
        // CategoryTracker statics, and page_version is fixed at "2".
        Map<String, String> pageProperties = new HashMap<>();
        pageProperties.put("page_id", CategoryTracker.sPageId);
        pageProperties.put("userInfo", CategoryTracker.sAlgorithmUserInfo);
        pageProperties.put("page_version", "2");
        return pageProperties;
    }

    @Override
    public void showCategories(List<CategoryModel> categories) {
        // Categories that arrive before the selection view exists are ignored.
        if (mExpandSelectionView == null) {
            return;
        }
        // The adapter is built over the top-level list; each parent's children come from its own
        // children field.
        ExpandSelectionView.ExpandSelectionAdapter selectionAdapter = new ExpandSelectionView.ExpandSelectionAdapter<CategoryModel, CategoryModel>(categories) {
            @Override
            public CategoryModel getChildItem(int parentIndex, int childIndex) {
                CategoryModel parent = (CategoryModel) getItem(parentIndex);
                return parent.children.get(childIndex);
            }

            @Override
            public ExpandSelectionView.ViewHolder createParentItemViewHolder(ViewGroup container) {
                return new ExpandSelectionView.ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.layout_expand_parent, container, false));
            }

            @Override
            public ExpandSelectionView.ViewHolder createChildItemViewHolder(ViewGroup container) {
                return new ExpandSelectionView.ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.layout_expand_child, container, false));
            }

            @Override
            public boolean hasChildren(int parentIndex) {
                // Uses the hasLeaf flag rather than the children list, and returns false for a
                // null parent.
                return getItem(parentIndex) != null && getItem(parentIndex).hasLeaf;
            }

            @Override
            public int getChildCount(int parentIndex) {
                // A null children list counts as zero children.
                return getItem(parentIndex).children == null ? 0 : getItem(parentIndex).children.size();
            }

            @Override
            public void bindParentItemViewHolder(ExpandSelectionView.ViewHolder holder, int parentIndex) {
                TextView titleView = holder.mView.findViewById(R.id.tvParent);
                CategoryModel selection = getItem(parentIndex);
                titleView.setText(selection.name);

                // Sets the tags read by the exposure listener; "hot" and "virtual" parents are
                // tagged "hot", every other parent "top".
                titleView.setTag(R.id.id_category_tree_item, selection);
                titleView.setTag(R.id.id_category_tree_item_index, parentIndex);
                titleView.setTag(R.id.id_category_tree_item_type, "hot".equals(selection.type) || "virtual".equals(selection.type) ? "hot" : "top");
                // Appended on each bind; nothing in this class removes entries from the list.
                mExposedCategoryViews.add(titleView);
            }

            @Override
            public void bindChildItemViewHolder(int parentIndex, ExpandSelectionView.ViewHolder holder, int childIndex) {
                TextView titleView = holder.mView.findViewById(R.id.tvChild);
                TextView tagView = holder.mView.findViewById(R.id.tagChild);
                CategoryModel selection = getChildItem(parentIndex, childIndex);
                titleView.setText(selection.name);
                // The tag label shows only when the model's tag text is non-empty.
                if (TextUtils.isEmpty(selection.tag)) {
                    tagView.setVisibility(View.GONE);
                } else {
                    tagView.setText(selection.tag);
                    tagView.setVisibility(View.VISIBLE);
                }

                titleView.setTag(R.id.id_category_tree_item, selection);
                // Child views store the parent index, not the child index, under the index tag.
                titleView.setTag(R.id.id_category_tree_item_index, parentIndex);
                titleView.setTag(R.id.id_category_tree_item_type, "sub");
                mExposedCategoryViews.add(titleView);
            }
        };
        // The initially selected parent comes from the launching intent.
        int defSelectionPosition = getFirstParentIndex(categories);
        mExpandSelectionView.setAdapter(selectionAdapter, defSelectionPosition);
    }

    /**
     * Returns the index of the first category whose id equals the intent extra "categoryId",
     * skipping null entries. It returns 0 when there is no activity, intent or list, when the
     * extra is empty, or when nothing matches. For ids [A, B, C] and extra "B" the result is 1.
     */
    private int getFirstParentIndex(List<CategoryModel> categories) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null || fragmentActivity.getIntent() == null || categories == null) {
            return 0;
        }
        final String categoryId = fragmentActivity.getIntent().getStringExtra("categoryId");
        if (TextUtils.isEmpty(categoryId)) {
            return 0;
        }
        for (int i = 0; i < categories.size(); i++) {
            CategoryModel category = categories.get(i);
            if (category != null && categoryId.equals(category.id)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onVisible(int visibleType) {
        super.onVisible(visibleType);
        // The status bar style is applied again each time the page becomes visible.
        setStatusBar(StatusBarSwitcher.STATUS_BAR_COLOR, false);
    }

    @Override
    public String getPageName() {
        // Page name used by the reload handler and by click tracking.
        return "Page_LSTClassification";
    }

    @Override
    protected String getPopLayerFragmentName() {
        return "CategoryPage";
    }

    @Override
    public String getSpm() {
        // Base spm; the scan click appends ".scan.1" to it.
        return "a21b01.8271219";
    }
    
    @Override
    public String shareInfo() {
        return "https://m.shop.example/categories.html";
    }
}
