/*
 * Drives the place-order screen by tying view callbacks to repository requests. Each request
 * method first puts the view into a loading or changing state. It then subscribes to an Observable
 * from the shared repository. On success it hands the view both the returned model and a flat list
 * of adapter items built from it by flattern. All subscriptions go into one CompositeSubscription,
 * which subscribe creates and unsubscribe cancels and clears, so subscribe must run before any
 * request method and again after unsubscribe. navigateTo finds a SKU row in the adapter and
 * scrolls the list to it.
 */
package com.alibaba.wireless.lst.page.placeorder.main;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.business.items.MarginLineDividerItem;
import com.alibaba.lst.business.pojo.PayMoneyItemModel;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.page.placeorder.items.FeedbackItem;
import com.alibaba.wireless.lst.page.placeorder.items.PlaceOrderManFanAmountItem;
import com.alibaba.wireless.lst.page.placeorder.items.PlaceOrderPaymentDetailItem;
import com.alibaba.wireless.lst.page.placeorder.items.PromotionActivityItem;
import com.alibaba.wireless.lst.page.placeorder.items.ReceiverItem;
import com.alibaba.wireless.lst.page.placeorder.items.SKUOrderItem;
import com.alibaba.wireless.lst.page.placeorder.items.SectionDividerItem;
import com.alibaba.wireless.lst.page.placeorder.items.SummeryItem;
import com.alibaba.wireless.lst.page.placeorder.items.TradeMethodItem;
import com.alibaba.wireless.lst.page.placeorder.items.WarehouseFooterItem;
import com.alibaba.wireless.lst.page.placeorder.items.WarehouseHeaderItem;
import com.alibaba.wireless.lst.page.placeorder.model.LogisticsOfferGroup;
import com.alibaba.wireless.lst.page.placeorder.model.PlaceOrderModel;
import com.alibaba.wireless.lst.page.placeorder.model.SKUOrderModel;
import com.alibaba.wireless.lst.page.placeorder.model.WarehouseEntryModel;
import com.alibaba.wireless.lst.page.placeorder.model.WarehouseGroupModel;
import com.alibaba.wireless.lst.page.placeorder.utils.CheckedFinder;
import com.alibaba.wireless.model.CornerStyleType;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

public class PlaceOrderPresenter implements PlaceOrderContract.Presenter {

    /**
     * Receives every state callback. It is set once in the constructor and never replaced.
     */
    private final PlaceOrderContract.View mView;

    /**
     * Null until subscribe runs and again after unsubscribe. The request methods add to it without
     * a null check.
     */
    private CompositeSubscription mSubscription;

    public PlaceOrderPresenter(PlaceOrderContract.View view) {
        mView = view;
    }


    @Override
    public void subscribe() {
        // An existing composite is kept, so calling subscribe twice does not drop requests that
        // are already pending.
        if (mSubscription == null) {
            mSubscription = new CompositeSubscription();
        }
    }


