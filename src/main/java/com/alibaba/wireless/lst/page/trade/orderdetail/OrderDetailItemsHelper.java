/*
 * Builds and refreshes the flat list of rows that a FlexibleAdapter shows for a grouped order's
 * detail page. The order model is stored, and every rebuild clears mItems and appends the rows in
 * display order. The order is head, receiver, one card per warehouse, then the payment and price
 * rows. Each warehouse card collapses its sub-order rows past a fixed count, and its
 * expand/collapse button flips a per-warehouse flag in mHideGroupMap and rebuilds from the stored
 * model. Corner styles are chosen so that only the last row of each card gets rounded bottom
 * corners. setFeedbackByOrderId writes a server reply back into the matching feedback row.
 */
package com.alibaba.wireless.lst.page.trade.orderdetail;

import android.view.View;

import com.alibaba.lst.business.items.ManFanAmountItem;
import com.alibaba.lst.business.items.MarginLineDividerItem;
import com.alibaba.lst.business.items.PaymentDetailItem;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.onlineswitch.Handler;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.page.trade.items.AddFeedbackItem;
import com.alibaba.wireless.lst.page.trade.items.DetaiHeadItem;
import com.alibaba.wireless.lst.page.trade.items.DetailPaymentItem;
import com.alibaba.wireless.lst.page.trade.items.DetailReceiverItem;
import com.alibaba.wireless.lst.page.trade.items.GroupDividerItem;
import com.alibaba.wireless.lst.page.trade.items.HideButtonItem;
import com.alibaba.wireless.lst.page.trade.items.OrderOperationItem;
import com.alibaba.wireless.lst.page.trade.items.OrderServiceItem;
import com.alibaba.wireless.lst.page.trade.items.PaymentDetailItemOldItem;
import com.alibaba.wireless.lst.page.trade.items.PriceFooterItem;
import com.alibaba.wireless.lst.page.trade.items.SubOrderDetailItem;
import com.alibaba.wireless.lst.page.trade.items.WarehouseHeaderItem;
import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;
import com.alibaba.wireless.lst.page.trade.model.OrderServiceVO;
import com.alibaba.wireless.lst.page.trade.model.SubOrderModel;
import com.alibaba.wireless.lst.page.trade.model.WarehouseOrderModel;
import com.alibaba.wireless.model.CornerStyleType;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailItemsHelper {
    /**
     * The adapter is constructed over mItems, and every rebuild refills this same list object
     * before handing it to the adapter.
     */
    public FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    public ArrayList<AbstractFlexibleItem> mItems;

    /**
     * Kept so that a toggle click can rebuild the rows without the caller passing the model again.
     */
    private GroupOrderModel mMainOrderModel;
    // true代表要隐藏这个分仓, false显示订单
    private Map<Integer, Boolean> mHideGroupMap = new HashMap<>();

    /**
     * Number of sub-order rows a collapsed warehouse card still shows; it is also the size above
     * which the card gets an expand/collapse button.
     */
    private static final int HIDE_MAX_COUNT = 4;

    public OrderDetailItemsHelper() {
        mItems = new ArrayList<>();
        mAdapter = new FlexibleAdapter<>(mItems);
    }

    /**
     * Public entry point: every new model starts with all warehouses collapsed.
     */
    public void updateItems(GroupOrderModel orderModel) {
        mMainOrderModel = orderModel;
        updateItems(true);
    }

    /**
     * With resetHideState false, the existing per-warehouse flags are kept, so a toggle only
     * changes the card that was clicked.
     */
    private void updateItems(boolean resetHideState) {
        final GroupOrderModel groupOrderModel = mMainOrderModel;
        if (groupOrderModel == null) {
            return;
        }
        // Every warehouse index gets an entry here, which the unboxing of mHideGroupMap.get(index)
        // below relies on when rebuilding the same model.
        if (resetHideState) {
            mHideGroupMap.clear();
            for (int i = 0; i < groupOrderModel.orderWarehouseEntryVOList.size(); i++) {
                mHideGroupMap.put(i, true);
            }
        }

        mItems.clear();
        mItems.add(new DetaiHeadItem(groupOrderModel));

        final DetailReceiverItem detailReceiverItem = new DetailReceiverItem(groupOrderModel, groupOrderModel.groupReceiver);
        if (detailReceiverItem.canShow()) {
            mItems.add(detailReceiverItem);
        }

        mItems.add(new GroupDividerItem());

        for (int i = 0; i < groupOrderModel.orderWarehouseEntryVOList.size(); i++) {
            if (i != 0) {
                mItems.add(new GroupDividerItem());
            }
            final int index = i;
            final WarehouseOrderModel warehouseOrderModel = groupOrderModel.orderWarehouseEntryVOList.get(index);
            mItems.add(new WarehouseHeaderItem(warehouseOrderModel));
            // Only operations tagged "tail" go into the bottom operation bar; a null operation
            // list simply means no bar.
            List<OperationModel> operationVOList 	= new ArrayList<>();
            if(warehouseOrderModel.orderOperationVOList != null){
                for (OperationModel om : warehouseOrderModel.orderOperationVOList){
                    if("tail".equals(om.operationTag)){
                        operationVOList.add(om);
                    }
                }
            }
            // operationVOList is always created above, so this reduces to whether any "tail"
            // operation was found.
            boolean showOrderOperationItem = operationVOList !=null && !operationVOList.isEmpty();

            final boolean subOrderHide = mHideGroupMap.get(index);
            for (int j = 0; j < warehouseOrderModel.orderEntryVOList.size(); j++) {
                final SubOrderModel subOrderModel = warehouseOrderModel.orderEntryVOList.get(j);
                // Stamps the group id onto each sub-order model itself, so the model is changed as
                // a side effect of building rows.
                subOrderModel.groupId = groupOrderModel.groupId;
                // Example: 6 sub-orders while collapsed gives rows for j = 0 to 3 only; expanded,
                // all 6 rows are added.
                if (!subOrderHide || j < HIDE_MAX_COUNT) {
                    CornerStyleType cornerStyleType;
                    // The last sub-order row closes the card only if no later row follows it: no
                    // hide button (at most 4 entries), no feedback row, no service rows and no
                    // operation bar.
                    if (j == warehouseOrderModel.orderEntryVOList.size() - 1
                            && warehouseOrderModel.orderEntryVOList.size() <= HIDE_MAX_COUNT
                            && (warehouseOrderModel.isAliDelivery() || !"pending".equals(groupOrderModel.status))
                            && CollectionUtils.isEmpty(warehouseOrderModel.orderServiceVOList)
                            && !showOrderOperationItem
                            ) {
                        cornerStyleType = CornerStyleType.ONLY_BOTTOM;
                    } else {
                        cornerStyleType = CornerStyleType.NO_CORNER;
                    }
                    mItems.add(new SubOrderDetailItem(subOrderModel, groupOrderModel, cornerStyleType));
                }
            }
            // The button is added whether the card is collapsed or expanded, so the user can
            // collapse it again.
            if (warehouseOrderModel.orderEntryVOList.size() > HIDE_MAX_COUNT) {
                CornerStyleType cornerStyleType;
                if ((!warehouseOrderModel.isAliDelivery() && "pending".equals(groupOrderModel.status))
                        || !CollectionUtils.isEmpty(warehouseOrderModel.orderServiceVOList)
                        || showOrderOperationItem
                        ) {
                    cornerStyleType = CornerStyleType.NO_CORNER;
                } else {
                    cornerStyleType = CornerStyleType.ONLY_BOTTOM;
                }
                // The first argument is the number of rows hidden while collapsed, e.g. 6 entries
                // gives 6 - 4 = 2.
                final HideButtonItem hideButtonItem = new HideButtonItem(warehouseOrderModel.orderEntryVOList.size() - HIDE_MAX_COUNT, subOrderHide, cornerStyleType);
                hideButtonItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips only this warehouse's flag; index is the loop value captured for
                        // this card.
                        mHideGroupMap.put(index, !mHideGroupMap.get(index));
                        updateItems(false);
                    }
                });
                mItems.add(new MarginLineDividerItem());
                mItems.add(hideButtonItem);
            }

            // Same condition as in the corner checks above: the feedback row appears only on
            // pending orders whose warehouse is not Ali delivery.
            if (!warehouseOrderModel.isAliDelivery() && "pending".equals(groupOrderModel.status)) {
                CornerStyleType cornerStyleType;
                if (CollectionUtils.isEmpty(warehouseOrderModel.orderServiceVOList)
                        && !showOrderOperationItem
                        ) {
                    cornerStyleType = CornerStyleType.ONLY_BOTTOM;
                } else {
                    cornerStyleType = CornerStyleType.NO_CORNER;
                }

                final AddFeedbackItem.ChildViewModel model = new AddFeedbackItem.ChildViewModel();
                model.mOrderIdArray = warehouseOrderModel.orderIdArray;
                // A fresh feedback row starts collapsed with a 500-word allowance;
                // setFeedbackByOrderId replaces these values once the server answers.
                model.remainWords = 500;
                model.mWarehouseOrderModel = warehouseOrderModel;
                model.mExpand = false;

                AddFeedbackItem addFeedbackItem = new AddFeedbackItem(model, cornerStyleType);
                mItems.add(addFeedbackItem);

            }

            final boolean finalShowOrderOperationItem = showOrderOperationItem;
            // Service rows are added only inside the handler given to this switch check, so
            // whether they appear depends on the "CLOSE_PAY_FOR_LATE" switch.
            OnlineSwitch.check("CLOSE_PAY_FOR_LATE")
                    .ifEmpty(new Handler() {
                        @Override
                        public Object handle() {
                            if(!CollectionUtils.isEmpty(warehouseOrderModel.orderServiceVOList)) {
                                final int count = warehouseOrderModel.orderServiceVOList.size();
                                int position = 0;
                                for (OrderServiceVO orderServiceVO : warehouseOrderModel.orderServiceVOList) {
                                    final CornerStyleType cornerStyleType;
                                    // Bottom corners only on the last service row, and only when
                                    // there is no operation bar.
                                    if (position++ == count - 1 && !finalShowOrderOperationItem) {
                                        cornerStyleType = CornerStyleType.ONLY_BOTTOM;
                                    } else {
                                        cornerStyleType = CornerStyleType.NO_CORNER;
                                    }
                                    mItems.add(new MarginLineDividerItem());
                                    mItems.add(new OrderServiceItem(orderServiceVO, cornerStyleType));
                                }
                            }
                            return null;
                        }
                    }).commit();

            // The operation bar is the last row of a card, which is why every earlier corner
            // choice checks showOrderOperationItem.
            if (showOrderOperationItem) {
                mItems.add(new OrderOperationItem(mMainOrderModel.groupId, operationVOList));
            }

        }

        mItems.add(new GroupDividerItem());

        // Itemised fee entries take priority, and the older payment row is the fallback when the
        // list is empty.
        if (!CollectionUtils.isEmpty(groupOrderModel.feeEntryList)) {
            mItems.add(new PaymentDetailItem(groupOrderModel.feeEntryList));
        } else {
            mItems.add(new PaymentDetailItemOldItem(groupOrderModel));
        }
        if (!CollectionUtils.isEmpty(groupOrderModel.rightItemAdaptModelList)) {
            mItems.add(new ManFanAmountItem(groupOrderModel.rightItemAdaptModelList));
        }
        mItems.add(new PriceFooterItem(groupOrderModel));

        mItems.add(new DetailPaymentItem(groupOrderModel));

        mItems.add(new GroupDividerItem());

        // The adapter keeps its own copy of the list it was given: hand it the refilled mItems.
        mAdapter.updateDataSet(mItems);

    }

    /**
     * Finds the first feedback row whose order id string equals orderIdArray, clears its cache,
     * fills in the reply and expands it. Only that row is updated.
     */
    public void setFeedbackByOrderId(String orderIdArray, String feedback, String remainWords) {
        for (int i = 0; i < mItems.size(); i ++) {
            AbstractFlexibleItem item = mItems.get(i);
            if (item instanceof AddFeedbackItem) {
                AddFeedbackItem feedbackItem = (AddFeedbackItem) item;
                if (orderIdArray.equals(feedbackItem.getOrderIdArray())) {
                    feedbackItem.cleanCache();
                    // remainWords must be a decimal integer string, or Integer.valueOf throws
                    // NumberFormatException.
                    feedbackItem.setRemainWords(Integer.valueOf(remainWords));
                    feedbackItem.setFeedback(feedback);
                    feedbackItem.setExpandState(true);
                    break;
                }
            }
        }
        // The whole list is redrawn even when no row matched.
        mAdapter.notifyDataSetChanged();
    }
}
