/*
 * Loads one order's entries through DeliverBO and switches a content container between loading,
 * no-data, no-network and content states. It then fills two DeliverOrderEntryView children: the
 * wss group as selectable not-sent items, and the wbr group as a collapsed, read-only sent list.
 * Item checkboxes report back through onSelectStateChangedListener, which keeps the selected id
 * list and quantity total that the hosting screen reads later. The select-all checkbox never
 * touches rows directly; it sends an in-package "action_select_all" broadcast that
 * DeliverOrderEntryItemLayout rows listen for. The context is cast to DeliverOrderEntriesActivity
 * throughout, so this view only works inside that activity, and initView must have run before
 * getOrderEntries delivers data.
 */
package com.alibaba.wireless.lstretailer.deliver.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.activity.DeliverOrderEntriesActivity;
import com.alibaba.wireless.lstretailer.deliver.listener.OnSelectStateChangedListener;
import com.alibaba.wireless.lstretailer.deliver.mtop.DeliverBO;
import com.alibaba.wireless.lstretailer.deliver.mtop.GetOrderEntriesResponseData;
import com.alibaba.wireless.lstretailer.deliver.mtop.V5RequestListener2;
import com.alibaba.wireless.lstretailer.deliver.mtop.model.OrderEntryItemModel;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.widget.view.AlibabaNoView;
import com.alibaba.wireless.widget.view.AlibabaViewStub;
import com.alibaba.wireless.widget.view.CommonViewContexts;
import com.alibaba.wireless.widget.view.commonview.CommonLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeliverOrderEntriesMainView extends AlibabaViewStub implements OnSelectStateChangedListener {
    private DeliverOrderEntryView mV5DeliverProductViewNotSend;
    private DeliverOrderEntryView mV5DeliverProductViewSended;
    private TextView mNotSendCount;
    private TextView mSendedTitle;
    private CheckBox mNotSendCheckBox;
    private int mTotalCount;// 一共要发货的数量
    /**
     * Ids of checked not-sent entries, in the order they were checked; read by
     * hasSelectedOrderEntryItem and getToSendOrderEntryIds.
     */
    private List<Long> mSelectedOrderEntryItems = new ArrayList<Long>();
    /**
     * Running sum of checked quantities, changed only by selection callbacks; refreshView does not
     * reset it, and each change rewrites the "已选择" label.
     */
    private int mToSendCount;

    /**
     * Switches the whole page between loading, empty, no-network and content states.
     */
    private CommonLinearLayout mContentContainer;

    public DeliverOrderEntriesMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int onCreateView() {
        return R.layout.deliver_order_entries_main_view;
    }

    @Override
    protected void onFinishChildInflate() {
        super.onFinishChildInflate();
        initView();
    }

    private void initView() {

        mContentContainer = (CommonLinearLayout) findViewByID(R.id.layout_deliver_entries_main_container);

        mV5DeliverProductViewNotSend = (DeliverOrderEntryView) findViewByID(R.id.productview_not_send);
        mV5DeliverProductViewNotSend.setVisibility(View.VISIBLE);

        mV5DeliverProductViewSended = (DeliverOrderEntryView) findViewByID(R.id.productview_sended);
        mV5DeliverProductViewSended.setVisibility(View.VISIBLE);
        // The sent list ends up hidden; tapping the sent title is what shows it.
        mV5DeliverProductViewSended.setVisibility(View.GONE);
        mV5DeliverProductViewSended.setProductType(DeliverOrderEntryView.PRODUCT_TYPE_SENDED);

        mNotSendCount = (TextView)findViewByID(R.id.tv_deliver_products_not_send_selected_count);

        mSendedTitle = (TextView)findViewByID(R.id.tv_deliver_products_sended_title);
        mSendedTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UTLog.pageButtonClick("fh_goods_list_delivered_click");
                // The title's selected state doubles as the expanded flag, so one tap expands the
                // list and the next collapses it.
                mSendedTitle.setSelected(!mSendedTitle.isSelected());
                mV5DeliverProductViewSended.setVisibility(mSendedTitle.isSelected() ? View.VISIBLE : View.GONE);
                if(mSendedTitle.isSelected()) {
                    final ScrollView scrollView = (ScrollView)findViewByID(R.id.scrollview_deliver_products);
                    // The scroll waits 200 ms so the newly visible list has been laid out;
                    // scrolling at once would run against the old, shorter content. Example: on a
                    // 1920-pixel-high screen where 180 dp is 540 pixels, the view scrolls 1380
                    // pixels further down, clamped by ScrollView to its content.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            scrollView.scrollTo(0, scrollView.getScrollY() + DisplayUtil.getScreenHeight() - DisplayUtil.dipToPixel(180));
                        }
                    }, 200);
                }
            }
        });

        mNotSendCheckBox = (CheckBox)findViewByID(R.id.cb_deliver_product_not_send_select_all);
        mNotSendCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each attached DeliverOrderEntryItemLayout receives this broadcast and sets its
                // own checkbox. That checkbox's change listener then reports back here one item at
                // a time. setPackage keeps the broadcast inside this app.
                Intent intent = new Intent("action_select_all");
                intent.setPackage(mContext.getPackageName());
                intent.putExtra(DeliverOrderEntryView.SELECT_ALL, isChecked);
                mContext.sendBroadcast(intent);
            }
        });
    }

    /**
     * 点击“已选取 N”来选择/取消某子订单下的所有产品
     *
     * @param v
     */
    public void onClickNotSendTitle(View v) {
        UTLog.pageButtonClick("fh_goods_list_undelivered_click");
        // performClick toggles the select-all checkbox, so its change listener sends the broadcast
        // exactly as a direct tap would.
        mNotSendCheckBox.performClick();
    }

    /**
     * Shows the checked quantity beside the not-sent header and passes it, with mTotalCount, to
     * the activity title; mTotalCount is only meaningful after refreshView.
     */
    public void updateNotSendTitle(int choosedCount) {
        mNotSendCount.setText(String.format(Locale.getDefault(), "（已选择 %d）", choosedCount));
        ((DeliverOrderEntriesActivity)mContext).updateTitle(choosedCount, mTotalCount);
    }

    public void refreshView(GetOrderEntriesResponseData data) {
        // The total counts both sent and not-sent items, so the activity title compares the
        // checked quantity against the whole order.
        mTotalCount = (int)(data.getWbrCount() + data.getWssCount());

        /**
         * 还未发货的宝贝
         */
        if (data.getWssGroup() != null && data.getWssGroup().size() > 0) {
            // 所有宝贝都已选中时进入全选模式
            boolean selectAllMode = checkSelectAll(data.getWssGroup());
            // init runs before the label update below. While it builds rows, pre-checked items
            // already call onSelectStateChangedListener, and the explicit update that follows sets
            // the final label.
            mV5DeliverProductViewNotSend.init(data.getWssGroup(), this, selectAllMode);
            if (selectAllMode) {
                // In select-all mode the label uses the server's wss count. Checking the box, if
                // it was not already checked, broadcasts select-all so attached rows check
                // themselves.
                updateNotSendTitle((int)data.getWssCount());
                mNotSendCheckBox.setChecked(true);
            } else {
                // Otherwise the label counts only the quantities the activity already marks as
                // chosen.
                updateNotSendTitle(getChoosedCount(data.getWssGroup()));
            }
        }

        /**
         * 已发货的宝贝
         */
        if (data.getWbrGroup() != null && data.getWbrGroup().size() > 0) {
            mSendedTitle.setText(String.format(Locale.getDefault(), "已发货品（%d）", (int)data.getWbrCount()));
            // A null listener means sent rows never report selection changes.
            mV5DeliverProductViewSended.init(data.getWbrGroup(), null, false);
        } else {
            // With no sent items, the title is hidden, and with it the only way to expand the sent
            // list.
            mSendedTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when every item in every non-null list is chosen by the activity; ids are
     * compared as decimal strings. An empty map returns false, while a map whose lists are all
     * null returns true.
     */
    private boolean checkSelectAll(HashMap<String, List<OrderEntryItemModel>> map) {
        boolean selectAll = true;
        if (map.size() > 0) {
            for (Map.Entry<String, List<OrderEntryItemModel>> parent : map.entrySet()) {
                if (parent.getValue() == null) {
                    continue;
                }
                for (OrderEntryItemModel model : parent.getValue()) {
                    if (!((DeliverOrderEntriesActivity)mContext).isOrderEntryItemChoosed(model.getId() + "")) {
                        return false;
                    }
                }
            }
        } else {
            selectAll = false;
        }
        return selectAll;
    }

    /**
     * Sums the quantities of items the activity marks as chosen, skipping null lists; an empty map
     * gives 0. Because count is an int, the compound addition truncates after each step when
     * quantities carry fractions: chosen 2.5 and 3.5 give 2, then 5.
     */
    private int getChoosedCount(HashMap<String, List<OrderEntryItemModel>> map) {
        int count = 0;
        if (map.size() > 0) {
            for (Map.Entry<String, List<OrderEntryItemModel>> parent : map.entrySet()) {
                if (parent.getValue() == null) {
                    continue;
                }
                for (OrderEntryItemModel model : parent.getValue()) {
                    if (((DeliverOrderEntriesActivity)mContext).isOrderEntryItemChoosed(model.getId() + "")) {
                        count += model.getQuantity();
                    }
                }
            }
        }
        return count;
    }

    public void getOrderEntries(long orderId) {
        mContentContainer.show(CommonViewContexts.LOADING).handler("正在加载订单信息...");
        // Both retry handlers capture the same orderId, so a retry repeats this exact request from
        // the loading state.
        DeliverBO.instance().getOrderEntries(orderId, new V5RequestListener2<GetOrderEntriesResponseData>() {
            // Nothing can be confirmed, so the confirm button is hidden; a retry dismisses the
            // empty view and restarts the request.
            @Override
            public void onUINoData() {
                ((DeliverOrderEntriesActivity)mContext).getConfirmButton().setVisibility(View.GONE);
                mContentContainer.show(CommonViewContexts.NO_DATA).handler(new AlibabaNoView.OnNoViewCallBack() {
                    @Override
                    public void tryAgainHandler() {
                        mContentContainer.dismiss();
                        getOrderEntries(orderId);
                    }
                });
            }

            // Mirrors the no-data path, but with the no-network state view.
            @Override
            public void onUINoNet() {
                ((DeliverOrderEntriesActivity)mContext).getConfirmButton().setVisibility(View.GONE);
                mContentContainer.show(CommonViewContexts.NO_NET).handler(new AlibabaNoView.OnNoViewCallBack() {
                    @Override
                    public void tryAgainHandler() {
                        mContentContainer.dismiss();
                        getOrderEntries(orderId);
                    }
                });
            }

            @Override
            public void onUIDataArrive(Object requestContext, GetOrderEntriesResponseData data) {
                // The loading view is dismissed and the confirm button shown before the null
                // check. A null payload is then sent to onUINoData, which hides the button again
                // and shows the empty state.
                mContentContainer.dismiss();
                ((DeliverOrderEntriesActivity)mContext).getConfirmButton().setVisibility(View.VISIBLE);
                if(data != null) {
                    refreshView(data);
                } else {
                    onUINoData();
                }
            }

            // Progress updates are ignored.
            @Override
            public void onUIProgress(Object o, String group, int method, int percent) {

            }
        });
    }

    @Override
    public void onSelectStateChangedListener(OrderEntryItemModel model, boolean isSelected) {
        if (isSelected) {
            mSelectedOrderEntryItems.add(Long.valueOf(model.getId()));
            // Each quantity is truncated to int here, so 2.5 adds 2, and unchecking the same item
            // subtracts the same 2, keeping the sum balanced.
            mToSendCount += (int) model.getQuantity();
        } else {
            // Long.valueOf selects the remove(Object) overload, which removes the first matching
            // id; a primitive argument would pick remove(int) and treat the id as an index.
            mSelectedOrderEntryItems.remove(Long.valueOf(model.getId()));
            mToSendCount -= (int) model.getQuantity();
        }
        // The label shows the running total, replacing whatever refreshView last set.
        updateNotSendTitle(mToSendCount);
    }

    public boolean hasSelectedOrderEntryItem() {
        return mSelectedOrderEntryItems.size() != 0;
    }

    /**
     * Joins selected ids with commas in selection order, so 12 then 34 gives "12,34"; with nothing
     * selected the result is an empty string.
     */
    public String getToSendOrderEntryIds() {
        StringBuilder sb = new StringBuilder();
        Iterator<Long> iterator = mSelectedOrderEntryItems.iterator();
        while (iterator.hasNext()) {
            Long id = iterator.next();
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(id);
        }
        return sb.toString();
    }
}
