/*
 * Screen that lists a shipment's packages as tabs over a ViewPager and acts as the presenter's
 * View. onCreate binds the views and links the tabs to the pager. It then creates the presenter,
 * takes the request URI from the intent data or saved state, and asks for the detail. Results come
 * back through the View callbacks, which move NetResultView between loading, error and success; on
 * success a package pager adapter is installed. A store dropdown, enabled only when updateTitle's
 * flag is true, sends the chosen store index to the presenter. A tapped goods row arrives over the
 * event bus and opens that offer's detail page.
 */
package com.alibaba.wireless.lstretailer.deliver.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.wireless.dpl.filter.Filter;
import com.alibaba.wireless.dpl.filter.FilterAdapter;
import com.alibaba.wireless.dpl.filter.FilterTab;
import com.alibaba.wireless.dpl.filter.OnFilterSelectedListener;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.widgets.filter.FilterTabView;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.dpl.widgets.tab.TabLayoutSetuper;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.detail.model.WareHouseModel;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.nav.Nav;
import com.google.android.material.tabs.TabLayout;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.ArrayList;
import java.util.List;

public class DeliverDetailActivity extends AppCompatActivity implements DeliverDetail.View,View.OnClickListener {

    /**
     * Request URI string; it is saved in onSaveInstanceState and restored when the intent carries
     * no data, so a recreated screen can repeat the query.
     */
    private String mUri;

    private DeliverDetail.Presenter mPresenter;

    private TabLayout mTabLayout;

    private ViewPager mViewPager;

    private NetResultView mNetResultView;

    /**
     * Last successful result from onRefresh, read by getOrderDetailVO; it is null until the first
     * success.
     */
    private WareHouseModel mModel;

    private FilterTab mFilterTab;

    private FilterTabView mStoreFilterTabView;

    private View mTitle;

    private IconicsImageView mChooseMethodIcon;

    private static final String TAG = "DeliverDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_detail_main);
        initView();
        // init the tab
        (new TabLayoutSetuper(mTabLayout))
                .lstDefault()
                .smooth(false)
                .viewPager(mViewPager)
                .setup();

        // Must come before request(), which calls into the presenter; it gets this activity as its
        // View.
        mPresenter = new DeliverDetailPresenter(this);

