/*
 * Shows the user's orders as swipeable tabs, one page per order state from OrderRepository, and
 * keeps every page in step with group-summary changes. onCreate wires the pager and tabs, picks
 * the first page from the launch URI and subscribes to GroupMayChangeEvent; each event fetches
 * that group's summary and hands it to every state's list adapter. onResume dispatches the event,
 * so lists refresh whenever the screen returns. A RecommendRequestEvent starts one recommendation
 * load at a time, and the results or a failure are published as RecommendChangeEvent.
 * Recommendation exposures whose views are not visible yet are queued and sent when a later page
 * selection finds them visible.
 */
package com.alibaba.wireless.lst.page.trade.ordercollection;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import androidx.core.view.LayoutInflaterCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.lst.business.recommend.RecommendChangeEvent;
import com.alibaba.lst.business.recommend.RecommendContract;
import com.alibaba.lst.business.recommend.RecommendLineItem;
import com.alibaba.lst.business.recommend.RecommendPresenter;
import com.alibaba.lst.business.recommend.RecommendRequestEvent;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.dpl.widgets.tab.TabLayoutSetuper;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.trade.OrderRepository;
import com.alibaba.wireless.lst.page.trade.OrderStateInfo;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.events.GroupMayChangeEvent;
import com.alibaba.wireless.lst.page.trade.model.GroupSummaryOrderModel;
import com.alibaba.wireless.lst.page.trade.orderlist.OrderListAdapter;
import com.alibaba.wireless.lst.page.trade.orderlist.OrderListAdapterFactory;
import com.alibaba.wireless.lst.page.trade.orderlist.fiterdialog.FiterDialogHelper;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.rx.SubscriptionManager;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.PermissionUtil;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;
import com.alibaba.wireless.widget.layout.MenuInfo;
import com.google.android.material.tabs.TabLayout;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.context.IconicsLayoutInflater;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class OrderCollectionActivity extends BaseActivity implements OrderCollectionContract.View,
        RecommendContract.View{
    private AlibabaTitleBarView mTitlebar;
    private ViewPager mViewPager;
    private TabLayout mTabsTitle;

    private List<OrderStateInfo> mOrderStateList;
    private OrderCollectionPagerAdapter mOrderListPagerAdapter;
    private CompositeSubscription mCompositeSubscription;
    private FiterDialogHelper mFiterDialogHelper;
    /**
     * Pending exposure views, held weakly so that pages the pager has dropped can still be
     * collected; each entry's tracker sits in the view's tag and is sent once, after which the
     * entry is removed.
     */
    private HashSet<WeakReference<View>> mExposeViewSet = new HashSet<>();

    private RecommendPresenter mRecommendPresenter = null;
    /**
     * Blocks overlapping recommendation loads: it is set before loadRecommendOffers and cleared in
     * both onOffersLoaded and onOffersLoadedFailed, so requests that arrive in between are
     * ignored.
     */
    private boolean mIsRecommendLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A LayoutInflater accepts only one factory, so the Iconics factory is installed before
        // super.onCreate; wrapping getDelegate() lets it pass plain view creation on to AppCompat.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_list);
        UIUtils.closeFontScale(this);

        mTitlebar = (AlibabaTitleBarView) findViewById(R.id.orderlist_titlebar);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabsTitle = (TabLayout) findViewById(R.id.tabs_title);
        // This list is shared by reference with the pager adapter, selectTab and refreshMainOrder,
        // so index i is the same state on page i and tab i.
        mOrderStateList = OrderRepository.provide().getOrderStateList();
        mOrderListPagerAdapter = new OrderCollectionPagerAdapter(mOrderStateList);
        mViewPager.setAdapter(mOrderListPagerAdapter);

        TabLayoutSetuper tabLayoutSetuper = new TabLayoutSetuper(mTabsTitle)
                .lstDefault()
                .smooth(false)
                .viewPager(mViewPager);
        tabLayoutSetuper.setup();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs after a page switch: queued views that are now visible send their stored
                // tracker and leave the queue. Removals are gathered first because removing from
                // the HashSet while iterating it would throw ConcurrentModificationException.
                // Cleared references are skipped.
                ArrayList<WeakReference<View>> toBeRemoved = new ArrayList<>();
                for (WeakReference<View> referenceItem : mExposeViewSet) {
                    View exposeItem = referenceItem.get();
                    if (exposeItem == null) {
                        continue;
                    }
                    if(checkVisible(exposeItem)) {
                        toBeRemoved.add(referenceItem);
                        // This tag key must match the one onExpose uses when it stores the
                        // tracker.
                        LstTracker.EventTrackerBuilder exposeTrack = (LstTracker.EventTrackerBuilder) exposeItem.getTag(-999990);
                        if (exposeTrack != null) {
                            exposeTrack.send();
                        }
                    }
                }
                for (WeakReference<View> viewWeakReference : toBeRemoved) {
                    mExposeViewSet.remove(viewWeakReference);
                }
                toBeRemoved.clear();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 网络观察
        mCompositeSubscription = new CompositeSubscription();
        // Each event fetches the summary for event.groupId. The inner subscription is added to the
        // same composite, so onDestroy also cancels fetches still in flight.
        mCompositeSubscription.add(EasyRxBus.getDefault().subscribe(GroupMayChangeEvent.class, new SubscriberAdapter<GroupMayChangeEvent>() {
            @Override
            public void onNext(GroupMayChangeEvent event) {
                Subscription subscription = OrderRepository.provide().getOrderSummary(event.groupId)
                        .subscribe(new SubscriberAdapter<GroupSummaryOrderModel>() {
                            @Override
                            public void onNext(GroupSummaryOrderModel o) {
                                refreshMainOrder(o);
                                // This is reached only on a delivered summary, after every list
                                // has been updated; an error ends the fetch without calling
                                // consumed().
                                GroupMayChangeEvent.consumed();
                            }
                        });
                mCompositeSubscription.add(subscription);
            }
        }));

        // Called only after the adapter and tabs are wired, because it relies on the pager's pages
        // and the tab objects existing.
        selectTab();

        mFiterDialogHelper = new FiterDialogHelper(this);
        ArrayList<MenuInfo> menus = new ArrayList<>();
        IconicsDrawable searchIcon = new IconicsDrawable(this, LstIconFont.Icon.lst_search).sizeDp(20).color(0xFF666666);
        MenuInfo search = new MenuInfo(Menu.NONE, searchIcon, "search", new MenuInfo.MenuClickListener() {
            @Override
            public void OnClickListener(int menuId) {
                Uri uri = Uri.parse("router://lst_page_trade/ordersearch");
                Services.router().to(OrderCollectionActivity.this, uri);
                UTLog.pageButtonClickExtWithPageName("Page_LST_OrderManager", "Search", "spm=a21b01.10296938.ScreenOut.1");
            }
        });
        search.iconPaddingDp = 10;
        menus.add(search);

        IconicsDrawable filterIcon = new IconicsDrawable(this, LstIconFont.Icon.lst_filter).sizeDp(20).color(0xFF666666);
        MenuInfo more = new MenuInfo(Menu.NONE, filterIcon, "fiter", new MenuInfo.MenuClickListener() {
            @Override
            public void OnClickListener(int menuId) {
                // Anchors the filter dialog to the title bar, offset one pixel below the bar's
                // height.
                mFiterDialogHelper.show(mTitlebar, mTitlebar.getHeight() + 1);
                UTLog.pageButtonClickExtWithPageName("Page_LST_OrderManager", "ScreenOut", "spm=a21b01.10296938.Search.1");
            }
        });
        more.iconPaddingDp = 10;
        menus.add(more);

        mTitlebar.setBarMenu(menus);

        setMaxNumOfPageInstance(OrderCollectionActivity.class.getName(), 3);

        // The presenter reports to this activity through onOffersLoaded and onOffersLoadedFailed,
        // using scene "ORDER" and the page name and spm from the getters below.
        mRecommendPresenter = new RecommendPresenter(this).scene("ORDER").page(getPageName()).spmAB(getSpm());

        // Registered through SubscriptionManager under this activity. A request is dropped while a
        // load is running, and after onDestroy has nulled the presenter.
        SubscriptionManager.get().add(this, EasyRxBus.with(this).subscribe(RecommendRequestEvent.class, new SubscriberAdapter<RecommendRequestEvent>() {
            @Override
            public void onNext(RecommendRequestEvent recommendRequestEvent) {
                if (mRecommendPresenter != null && !mIsRecommendLoading) {
                    mIsRecommendLoading = true;
                    mRecommendPresenter.loadRecommendOffers(true);
                }
            }
        }));
    }

    /**
     * Maps the URI's "status" query parameter to a page index. For example, a status equal to the
     * third entry's status gives position 2, while a missing, empty or unmatched status keeps
     * position 0. Both the pager and the tab are set so the two agree.
     */
    private void selectTab() {
        int position = 0;
        if (getIntent().getData() != null && !TextUtils.isEmpty(getIntent().getData().getQueryParameter("status"))) {
            String status = getIntent().getData().getQueryParameter("status");
            for (int i = 0; i < mOrderStateList.size(); i++) {
                if (TextUtils.equals(mOrderStateList.get(i).status, status)) {
                    position = i;
                    break;
                }
            }
        }
        mViewPager.setCurrentItem(position);
        TabLayout.Tab tab = mTabsTitle.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() would still return the launching intent, and selectTab
        // would ignore the new URI's status.
        setIntent(intent);

        selectTab();
    }

    @Override
    public String getPageName() {
        return "Page_LST_OrderManager";
    }

    @Override
    public String getSpm() {
        return "a21b01.10296938";
    }

    @Override
    public Map<String, String> getProperties() {
        Map<String, String> export = new HashMap<>(1);

        // Reports the notification permission as the string "true" or "false".
        export.put("isMsgAllowed", Boolean.toString(PermissionUtil.isMsgAllowed(AppUtil.getApplication())));

        return export;
    }

    /**
     * Looks up the list adapter for each state's status through the factory and lets each one
     * apply the changed group summary.
     */
    private void refreshMainOrder(GroupSummaryOrderModel item) {
        for (OrderStateInfo orderState : mOrderStateList) {
            OrderListAdapter orderListAdapter = OrderListAdapterFactory.getAdapter(this, orderState.status);
            orderListAdapter.onGroupChange(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dispatching on every resume makes the subscription set up in onCreate refetch summaries
        // after the user returns from another screen.
        GroupMayChangeEvent.dispatch();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the bus subscription together with any pending summary fetches added to it.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
        if (mRecommendPresenter != null) {
            // Nulling the presenter makes any later RecommendRequestEvent skip loading.
            mRecommendPresenter.destroy();
            mRecommendPresenter = null;
        }
        EasyRxBus.removeContext(this);
    }

    private boolean isEmptyWithRecommend(int position) {
        if (null == mOrderStateList || position >= mOrderStateList.size()) {
            return false;
        }

        OrderListAdapter orderListAdapter = OrderListAdapterFactory.getAdapter(this, mOrderStateList.get(position).status);
        return orderListAdapter.isEmpty() || orderListAdapter.getLoadingStates().isFirstError();
    }

    @Override
    public void onOffersLoaded(List<AbstractFlexibleItem> items, boolean reset) {
        // Forwards the loaded items over the bus to whatever views listen for
        // RecommendChangeEvent; the reset flag is not passed on.
        notifyRecommendChanged(items);
        mIsRecommendLoading = false;
    }

    @Override
    public void onOffersLoadedFailed(Throwable t) {
        // On failure, an event with null items is published so that listeners still receive an
        // answer for their request.
        notifyRecommendChanged(null);
        mIsRecommendLoading = false;
    }

    private void notifyRecommendChanged(List<AbstractFlexibleItem> items) {
        EasyRxBus.with(this).publish(RecommendChangeEvent.class, new RecommendChangeEvent(items));
    }

    private boolean mExposeOpen = false;

    private RecommendLineItem.ViewExpose mViewExpose = new RecommendLineItem.ViewExpose() {
        @Override
        public void onExpose(LstTracker.EventTrackerBuilder trackerBuilder) {
            if (trackerBuilder.context != null) {
                Object referencedObject = trackerBuilder.context.get();
                if (referencedObject != null && referencedObject instanceof View) {
                    View referencedView = (View) referencedObject;
                    if (checkVisible(referencedView)) {
                        trackerBuilder.send();
                    } else {
                        referencedView.setTag(-999990, trackerBuilder);
                        mExposeViewSet.add(new WeakReference<View>(referencedView));
                    }
                }
            }
        }
    };

    /**
     * A view counts as visible when it has focus, is shown and its visible rect has a non-zero area.
     *
     * @param v
     * @return
     */
    private boolean checkVisible(View v) {
        if (v.hasFocus() && v.isShown()) {
            Rect rect = new Rect();
            if (v.getGlobalVisibleRect(rect)) {
                // Doubles are used for the area. A 360×0 rect gives area 0 and counts as not
                // visible; a 360×120 rect gives 43200 and counts as visible. getGlobalVisibleRect
                // returns false when the view is fully clipped.
                double viewHeight = rect.height();
                double area = viewHeight * rect.width();
                if (area * 1.0 > 0) return true;
                else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return false;
    }
}
