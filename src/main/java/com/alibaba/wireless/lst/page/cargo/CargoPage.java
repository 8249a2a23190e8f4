/*
 * Shows the shopping cargo list as a tab fragment and works as the view half of a contract with a
 * presenter, which it creates in onCreateView and then drives with show and queryPreset calls. The
 * presenter pushes list contents, totals, tips, error navigation and preset records back through
 * the view methods; list items are staged in mItems and reach the flexible adapter when
 * itemChanged is called. User actions on the bottom bar, the check-all button and the edit toggle
 * become bus events or presenter calls. All Rx subscriptions share one composite that is cleared
 * when the view is destroyed. A promotion overlay and a preset tip banner are added to the root on
 * demand and removed again by their own handlers.
 */
package com.alibaba.wireless.lst.page.cargo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.events.CartAmountChangedEvent;
import com.alibaba.lst.business.events.DeliverAddressUpgradeEvent;
import com.alibaba.lst.business.events.PrimeChangeEvent;
import com.alibaba.wireless.IBindPresenter;
import com.alibaba.wireless.ReloadPageHandler;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.utils.StatusBarSwitcher;
import com.alibaba.mmcHmjs.common_ui.widget.LstRadioButton;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.dpl.widgets.dialog.LstAlertDialog;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.AnimatorUtils;
import com.alibaba.wireless.lst.page.LstFlexibleAdapter;
import com.alibaba.wireless.lst.page.LstProgressDialog;
import com.alibaba.wireless.lst.page.UTPage;
import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.cargo.data.Model;
import com.alibaba.wireless.lst.page.cargo.events.CheckCargoItemEvent;
import com.alibaba.wireless.lst.page.cargo.events.DeleteCargoItemEvent;
import com.alibaba.wireless.lst.page.cargo.events.TurnToEditModeEvent;
import com.alibaba.wireless.lst.page.cargo.recommandcargo.RecommandCargoPage;
import com.alibaba.wireless.lst.page.newcargo.widget.RvStickyHeaderContainer;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.preset.pojo.PresetRecordSummary;
import com.alibaba.wireless.lst.page.sku.CStringBuilder;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.turbox.TXTemplateManager;
import com.alibaba.wireless.mmc.mmc_dx.TurboX;
import com.alibaba.wireless.lst.turbox.core.ComponentRender;
import com.alibaba.wireless.lst.turbox.core.ComponentResolverFactory;
import com.alibaba.wireless.lst.turbox.core.TemplateRender;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.service.net.RxTop;
import com.alibaba.wireless.user.UserPreferences;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.LoginStorage;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.widget.KeyboardAwarable;
import com.alibaba.wireless.widget.TabFragment;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.taobao.apm.monitor.fragments.LifecycleDispatcher;
import com.taobao.orange.OrangeConfig;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Fragment view for the cargo list; it also listens to its own buttons and to end-of-list
 * scrolling, though the load-more callbacks do nothing.
 */