        buildRequestUri(savedInstanceState);
        request();
        initStoreFilterTabView();
        // A tapped goods row of a package posts its entry here; its offer's detail page opens.
        EasyRxBus.with(this).subscribe(GotoOfferDetailEvent.class, new SubscriberAdapter<GotoOfferDetailEvent>() {
            @Override
            public void onNext(GotoOfferDetailEvent event) {
                // The offer id is appended to the router query as is, without encoding.
                Nav.from(DeliverDetailActivity.this).to(Uri.parse("router://lst_page_detail?offerId=" + event.orderEntry.offerId));
            }
        });
    }

    private void initStoreFilterTabView() {
        // getFilterTab builds the tab once and reuses it, so updateStoreFilter and this view share
        // one adapter.
        mFilterTab = getFilterTab();
        mStoreFilterTabView.setFilterTab(mFilterTab);
        mStoreFilterTabView.setAnchor(mTitle);

        mStoreFilterTabView.setOnFilterSelectedListener(new OnFilterSelectedListener() {
            @Override
            public void onFilterTabSelected(String tab) {

            }

            @Override
            public boolean onFilterGroupSelected(Filter group) {
                return false;
            }

            @Override
            public boolean onFilterChildSelected(Filter group, Filter child) {
                // The cast holds because the adapter's entries come only from the DeliverStoreItem
                // list given to updateStoreFilter.
                DeliverStoreItem item = (DeliverStoreItem)child;
                mPresenter.selectDeliverStoreIndex(item.index);
                return false;
            }
        });

        mStoreFilterTabView.setOnExpandStateListener(new FilterTabView.ExpandListener() {
            @Override
            public void onExpandStateChanged(boolean expanded) {
                // The arrow points up while the dropdown is expanded and down while it is
                // collapsed.
                mChooseMethodIcon.setIcon(new IconicsDrawable(DeliverDetailActivity.this, expanded ? LstIconFont.Icon.lst_arrow_up : LstIconFont.Icon.lst_arrow_down));
            }
        });
    }

    private FilterTab getFilterTab() {
        if (mFilterTab == null) {
            mFilterTab = new FilterTab("deliver");
            // Matches StoreFilterAdapter, which reports no groups and serves every store as a
            // child whatever the group position.
            mFilterTab.setFilterLevel(FilterTab.FilterLevel.ONLY_CHILD);
            mFilterTab.setFilterAdapter(new StoreFilterAdapter());
        }
        return mFilterTab;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking enter and leave calls are paired with resume and pause.
        DeliverDetailUTPage.enterDeliverDetailUTPage(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeliverDetailUTPage.leaveDeliverDetailUTPage(this);
    }

    private void buildRequestUri(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Intent data wins over saved state; with neither, mUri stays null and request() does
        // nothing.
        if (intent != null && intent.getData() != null) {
            mUri = intent.getData().toString();
        } else if (savedInstanceState != null) {
            mUri = savedInstanceState.getString("uri");
        }
    }

    private void request() {
        // With no URI, no query is sent and the result view keeps its current state.
        if (TextUtils.isEmpty(mUri)) {
            return;
        }

        // The URI's parameters are turned into the detail request on each call, so a retry
        // rebuilds it from the same URI.
        DeliverDetailRequest request = DeliverDetailRequest.buildDeliverDetailRequestFromIntent(Uri.parse(mUri));

        mPresenter.queryDeliverDetail(request);
    }

    private void initView() {
        mChooseMethodIcon = findViewById(R.id.deliver_detail_choose_order_method_icon);
        mTabLayout = findViewById(R.id.delivery_detail_tab);
        mViewPager = findViewById(R.id.deliver_detail_viewpaver);
        mNetResultView = findViewById(R.id.deliver_detail_net_view);
        // Clicks on the result view retry only while it is in the error state; see onClick.
        mNetResultView.setOnClickListener(this);
        mStoreFilterTabView = findViewById(R.id.deliver_detail_filter_tab);
        TextView backView = (TextView) findViewById(R.id.deliver_detail_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitle = findViewById(R.id.deliver_detail_title);

    }


    @Override
    public void updateTitle(String name, boolean isDoufen) {
        TextView titleName = (TextView) findViewById(R.id.deliver_detail_text_title);
        titleName.setText(name);
        // The store chooser icon and the dropdown are shown and enabled only when the flag is
        // true.
        findViewById(R.id.deliver_detail_choose_order_method_icon).setVisibility(isDoufen ? View.VISIBLE : View.GONE);
        mStoreFilterTabView.setEnabled(isDoufen);

    }

    @Override
    public void updateStoreFilter(List<DeliverStoreItem> items) {
        StoreFilterAdapter adapter = (StoreFilterAdapter) mFilterTab.getFilterAdapter();
        // A null list is ignored; otherwise the adapter's stores are replaced by copies of these
        // references.
        adapter.setStoreNameDatas(items);
    }

    @Override
    public void onEmpty() {
        // An empty result is shown as a business error, so it cannot be retried by tapping.
        onBusinessError("暂无物流详情数据");
    }

    @Override
    public void onRefresh(final WareHouseModel model) {

        mModel = model;

        mNetResultView.onSuccess();
        // A new adapter on each refresh replaces every page built from the previous model.
        DeliverDetailPackageAdapter adapter = new DeliverDetailPackageAdapter(getSupportFragmentManager(), model);
        mViewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive instead of rebuilding them
        // on swipe.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onLoading() {
        mNetResultView.onLoading();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the URI is stored; everything else is fetched again.
        outState.putString("uri", mUri);
    }

    @Override
    public void onError() {
        // A generic error leaves the result view clickable, so a tap in the error state reruns
        // request().
        findViewById(R.id.deliver_detail_choose_order_method_icon).setVisibility(View.GONE);
        mStoreFilterTabView.setEnabled(false);
        mNetResultView.onError();
        TextView titleName = (TextView) findViewById(R.id.deliver_detail_text_title);
        titleName.setText("物流详情");
    }

    @Override
    public void onBusinessError(String message) {
        // Unlike onError, a business error turns off clicks on the result view, so no retry is
        // offered.
        mNetResultView.stop();
        mNetResultView.onError(message);
        findViewById(R.id.deliver_detail_choose_order_method_icon).setVisibility(View.GONE);
        mStoreFilterTabView.setEnabled(false);
        TextView titleName = (TextView) findViewById(R.id.deliver_detail_text_title);
        titleName.setText("物流详情");
        mNetResultView.setClickable(false);
    }

    @Override
    public void onClick(View view) {
        // Both checks are needed: a click only retries when it comes from the result view and that
        // view is showing an error.
        if (view == mNetResultView && mNetResultView.isStateError()){
            request();
        }
    }

    @Override
    public WareHouseModel.OrderDetailVO getOrderDetailVO(int position) {
        // Example: with two packages, position 1 returns the second and position 2 returns null.
        if (mModel != null && mModel.lstShipOrderDetailVOList != null && position < mModel.lstShipOrderDetailVOList.size()) {
            return mModel.lstShipOrderDetailVOList.get(position);
        } else {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter, stops the result view and drops this activity's bus
        // subscriptions, including the offer-detail one.
        mPresenter.uninit();
        mNetResultView.stop();
        EasyRxBus.removeContext(this);
    }

    /**
     * Flat store list for the dropdown: it has no groups, and its children are the stores,
     * whatever group position is asked for.
     */
    class StoreFilterAdapter implements FilterAdapter{

        /**
         * The adapter's own list; setStoreNameDatas copies elements into it, so later changes to
         * the caller's list do not show here.
         */
        private List<Filter> datas = new ArrayList<>();

        @Override
        public Filter getGroup(int groupPosition) {
            return null;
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
        public Filter getChild(int groupPosition, int childPosition) {
            return datas.get(childPosition);
        }

        private void setStoreNameDatas(List<DeliverStoreItem> datas) {
            if (datas == null) {
                return;
            }
            this.datas.clear();
            this.datas.addAll(datas);
        }
    }

}
