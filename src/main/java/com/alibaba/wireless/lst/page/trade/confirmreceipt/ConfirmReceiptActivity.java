/*
 * A screen that lists the goods of one order group, lets the user select them and confirms their
 * receipt. On creation it takes the group id from the launching URI, or from saved state when the
 * URI has none. It then builds the presenter, wires the views and requests the list. The presenter
 * calls back through the `ConfirmReceipt.View` methods to fill the adapter, flag errors, change
 * selection or report the submit result. The same group id is carried by the reused query request
 * and by each new submit request. Page entry and exit are tracked on every resume and pause.
 */
package com.alibaba.wireless.lst.page.trade.confirmreceipt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.BaseActivity;
import com.alibaba.mmcHmjs.common_ui.widget.LstRadioButton;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.dpl.widgets.recyclerview.RecyclerViewSetuper;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.request.QueryReceiptListRequest;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.request.SubmitReceiptListRequest;
import com.alibaba.wireless.ut.PageId;
import com.alibaba.wireless.util.ToastUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.LinkedList;
import java.util.List;

/**
 * 确认收货列表
 */

public class ConfirmReceiptActivity extends BaseActivity implements View.OnClickListener, ConfirmReceipt.View{

    /**
     * Tracking page name; click events are reported under it.
     */
    private static final String PAGE_NAME = "Page_LST_ConfirmReceipt";
    /**
     * Control click ids are built by appending the control name and ".1" to this value.
     */
    private static final String PAGE_SPM = "a21b01.10297276";

    /**
     * Created in `initData`, so it exists before any click or request.
     */
    private ConfirmReceipt.Presenter mPresenter;
    private NetResultView mNetResultView;
    private LstRadioButton mSelectAll;
    private TextView mSubmit;
    private TextView mTitle;
    private TextView mTitleBack;


    private RecyclerView mRecyclerView;
    private FlexibleAdapter mAdapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled on each list update rather
     * than replaced.
     */
    private List<AbstractFlexibleItem> mItems;