    @Override
    public void requestOrderItems(String service, String param, String extParams, String keyParams, final boolean orderChanging) {
        // orderChanging picks the callbacks for this request. True means onOrderChanging, then
        // onOrderChanged or onOrderChangedError. False means onLoadingView, then onLoadError on
        // failure, with no extra callback on success.
        if (orderChanging) {
            mView.onOrderChanging();
        } else {
            mView.onLoadingView();
        }

        mSubscription.add(PlaceOrderRepository.provide()
                .getPlaceOrderModel(service, param, extParams, keyParams).subscribe(new SubscriberAdapter<PlaceOrderModel>() {
                    @Override
                    public void onNext(PlaceOrderModel data) {
                        // flattern resets and refills data.firstErrorCargoKey before the view
                        // receives the model.
                        mView.onItems(data, flattern(data));
                        if (orderChanging) {
                            mView.onOrderChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(PlaceOrderPresenter.class, "", e);
                        if (orderChanging) {
                            mView.onOrderChangedError(e);
                        } else {
                            mView.onLoadError(e);
                        }
                    }
                }));
    }

    @Override
    public void placeOrder(Context context, final ArrayList<AbstractFlexibleItem> items, PlaceOrderModel orderModel,
                           final String polestar, String interest) {
        mView.onPlacingOrder();
        // The commit payload is built from orderModel alone. polestar and interest reach the
        // repository in the extParams and keyParams positions.
        mSubscription.add(PlaceOrderRepository.provide().placeOrder(PlaceOrderRepository.SERVICE_ORDER_COMMIT,
                new ParamBuilder().buildCommit(orderModel), polestar, interest)
                .subscribe(new SubscriberAdapter<PlaceOrderModel>() {
                    @Override
                    public void onNext(PlaceOrderModel data) {
                        // The repository emits a model whose succeed is false only when
                        // errorAction is "disable" and the response still carried warehouses or a
                        // redirect URL. In that case the page is redrawn from the returned model
                        // instead of leaving it.
                        if (data.succeed) {
                            mView.onPlaceOrderSuccess(data.wirelessRedirectUrl);
                        } else {
                            mView.onItems(data, flattern(data));
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(PlaceOrderPresenter.class, "", e);
                        mView.onPlaceOrderError(e);
                    }
                }));
    }

    @Override
    public void changeOrder(ArrayList<AbstractFlexibleItem> items, PlaceOrderModel orderModel, String pagePrice, final Runnable revertRunnable, String polestar, String interest) {
        mView.onOrderChanging();
        // Same commit builder as placeOrder, with pagePrice added, sent to the order-change
        // service.
        mSubscription.add(PlaceOrderRepository.provide().changeModel(PlaceOrderRepository.SERVICE_ORDER_CHANGE,
                new ParamBuilder().buildCommit(orderModel, pagePrice), polestar, interest)
                .subscribe(new SubscriberAdapter<PlaceOrderModel>() {
                    @Override
                    public void onNext(PlaceOrderModel data) {
                        mView.onItems(data, flattern(data));
                        mView.onOrderChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(PlaceOrderPresenter.class, "", e);
                        // revertRunnable runs before the view hears of the error, so the caller
                        // can undo its local edit before the error UI appears. It may be null.
                        if (revertRunnable != null) {
                            revertRunnable.run();
                        }
                        mView.onOrderChangedError(e);
                    }
                }));
    }

    @Override
    public void adjustOrder(ArrayList<AbstractFlexibleItem> items, String moneyItemId, PlaceOrderModel orderModel, String operate,
                            final Runnable revertRunnable, String polestar, String interest) {

        mView.onOrderChanging();

        // The adjust payload combines the order with the money item being changed and the operate
        // value.
        mSubscription.add(PlaceOrderRepository.provide().adjustModel(PlaceOrderRepository.SERVICE_ORDER_ADJUST,
                new ParamBuilder().buildAdjustParam(orderModel, moneyItemId, operate), polestar, interest)
                .subscribe(new SubscriberAdapter<PlaceOrderModel>() {
                    @Override
                    public void onNext(PlaceOrderModel data) {
                        mView.onItems(data, flattern(data));
                        mView.onOrderChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(PlaceOrderPresenter.class, "", e);
                        if (revertRunnable != null) {
                            revertRunnable.run();
                        }
                        mView.onOrderChangedError(e);
                    }
                }));
    }

    @Override
    public void flatternOrder(PlaceOrderModel data) {
        // Re-renders a model already in memory, with no network call.
        mView.onItems(data, flattern(data));
    }

    @Override
    public void navigateTo(FlexibleAdapter<AbstractFlexibleItem> flexibleAdapter, RecyclerView recyclerView, String
            offerIdAndBatchNumber) {
        //查找cargoKey匹配的item在列表中的位置
        int index = -1;
        // A linear scan that stops at the first SKUOrderItem whose cargo key matches, so with
        // duplicate keys the earliest row wins. Rows of every other type are skipped.
        for (int i = 0; i < flexibleAdapter.getItemCount(); i++) {
            AbstractFlexibleItem iFlexible = flexibleAdapter.getItem(i);
            if (iFlexible instanceof SKUOrderItem) {
                boolean matches = ((SKUOrderItem) iFlexible).cargoKeyEquals(offerIdAndBatchNumber);
                if (matches) {
                    index = i;
                    break;
                }
            }
        }
        // When nothing matches, the list is not scrolled.
        if (index != -1) {
            // The cast assumes the RecyclerView was given a LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // An offset of 0 aligns the matched row with the top edge of the list.
            layoutManager.scrollToPositionWithOffset(index, 0);
        }
    }

    @Override
    public void unsubscribe() {
        if (mSubscription != null) {
            // Cancelling stops in-flight requests from calling back into the view. Nulling the
            // field lets a later subscribe create a fresh composite.
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }


    /**
     * Builds the adapter rows in a fixed order: receiver, warehouse sections, payment method,
     * selectable money items, payment detail, optional man-fan row, then a final divider. It also
     * clears model.firstErrorCargoKey, which the warehouse pass refills. Example: one ali-delivery
     * group holding one entry with two SKUs, plus no trade method and no money list, gives
     * Receiver, Header, SKU, SKU, Footer, Summery, Divider, PaymentDetail, Divider.
     */
    private ArrayList<AbstractFlexibleItem> flattern(PlaceOrderModel model) {

        ArrayList<AbstractFlexibleItem> items = new ArrayList<AbstractFlexibleItem>();

        // A null model gives an empty list and nothing is reset.
        if (model == null) {
            return items;
        }

        //如果存在，在数据处理途中找出添加进model中
        model.firstErrorCargoKey = null;

        if (model.receiveAddress != null) {
            items.add(new ReceiverItem(model.receiveAddress));
        }

        if (!CollectionUtils.isEmpty(model.warehouseViewAdaptModelList)) {
            for (WarehouseGroupModel warehouseGroupModel : model.warehouseViewAdaptModelList) {
                // For ali delivery, a single footer, summary and divider follow all entries of the
                // group and use the group's totals. Otherwise flatternWarehouseViewAdaptModelList
                // adds these rows after each entry.
                boolean aliDelivery = warehouseGroupModel.isAliDelivery();

                if (!CollectionUtils.isEmpty(warehouseGroupModel.warehouseEntryViewAdaptModelList)) {
                    flatternWarehouseViewAdaptModelList(model, items, warehouseGroupModel.warehouseEntryViewAdaptModelList, aliDelivery);
                }

                if (aliDelivery) {
                    //addfooter
                    //菜鸟配送的仓库聚合
                    WarehouseFooterItem.ChildViewModel footerModel = new WarehouseFooterItem.ChildViewModel();
                    footerModel.aliDelivery = true;
                    footerModel.sumCarriage = warehouseGroupModel.sumCarriage;
                    footerModel.promotionAdaptModelList = warehouseGroupModel.promotionAdaptModelList;
                    items.add(new WarehouseFooterItem(footerModel));

                    //合计item
                    SummeryItem.ChildViewModel summaryModel = new SummeryItem.ChildViewModel();
                    summaryModel.cargoCount = warehouseGroupModel.cargoCount;
                    summaryModel.cargoQuantitySum = warehouseGroupModel.cargoQuantitySum;
                    summaryModel.sumPayment = warehouseGroupModel.sumPayment;
                    items.add(new SummeryItem(summaryModel));
                    items.add(new SectionDividerItem());
                }
            }
        }

        //加入支付方式选择
        boolean needDivider = false;
        // The payment-method row is added only when findTradeMethod returns non-null for the list.
        if (CheckedFinder.get().findTradeMethod(model.tradeAdaptModelList) != null) {
            items.add(new TradeMethodItem(model.tradeAdaptModelList));
            needDivider = true;
        }
        //支付项
        if (model.pageMoneyItemAdaptModelList != null) {
            // needDivider records whether the section just added still needs a SectionDividerItem
            // beneath it.
            if (needDivider) {
                //支付方式下方加分割线
                items.add(new SectionDividerItem());
            }
            needDivider = false;

            boolean firstAdd = true;
            ArrayList<PayMoneyItemModel> pageMoneyItemAdaptModelList = model.pageMoneyItemAdaptModelList;
            for (int i = 0; i < pageMoneyItemAdaptModelList.size(); i++) {
                PayMoneyItemModel moneyItemModel = pageMoneyItemAdaptModelList.get(i);
                // Only selectable money items get a row. A MarginLineDividerItem goes between
                // consecutive shown rows and never before the first one.
                if (moneyItemModel.canSelected) {
                    if (!firstAdd) {
                        items.add(new MarginLineDividerItem());
                    } else {
                        firstAdd = false;
                    }

                    // Corners come from the index in the full list, not among the shown rows.
                    // Example: in a list of three whose item 0 is not selectable, item 1 gets
                    // NO_CORNER and item 2 gets ONLY_BOTTOM. A one-element list gets ALL_CORNER.
                    CornerStyleType corner = CornerStyleType.NO_CORNER;
                    if (i == 0) {
                        corner = pageMoneyItemAdaptModelList.size() == 1 ? CornerStyleType.ALL_CORNER : CornerStyleType.ONLY_TOP;
                    } else if (i == pageMoneyItemAdaptModelList.size() - 1) {
                        corner = CornerStyleType.ONLY_BOTTOM;
                    }

                    items.add(new PromotionActivityItem(moneyItemModel, corner));
                    needDivider = true;
                }
            }

        }
        //已添加的内容下方加分割线
        if (needDivider) {
            // One divider closes whichever of the payment-method or money-item sections was added
            // last.
            items.add(new SectionDividerItem());
        }

        boolean hasMoreItems = !CollectionUtils.isEmpty(model.rightItemAdaptModelList);
        // The detail row is always added, even when the money list is null. It gets ONLY_TOP when
        // the man-fan row follows directly below, otherwise ALL_CORNER.
        items.add(new PlaceOrderPaymentDetailItem(model.pageMoneyItemAdaptModelList, hasMoreItems ? CornerStyleType.ONLY_TOP : CornerStyleType.ALL_CORNER));

        //满返
        if (hasMoreItems) {
            items.add(new PlaceOrderManFanAmountItem(model.rightItemAdaptModelList));
        }

        // Every non-null model's list ends with a SectionDividerItem.
        items.add(new SectionDividerItem());

        return items;
    }

    /**
     * Appends rows for each warehouse entry: a header, one SKU row per non-null SKU, and for
     * non-ali delivery a footer, feedback, summary and divider. Along the way it records the first
     * failing SKU's cargo key on data.
     */
    private void flatternWarehouseViewAdaptModelList(PlaceOrderModel data, ArrayList<AbstractFlexibleItem> items, ArrayList<WarehouseEntryModel> warehouseEntryModelList, boolean aliDelivery) {
        for (WarehouseEntryModel warehouseEntryModel : warehouseEntryModelList) {

            // The header is added even when the entry has no goods.
            items.add(new WarehouseHeaderItem(warehouseEntryModel));

            if (!CollectionUtils.isEmpty(warehouseEntryModel.offerCargoGroupedByLogisticsAdaptModelList)) {

                for (LogisticsOfferGroup offerCargoGroupedByLogis : warehouseEntryModel.offerCargoGroupedByLogisticsAdaptModelList) {
                    // Null groups and groups without cargo add nothing.
                    if (offerCargoGroupedByLogis == null || CollectionUtils.isEmpty(offerCargoGroupedByLogis.offerCargoAdaptModelList)) {
                        //没有商品不加内容
                        continue;
                    }

                    for (SKUOrderModel skuOrderModel : offerCargoGroupedByLogis.offerCargoAdaptModelList) {
                        if (skuOrderModel == null) {
                            continue;
                        }
                        // Every non-null SKU is handed to the model's cache before its row is
                        // built, including SKUs whose status is false.
                        data.cache(skuOrderModel);
                        // Only the first SKU with status false, in list order, is recorded. Later
                        // failures leave the key unchanged until flattern clears it on the next
                        // pass.
                        if (data.firstErrorCargoKey == null && !skuOrderModel.status) {
                            data.firstErrorCargoKey = skuOrderModel.cargoKey;
                        }

                        items.add(new SKUOrderItem(skuOrderModel));
                    }
                }
            }

            //普通仓在每个仓库后插入仓库footer、反馈与合计
            if (!aliDelivery) {
                WarehouseFooterItem.ChildViewModel footerModel = new WarehouseFooterItem.ChildViewModel();
                footerModel.aliDelivery = false;
                footerModel.sumCarriage = warehouseEntryModel.sumCarriage;
                footerModel.promotionAdaptModelList = warehouseEntryModel.promotionAdaptModelList;
                // Unlike the ali-delivery group footer, this footer also carries its entry model.
                footerModel.warehouseEntryModel = warehouseEntryModel;
                items.add(new WarehouseFooterItem(footerModel));

                //反馈
                FeedbackItem.ChildViewModel feedbackModel = new FeedbackItem.ChildViewModel();
                feedbackModel.warehouseEntryModel = warehouseEntryModel;
                items.add(new FeedbackItem(feedbackModel));

                //合计item
                SummeryItem.ChildViewModel summaryModel = new SummeryItem.ChildViewModel();
                summaryModel.cargoCount = warehouseEntryModel.cargoCount;
                summaryModel.cargoQuantitySum = warehouseEntryModel.cargoQuantitySum;
                summaryModel.sumPayment = warehouseEntryModel.sumPayment;
                items.add(new SummeryItem(summaryModel));
                items.add(new SectionDividerItem());
            }
        }
    }
}