public class CargoPage extends TabFragment implements FlexibleAdapter.EndlessScrollListener,
        CargoContract.View, View.OnClickListener, IBindPresenter {
    private static final String TAG = "CARGO";
    protected ViewGroup content;
    protected ViewGroup emptyResult;
    protected RecyclerView mRecyclerView;
    /**
     * Staging list for the rows; showAllCargo and clearItems change it, and itemChanged() passes
     * it on to the adapter.
     */
    protected List<AbstractFlexibleItem> mItems = new ArrayList<>();
    protected ViewGroup mRoot;
    LinearLayoutManager linearLayoutManager;
    protected NetResultView loadingView;
    protected View mBottomView;
    protected SwipeRefreshLayout mRefreshLayout;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    /**
     * Read again from remote config on every navToSettlePage call; true picks the older web order
     * page, false the router order page.
     */
    private boolean PLACE_ORDER_OLD = true;
    /**
     * True while the page is in edit mode; it decides whether the action button deletes or
     * settles, and which mode number the check-all event carries.
     */
    private boolean editing;
    /**
     * Holds the bus, preference and template subscriptions so that onDestroyView can end them all
     * at once.
     */
    private CompositeSubscription mCompositeSubscription;
    private KeyboardAwarable keyboardAwarable;
    private TemplateRender mTemplateRender = new TemplateRender();
    /**
     * The key given here matches the key later passed to fetchAsFromCache in showPromotionDialog.
     */
    private TXTemplateManager templateManager = new TXTemplateManager("template_promotion_detail");
    /**
     * Tracks whether the promotion overlay is open, so a tap on the total-reduce bar either opens
     * it or closes it.
     */
    private boolean mHasShowPromotion = false;

    public static CargoPage newInstance() {
        CargoPage fragment = new CargoPage();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 24 the window background is removed here, before any view is built.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            getActivity().getWindow().setBackgroundDrawable(null);
        }
        mCompositeSubscription = new CompositeSubscription();
        LifecycleDispatcher.get().onFragmentCreated(this, savedInstanceState);
        // A prime status change only toggles the extra text and action on the empty state, because
        // showEmptyResult() reads LoginStorage.prime.
        mCompositeSubscription.add(EasyRxBus.getDefault().subscribe(PrimeChangeEvent.class, new SubscriberAdapter<PrimeChangeEvent>() {
            @Override
            public void onNext(PrimeChangeEvent event) {
                showEmptyResult();
            }
        }));
        // Runs in onCreate, before onCreateView builds the template renderer path used by the
        // promotion overlay.
        TurboX.init(DataProviderFactory.getApplicationContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LifecycleDispatcher.get().onFragmentActivityCreated(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LifecycleDispatcher.get().onFragmentDestroyed(this);
        // The renderer was created with the fragment, so it is unbound here together with the
        // fragment and not with the view.
        if (mTemplateRender != null) {
            mTemplateRender.unbind();
        }
    }

    /**
     * The flexible adapter is built over a copy of mItems; itemChanged hands it the list that
     * showAllCargo and clearItems modify.
     */
    private void initializeRecyclerView(View v) {
        // Also called from onCreateView, so the composite it subscribes into already exists
        // because onCreate ran first.
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        linearLayoutManager = createNewLinearLayoutManager();
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(false); //Size of RV will change
        mRecyclerView.setItemAnimator(null);
        // The adapter is built over mItems, which is empty at this point; rows appear only after
        // showAllCargo fills mItems and itemChanged() is called.
        mAdapter = new LstFlexibleAdapter<AbstractFlexibleItem>(mItems, getActivity(), false);
        mRecyclerView.setAdapter(mAdapter);
        // Removing headers also unlinks every item from its header, so sticky section headers do
        // not point at rows that are gone.
        mAdapter.setUnlinkAllItemsOnRemoveHeaders(true);
        mAdapter.addListener(getActivity())
                .setAnimationOnForwardScrolling(true)
                .setAnimationOnReverseScrolling(false);

        RvStickyHeaderContainer rvStickyHeaderContainer = (RvStickyHeaderContainer) v.findViewById(R.id.rv_sticky_header_container);
        // A failed sticky-header setup is reported as a tracking event and the page keeps working
        // without the sticky header.
        try {
            rvStickyHeaderContainer.init(R.layout.p_cargo_header_item);
        } catch (Exception e) {
            LstTracker.newClickEvent(getPageName()).control("stickyHeaderContainer_init").property("stacktrace", Log.getStackTraceString(e)).send();
        }

        // Reload the cargo list when a cart amount change asks for it
        mCompositeSubscription.add(EasyRxBus.get(CartAmountChangedEvent.class).subscribe(new SubscriberAdapter<CartAmountChangedEvent>() {
            @Override
            public void onNext(CartAmountChangedEvent cartAmountChangedEvent) {
                super.onNext(cartAmountChangedEvent);
                if (cartAmountChangedEvent.needRefreshCargoPage) {
                    // The recommendation subclass does not reload on cart changes; only the plain
                    // cargo page passes this check.
                    if (presenter != null && !(CargoPage.this instanceof RecommandCargoPage)) {
                        presenter.show(true, true, false, true);
                    }
                }
            }
        }));

    }

    /**
     * Protected so that a subclass can swap in a different layout manager; the default scrolls
     * smoothly.
     */
    protected LinearLayoutManager createNewLinearLayoutManager() {
        return new SmoothScrollLinearLayoutManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view lookups below need this inflated layout, and the presenter gets its view before
        // the first show call so that it can render into it.
        mRoot = (ViewGroup) inflater.inflate(R.layout.p_cargo, container, false);

        mCargoRoot = (LinearLayout) this.mRoot.findViewById(R.id.p_cargo_root);
        StatusBarSwitcher.setStatusBarViaTopPadding(getActivity(), mCargoRoot);


        // A new presenter is built each time the view is created, and onDestroyView destroys it
        // again.
        presenter = getBindPresenter();
        presenter.setView(this);
        // The first load runs with a different flag combination from the reload paths below, and
        // queryPreset fetches the preset record that ends up in showPreset.
        presenter.show(false, true, false, false);
        presenter.queryPreset();
        mCheckAllSV = (LstRadioButton) mRoot.findViewById(R.id.p_cargo_all_select_tv);
        mCheckAllSV.setOnClickListener(this);
        mTitleTv = (TextView) mRoot.findViewById(R.id.p_cargo_title);
        mTotalTv = (TextView) mRoot.findViewById(R.id.p_cargo_all_amount_tv);
        mTotalInfoTv = (TextView) mRoot.findViewById(R.id.p_cargo_all_info_tv);
        mActionTv = (TextView) mRoot.findViewById(R.id.p_cargo_action);
        mModeTv = (TextView) mRoot.findViewById(R.id.p_cargo_edit_mode);
        mErrorNavText = (TextView) mRoot.findViewById(R.id.p_cargo_error_nav_txt);
        mErrorNavAction = (TextView) mRoot.findViewById(R.id.p_cargo_error_nav_action);
        mErrorNavFl = (FrameLayout) mRoot.findViewById(R.id.p_cargo_error_nav_fl);

        mTotalReduceText = (TextView) mRoot.findViewById(R.id.p_cargo_total_reduce_desc);
        mTotalReduceAction = (TextView) mRoot.findViewById(R.id.p_cargo_total_reduce_action);
        mTotalReduceArrow = mRoot.findViewById(R.id.p_cargo_total_reduce_arrow);
        mTotalReduceRl = (RelativeLayout) mRoot.findViewById(R.id.p_cargo_total_reduce_rl);

        content = (ViewGroup) mRoot.findViewById(R.id.p_cargo_content);
        emptyResult = (ViewGroup) mRoot.findViewById(R.id.p_cargo_empty_result);
        TextView title = (TextView) emptyResult.findViewById(R.id.empty_description_1);
        TextView desc = (TextView) emptyResult.findViewById(R.id.empty_description_2);
        title.setText("空空如也");
        desc.setText("进货单空了。去看看精选商品！低价硬通货！");
        TextView action = (TextView) emptyResult.findViewById(R.id.empty_result_action);
        action.setText("去零售通精选");
        // The empty-state button records a click and then routes to the selection page.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LstTracker.newClickEvent(getPageName()).control("Gotojinxuan").spm("a21b01.8275594.Gotojinxuan.1").send();
                //跳转到精选页
                Services.router().to(CargoPage.this.getContext(), Uri.parse("https://mall.example/page/wap/lstjx.html"));
            }
        });
        mModeTv.setOnClickListener(this);

        loadingView = (NetResultView) mRoot.findViewById(R.id.p_cargo_loading);

        mMain = mRoot.findViewById(R.id.p_cargo_main);
        mRefreshLayout = (SwipeRefreshLayout) mRoot.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped right away, so isRefreshing reads false next and the
                // reload is always sent; progress is shown elsewhere.
                mRefreshLayout.setRefreshing(false);
                if (!mRefreshLayout.isRefreshing()) {
                    presenter.show(true, true, false, true);
                }
            }
        });
        mBottomView = mRoot.findViewById(R.id.bottom_view);

        initializeRecyclerView(mRoot);

        // Refresh requests from outside are honoured only while the fragment is resumed, as
        // isAbleToRefreshNow reports.
        setReloadPageHandler(new ReloadPageHandler() {
            @Override
            public void onRefresh() {
                if (presenter != null) {
                    presenter.show(true, true, false, false);
                }
            }

            @Override
            public String getPageName() {
                return CargoPage.this.getPageName();
            }

            @Override
            public boolean isAbleToRefreshNow() {
                return isResumed();
            }
        });
        // Starts an async read of the last preset record id seen, so showPreset can compare new
        // records against it.
        readPresetPushRecordId();
        mPresetImg = mRoot.findViewById(R.id.p_cargo_pai_dang_message);
        mToolBar = mRoot.findViewById(R.id.toolbar);
        return mRoot;
    }

    @Override
    public CargoContract.Presenter getBindPresenter() {
        return new CargoPresenter(getContext());
    }


    @Override
    public void showGlobalTip(String msg, boolean dismissable, String level) {
        if (mRoot == null) {
            return;
        }
        if (mTipVG == null) {
            mTipTv = (TextView) mRoot.findViewById(R.id.p_cargo_tip_tv);
            mCloseTip = mRoot.findViewById(R.id.p_cargo_close_tip);
            mTipVG = mRoot.findViewById(R.id.p_cargo_tip_lo);
        }
        // hideGlobalTip comes here with a null msg, which only collapses the bar and leaves text
        // and colours as they were.
        if (msg == null) {
            animatorForGlobalTip(false);
            return;
        } else {
            animatorForGlobalTip(true);
        }
        mTipTv.setText(msg);
        if (dismissable) {
            mCloseTip.setVisibility(View.VISIBLE);
            mCloseTip.setOnClickListener(this);
        } else {
            mCloseTip.setVisibility(View.GONE);
        }

        // ERROR and WARN share one colour pair; every other level, null included, gets the second
        // pair.
        if ("ERROR".equals(level) || "WARN".equals(level)) {
            mTipTv.setTextColor(0xff333333);
            mTipVG.setBackgroundColor(0xfffbe8e2);
        } else {
            mTipTv.setTextColor(0xffd97621);
            mTipVG.setBackgroundColor(0xfffff1d0);
        }
    }

    /**
     * Animates the tip bar's height between 0 and 36dp over 300 ms, and uses the current height to
     * skip an open that is already open or a close that is already closed.
     */
    private void animatorForGlobalTip(boolean open) {
        if (mTipVG == null) {
            return;
        }
        if (open) {
            // A bar that is already higher than 0 is treated as open, so opening it again does not
            // restart the animation.
            if (mTipVG.getHeight() != 0) {
                return;
            }
            AnimatorUtils.resize(mTipVG, 0, ScreenUtil.dpToPx(36), 300);
        } else {
            if (mTipVG.getHeight() == 0) {
                return;
            }
            AnimatorUtils.resize(mTipVG, ScreenUtil.dpToPx(36), 0, 300);
            mTipVG.clearAnimation();
        }
    }

    @Override
    public void updateTitle(String title, int amount) {
        if (mTitleTv == null) {
            return;
        }
        if (title == null) {
            return;
        }
        CStringBuilder sb = new CStringBuilder();
        sb.append(title);
        if (amount > 0) {
            sb.appendWithSpan("（" + Integer.toString(amount) + "）", new RelativeSizeSpan(0.9f), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTitleTv.setText(sb);
    }

    @Override
    public void showErrorNav(String msg, final AbstractFlexibleItem errorItem) {
        mErrorMsg = msg;
        mTotalReduceRl.setVisibility(View.GONE);
        View parent = (View) mErrorNavText.getParent();
        // A null or empty message collapses the bar from 32dp to 0 and keeps the previous click
        // handler.
        if (mErrorNavText == null || msg == null || msg.isEmpty()) {
            AnimatorUtils.resize(parent, ScreenUtil.dpToPx(32), 0, 300);
            return;
        }
        parent.setVisibility(View.VISIBLE);
        AnimatorUtils.resize(parent, 0, ScreenUtil.dpToPx(32), 300);
        mErrorNavText.setText(msg);
        // The action link jumps to the item in error; a null item makes the link do nothing.
        mErrorNavAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorItem == null) {
                    return;
                }
                scrollerToItem(errorItem);
            }
        });
    }

    private String mErrorMsg;

    @Override
    public void scrollerToItem(AbstractFlexibleItem errorItem) {
        int pos = mAdapter.getGlobalPositionOf(errorItem);
        if (pos < 0) {
            return;
        }
        linearLayoutManager.scrollToPositionWithOffset(pos, 0);
    }

    @Override
    public void showTotalReduceView(Model model) {
        mErrorNavFl.setVisibility(View.GONE);
        if (model == null || model.promotionReduceInfo == null) {
            mTotalReduceRl.setVisibility(View.GONE);
            removePromotionView();
            return;
        }
        final JSONObject promotionReduceInfo = model.promotionReduceInfo;
        mTotalReduceRl.setVisibility(View.VISIBLE);
        mTotalReduceText.setText(promotionReduceInfo.getString("totalReduceDesc"));
        mTotalReduceAction.setText(promotionReduceInfo.getString("title"));
        // The bar works as a toggle on mHasShowPromotion: the first tap opens the overlay just
        // above the bar's screen position and the next tap closes it, each recorded with the
        // reduce amount.
        mTotalReduceRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mHasShowPromotion) {
                    int[] location = new int[2];
                    mTotalReduceRl.getLocationOnScreen(location);
                    showPromotionDialog(location[1], promotionReduceInfo);
                    UTPage.showTotalReduceDialog(promotionReduceInfo.getString("totalReducePrice"), true);
                } else {
                    removePromotionView();
                    UTPage.showTotalReduceDialog(promotionReduceInfo.getString("totalReducePrice"), false);
                }
            }
        });

        LstTracker.newExposeEvent(getPageName())
                .control("activity_popup")
                .spm("a21b01.8275594.activity_popup.1")
                .property("amout", promotionReduceInfo.getString("totalReducePrice"))
                .send();

    }

    private View mPromotionDialog;
    private LinearLayout mPromotionDetail;

    /**
     * location is the bar's top y on screen. The overlay fills the root but gets a bottom margin
     * equal to the root's bottom minus location, so it ends at the top of the bar; with the root
     * at y=0, height 2000, and the bar at y=1800, the margin is 200.
     */
    public void showPromotionDialog(int location, JSONObject data) {
        // The template is built with the application context, while the overlay layout is inflated
        // with the fragment context.
        final Context context = AppUtil.getApplication();
        try {
            if (mTemplateRender == null) {
                return;
            }
            mTemplateRender.setTemplateManager(templateManager);
            // A new component render is added on every call, before the cached template is
            // fetched.
            mTemplateRender.addRender(new ComponentRender(
                    ComponentResolverFactory.create()));
            // A null observable from the cache means nothing can be drawn, so the overlay is not
            // shown.
            Observable<TemplateModel> template = templateManager.fetchAsFromCache(context, "template_promotion_detail");
            if (template == null) {
                return;
            }
            Subscription subscribe = template.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberAdapter<TemplateModel>() {
                        @Override
                        public void onNext(TemplateModel model) {
                            super.onNext(model);
                            if (model == null) {
                                return;
                            }
                            final View templateView = mTemplateRender.create(context, model);
                            if (templateView != null) {
                                // An overlay that is still attached, including one that is mid-way
                                // through its closing animation, blocks a second one from being
                                // added.
                                if (mPromotionDialog != null) {
                                    return;
                                }
                                mTemplateRender.bind(data);
                                mPromotionDialog = LayoutInflater.from(getContext()).inflate(R.layout.p_cargo_total_reduce_layout, null);
                                final LinearLayout dinamicContainer = (LinearLayout) mPromotionDialog.findViewById(R.id.p_cargo_promotion_container);
                                LinearLayout promotionLayout = (LinearLayout) mPromotionDialog.findViewById(R.id.p_cargo_promotion_ll);
                                mPromotionDetail = (LinearLayout) mPromotionDialog.findViewById(R.id.p_cargo_promotion_detail);
                                TextView promotionTitle = (TextView) mPromotionDialog.findViewById(R.id.p_cargo_promotion_title);
                                FrameLayout promotionClose = (FrameLayout) mPromotionDialog.findViewById(R.id.p_cargo_promotion_close);

                                promotionTitle.setText(data.getString("title"));
                                // Clearing the listeners on the overlay root and the container
                                // leaves taps there to the dim area and the close button, both of
                                // which call removePromotionView.
                                mPromotionDialog.setOnClickListener(null);
                                promotionClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        removePromotionView();
                                    }
                                });

                                promotionLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        removePromotionView();
                                    }
                                });
                                int[] main = new int[2];
                                mRoot.getLocationOnScreen(main);
                                int height = main[1] + mRoot.getHeight();
                                int param = height - location;
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                layoutParams.bottomMargin = param;
                                mPromotionDialog.setLayoutParams(layoutParams);
                                dinamicContainer.setOnClickListener(null);
                                mRoot.addView(mPromotionDialog);
                                // The flag and the arrow change as soon as the overlay is added,
                                // not when the slide-in ends.
                                mHasShowPromotion = true;
                                mTotalReduceArrow.setIcon(new IconicsDrawable(getContext(), LstIconFont.Icon.lst_arrow_down));
                                // Slides the detail panel up from one full height below its place
                                // to its place over 200 ms.
                                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                                        Animation.RELATIVE_TO_SELF, 0,
                                        Animation.RELATIVE_TO_SELF, 1,
                                        Animation.RELATIVE_TO_SELF, 0);
                                animation.setDuration(200);
                                mPromotionDetail.startAnimation(animation);

                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The rendered template is added only after the slide-in
                                        // ends, so the panel animates while it is still empty.
                                        dinamicContainer.addView(templateView);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }
                        }
                    });

            // Adding the subscription to the shared composite means that destroying the view also
            // cancels a fetch still in flight.
            mCompositeSubscription.add(subscribe);
        } catch (Exception e) {
            LstTracker.newCustomEvent("CargoPage").control("showPromotionDialog").property("stack", Log.getStackTraceString(e)).send();
        }

    }


    /**
     * The flag and arrow are reset at once, while the overlay is detached and its reference
     * cleared only after the 200 ms slide-down ends.
     */
    private void removePromotionView() {
        if (mRoot == null || mPromotionDialog == null) {
            return;
        }
        mHasShowPromotion = false;
        mTotalReduceArrow.setIcon(new IconicsDrawable(getContext(), LstIconFont.Icon.lst_arrow_up));
        // This is the opening slide in reverse: it moves the panel from its place down by its own
        // height.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(200);
        if (mPromotionDetail != null) {
            mPromotionDetail.startAnimation(animation);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // mPromotionDialog stays set until here, which is why showPromotionDialog refuses
                // to open a new overlay while this animation runs.
                mRoot.removeView(mPromotionDialog);
                mPromotionDialog = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    @Override
    public void itemChanged(AbstractFlexibleItem item) {
        mAdapter.updateItem(item, null);
    }

    @Override
    public void removeItems(List<AbstractFlexibleItem> items) {
        if (items == null) {
            return;
        }
        for (AbstractFlexibleItem item : items) {
            int pos = mAdapter.getGlobalPositionOf(item);
            mAdapter.removeItem(pos);
        }
    }

    @Override
    public void showToast(String msg) {
        showToast(msg, null);
    }

    @Override
    public void showEmptyResult() {
        int emptyVisibility = LoginStorage.prime ? View.VISIBLE : View.GONE;
        TextView tv = (TextView) emptyResult.findViewById(R.id.empty_description_2);
        TextView action = (TextView) emptyResult.findViewById(R.id.empty_result_action);
        tv.setVisibility(emptyVisibility);
        action.setVisibility(emptyVisibility);
    }

    @Override
    public void showLoading(String msg) {
        if (loadingView != null) {
            loadingView.loading(msg);
        }
    }

    @Override
    public void clearItems() {
        if (mItems != null) {
            mItems.clear();
            mRecyclerView.getRecycledViewPool().clear();
        }
    }

    @Override
    public void showNetResult(final String msg, final int errorCode) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setResult(msg, errorCode);
    }

    @Override
    public void clickToReload() {
        loadingView.setButton(getString(R.string.common_retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.show(true, false, false, true);
                }
            }
        });
    }

    @Override
    public void clickToPage(String name, final String operationUrl) {
        loadingView.setButton(name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Services.router().to(getContext(), Uri.parse(operationUrl));
            }
        });
    }

    @Override
    public void stopRefresh() {
        // Only turns off a spinner that is running, so calling this when idle does nothing.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showAllCargo(final List<AbstractFlexibleItem> items) {
        if (showEmptyResult(items)) {
            mItems.clear();
            return;
        }

        // With 11 rows or fewer the main area gets the light background colour; with 12 or more
        // the background drawable is removed.
        if (items.size() <= 11) {
            mMain.setBackgroundColor(Utils.getColor(R.color.background_light));
        } else {
            mMain.setBackgroundDrawable(null);
        }

        // This only replaces the contents of mItems; itemChanged hands them to the adapter.
        mItems.clear();
        mItems.addAll(items);
        loadingView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 拍档提示 ********  S
     */

    private View mPresetImg;
    /**
     * Defaults to 0 until readPresetPushRecordId's async read returns the stored value; showPreset
     * compares incoming record ids against it.
     */
    private Long mPresetPushRecordId = 0l;
    private View mPresetRecordView;
    private LinearLayout mCargoRoot;
    /**
     * String form of the record id that was last auto-popped; it stops the same record from
     * auto-opening the preset page twice.
     */
    private String mAutoPopId;
    private View mToolBar;

    private void readPresetPushRecordId() {
        // The stored id is read through RxTop and the result lands in the field on delivery, so a
        // showPreset that arrives before it compares against 0.
        mCompositeSubscription.add(RxTop.from(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                subscriber.onNext(UserPreferences.readLong("presetPushRecordId", 0l));
                subscriber.onCompleted();
            }
        }).subscribe(new SubscriberAdapter<Long>() {
            @Override
            public void onNext(Long aLong) {
                mPresetPushRecordId = aLong;
            }
        }));
    }

    /**
     * Saves the current id, so a later showPreset with the same record takes the icon-only path
     * and does not show the banner again.
     */
    private void writePresetPushRecordId() {
        UserPreferences.saveLong("presetPushRecordId", mPresetPushRecordId);
    }

    @Override
    public void showPreset(PresetRecordSummary obj) {
        // When no record exists but the page was opened with the auto-pop flag, a tip toast is
        // shown instead of opening the page.
        if ((obj.model == null || obj.model.recordId == null) && isAutoPopPreset()) {
            Toasts.showTip(getContext(), "无推荐推荐");
        }

        if (obj.model != null && obj.model.recordId != null && !mPresetPushRecordId.equals(obj.model.recordId)) {
            mPresetPushRecordId = obj.model.recordId;
            updatePresetShowTip(obj);
            // The early return skips the icon setup below, because updatePresetShowTip already
            // sets the icon's listener.
            prepareAutoPopPurchasePresetDialog();
            return;
        }

        if (obj.model != null) {
            mPresetImg.setVisibility(obj.model.recordId == null ? View.GONE : View.VISIBLE);
            if (mPresetImg.getVisibility() == View.VISIBLE) {
                LstTracker.newExposeEvent(getPageName()).spm(getSpm()).control("tsjlicon").send();
            }

            if (obj.model.recordId != null) {
                prepareAutoPopPurchasePresetDialog();
            }
        }

        mPresetImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LstTracker.newExposeEvent(getPageName()).spm(getSpm()).control("tsjlicon").willJump(true).send();
                prepareShowPurchasePresetDialog();
            }
        });
    }

    private void prepareAutoPopPurchasePresetDialog() {
        // Pops the preset page only when the launching URI asks for it, and only once for each
        // record id.
        if (isAutoPopPreset() && !TextUtils.equals(mAutoPopId, String.valueOf(mPresetPushRecordId))) {
            prepareShowPurchasePresetDialog();
            mAutoPopId = String.valueOf(mPresetPushRecordId);
        }
    }


    /**
     * The banner is inflated once and then reused; its top margin puts it 1px below the toolbar's
     * bottom edge, and it is only attached when the fragment's root view exists.
     */
    private void updatePresetShowTip(PresetRecordSummary obj) {
        if (mPresetRecordView == null) {
            mPresetRecordView = LayoutInflater.from(getContext()).inflate(R.layout.layout_preset_show_tip, (ViewGroup) getView(), false);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPresetRecordView.getLayoutParams();
            layoutParams.topMargin = mToolBar.getBottom() + 1;
            mPresetRecordView.setLayoutParams(layoutParams);
            if (getView() != null) {
                ((ViewGroup) getView()).addView(mPresetRecordView);
            }
        }
        mPresetRecordView.setVisibility(View.VISIBLE);
        mPresetImg.setVisibility(View.VISIBLE);
        mPresetImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LstTracker.newExposeEvent(getPageName()).spm(getSpm()).control("tsjlicon").willJump(true).send();
                prepareShowPurchasePresetDialog();
            }
        });
        TextView presetTip = mPresetRecordView.findViewById(R.id.preset_tip);
        mPresetRecordView.findViewById(R.id.preset_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LstTracker.newClickEvent(getPageName()).spm(getSpm()).control("tsjltc").willJump(true).send();
                prepareShowPurchasePresetDialog();
            }
        });
        if (obj.model != null) {
            presetTip.setText(obj.model.text);
        }
        // The close button goes the same way as the show button: it hides the banner, opens the
        // preset page and saves the id.
        mPresetRecordView.findViewById(R.id.preset_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LstTracker.newClickEvent(getPageName()).spm(getSpm()).control("tsjlclose").willJump(true).send();
                prepareShowPurchasePresetDialog();
            }
        });
        LstTracker.newExposeEvent(getPageName()).spm(getSpm()).control("tsjltc").send();
    }

    /**
     * True only when the activity's intent data URI has the query parameter showPreset set to
     * "true"; a missing activity, intent or data gives false.
     */
    private boolean isAutoPopPreset() {
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null && intent.getData() != null) {
                return TextUtils.equals("true", intent.getData().getQueryParameter("showPreset"));
            }
        }
        return false;
    }

    /**
     * Hides the banner, navigates and then saves the id, so a record once seen is not announced
     * again on a later visit.
     */
    private void prepareShowPurchasePresetDialog() {
        if (mPresetRecordView != null) {
            mPresetRecordView.setVisibility(View.GONE);
        }
        showPurchasePresetDialog();
        writePresetPushRecordId();
    }

    private void showPurchasePresetDialog() {
        // Passes the current record id as pushRecordId in the preset page's router URI.
        Uri uri = Uri.parse(String.format("router://lst_page_cargo_preset?pushRecordId=%s", mPresetPushRecordId));
        Nav.from(getContext()).to(uri);
    }

    /**
     * ********  E
     * 拍档提示
     */


    private boolean showEmptyResult(List<AbstractFlexibleItem> items) {
        // Before the view exists this returns false, so showAllCargo goes on and fills mItems with
        // the list.
        if (content == null || emptyResult == null) {
            return false;
        }
        if (items == null || items.isEmpty()) {
            content.setVisibility(View.GONE);
            emptyResult.setVisibility(View.VISIBLE);
            emptyTrack();
            showEmptyResult();
            return true;
        } else {
            content.setVisibility(View.VISIBLE);
            emptyResult.setVisibility(View.GONE);
        }
        return false;
    }

    public void emptyTrack() {
        LstTracker.newClickEvent(getPageName()).control("EmptyShow").spm("a21b01.8275594.EmptyShow.1").send();
    }

    private ProgressDialog progressDialog;

    @Override
    public void startProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new LstProgressDialog(getContext(), R.style.LstDialog);
        }
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    @Override
    public void stopProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void noMoreLoad(int newItemsSize) {

    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {

    }

    @Override
    public void renderFinished() {

    }

    private View mMain;

    @Override
    public void navToSettlePage(String params) {
        PLACE_ORDER_OLD = "true".equals(OrangeConfig.getInstance().getConfig("mmc_config", "need_downgrade_placeorder", "false"));

        String service = "";
        String param = "";
        try {
            JSONObject json = JSONObject.parseObject(params);
            param = json.getString("param");
            service = json.getString("service");
        } catch (Exception e) {
            LstTracker.newCustomEvent("CargoPage").control("navToSettlePage").property("stack", Log.getStackTraceString(e)).send();
        }

        if (!PLACE_ORDER_OLD) {
            Services.router()
                    .to(getContext(), Uri.parse("router://lst_page_placeorder/order").buildUpon()
                            .appendQueryParameter("param", param)
                            .appendQueryParameter("service", service)
                            .build());
            Log.d(CargoPage.class, "params: " + params);
        } else {
            // The older path hands the whole raw JSON string to the web container, not the parsed
            // fields.
            Intent intent = new Intent("com.alibaba.mmc.hmjs.action.windvane");
            intent.setPackage(AppUtil.getPackageName());
            intent.putExtra("URL", "//order.example/page/placeOrder.html");
            intent.putExtra("PARAMS", params);
            getActivity().startActivity(intent);
        }
        UTPage.navToSettlePage(params);
    }

    private Toast toast;

    @Override
    public String shareInfo() {
        return null;
    }

    @Override
    public void showToast(String msg, String subMsg) {
        if (mRoot == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        CStringBuilder sb = new CStringBuilder();
        if (msg != null) {
            sb.append(msg);
        }
        if (subMsg != null) {
            sb.append("\n\n");
            sb.appendWithSpan(subMsg, new RelativeSizeSpan(0.9f), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        toast = Toasts.showTip(mRoot.getContext(), sb);
    }

    @Override
    public void hideTotalDesc() {
        if (mTotalTv == null || mTotalInfoTv == null) {
            return;
        }
        mTotalTv.setVisibility(View.GONE);
        mTotalInfoTv.setVisibility(View.GONE);
    }

    @Override
    public void setNormalAction(boolean enable) {
        editing = false;
        mRefreshLayout.setEnabled(true);
        if (mActionTv != null) {
            if (!enable) {
                mActionTv.setOnClickListener(null);
                mActionTv.setBackgroundColor(0xffbfbfbf);
                UTPage.onSubmitUnableExpose(mErrorMsg);
            } else {
                mActionTv.setBackgroundColor(0xffff5000);
                mActionTv.setOnClickListener(this);
            }
        }
    }

    @Override
    public void setEditAction(boolean enable) {
        editing = true;
        mRefreshLayout.setEnabled(false);
        if (mActionTv == null) {
            return;
        }
        if (!enable) {
            mActionTv.setOnClickListener(null);
            mActionTv.setBackgroundColor(0xffbfbfbf);
        } else {
            mActionTv.setBackgroundColor(0xffff5000);
            mActionTv.setOnClickListener(this);
        }
    }

    @Override
    @Deprecated
    public void turnMode(int mode) {

    }

    @Override
    public void setActionStatus(boolean isAllChecked) {

    }

    private TextView mTitleTv;
    private TextView mTotalTv;
    private TextView mTotalInfoTv;
    private TextView mActionTv;
    private TextView mModeTv;
    private View mCloseTip;
    private View mTipVG;
    private TextView mTipTv;
    private TextView mErrorNavText;
    private FrameLayout mErrorNavFl;
    private TextView mTotalReduceText;
    private IconicsImageView mTotalReduceArrow;
    private RelativeLayout mTotalReduceRl;
    private TextView mTotalReduceAction;
    private LstRadioButton mCheckAllSV;
    private TextView mErrorNavAction;
    private LstAlertDialog alertDialog;
    private CargoContract.Presenter presenter;
    private Model.FreeShipingTip freeShipingTip;

    @Override
    public void setModeName(String modeName) {
        if (mModeTv != null) {
            mModeTv.setText(modeName);
        }
    }

    @Override
    public void setActionName(String actionName) {
        if (mActionTv != null) {
            mActionTv.setText(actionName);
        }
    }

    @Override
    public void hideGlobalTip() {
        showGlobalTip(null, false, null);
    }


    @Override
    public void itemChanged() {
        if (mAdapter == null) {
            return;
        }
        Log.d(TAG, "item changed!!!");
        // The adapter keeps its own copy of the list it was given: hand it the refilled mItems.
        mAdapter.updateDataSet(mItems);
    }

    @Override
    public void itemChanged(List<AbstractFlexibleItem> items) {
        if (items != null && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateCheckAllStatus(boolean isAllChecked) {
        mCheckAllSV.setStatus(isAllChecked);
    }

    @Override
    public void setTotal(int totalKind, int totalNum, String totalValue, String freeShipingTip) {
        if (totalValue == null) {
            totalValue = "0";
        }
        mTotalTv.setVisibility(View.VISIBLE);
        mTotalInfoTv.setVisibility(View.VISIBLE);
        final String ori = "总计:   ";
        CStringBuilder sb = new CStringBuilder();
        sb.append(ori);
        sb.appendWithSpan("¥" + totalValue, new ForegroundColorSpan(0xffff5000), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // enlarge the currency sign and the amount
        sb.setSpan(new RelativeSizeSpan(1.3f), ori.length(), ori.length() + 1 + totalValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTotalTv.setText(sb);
        if (freeShipingTip == null) {
            freeShipingTip = "不含券优惠和运费";
        }
        // freeShipingTip is passed as a format argument, so any % in it is shown as it is.
        final String info = String.format("%d种   %d件    %s", totalKind, totalNum, freeShipingTip);
        // Before the info view has been measured its width is 0, so the shorter text without the
        // piece count is picked.
        Paint paint = mTotalInfoTv.getPaint();
        paint.setTextSize(mTotalInfoTv.getTextSize());
        if (paint.measureText(info) <= mTotalInfoTv.getMeasuredWidth()) {
            mTotalInfoTv.setText(String.format("%d种   %d件    %s", totalKind, totalNum, freeShipingTip));
        } else {
            mTotalInfoTv.setText(String.format("%d种    %s", totalKind, freeShipingTip));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isVisible() && isResumed() && presenter != null) {
            broadDeliverAddressUpgradeEvent(true);
            presenter.show(false, true, false, true);
            regKeyboardAwareable();
            presenter.queryPreset();
        }
        if (hidden) {
            broadDeliverAddressUpgradeEvent(false);
            releaseKeyboardAwareable();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        broadDeliverAddressUpgradeEvent(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload runs only when the fragment is visible, so a hidden tab that resumes does not
        // fetch.
        if (presenter != null && isVisible()) {
            broadDeliverAddressUpgradeEvent(true);
            presenter.queryPreset();
            presenter.show(false, true, false, false);
            regKeyboardAwareable();
        }
    }

    /**
     * Published as sticky, so a subscriber that joins later still gets the last resumed state
     * together with this page's spm and name.
     */
    private void broadDeliverAddressUpgradeEvent(boolean resumed) {
        EasyRxBus.getDefault()
                .publishSticky(DeliverAddressUpgradeEvent.class, new DeliverAddressUpgradeEvent(getSpm(), getPageName(), resumed));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.p_cargo_action) {
            // In edit mode the action button asks for confirmation and then sends an "all" delete
            // event on the bus; the dialog is built once and reused.
            if (editing) {
                if (alertDialog == null) {
                    alertDialog = new LstAlertDialog.Builder(getContext())
                            .setMessage(R.string.cargo_are_you_sure_to_remove_product)
                            .setCancelable(true)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.common_remove, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EasyRxBus.get(DeleteCargoItemEvent.class).onNext(new DeleteCargoItemEvent("all", null));
                                    UTPage.clickCargoDeleteAll();
                                }
                            })
                            .create();
                }
                alertDialog.show();
            } else {
                presenter.goSettle();
                clickSettled();
            }
        }
        if (id == R.id.p_cargo_close_tip) {
            // The tip bar is hidden directly instead of through the height animation, and the
            // presenter is told about it.
            mTipVG.setVisibility(View.GONE);
            if (presenter != null) {
                presenter.closeTopTip();
            }
        }
        if (id == R.id.p_cargo_all_select_tv) {
            // The mode number carried by the check-all event is 1 in edit mode and 2 in normal
            // mode.
            int mode = editing ? 1 : 2;
            // check all only from the unchecked state
            boolean newStatus = mCheckAllSV.mStatus == LstRadioButton.SELECTED ? false : mCheckAllSV.mStatus == LstRadioButton.UNSELECTED;
            mCheckAllSV.setStatus(newStatus);
            EasyRxBus.get(CheckCargoItemEvent.class).onNext(new CheckCargoItemEvent("all", mode, newStatus));
            if (newStatus) {
                UTPage.clickCargoCheckAll();
            } else {
                UTPage.clickCargoUncheckAll();
            }
        }
        if (id == R.id.p_cargo_edit_mode) {
            // The toggle only changes the label and the flag; the rows learn of the change from
            // the edit-mode event sent at the end.
            if (!editing) {
                UTPage.clickCargoEdit();
                mModeTv.setText(R.string.common_complete);
                editing = true;
            } else {
                UTPage.clickCargoCancelEdit();
                mModeTv.setText(R.string.common_edit);
                editing = false;
            }
            EasyRxBus.get(TurnToEditModeEvent.class).onNext(new TurnToEditModeEvent(editing));
        }
    }

    /**
     * Protected so that a subclass can change what is tracked when settlement is clicked.
     */
    protected void clickSettled() {
        UTPage.clickSettled();
        UTPage.onSubmitClick();
    }


    @Override
    public void onStop() {
        super.onStop();
        if (isVisible()) {
            releaseKeyboardAwareable();
        }
        if (presenter != null) {
            presenter.unregisterEvents();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "destroy cargo page");
        if (mItems != null) {
            mItems.clear();
        }
        if (mAdapter != null) {
            mAdapter = null;
            mRecyclerView = null;
        }
        // The composite was created in onCreate and holds both fragment-level and view-level
        // subscriptions. Clearing it ends them but keeps the composite usable for a recreated view.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
        if (presenter != null) {
            presenter.destroy();
        }
        toast = null;
    }

    private void releaseKeyboardAwareable() {
        if (keyboardAwarable != null) {
            keyboardAwarable.release();
            keyboardAwarable = null;
        }
    }

    /**
     * Registers at most one keyboard watcher; release must run before a new one can be registered.
     */
    private void regKeyboardAwareable() {
        if (keyboardAwarable != null) {
            return;
        }
        keyboardAwarable = new KeyboardAwarable(mRoot);
        keyboardAwarable.addSoftKeyboardStateListener(new KeyboardAwarable.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardChange(boolean shown, int height) {
                // Moving focus to the root when the keyboard hides pulls it away from any input
                // field in a row.
                if (!shown) {
                    mRoot.requestFocus();
                }

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onVisible(int type) {
        // Each time the page becomes visible it sets the status bar colour, with false as the
        // second argument.
        super.onVisible(type);
        setStatusBar(StatusBarSwitcher.STATUS_BAR_COLOR, false);
    }

    @Override
    public String getPageName() {
        return "Page_LST_ShoppingCart";
    }

    @Override
    protected String getPopLayerFragmentName() {
        return "CargoPage";
    }

    @Override
    public String getSpm() {
        return "a21b01.8275594";
    }
}