    /**
     * One request object is reused for the first load and for every reload, so its `groupId` only
     * needs setting once.
     */
    private QueryReceiptListRequest mReceiptListRequest = new QueryReceiptListRequest();
    /**
     * Replaced with a new id on each resume, so clicks are tied to the current visit.
     */
    private long mPageId;
    private String mGroupId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_receipt_activity);
        init(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // `toggleSelectStatus` flips the radio button and returns its new state, which the
        // presenter applies to every order.
        if (v.getId() == R.id.order_receipt_all_select_tv) {
            PageId.getInstance().ctrlClick(mPageId, PAGE_NAME, "All", PAGE_SPM + ".All.1");
            mPresenter.setOrderSelectedStatus(mSelectAll.toggleSelectStatus());
        }else if(v.getId() == R.id.order_receipt_empty_result){
            loadData();
        }else if(v.getId() == R.id.order_receipt_submit_action){
            PageId.getInstance().ctrlClick(mPageId, PAGE_NAME, "ConfirmReceipt", PAGE_SPM + ".ConfirmReceipt.1");
            // The submit request carries only the group id and a fixed source tag.
            SubmitReceiptListRequest submitReceiptListRequest = new SubmitReceiptListRequest();
            submitReceiptListRequest.groupId = mGroupId;
            submitReceiptListRequest.invokeSource = "LST_APP";
            mPresenter.submitConfirmReceiptList(submitReceiptListRequest);
        }
    }

    @Override
    public void updateReceiptGoodsList(List<AbstractFlexibleItem> items) {
        // Clears the loading or error state before the list is shown.
        mNetResultView.onSuccess();
        // The adapter keeps its own copy of the list, so the refilled list is handed to it.
        mItems.clear();
        mItems.addAll(items);
        mRecyclerView.setVisibility(View.VISIBLE);
        mAdapter.updateDataSet(mItems);
    }

    @Override
    public void updateReceiptsGoodsListSelectState() {
        // Rows read their selected state from their model on bind, so a full refresh redraws every
        // checkbox.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onErrorReceiptGoodsList(String msg) {
        // The list is hidden so the error state of the result view is what the user sees.
        mRecyclerView.setVisibility(View.GONE);
        mNetResultView.onError(msg);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the group id so a recreated screen can query the same group when its intent has no
        // `groupId` parameter.
        outState.putString("groupId", mReceiptListRequest.groupId);
    }

    @Override
    public void setSelectAllGoods(boolean selectAll) {
        mSelectAll.setStatus(selectAll);
    }

    @Override
    public void submitConfirmReceiptResult(Boolean isSuccess, String msg) {
        // On success the screen confirms and closes; on failure it stays open and shows the
        // message after the "亲，" prefix.
        if(isSuccess){
            Toasts.showTip(this, "亲，确认收货成功");
            finish();
        }else{
            Toasts.showTip(this, "亲，" + msg);
        }
    }

    @Override
    public void reload() {
        loadData();
    }

    /**
     * Reloads with the same request, showing the loading state first.
     */
    private void loadData() {
        mNetResultView.onLoading();
        mPresenter.requestReceiptList(mReceiptListRequest);
    }

    @Override
    public void unSelectAnyGoods() {
        ToastUtil.showToast("亲，您未选择商品");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new page id per resume makes each visit a separate tracked page, closed by `pageLeave`
        // in `onPause`.
        mPageId = PageId.getInstance().newId();
        PageId.getInstance().pageEnter(mPageId, PAGE_NAME, PAGE_SPM);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageId.getInstance().pageLeave(mPageId, PAGE_NAME);
    }

    /**
     * 初始化页面
     */
    private void init(Bundle savedInstanceState) {
        // The order matters: `initData` creates the presenter and `mItems`, which `initView` hands
        // to the adapter and `initRequest` uses to query.
        initData(savedInstanceState);
        initView();
        initRequest();
    }

    private void initRequest() {
        // The result view is made visible here so its loading state shows during the first
        // request.
        mNetResultView.setVisibility(View.VISIBLE);
        mNetResultView.onLoading();
        mPresenter.requestReceiptList(mReceiptListRequest);
    }

    /**
     * 初始化数据
     */
    private void initData(Bundle savedInstanceState) {
        // The URI query parameter wins; saved state is consulted only when it yields null or an
        // empty string.
        if(getIntent() != null && getIntent().getData() != null){
            mGroupId = getIntent().getData().getQueryParameter("groupId");
        }

        if(TextUtils.isEmpty(mGroupId) && savedInstanceState != null){
            mGroupId = savedInstanceState.getString("groupId");
        }

        mReceiptListRequest.groupId = mGroupId;

        // The presenter gets this activity as its view and is initialised before the first
        // request.
        mPresenter = new ConfirmReceiptPresenter(this);
        mPresenter.init();
        // Must exist before `initView`, which builds the adapter around this list.
        mItems = new LinkedList<>();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.common_title);
        mTitle.setText(R.string.order_receipt_confirm_receipt);
        mTitleBack = (TextView) findViewById(R.id.common_back);
        mTitleBack.setVisibility(View.VISIBLE);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNetResultView = (NetResultView) findViewById(R.id.order_receipt_empty_result);
        mNetResultView.setOnClickListener(this);

        mSelectAll = (LstRadioButton) findViewById(R.id.order_receipt_all_select_tv);
        mSelectAll.setOnClickListener(this);

        mSubmit = (TextView)findViewById(R.id.order_receipt_submit_action);
        mSubmit.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.order_receipt_recycler);
        mAdapter = new FlexibleAdapter<>(mItems);
        mRecyclerView.setAdapter(mAdapter);
        //无法固定高度
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setItemAnimator(null);

        // This adapter replaces the one set above. It wraps the same list and registers this
        // activity as its listener object.
        mAdapter = new FlexibleAdapter<>(mItems, this, false);
        mRecyclerView.setAdapter(mAdapter);
        // Removing a header also removes all items linked to it.
        mAdapter.setUnlinkAllItemsOnRemoveHeaders(true);//Also remove all linked items when removing a header.
        // Item animations run only while scrolling forward.
        mAdapter.addListener(this)
                .setAnimationOnForwardScrolling(true)
                .setAnimationOnReverseScrolling(false);

        new RecyclerViewSetuper(mRecyclerView).adapter(mAdapter).oriention(LinearLayoutManager.VERTICAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against `onCreate` having failed before the presenter was built.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        // Rows publish selection events on the bus keyed by this activity's context, so
        // registrations for this context are dropped when the screen is destroyed.
        EasyRxBus.removeContext(this);
    }
}
