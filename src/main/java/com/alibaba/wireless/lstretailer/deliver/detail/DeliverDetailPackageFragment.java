/*
 * Shows one delivery package in a swipe-to-refresh list: the package card followed by its
 * logistics track. It also opens a bottom dialog of the package's order entries on request. The
 * host activity supplies order data through DeliverDetail.View. onCreateView builds the adapter
 * and then creates DeliverDetailPackagePresenter, which pushes complete item lists back through
 * init and update. Those calls copy the items into mItems, the list backing the adapter, and end
 * any refresh spinner. Expand events arrive over EasyRxBus scoped to this fragment. onDestroy
 * tears down the presenter, the bus subscription and the last shown dialog.
 */
package com.alibaba.wireless.lstretailer.deliver.detail;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.wireless.dpl.widgets.LstDividerItemDecoration;
import com.alibaba.wireless.dpl.widgets.dialog.BottomDialog;
import com.alibaba.wireless.dpl.widgets.recyclerview.RecyclerViewSetuper;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.detail.model.OrderEntry;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.widget.BaseFragment;
import com.taobao.apm.monitor.fragments.LifecycleDispatcher;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * mItems is the single list the adapter is built on and is refilled in place. mView is set in
 * onAttach and handed to the presenter, so attaching must happen before onCreateView.
 */
public class DeliverDetailPackageFragment extends BaseFragment implements DeliverDetail.PackageView {
    private View mContentView;
    private CompositeSubscription mCompositeSubscription;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private DeliverDetail.View mView;
    private List<AbstractFlexibleItem> mItems = new ArrayList<>();
    private DeliverDetail.PackagePresenter mPresenter;
    private BottomDialog mBottomDialog;

    private static final String PACKAGEID = "package";

