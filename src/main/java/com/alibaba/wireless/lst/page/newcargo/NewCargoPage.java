/*
 * Hosts the cargo (purchase list) tab as a fragment that serves as the view half of a presenter
 * contract: onCreateView builds a NewCargoPresenter, asks it to load the list and the preset
 * record, then inflates and wires the list, header, bottom bars and global tip. The presenter
 * calls back through the CargoContract.View methods to refill mItems, refresh the adapter, set
 * totals, switch between normal and edit modes and report errors. Events from dynamic templates
 * and other screens arrive over EasyRxBus and go into the same handlers as taps. Subscriptions
 * tied to the view live in mCompositeSubscription and are cleared in onDestroyView, while the
 * user-change subscription lasts until onDestroy.
 */
package com.alibaba.wireless.lst.page.newcargo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.utils.StatusBarSwitcher;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.dpl.widgets.bubble.BubbleLayout;
import com.alibaba.wireless.dpl.widgets.dialog.LstAlertDialog;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.LstFlexibleAdapter;
import com.alibaba.wireless.lst.page.LstProgressDialog;
import com.alibaba.wireless.lst.page.UTPage;
import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.bottom.CargoBottomInfoTipUIManager;
import com.alibaba.wireless.lst.page.newcargo.bottom.CargoBottomReduceUiManager;
import com.alibaba.wireless.lst.page.newcargo.bottom.CargoBottomUiManager;
import com.alibaba.wireless.lst.page.newcargo.data.Model;
import com.alibaba.wireless.lst.page.newcargo.dx.DxPageManager;
import com.alibaba.wireless.lst.page.newcargo.events.CheckCargoItemEvent;
import com.alibaba.wireless.lst.page.newcargo.events.DeleteCargoItemEvent;
import com.alibaba.wireless.lst.page.newcargo.events.TurnToEditModeEvent;
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEvent;
import com.alibaba.wireless.lst.page.newcargo.head.HeadExposeManager;
import com.alibaba.wireless.lst.page.newcargo.head.HeadExposeManagerKt;
import com.alibaba.wireless.lst.page.newcargo.head.ScrollHeadHelper;
import com.alibaba.wireless.lst.page.newcargo.preset.PresetTipHelper;
import com.alibaba.wireless.lst.page.newcargo.turbox.TurboxManager;
import com.alibaba.wireless.lst.page.newcargo.widget.RvStickyHeaderContainer;
import com.alibaba.wireless.lst.page.preset.pojo.PresetRecordSummary;
import com.alibaba.wireless.lst.page.sku.CStringBuilder;
import com.alibaba.wireless.lst.router.Router;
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
import com.alibaba.wireless.service.user.UserInfoChangedEvent;
import com.alibaba.wireless.task.BCPrefetchManager;
import com.alibaba.wireless.user.UserPreferences;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.LoginStorage;
import com.alibaba.wireless.util.SpanUtils;
import com.alibaba.wireless.widget.KeyboardAwarable;
import com.alibaba.wireless.widget.TabFragment;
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
 * Tab 进货单页面
 */