    /**
     * Stores the package index under PACKAGEID. onCreateView reads it back and passes it to the
     * presenter, which asks the host view for the order detail at that index. For example,
     * getInstance(2) leads to getOrderDetailVO(2).
     */
    public static DeliverDetailPackageFragment getInstance(int command) {
        Bundle bundle = new Bundle();
        bundle.putInt(PACKAGEID, command);
        DeliverDetailPackageFragment deliverDetailSKUFragment = new DeliverDetailPackageFragment();
        deliverDetailSKUFragment.setArguments(bundle);
        return deliverDetailSKUFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below Android N the activity window's background drawable is cleared; on N and later the
        // window is left untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
           getActivity().getWindow().setBackgroundDrawable(null);
        }
        // Created here because onCreate runs before onCreateView, where registerPackageExpandEvent
        // adds its subscription to this container.
        mCompositeSubscription = new CompositeSubscription();
        LifecycleDispatcher.get().onFragmentCreated(this, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement DeliverDetail.View; any other host fails fast with a
        // RuntimeException at attach time.
        if (context instanceof DeliverDetail.View) {
            mView = (DeliverDetail.View) context;
        } else {
            throw new RuntimeException("must implement DeliverDetail.View");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        registerPackageExpandEvent();
        mContentView = inflater.inflate(R.layout.delivery_detail_package, container, false);
        mRecyclerView = mContentView.findViewById(R.id.deliver_detail_recyclerview);
        mSwipeRefreshLayout = mContentView.findViewById(R.id.deliver_detail_swipeRefreshlayout);
        mAdapter = new FlexibleAdapter(mItems);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setItemAnimator(null);
        mAdapter = new FlexibleAdapter(mItems, getActivity(), false);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setUnlinkAllItemsOnRemoveHeaders(true);
        mAdapter.addListener(getActivity()).setAnimationOnForwardScrolling(true)
                .setAnimationOnReverseScrolling(false);
        // 1: vertical orientation
        new RecyclerViewSetuper(mRecyclerView).adapter(mAdapter).oriention(1);
        // The adapter must exist before this point, because getAdapterItems calls init
        // synchronously and init calls updateDataSet on mAdapter.
        mPresenter = new DeliverDetailPackagePresenter(this, mView);
        int index = getArguments().getInt(PACKAGEID);
        mPresenter.getAdapterItems(index);
        // Pull-to-refresh reruns only the track query. refreshTrack calls init at once with a
        // loading row, so the spinner stops then rather than when the track result arrives.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.refreshTrack();
            }
        });
        return mContentView;
    }

    /**
     * Listens for DeliverDetailPackageExpandEvent under this fragment's bus context and shows the
     * event's order entries in a bottom dialog. The package item publishes with its attached
     * PackageView, which is this fragment.
     */
    private void registerPackageExpandEvent() {
        mCompositeSubscription.add(EasyRxBus.with(this).subscribe(DeliverDetailPackageExpandEvent.class, new SubscriberAdapter<DeliverDetailPackageExpandEvent>() {
            @Override
            public void onNext(DeliverDetailPackageExpandEvent deliverDetailPackageExpandEvent) {
                super.onNext(deliverDetailPackageExpandEvent);
                // Events can arrive while the activity is gone or finishing; building views or a
                // dialog needs a live activity, so the event is dropped.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                RecyclerView recyclerView = new RecyclerView(getActivity());
                recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Six spans with every cell taking two gives three cells per row; for example,
                // seven entries fill rows of 3, 3 and 1.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6, GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(gridLayoutManager);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return 2;
                    }
                });
                List<AbstractFlexibleItem> abstractFlexibleItems = new LinkedList<>();
                // Each OrderEntry becomes one DeliverDetailOrderItem, kept in list order.
                for (OrderEntry orderEntry:deliverDetailPackageExpandEvent.mOrderEntryList) {
                    abstractFlexibleItems.add(new DeliverDetailOrderItem(orderEntry));
                }
                FlexibleAdapter flexibleAdapter = new FlexibleAdapter(abstractFlexibleItems);
                recyclerView.setAdapter(flexibleAdapter);
                LstDividerItemDecoration lstDividerItemDecoration = new LstDividerItemDecoration(getActivity(), 1);
                lstDividerItemDecoration.setMaginLeft(ScreenUtil.dpToPx(16));
                lstDividerItemDecoration.setMarginRight(ScreenUtil.dpToPx(16));
                lstDividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.common_divider_bg));
                recyclerView.addItemDecoration(lstDividerItemDecoration);
                // The dialog is sized to 70% of screen height (1400 px on a 2000 px screen) and
                // shown over the fragment's root view. mBottomDialog keeps the latest dialog so
                // onDestroy can dismiss it.
                mBottomDialog = new BottomDialog.Builder().setMiddleView(recyclerView)
                        .setMiddleScroll(false)
                        .setPopHeight((int)(ScreenUtil.getScreenHeight(getActivity())*0.7))
                        .setTitle("包裹内商品")
                        .build(getActivity())
                        .showAbove(getView().getRootView());
            }
        }));

    }

    /**
     * items must be non-null here, unlike update. Both methods refill mItems in place and then
     * hand that list to the adapter, which keeps a copy of its own.
     */
    @Override
    public void init(List<AbstractFlexibleItem> items) {
        stopRefresh();
        mItems.clear();
        mItems.addAll(items);
        notifyDataChange();
    }

    @Override
    public void update(List<AbstractFlexibleItem> items) {
        stopRefresh();
        // A null list is treated as empty, so update(null) clears every row, including the package
        // card.
        if (items == null) {
            items = new ArrayList<>();
        }
        mItems.clear();
        mItems.addAll(items);
        notifyDataChange();
    }

    private void notifyDataChange() {
        // updateDataSet receives mItems itself, the same list the adapter was constructed with.
        mAdapter.updateDataSet(mItems);
    }

    private void stopRefresh() {
        // Acts only while the spinner is showing; the null check guards calls made before the
        // layout is bound.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Presenter teardown unsubscribes any in-flight track query, so no further track result
        // reaches init or update.
        if (mPresenter != null) {
            mPresenter.uninit();
        }

        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }

        if (mBottomDialog != null) {
            mBottomDialog.dismiss();
        }
        // Drops this fragment's EasyRxBus context after its subscription has already been
        // cancelled above.
        EasyRxBus.removeContext(this);
    }
}