public class NewCargoPage extends TabFragment implements FlexibleAdapter.EndlessScrollListener,
        CargoContract.View, View.OnClickListener, IBindPresenter {

    /**
     * Log tag used by itemChanged.
     */
    private static final String TAG = "CARGO";


    /**
     * Main area whose background showAllCargo swaps by item count: a light color for short lists,
     * no drawable for long ones.
     */
    private View mMain;

    /**
     * Created on the first startProgressDialog call and reused after that, so one dialog instance
     * serves the whole fragment.
     */
    private ProgressDialog progressDialog;

    /**
     * Nulled in onDestroyView together with the adapter; callbacks that touch it assume a live
     * view.
     */
    protected RecyclerView mRecyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * Built over mItems in initializeRecyclerView; itemChanged pushes the refilled mItems into it,
     * and onDestroyView releases it and sets it to null.
     */
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    /**
     * Backing list the presenter's results are copied into by showAllCargo; clearItems and
     * onDestroyView empty it.
     */
    protected List<AbstractFlexibleItem> mItems = new ArrayList<>();

    /**
     * Shows the loading spinner or a network result with an action button; showAllCargo and
     * itemChanged hide it once items are ready.
     */
    protected NetResultView loadingView;

    private TextView mTitleTv;
    private TextView mModeTv;
    private View mPresetView;
    private View mNav;

    /**
     * Non-null only between regKeyboardAwareable and releaseKeyboardAwareable; the early return in
     * reg keeps at most one keyboard listener attached.
     */
    private KeyboardAwarable keyboardAwarable;

    protected ViewGroup emptyResult;

    /**
     * Delete-all confirmation, built on the first confirm in edit mode and shown again on later
     * confirms.
     */
    private LstAlertDialog alertDialog;

    protected ViewGroup mRoot;

    /**
     * Holds the template-rendered global tip; whether it already has a child decides between
     * creating the tip view and rebinding it.
     */
    private ViewGroup mGlobalTipContainer;

    protected ViewGroup content;
    protected SwipeRefreshLayout mRefreshLayout;

    /**
     * Bottom bar with check-all, total amount and the confirm action; destroyed in onDestroy.
     */
    protected CargoBottomUiManager bottomUiManager;

    /**
     * Bottom strip that shows either the discount summary or an error line; its last state decides
     * what a tap on it does.
     */
    protected CargoBottomReduceUiManager bottomReduceUiManager;

    /**
     * Bottom reminder strip, shown only when the model has non-empty remindInfo.
     */
    protected CargoBottomInfoTipUIManager infoTipUIManager;

    /**
     * Item saved by showErrorNav; onBottomReduceClick scrolls to it while the bottom strip is in
     * its error state.
     */
    private AbstractFlexibleItem errorItem;
    /**
     * Error text saved by showErrorNav and reported by setNormalAction when the submit action is
     * disabled.
     */
    private String mErrorMsg;

    /**
     * Created per view by getBindPresenter in onCreateView and destroyed in onDestroyView.
     */
    private CargoContract.Presenter presenter;
    /**
     * Created once in onCreate; onDestroyView clears it instead of unsubscribing it, so the same
     * composite accepts new subscriptions when the view is rebuilt.
     */
    private CompositeSubscription mCompositeSubscription;

    /**
     * Last preset record id seen: starts at 0, is replaced by the stored value once
     * readPresetPushRecordId delivers, and is compared with each incoming record id to tell a new
     * record from one already shown.
     */
    private Long mPresetPushRecordId = 0L;
    /**
     * Bubble tip for a new preset record, inflated once by updatePresetShowTip and hidden by
     * prepareShowPurchasePresetDialog.
     */
    private View mPresetRecordView;
    /**
     * Last network error toast, cancelled before the next one is shown so messages do not stack.
     */
    private Toast toast;
    /**
     * String form of the record id that was last auto-opened, so each record auto-opens at most
     * once per fragment instance.
     */
    private String mAutoPopId;
    // true降级，false不降级
    private boolean PLACE_ORDER_OLD = true;

    /**
     * True when the launching intent has the extra "isCounty" equal to "true"; it hides the fav
     * entry and preset entry and lets the server payload choose which page sections show.
     */
    protected boolean isCountryCargo;

    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static NewCargoPage newInstance() {
        return new NewCargoPage();
    }

    /**
     * Renders the promotion detail template into the overlay built by showPromotionDialog; unbound
     * in onDestroy.
     */
    private TemplateRender mTemplateRender = new TemplateRender();
    /**
     * Same name is given to the template manager and to the cache fetch in showPromotionDialog, so
     * both refer to one template.
     */
    private String PROMOTION_DETAIL_TEMPLATE_NAME = "template_promotion_detail_new";

    private TXTemplateManager templateManager = new TXTemplateManager(PROMOTION_DETAIL_TEMPLATE_NAME);

    /**
     * Non-null from the moment the overlay is attached until its hide animation ends;
     * showPromotionDialog builds a new overlay only while it is null.
     */
    private View mPromotionDialog;
    private LinearLayout mPromotionDetail;
    protected HeadExposeManager headExposeManager;
    /**
     * Set when the overlay is attached and reset at the start of removePromotionView; a tap on the
     * bottom strip opens the overlay when false and closes it when true.
     */
    private boolean mHasShowPromotion = false;
    /**
     * Last discountDetail received by showTotalReduceView, used as the overlay's data and for the
     * total reduce amount in tracking.
     */
    private JSONObject promotionReduceInfo;
    /**
     * Creates and rebinds the global tip template view; unbound in onDestroy.
     */
    protected TurboxManager globalTipManager = new TurboxManager();
    /**
     * Kept apart from mCompositeSubscription so the user-change listener survives view rebuilds;
     * unsubscribed only in onDestroy.
     */
    private CompositeSubscription userchangeSubscription = new CompositeSubscription();
    /**
     * The three flags start false and are set by showCargoComponent; they decide whether the
     * header nav and the list are visible.
     */
    protected boolean showHead = false;
    protected boolean showRecommend = false;
    protected boolean showBody = false;
    /**
     * Sticky header drawn above the list; ScrollHeadHelper drives it from scroll position.
     */
    private RvStickyHeaderContainer stickyHeaderContainer;


    /**
     * Sets up per-fragment state that outlives any one view: the subscription composite, template
     * engine init and the user-change listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 24 the window background drawable is removed here, before any view is built.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            getActivity().getWindow().setBackgroundDrawable(null);
        }
        // Must exist before onCreateView, which adds every view-level subscription to it.
        mCompositeSubscription = new CompositeSubscription();
        LifecycleDispatcher.get().onFragmentCreated(this,savedInstanceState);

        // 初始化turbox
        TurboX.init(DataProviderFactory.getApplicationContext());
        // Registered here rather than in onCreateView so it spans all view lifetimes; the guard
        // inside prevents a second subscription.
        registerUserChangeEvent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LifecycleDispatcher.get().onFragmentActivityCreated(this,savedInstanceState);
    }

    /**
     * Final teardown of renderers and bottom managers that hold template views, plus the
     * long-lived user-change subscription.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        LifecycleDispatcher.get().onFragmentDestroyed(this);

        if (mTemplateRender != null) {
            mTemplateRender.unbind();
        }
        if (bottomUiManager != null) {
            bottomUiManager.destroy();
        }
        if (globalTipManager != null) {
            globalTipManager.unBind();
        }
        if (bottomReduceUiManager != null) {
            bottomReduceUiManager.destroy();
        }

        // Releases the page manager keyed by the current adapter reference, as onDestroyView also
        // does.
        DxPageManager.Companion.destroy(mAdapter);
        userchangeSubscription.unsubscribe();
    }

    /**
     * Builds the list: layout manager, adapter over mItems, sticky header and scroll-driven header
     * behavior, and subscribes to cart amount changes that ask for a reload.
     */
    private void initializeRecyclerView(View v) {
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        // Goes through the protected factory so a subclass can supply a different layout manager.
        linearLayoutManager = createNewLinearLayoutManager();
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setHasFixedSize(false); //Size of RV content is variable
        mRecyclerView.setItemAnimator(null);//禁用默认动画
        // The adapter is created over mItems, so filling mItems and calling updateDataSet in
        // itemChanged is how the list content changes.
        mAdapter = new LstFlexibleAdapter<>(mItems, getActivity(), false);
        mRecyclerView.setAdapter((RecyclerView.Adapter)mAdapter);

        // Entrance animations run only while scrolling forward, never on reverse scroll.
        mAdapter.setUnlinkAllItemsOnRemoveHeaders(true)
                .addListener(getActivity())
                .setAnimationOnForwardScrolling(true)
                .setAnimationOnReverseScrolling(false);

        stickyHeaderContainer = (RvStickyHeaderContainer) v.findViewById(R.id.rv_sticky_header_container);
        // A failed sticky header init is caught so the page still renders, just without the sticky
        // header.
        try {
            stickyHeaderContainer.init(R.layout.p_cargo_header_item);
        } catch (Exception e) {
            // 初始化失败时上报埋点
            LstTracker.newClickEvent(getPageName())
                    .control("stickyHeaderContainer_init")
                    .property("stacktrace", Log.getStackTraceString(e))
                    .send();

        }

        // Another screen can post this event; only events with needRefreshCargoPage reload, using
        // the same flags as pull-to-refresh.
        mCompositeSubscription.add(EasyRxBus.get(CartAmountChangedEvent.class).subscribe(new SubscriberAdapter<CartAmountChangedEvent>() {
            @Override
            public void onNext(CartAmountChangedEvent cartAmountChangedEvent) {
                super.onNext(cartAmountChangedEvent);
                if (cartAmountChangedEvent.needRefreshCargoPage && presenter != null) {
                    presenter.show(true, true, false, true);
                }
            }
        }));

        // Links list scrolling to the toolbar, the global tip container and the sticky header;
        // watchScroll starts the listening.
        ScrollHeadHelper scrollHeadHelper = new ScrollHeadHelper(
                mRecyclerView,
                v.findViewById(R.id.toolbar),
                v.findViewById(R.id.p_cargo_tip_container),
                stickyHeaderContainer);
        scrollHeadHelper.watchScroll();
    }

    /**
     * Default is a smooth-scrolling linear manager; scrollerToItem relies on
     * scrollToPositionWithOffset from it.
     */
    protected LinearLayoutManager createNewLinearLayoutManager() {
        return new SmoothScrollLinearLayoutManager(getActivity());
    }

    /**
     * Order matters: the country flag is read before the presenter is built so the presenter
     * receives it, and mRoot is inflated before initializeRecyclerView, regKeyboardAwareable and
     * the bottom managers look up their views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null && getActivity().getIntent() != null) {
            isCountryCargo = TextUtils.equals(getActivity().getIntent().getStringExtra("isCounty"), "true");
        }
        presenter = getBindPresenter();
        presenter.setView(this);
        // Only a NewCargoPresenter receives the country flag; a presenter of another type loads
        // without it.
        if (presenter instanceof NewCargoPresenter) {
            ((NewCargoPresenter) presenter).setCountryCargo(isCountryCargo);
        }
        // The initial load and preset query are requested before the layout is inflated.
        presenter.show(false, true,  false, false);
        presenter.queryPreset();

        mRoot = (ViewGroup) inflater.inflate(R.layout.p_cargo_v5_11, container, false);
        // ensureDxCreated builds the bottom bar's template view up front so later setters have a
        // view to update.
        bottomUiManager = new CargoBottomUiManager((ViewGroup) mRoot.findViewById(R.id.dx_bottom_view));
        bottomUiManager.ensureDxCreated();
        bottomReduceUiManager = new CargoBottomReduceUiManager((ViewGroup) mRoot.findViewById(R.id.dx_bottom_reduce_container));
        mGlobalTipContainer = (ViewGroup) mRoot.findViewById(R.id.p_cargo_tip_container);

        StatusBarSwitcher.setStatusBarViaTopPadding(getActivity(), mRoot.findViewById(R.id.p_cargo_root));

        mTitleTv = (TextView) mRoot.findViewById(R.id.p_cargo_title);
        mModeTv = (TextView) mRoot.findViewById(R.id.p_cargo_edit_mode);
        mModeTv.setOnClickListener(this);
        mPresetView = (View) mRoot.findViewById(R.id.p_cargo_preset_container);
        mNav = (View) mRoot.findViewById(R.id.p_cargo_fav_container);
        if (BCPrefetchManager.get().isEnableBCDeepMixIndexPage()) {
            mNav.setVisibility(View.GONE);
        } else {
            mNav.setVisibility(isCountryCargo ? View.GONE : View.VISIBLE);
        }
        // Receives the header views and tip containers; its check* calls report exposure of each
        // header element as data arrives.
        headExposeManager = new HeadExposeManager(mTitleTv, mNav, mPresetView, mRoot.findViewById(R.id.p_cargo_edit_container)
                , mGlobalTipContainer, mRoot.findViewById(R.id.preset_tip_container));
        // Both header entries share this fragment's onClick, which tells them apart by view id.
        mRoot.findViewById(R.id.p_cargo_edit_container).setOnClickListener(this);
        mRoot.findViewById(R.id.p_cargo_fav_container).setOnClickListener(this);
        headExposeManager.checkExposeFavIconFromData();
        if (BCPrefetchManager.get().isEnableBCDeepMixIndexPage()) {
            mNav.setVisibility(View.GONE);
        } else {
            mNav.setVisibility(View.VISIBLE);
        }
        content = (ViewGroup) mRoot.findViewById(R.id.p_cargo_content);
        emptyResult = (ViewGroup) mRoot.findViewById(R.id.p_cargo_empty_result);
        TextView description1 = (TextView) emptyResult.findViewById(R.id.empty_description_1);
        TextView description2 = (TextView) emptyResult.findViewById(R.id.empty_description_2);
        // Static texts for the empty state; showEmptyResult later decides whether the second line
        // and the action are visible.
        description1.setText("空空如也");
        description2.setText("进货单空了。去看看精选商品！低价硬通货！");
        TextView action = (TextView) emptyResult.findViewById(R.id.empty_result_action);
        action.setText("去零售通精选");
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tap on the empty-state action is tracked and then routed to the selection page.
                LstTracker.newClickEvent(getPageName()).control("Gotojinxuan")
                        .spm("a21b01.8275594.Gotojinxuan.1").send();
                Services.router().to(getContext(), Uri.parse("https://mall.example/page/wap/lstjx.html"));
            }
        });

        loadingView = (NetResultView) mRoot.findViewById(R.id.p_cargo_loading);
        mMain = mRoot.findViewById(R.id.p_cargo_main);
        mRefreshLayout = (SwipeRefreshLayout) mRoot.findViewById(R.id.refresh_layout);
        // Pull-to-refresh switches the indicator off right away and asks the presenter for a
        // reload with flags (true, true, false, true).
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(false);
                if (!mRefreshLayout.isRefreshing()) {
                    presenter.show(true, true, false, true);
                }
            }
        });
        // Needs mRoot inflated and mCompositeSubscription from onCreate.
        initializeRecyclerView(mRoot);
        registerCargoDxEvent();
        // This subscription shares mCompositeSubscription with the view-level ones, so it ends
        // when onDestroyView clears that composite.
        mCompositeSubscription.add(EasyRxBus.getDefault().subscribe(PrimeChangeEvent.class, new SubscriberAdapter<PrimeChangeEvent>() {
            @Override
            public void onNext(PrimeChangeEvent event) {
                // On a prime status change only the empty-state line and action visibility are
                // recomputed from LoginStorage.prime.
                showEmptyResult();
            }
        }));

        // Lets an outside reload request refresh the page; isAbleToRefreshNow returns isResumed,
        // so reloads are accepted only while resumed.
        setReloadPageHandler(new ReloadPageHandler() {
            @Override
            public void onRefresh() {
                if (presenter != null) {
                    presenter.show(true, true, false, false);
                }
            }

            @Override
            public String getPageName() {
                return NewCargoPage.this.getPageName();
            }

            @Override
            public boolean isAbleToRefreshNow() {
                return isResumed();
            }
        });

        // Starts the async read of the stored record id; until it delivers, mPresetPushRecordId
        // stays 0.
        readPresetPushRecordId();
        // The page manager is looked up by the adapter instance, so the info tip manager below
        // shares the same manager and loaded template config as the list.
        DxPageManager orCreate = DxPageManager.Companion.getOrCreate(mAdapter);
        orCreate.loadConfig(getContext(), "tx_tpl_template_cart_content_views");
        infoTipUIManager = new CargoBottomInfoTipUIManager((ViewGroup) mRoot.findViewById(R.id.dx_bottom_info), orCreate);
        infoTipUIManager.ensureDxCreated();

        // Registers keyboard handling for the first time this view is shown.
        regKeyboardAwareable();

        return mRoot;
    }

    /**
     * For ordinary cargo all three sections show; for country cargo each flag is true only when
     * the matching webComponent string equals "true", e.g. showMainComponent "false" hides the
     * list. A country payload without webComponent leaves the flags as they were, initially all
     * false.
     */
    @Override
    public void showCargoComponent(JSONObject cargoDTO) {
        if (!isCountryCargo) {
            showHead = true;
            showBody = true;
            showRecommend = true;
        } else if (cargoDTO != null && cargoDTO.getJSONObject("webComponent") != null) {
            JSONObject webComponent = cargoDTO.getJSONObject("webComponent");
            showHead = "true".equals(webComponent.getString("showHeadComponent"));
            showBody = "true".equals(webComponent.getString("showMainComponent"));
            showRecommend = "true".equals(webComponent.getString("showEndComponent"));
        }
        // Nav and list visibility are applied only when the header views exist; with the deep-mix
        // index flag on, the nav stays hidden whatever showHead says.
        if (mNav != null) {
            if (BCPrefetchManager.get().isEnableBCDeepMixIndexPage()) {
                mNav.setVisibility(View.GONE);
            } else {
                mNav.setVisibility(showHead ? View.VISIBLE : View.GONE);
            }
            mRecyclerView.setVisibility(showBody ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Bottom bar, reduce strip and tip templates post their taps as CargoDxEvent; the subscription
     * ends with the view when the composite is cleared.
     */
    private void registerCargoDxEvent() {
        // 订阅dx事件
        mCompositeSubscription.add(EasyRxBus.getDefault().subscribe(CargoDxEvent.class, new SubscriberAdapter<CargoDxEvent>() {
            @Override
            public void onNext(CargoDxEvent cargoDxEvent) {
                super.onNext(cargoDxEvent);
                onCargoDxEvent(cargoDxEvent);
            }
        }));
    }

    /**
     * Events from every page share one bus, so only those whose context is this fragment's context
     * are handled; names that match no branch are ignored.
     */
    private void onCargoDxEvent(CargoDxEvent event) {
        if (event == null) {
            return;
        }
        if (event.getContext() != getContext()) {
            return;
        }

        // For check-all, args carry the current state and the handler inverts it: args "true"
        // calls toggleCheckAll(false).
        if (CargoBottomUiManager.Companion.getEVENT_BOTTOM_CHECK_ALL().equals(event.getEventName())) {
            boolean checked = "true".equals(String.valueOf(event.getArgs()));
            toggleCheckAll(!checked);
        } else if (CargoBottomUiManager.Companion.getEVENT_BOTTOM_CONFIRM().equals(event.getEventName())) {
            // Confirm acts only when the template reports the button enabled with args "true".
            boolean enable = "true".equals(String.valueOf(event.getArgs()));
            if (enable) {
                onConfirmAction();
            }
        } else if ("tip_close".equals(event.getEventName())) {
            onGlobalTipClose();
        } else if (CargoBottomReduceUiManager.Companion.getEVENT_TIP_CLICK().equals(event.getEventName())) {
            onBottomReduceClick();
        }
    }

    /**
     * Returns a new presenter on each call; onCreateView calls it once per view creation.
     */
    @Override
    public CargoContract.Presenter getBindPresenter() {
        return new NewCargoPresenter(getContext());
    }

    /**
     * Null or empty text hides the container and returns, which is how hideGlobalTip works;
     * otherwise the tip data is built under the keys message, showClose and type.
     */
    @Override
    public void showGlobalTip(String tip, boolean showClose, String tipType) {
        if (TextUtils.isEmpty(tip)) {
            mGlobalTipContainer.setVisibility(View.GONE);
            return;
        }
        headExposeManager.checkExposeGlobalTipFromData(tip);
        mGlobalTipContainer.setVisibility(View.VISIBLE);
        final JSONObject data = new JSONObject();
        data.put("message", tip);
        data.put("showClose", showClose);
        data.put("type", tipType);
        // A child in the container means the template view already exists, so only the data is
        // rebound; otherwise the view is created asynchronously and bound once it arrives.
        if (mGlobalTipContainer.getChildCount() > 0) {
            globalTipManager.bind(data, false);
        } else {
            mCompositeSubscription.add(
                    globalTipManager.create(getContext(), mGlobalTipContainer, "lst_cargo_global_tip", false, true)
                            .subscribe(new SubscriberAdapter<View>() {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    mGlobalTipContainer.setVisibility(View.GONE);
                                }

                                @Override
                                public void onNext(View view) {
                                    super.onNext(view);
                                    globalTipManager.bind(data, false);
                                }
                            })
            );
        }
    }

    /**
     * A null title leaves the text unchanged; otherwise the title is 18dp bold followed by the
     * count at 13dp in gray, e.g. count 3 adds "（3）". The count is also kept as the view tag.
     */
    @Override
    public void updateTitle(String title, int count) {
        if (mTitleTv != null && title != null) {
            mTitleTv.setText(new SpanUtils()
                    .append(title)
                    .setFontSize(UIUtils.dp(getContext(), 18))
                    .setBold()
                    .append("（" + count + "）")
                    .setForegroundColor(Color.parseColor("#808080"))
                    .setFontSize(UIUtils.dp(getContext(), 13))
                    .create());
            mTitleTv.setTag(count);
            headExposeManager.checkExposeAllKindsFromData();
        }

    }

    /**
     * The error line replaces the discount summary: the summary is hidden, and the error row shows
     * only for non-empty text; errorItem is saved so a tap on the strip can scroll to it.
     */
    @Override
    public void showErrorNav(String errorMsg, AbstractFlexibleItem errorItem, Model model) {
        bottomReduceUiManager.ensureDxCreated();
        this.mErrorMsg = errorMsg;
        this.errorItem = errorItem;
        bottomReduceUiManager.setReduceVisibility(View.GONE);
        if (errorMsg == null || errorMsg.isEmpty()) {
            bottomReduceUiManager.setReduceErrorVisibility(View.GONE);
        } else {
            bottomReduceUiManager.setReduceErrorVisibility(View.VISIBLE);
            bottomReduceUiManager.setReduceError(errorMsg);
        }

        updateBottomTipUIInfo(model);
    }

    /**
     * A position below zero means the item is not in the adapter and the call does nothing; offset
     * 0 puts the item at the top of the list.
     */
    @Override
    public void scrollerToItem(AbstractFlexibleItem abstractFlexibleItem) {
        int index = mAdapter.getGlobalPositionOf(abstractFlexibleItem);
        if (index >= 0) {
            linearLayoutManager.scrollToPositionWithOffset(index, 0);
        }
    }

    /**
     * Clears any error row first; without discountDetail the summary is hidden and an open overlay
     * closed, otherwise the detail is stored for the overlay and its title and button text are
     * shown.
     */
    @Override
    public void showTotalReduceView(Model model) {
        bottomReduceUiManager.ensureDxCreated();
        bottomReduceUiManager.setReduceErrorVisibility(View.GONE);
        if (model == null || model.discountDetail == null) {
            bottomReduceUiManager.setReduceVisibility(View.GONE);
            removePromotionView();
        } else {
            promotionReduceInfo = model.discountDetail;
            bottomReduceUiManager.setReduceVisibility(View.VISIBLE);
            bottomReduceUiManager.setReduceInfo(promotionReduceInfo.get("title"), promotionReduceInfo.getString("button"));
        }
        updateBottomTipUIInfo(model);
    }

    /**
     * The reminder strip shows only when hasNoRemindInfo is false, and then receives the list
     * under the key "remindInfo".
     */
    private void updateBottomTipUIInfo(Model model) {
        boolean needShow = !hasNoRemindInfo(model);
        infoTipUIManager.setInfoTipVisibility(needShow ? View.VISIBLE : View.GONE);
        if (needShow) {
            JSONObject bindData = new JSONObject();
            bindData.put("remindInfo", model.remindInfo);
            infoTipUIManager.bindData(bindData);
        }
    }

    /**
     * True for a null model, a null remindInfo or an empty one.
     */
    private boolean hasNoRemindInfo(Model model) {
        return model == null || model.remindInfo == null || model.remindInfo.size() == 0;
    }

    /**
     * 点击底部减免提示条
     */
    private void onBottomReduceClick() {
        // In the error state a tap scrolls to the saved error item; otherwise it toggles the
        // promotion overlay.
        if (bottomReduceUiManager.isLastError()) {
            if (errorItem != null) {
                scrollerToItem(errorItem);
            }
        } else {
            if (!mHasShowPromotion) {
                // The strip's y position on screen, used by showPromotionDialog to end the overlay
                // just above the strip.
                int height = bottomReduceUiManager.getReduceLocationOnScreen()[1];
                showPromotionDialog(height, promotionReduceInfo);
                // Tracking gets the total reduce amount, or an empty string when no detail is
                // stored, plus whether the overlay was opened.
                UTPage.showTotalReduceDialog(promotionReduceInfo != null ? promotionReduceInfo.getString("totalReducePrice") : "", true);
            } else {
                removePromotionView();
                UTPage.showTotalReduceDialog(promotionReduceInfo != null ? promotionReduceInfo.getString("totalReducePrice") : "", false);
            }
        }
    }

    /**
     * Loads the promotion template from cache, renders it with data and, when no overlay exists
     * yet, inflates one into mRoot above the bottom strip and slides it in. Any exception is
     * reported through the tracker and the overlay is not shown.
     */
    public void showPromotionDialog(final int height, final JSONObject data) {
        final Context context = AppUtil.getApplication();
        try {
            if (mTemplateRender == null) {
                return;
            }

            mTemplateRender.setTemplateManager(templateManager);
            mTemplateRender.addRender(new ComponentRender(ComponentResolverFactory.create()));

            Observable<TemplateModel> observable = templateManager.fetchAsFromCache(context, PROMOTION_DETAIL_TEMPLATE_NAME);
            if (observable != null) {
                Subscription subscription = observable.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SubscriberAdapter<TemplateModel>() {
                            @Override
                            public void onNext(TemplateModel model) {
                                super.onNext(model);
                                if (model == null) {
                                    return;
                                }

                                // Both a null model and a null rendered view end the call without
                                // showing anything.
                                final View view = mTemplateRender.create(context, model);
                                if (view == null) {
                                    return;
                                }

                                // Only the first result builds the overlay; a result arriving
                                // while an overlay is attached is dropped.
                                if (mPromotionDialog == null) {
                                    mTemplateRender.bind(data);

                                    //首次success
                                    mPromotionDialog = LayoutInflater.from(getContext()).inflate(R.layout.p_cargo_total_reduce_layout, null);
                                    final LinearLayout dinamicContainer = (LinearLayout) mPromotionDialog.findViewById(R.id.p_cargo_promotion_container);
                                    LinearLayout containerLayout = (LinearLayout) mPromotionDialog.findViewById(R.id.p_cargo_promotion_ll);
                                    mPromotionDetail = (LinearLayout) mPromotionDialog.findViewById(R.id.p_cargo_promotion_detail);
                                    TextView mTvTitle = (TextView) mPromotionDialog.findViewById(R.id.p_cargo_promotion_title);
                                    final FrameLayout mFrameLayout = (FrameLayout) mPromotionDialog.findViewById(R.id.p_cargo_promotion_close);
                                    mTvTitle.setText(getContext().getString(R.string.lst_cargo_promotion_detail));
                                    // Setting a null listener still marks the view clickable, so
                                    // touches on it are consumed instead of reaching the list
                                    // below.
                                    mPromotionDialog.setOnClickListener(null);
                                    mFrameLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            removePromotionView();
                                        }
                                    });
                                    // A tap on the outer layout closes the overlay, same as the
                                    // close button.
                                    containerLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            removePromotionView();
                                        }
                                    });

                                    int[] location = new int[2];
                                    mRoot.getLocationOnScreen(location);
                                    // Distance from the strip's top to the bottom of mRoot on
                                    // screen: with mRoot at y 0 and height 2000 and the strip at y
                                    // 1800, the bottom margin is 200, so the overlay ends at the
                                    // strip's top edge.
                                    int bottomHeight = location[1] + mRoot.getHeight() - height;

                                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                    layoutParams.bottomMargin = bottomHeight;
                                    mPromotionDialog.setLayoutParams(layoutParams);
                                    // Makes the content area consume taps so they do not fall
                                    // through to the outer layout that closes the overlay.
                                    dinamicContainer.setOnClickListener(null);

                                    mRoot.addView(mPromotionDialog);
                                    mHasShowPromotion = true;
                                    // Arrow points down while the overlay is open;
                                    // removePromotionView turns it back up.
                                    bottomReduceUiManager.setReduceArrowIcon(LstIconFont.Icon.lst_arrow_down);

                                    // Moves the detail from one full own height below its place up
                                    // to its place, a 200 ms slide-in.
                                    TranslateAnimation translateAnimation = new TranslateAnimation(
                                            Animation.RELATIVE_TO_SELF, 0.0f,
                                            Animation.RELATIVE_TO_SELF, 0.0f,
                                            Animation.RELATIVE_TO_SELF, 1.0f,
                                            Animation.RELATIVE_TO_SELF, 0.0f
                                    );

                                    translateAnimation.setDuration(200);
                                    mPromotionDetail.startAnimation(translateAnimation);
                                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // The rendered template is added only after the
                                            // slide-in ends.
                                            dinamicContainer.addView(view);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                }
                            }
                        });
                mCompositeSubscription.add(subscription);
            }

        } catch (Exception e) {
            LstTracker.newClickEvent(getPageName())
                    .control("showPromotionDialog")
                    .property("stacktrace", Log.getStackTraceString(e))
                    .send();
        }

    }

    /**
     * Nothing happens without a root or an attached overlay; the open flag resets at once, while
     * the view is removed and mPromotionDialog nulled only after the 200 ms slide-out ends.
     */
    private void removePromotionView() {
        if (mRoot == null || mPromotionDialog == null) {
            return;
        }

        mHasShowPromotion = false;
        bottomReduceUiManager.setReduceArrowIcon(LstIconFont.Icon.lst_arrow_up);

        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f
        );
        mHiddenAction.setDuration(200);

        if (mPromotionDetail != null) {
            mPromotionDetail.startAnimation(mHiddenAction);
        }

        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRoot.removeView(mPromotionDialog);
                mPromotionDialog = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Each item's position is looked up just before its removal, so shifts caused by earlier
     * removals are taken into account; a null list does nothing.
     */
    @Override
    public void removeItems(List<AbstractFlexibleItem> items) {
        if (items != null) {
            for (AbstractFlexibleItem item : items) {
                int index = mAdapter.getGlobalPositionOf(item);
                mAdapter.removeItem(index);
            }
        }
    }

    /**
     * Hides the loading view, then shows the toast with no second line.
     */
    @Override
    public void showNetErrorToast(String error) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        showNetErrorToast(error, null);
    }

    /**
     * The second description line and the action show only for prime users.
     */
    @Override
    public void showEmptyResult() {
        int viewType = LoginStorage.prime ? View.VISIBLE : View.GONE;
        TextView desc = (TextView) emptyResult.findViewById(R.id.empty_description_2);
        TextView action = (TextView) emptyResult.findViewById(R.id.empty_result_action);
        desc.setVisibility(viewType);
        action.setVisibility(viewType);
    }

    @Override
    public void showLoading(String message) {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.loading(message);
        }
    }

    /**
     * Also clears the recycled view pool so old view holders are not reused; the adapter learns of
     * the change only through itemChanged.
     */
    @Override
    public void clearItems() {
        if (mItems != null) {
            mItems.clear();
            mRecyclerView.getRecycledViewPool().clear();
        }
    }

    /**
     * Replaces the page with the loading view's result: the list, edit entry, empty state, bottom
     * bar and reminder strip are all hidden.
     */
    @Override
    public void showNetResult(String message, int type) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setResult(message, type);
        mRecyclerView.setVisibility(View.GONE);
        mRoot.findViewById(R.id.p_cargo_edit_container).setVisibility(View.GONE);
        emptyResult.setVisibility(View.GONE);
        bottomUiManager.setBottomVisibility(View.GONE);
        infoTipUIManager.setInfoTipVisibility(View.GONE);
    }

    @Override
    public void clickToReload(String errorMsg) {
        // One specific error code turns the button into an address editor link; every other code
        // makes it a retry with flags (true, false, false, true).
        final boolean editAddress = "BIZ_ERROR_SERVICE_LST_ADDRESS_INACCURACY".equals(errorMsg);
        loadingView.setButton(getString(editAddress ? R.string.common_edit_address : R.string.common_retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editAddress) {
                    Router.getInstance().route(getContext(), "https://account.mall.example/mmc-ice3-app/lst-mg-account/address-editor");
                } else {
                    if (presenter != null) {
                        presenter.show(true, false,  false, true);
                    }
                }
            }
        });
    }

    /**
     * Button on the result view opens the given URL through the router.
     */
    @Override
    public void clickToPage(String title, final String operationUrl) {
        loadingView.setButton(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Services.router().to(getContext(), Uri.parse(operationUrl));
            }
        });
    }

    /**
     * Stops the pull-to-refresh indicator only when it is showing.
     */
    @Override
    public void stopRefresh() {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The edit entry is visible only for a non-empty list; an empty or null list switches to the
     * empty state, clears mItems and returns.
     */
    @Override
    public void showAllCargo(List<AbstractFlexibleItem> items) {
        if (!CollectionUtils.isEmpty(items)) {
            headExposeManager.checkExposeEditIconFromData();
        }
        mRoot.findViewById(R.id.p_cargo_edit_container).setVisibility(CollectionUtils.isEmpty(items) ? View.GONE : View.VISIBLE);
        if (showEmptyResult(items)) {
            mItems.clear();
            return;
        } else {
            // With 11 or fewer items the main area gets the light background; with 12 or more the
            // background drawable is removed.
            if (items.size() <= 11) {
                mMain.setBackgroundColor(Utils.getColor(R.color.background_light));
            } else {
                mMain.setBackgroundDrawable(null);
            }
        }
        // Only the backing list is filled here; itemChanged must follow for the adapter to show
        // it.
        mItems.clear();
        mItems.addAll(items);
        loadingView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Kept to satisfy the contract; does nothing.
     */
    @Deprecated
    @Override
    public void turnMode(int mode) {

    }

    /**
     * Reads the stored record id, default 0, and assigns it when delivered; it rides on
     * mCompositeSubscription, so it ends with the view.
     */
    private void readPresetPushRecordId() {
        mCompositeSubscription.add(RxTop.from(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                Long oldPresetRecordId = UserPreferences.readLong("presetPushRecordId", 0L);
                subscriber.onNext(oldPresetRecordId);
                subscriber.onCompleted();
            }
        }).subscribe(new SubscriberAdapter<Long>() {
            @Override
            public void onNext(Long oldPresetRecordId) {
                mPresetPushRecordId = oldPresetRecordId;
            }
        }));
    }

    /**
     * Persists the current id so a later showPreset with the same id is not treated as new.
     */
    private void writePresetPushRecordId() {
        UserPreferences.saveLong("presetPushRecordId", mPresetPushRecordId);
    }

    /**
     * A record id that differs from the stored one counts as new: it is saved, the bubble tip is
     * shown and an auto-open may run. A known id shows only the header entry, hidden for country
     * cargo. When auto-open was requested but there is no record, a tip toast is shown.
     */
    @Override
    public void showPreset(PresetRecordSummary summary) {
        if ((summary.model == null || summary.model.recordId == null) && isAutoPopPreset()) {
            Toasts.showTip(getContext(), "无推荐推荐");
        }
        // Example: stored 0 and incoming 5 shows the bubble; once 5 is persisted, a later 5 takes
        // the else branch and shows only the icon.
        if (summary.model != null && summary.model.recordId != null && !mPresetPushRecordId.equals(summary.model.recordId)) {
            mPresetPushRecordId = summary.model.recordId;
            updatePresetShowTip(summary);
            prepareAutoPopPurchasePresetDialog();
        } else {
            // A null model leaves the entry's visibility unchanged.
            if (summary.model != null) {
                boolean visiable = false;
                if (summary.model.recordId != null) {
                    visiable = true;
                }
                if (visiable) {
                    headExposeManager.checkExposeRecordIconFromData();
                }
                mPresetView.setVisibility(visiable && !isCountryCargo ? View.VISIBLE : View.GONE);
                if (visiable) {
                    prepareAutoPopPurchasePresetDialog();
                }
            }
        }

        // Every call resets the entry's listener, so the latest one wins.
        mPresetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LstTracker.newClickEvent(getPageName())
                        .control("Header_pushRecordClick")
                        .spm(getSpm() + ".header.pushrecord")
                        .property(HeadExposeManagerKt.getSPM_CNT_KEY(), getSpm() + ".header.pushrecord")
                        .send();
                prepareShowPurchasePresetDialog();
            }
        });
    }

    /**
     * Runs only when the launch URI asked for showPreset=true and this record id has not been
     * auto-opened yet; the id is recorded afterwards.
     */
    private void prepareAutoPopPurchasePresetDialog() {
        if (isAutoPopPreset()
                && !TextUtils.equals(mAutoPopId, String.valueOf(mPresetPushRecordId))) {
            prepareShowPurchasePresetDialog();
            mAutoPopId = String.valueOf(mPresetPushRecordId);
        }
    }

    /**
     * Inflates the bubble once and places it in the tip container in place of any existing
     * children, aligns it to the preset entry with PresetTipHelper, then sets its text and
     * listeners.
     */
    private void updatePresetShowTip(final PresetRecordSummary summary) {
        headExposeManager.checkExposeRecordViewFromData();
        if (mPresetRecordView == null) {
            mPresetRecordView = LayoutInflater.from(getContext()).inflate(R.layout.layout_preset_show_tip_v5_11, (ViewGroup) getView(), false);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mPresetRecordView.getLayoutParams();
            mPresetRecordView.setLayoutParams(marginLayoutParams);
            ViewGroup parent = (ViewGroup) mRoot.findViewById(R.id.preset_tip_container);
            parent.setVisibility(View.VISIBLE);
            parent.removeAllViews();
            parent.addView(mPresetRecordView);
        }
        PresetTipHelper presetTipHelper = new PresetTipHelper(
                (BubbleLayout) mPresetRecordView.findViewById(R.id.bubble_layout),
                mPresetView);
        presetTipHelper.adjustOffset();
        mPresetRecordView.setVisibility(View.VISIBLE);
        mPresetView.setVisibility(View.VISIBLE);

        mPresetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LstTracker.newClickEvent(getPageName())
                        .control("Header_pushRecordClick")
                        .spm(getSpm() + ".header.pushrecord")
                        .property(HeadExposeManagerKt.getSPM_CNT_KEY(), getSpm() + ".header.pushrecord")
                        .send();
                prepareShowPurchasePresetDialog();
            }
        });

        TextView tipText = (TextView) mPresetRecordView.findViewById(R.id.preset_tip);
        View preset_view = mPresetRecordView.findViewById(R.id.preset_show);
        // The bubble body, its close button and the header entry each log their own tracking event
        // and end in prepareShowPurchasePresetDialog.
        preset_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LstTracker.newClickEvent(getPageName())
                        .control("Header_sellparterPushGoClick")
                        .spm(getSpm() + ".Header.sellparterpushtips")
                        .property(HeadExposeManagerKt.getSPM_CNT_KEY(), getSpm() + ".Header.sellparterpushtips")
                        .send();
                prepareShowPurchasePresetDialog();
            }
        });
        if (summary.model != null) {
            tipText.setText(summary.model.text);
        }
        mPresetRecordView.findViewById(R.id.preset_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LstTracker.newClickEvent(getPageName())
                        .control("Header_sellparterPushCloseClick")
                        .spm(getSpm() + ".Header.sellparterpushtips")
                        .property(HeadExposeManagerKt.getSPM_CNT_KEY(), getSpm() + ".Header.sellparterpushtips")
                        .send();
                prepareShowPurchasePresetDialog();
            }
        });
    }

    /**
     * True only when the activity's intent has data whose showPreset query parameter is exactly
     * "true"; a missing activity, intent or data gives false.
     */
    private boolean isAutoPopPreset() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null && intent.getData() != null) {
                return TextUtils.equals("true", intent.getData().getQueryParameter("showPreset"));
            }
        }
        return false;
    }

    /**
     * Hides the bubble, opens the preset page and persists the id, marking this record as seen.
     */
    private void prepareShowPurchasePresetDialog() {
        if (mPresetRecordView != null) {
            mPresetRecordView.setVisibility(View.GONE);
        }
        showPurchasePresetDialog();
        writePresetPushRecordId();
    }

    private void showPurchasePresetDialog() {
        // The id is formatted as a decimal, e.g. 5 gives pushRecordId=5; before the stored id
        // loads it is 0.
        Uri uri = Uri.parse(String.format("router://lst_page_cargo_preset?pushRecordId=%s", mPresetPushRecordId));
        Nav.from(getContext()).to(uri);
    }

    /**
     * Returns true only when the empty state was shown; if either container is missing it returns
     * false and changes nothing.
     */
    private boolean showEmptyResult(List<AbstractFlexibleItem> list) {
        if (content != null && emptyResult != null) {
            if (list == null || list.isEmpty()) {
                content.setVisibility(View.GONE);
                emptyResult.setVisibility(View.VISIBLE);
                emptyTrack();
                showEmptyResult();
                return true;
            }
            content.setVisibility(View.VISIBLE);
            emptyResult.setVisibility(View.GONE);
            return false;
        }
        return false;
    }

    public void emptyTrack(){
        LstTracker.newClickEvent(getPageName()).control("EmptyShow")
                .spm("a21b01.8275594.EmptyShow.1").send();
    }

    /**
     * The message is set only when the dialog is not already showing, so a second call while
     * visible keeps the old text.
     */
    @Override
    public void startProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new LstProgressDialog(getContext(), R.style.LstDialog);
        }
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setCancelable(true);

        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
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

    //结算调用
    @Override
    public void navToSettlePage(String params) {
        // The remote config flag is read on each call, defaulting to "false", which takes the
        // route-based order page.
        PLACE_ORDER_OLD = "true".equals(OrangeConfig.getInstance().
                getConfig("mmc_config", "need_downgrade_placeorder", "false"));
        String param = "";
        String service = "";
        String scene = "";
        String extParams = "";
        try {
            // Pulls four fields from the JSON parameters; any exception leaves them as empty
            // strings and is reported.
            JSONObject jsonObject = JSONObject.parseObject(params);
            param = jsonObject.getString("param");
            service = jsonObject.getString("service");
            scene = jsonObject.getString("scene");
            extParams = jsonObject.getString("extParams");
        }catch (Exception e){
            LstTracker.newCustomEvent("NewCargoPage")
                    .control("navToSettlePage")
                    .property("stack", Log.getStackTraceString(e))
                    .send();
        }
        if (!PLACE_ORDER_OLD) {
            // Each field is passed as a URI query parameter, so the builder encodes its value.
            Uri uri = Uri.parse("router://lst_page_placeorder/order")
                    .buildUpon()
                    .appendQueryParameter("param", param)
                    .appendQueryParameter("service", service)
                    .appendQueryParameter("scene", scene)
                    .appendQueryParameter("extParams", extParams)
                    .build();
            Services.router().to(getContext(), uri);
            Log.d(NewCargoPage.class, "params: " + params);
        } else {
            // 不降级不走这里
            Intent intent = new Intent("com.alibaba.mmc.hmjs.action.windvane");
            intent.setPackage(AppUtil.getPackageName());
            intent.putExtra("URL", "//order.mall.example/page/placeOrder.html");
            intent.putExtra("PARAMS", params);
            getActivity().startActivity(intent);
        }
        // Tracked for both branches.
        UTPage.navToSettlePage(params);
    }

    /**
     * Cancels the previous toast first; with both parts the text is the type, a blank line, then
     * the message at 90% size. Nothing shows until mRoot exists.
     */
    @Override
    public void showNetErrorToast(String msgType, String msg) {
        if (mRoot != null) {
            if (toast != null) {
                toast.cancel();
            }
            CStringBuilder sb = new CStringBuilder();
            if (msgType != null) {
                sb.append(msgType);
            }
            if (msg != null) {
                sb.append("\n\n");
                sb.appendWithSpan(msg, new RelativeSizeSpan(0.9f), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            toast = Toasts.showTip(mRoot.getContext(), sb);
        }

    }

    @Override
    public void hideTotalDesc() {
        bottomUiManager.setBottomConfirmInfoVisibility(View.GONE);
    }

    /**
     * Leaves edit mode and re-enables pull-to-refresh; a disabled action is reported together with
     * the saved error text.
     */
    @Override
    public void setNormalAction(boolean selectedOne) {
        editing = false;
        mRefreshLayout.setEnabled(true);

        if (!selectedOne) {
            bottomUiManager.setBottomActionEnable(false);
            UTPage.onSubmitUnableExpose(mErrorMsg);
        } else {
            bottomUiManager.setBottomActionEnable(true);
        }
    }

    /**
     * Pull-to-refresh is disabled while editing; the action is enabled only when at least one item
     * is selected.
     */
    @Override
    public void setEditAction(boolean selectedOne) {
        editing = true;
        mRefreshLayout.setEnabled(false);
        if (!selectedOne) {
            bottomUiManager.setBottomActionEnable(false);
        } else {
            bottomUiManager.setBottomActionEnable(true);
        }
    }

    @Override
    public void setModeName(String modeName) {
        if (mModeTv != null) {
            mModeTv.setText(modeName);
        }
    }

    @Override
    public void setActionName(String name) {
        bottomUiManager.setBottomActionText(name);
    }

    @Override
    public void setActionStatus(boolean active) {

    }

    /**
     * An empty text makes showGlobalTip hide the container.
     */
    @Override
    public void hideGlobalTip() {
        showGlobalTip(null, false, null);
    }

    /**
     * Refreshes the adapter from mItems after showAllCargo or clearItems; returns early once
     * onDestroyView has released the adapter.
     */
    @Override
    public void itemChanged() {
        if (mAdapter == null) {
            return;
        }
        Log.d(TAG, "item changed!!!");
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        // The adapter keeps its own copy of the list it was given: hand it the refilled mItems.
        mAdapter.updateDataSet(mItems);
    }

    @Override
    public void updateCheckAllStatus(boolean checkAll) {
        bottomUiManager.setBottomCheckAll(checkAll);
    }

    /**
     * 设置合计
     *
     * @param voucherState
     * @param totalItems         合计商品种类数量
     * @param amount         合计金额
     * @param reduceMessage      优惠信息
     */
    @Override
    public void setTotal(int voucherState, int totalItems, String amount, String reduceMessage) {
        if (amount == null) {
            amount = "0";
        }
        bottomUiManager.setBottomConfirmInfoVisibility(View.VISIBLE);
        bottomUiManager.setBottomAmountText(amount);
        bottomUiManager.setBottomTotalInfoText(voucherState, totalItems, reduceMessage);
    }

    /**
     * When the tab becomes visible while resumed: announces address upgrading, reloads with flags
     * (false, true, false, true), re-registers keyboard handling and re-queries the preset. When
     * hidden: announces the end, releases the keyboard listener and leaves edit mode.
     */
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
            toggleToNormalStatus();
        }
        // Exposure is reported again each time the tab becomes visible while resumed.
        if (isVisible() && isResumed()) {
            headExposeManager.checkExposeFromVisible();
            bottomUiManager.exposeFromVisible();
            bottomReduceUiManager.exposeFromVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells listeners address upgrading is over whenever the page pauses.
        broadDeliverAddressUpgradeEvent(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume a visible page reloads with flags (false, true, false, false), unlike the
        // hidden-changed path whose last flag is true.
        if (presenter != null && isVisible()) {
            broadDeliverAddressUpgradeEvent(true);
            presenter.queryPreset();
            presenter.show(false, true, false, false);
            regKeyboardAwareable();
        }
        // Exposure is reported on every resume of a visible page.
        if (isVisible()) {
            headExposeManager.checkExposeFromVisible();
            bottomUiManager.exposeFromVisible();
            bottomReduceUiManager.exposeFromVisible();
        }
    }

    private void broadDeliverAddressUpgradeEvent(boolean isUpgrading) {
        // Sticky publishing keeps the latest state for subscribers that register later.
        EasyRxBus.getDefault().publishSticky(DeliverAddressUpgradeEvent.class, new DeliverAddressUpgradeEvent(getSpm(), getPageName(), isUpgrading));
    }

    @Override
    public void onClick(View v) {
        // The ids are tested independently; each view id matches at most one branch.
        int id = v.getId();
        if (id == R.id.p_cargo_action) {
            onConfirmAction();
        }
        if (id == R.id.p_cargo_edit_container) {
            LstTracker.newClickEvent(getPageName())
                    .control("Header_managerClick")
                    .spm(getSpm() + ".header.manager")
                    .property(HeadExposeManagerKt.getSPM_CNT_KEY(), getSpm() + ".header.manager")
                    .send();
            toggleEditStatus();
        }

        if (id == R.id.p_cargo_fav_container) {
            LstTracker.newClickEvent(getPageName())
                    .control("Header_commonListClick")
                    .spm(getSpm() + ".header.commonlist")
                    .property(HeadExposeManagerKt.getSPM_CNT_KEY(), getSpm() + ".header.commonlist")
                    .send();
            // Tap on the fav entry is tracked and then routed to the common list page.
            Services.router().to(getContext(),
                    Uri.parse("https://m.mall.example/rw/retailtrader/common-list.html?wh_weex=true&__existtitle__=true")
                            .buildUpon().build());
        }
    }

    /**
     * Flips editing, updates the header label and posts TurnToEditModeEvent so item views switch
     * mode.
     */
    private void toggleEditStatus() {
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

    /**
     * Tells the presenter the tip was closed and hides the container at once.
     */
    private void onGlobalTipClose() {
        if (presenter != null) {
            presenter.closeTopTip();
        }
        mGlobalTipContainer.setVisibility(View.GONE);
    }

    /**
     * In edit mode confirm means delete all selected, sent as a DeleteCargoItemEvent with "all"
     * after confirmation; otherwise it starts settlement through the presenter and tracks it.
     */
    private void onConfirmAction() {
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
                        }).create();
            }
            alertDialog.show();
        } else {
            presenter.goSettle();
            clickSettled();
        }
    }

    /**
     * Shared mode flag: set by toggleEditStatus, setNormalAction and setEditAction, and read by
     * onConfirmAction and toggleCheckAll.
     */
    private boolean editing;

    private void toggleCheckAll(boolean checked) {
        // Source tells item handlers which mode issued the check-all: 1 in edit mode, 2 in normal
        // mode.
        int source = editing ? 1 : 2;
        bottomUiManager.setBottomCheckAll(checked);
        EasyRxBus.get(CheckCargoItemEvent.class).onNext(new CheckCargoItemEvent("all", source, checked));
        if (checked) {
            UTPage.clickCargoCheckAll();
        } else {
            UTPage.clickCargoUncheckAll();
        }
    }

    /**
     * Protected so a subclass can change settlement tracking.
     */
    protected void clickSettled() {
        UTPage.clickSettled();
        UTPage.onSubmitClick();
    }

    /**
     * getBindPresenter here always returns a NewCargoPresenter, so the cast holds unless a
     * subclass overrides it; each start also leaves edit mode.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            ((NewCargoPresenter) presenter).registerEvents();
            toggleToNormalStatus();
        }
    }

    /**
     * Releases keyboard handling only when visible, and always unregisters the presenter's events
     * that onStart registered.
     */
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

    /**
     * Calls toggleEditStatus only in edit mode, so the mode event is posted only on a real change.
     */
    private void toggleToNormalStatus() {
        if (editing) {
            toggleEditStatus();
        }
    }

    /**
     * The hasSubscriptions check prevents adding a second listener if called again.
     */
    private void registerUserChangeEvent() {
        if (!userchangeSubscription.hasSubscriptions()) {
            userchangeSubscription.add(EasyRxBus.getDefault().subscribe(UserInfoChangedEvent.class, new SubscriberAdapter<UserInfoChangedEvent>() {
                @Override
                public void onNext(UserInfoChangedEvent userInfoChangedEvent) {
                    super.onNext(userInfoChangedEvent);
                    // The handler touches view fields directly, so it runs only while the view
                    // exists.
                    if (userInfoChangedEvent != null && userInfoChangedEvent.key == 4 && mRecyclerView != null) {
                        bottomReduceUiManager.setReduceVisibility(View.GONE);
                        bottomReduceUiManager.getDxReduceView().setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                        mGlobalTipContainer.setVisibility(View.GONE);
                    }
                }
            }));
        }
    }

    /**
     * Sets the status bar color each time the tab becomes visible.
     */
    @Override
    protected void onVisible(int type) {
        super.onVisible(type);
        setStatusBar(StatusBarSwitcher.STATUS_BAR_COLOR, false);
    }

    /**
     * Clears the items, releases the page manager and drops the adapter and list; the composite is
     * cleared so it can be reused, and the presenter is destroyed, since onCreateView creates a
     * new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mItems != null) {
            mItems.clear();
        }
        if (mAdapter != null) {
            DxPageManager.Companion.destroy(mAdapter);
            mAdapter = null;
            mRecyclerView = null;
        }

        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }

        if (presenter != null) {
            presenter.destroy();
        }

        toast = null;
    }

    //取消跟随键盘上升
    private void releaseKeyboardAwareable() {
        // Nulling the field lets regKeyboardAwareable attach a fresh listener later.
        if (keyboardAwarable != null) {
            keyboardAwarable.release();
            keyboardAwarable = null;
        }
    }

    /**
     * When the soft keyboard hides, the root requests focus, taking focus away from any input
     * field in the list.
     */
    private void regKeyboardAwareable() {
        if (keyboardAwarable != null) {
            return;
        }
        keyboardAwarable = new KeyboardAwarable(mRoot);
        keyboardAwarable.addSoftKeyboardStateListener(new KeyboardAwarable.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardChange(boolean visible, int i) {
                if (visible == false) {
                    mRoot.requestFocus();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Endless scrolling is not used; both callbacks do nothing.
     */
    @Override
    public void noMoreLoad(int newItemsSize) {

    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {

    }

    /**
     * Contract callback with no work here.
     */
    @Override
    public void renderFinished() {

    }

    /**
     * Prefix for the header tracking codes built in onClick and showPreset, e.g. getSpm() plus
     * ".header.manager".
     */
    @Override
    public String getSpm() {
        return TrackerConstantsKt.getSPM_AB();
    }

    @Override
    public String getPageName() {
        return TrackerConstantsKt.getPAGE_NAME();
    }

    /**
     * Name by which pop layers identify this page.
     */
    @Override
    protected String getPopLayerFragmentName() {
        return "CargoPage";
    }
}
