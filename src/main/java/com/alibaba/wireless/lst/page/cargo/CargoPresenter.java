/*
 * Presenter of a cargo list page in an MVP contract. It keeps one flat list of adapter rows in
 * mList: group headers, activity rows, cargo rows, dividers, an end row and an invalid-goods
 * block. merge rebuilds that list from each server Model and reuses existing row objects that
 * match by group, activity and cart id. User actions arrive as EasyRxBus events, and
 * registerEvents subscribes the handlers once. Each handler calls CargoOptApiLoader off the main
 * thread, folds the reply into mList, then pushes totals, tips and check-all state to the view
 * through UIState on the main thread. The selection is mirrored in the CargoState instance for the
 * current cargo way: the ids sent to the server come from it, and merge adds every row that
 * arrives checked.
 */
package com.alibaba.wireless.lst.page.cargo;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.NetworkWaitress;
import com.alibaba.wireless.lst.page.UTPage;
import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.cargo.data.Activity;
import com.alibaba.wireless.lst.page.cargo.data.CargoGroup;
import com.alibaba.wireless.lst.page.cargo.data.CargoOptApiLoader;
import com.alibaba.wireless.lst.page.cargo.data.CargoState;
import com.alibaba.wireless.lst.page.cargo.data.CargoStateWrapper;
import com.alibaba.wireless.lst.page.cargo.data.CompanyCargoGroup;
import com.alibaba.wireless.lst.page.cargo.data.DeleteInvalidCargoGroupLoader;
import com.alibaba.wireless.lst.page.cargo.data.HeaderTip;
import com.alibaba.wireless.lst.page.cargo.data.Model;
import com.alibaba.wireless.lst.page.cargo.data.OfferCargo;
import com.alibaba.wireless.lst.page.cargo.data.SkuCargo;
import com.alibaba.wireless.lst.page.cargo.events.CargoFailedUpdateEvent;
import com.alibaba.wireless.lst.page.cargo.events.CargoItemScrollerEvent;
import com.alibaba.wireless.lst.page.cargo.events.CargoItemUpdatedEvent;
import com.alibaba.wireless.lst.page.cargo.events.CargoSettledEvent;
import com.alibaba.wireless.lst.page.cargo.events.CheckCargoItemEvent;
import com.alibaba.wireless.lst.page.cargo.events.DeleteCargoItemEvent;
import com.alibaba.wireless.lst.page.cargo.events.DeleteInvalidGroupEvent;
import com.alibaba.wireless.lst.page.cargo.events.TurnToEditModeEvent;
import com.alibaba.wireless.lst.page.cargo.items.CargoBriefItem;
import com.alibaba.wireless.lst.page.cargo.items.CargoEndItem;
import com.alibaba.wireless.lst.page.cargo.items.CargoGroupActivityItem;
import com.alibaba.wireless.lst.page.cargo.items.CargoGroupDividerItem;
import com.alibaba.wireless.lst.page.cargo.items.CargoGroupHeaderItem;
import com.alibaba.wireless.lst.page.cargo.items.CargoItem;
import com.alibaba.wireless.lst.page.cargo.items.CargoUnavailGroupEnd;
import com.alibaba.wireless.lst.page.cargo.items.Groupable;
import com.alibaba.wireless.lst.page.preset.PurchaseRequest;
import com.alibaba.wireless.lst.page.preset.pojo.PresetRecordSummary;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.widget.MtopError;
import com.taobao.tao.log.TLog;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.observables.GroupedObservable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * getCargoWay and clickDelete are protected, so a subclass can switch the cart kind, and with it
 * the CargoState instance and request type, or react after a delete.
 */
public class CargoPresenter implements CargoContract.Presenter {

    private static final String TAG = "CARGO";
    /**
     * Set to null by destroy. Every asynchronous callback checks it, because replies can arrive on
     * the main thread after the page is gone.
     */
    CargoContract.View view;
    private Context context;
    /**
     * Rows in display order. Rows of one group sit next to each other, which findByGroupId and
     * remove depend on. Both computation-thread steps and main-thread steps read and change this
     * list.
     */
    List<AbstractFlexibleItem> mList = new LinkedList<>();
    /**
     * Null means no handlers are registered. registerEvents creates it and unregisterEvents
     * unsubscribes it and sets it back to null.
     */
    private CompositeSubscription subscriptions; // 事件订阅的清单
    /**
     * Runs the list query. It is destroyed before a refresh that goes with a check, so an older
     * pending reply cannot land after the newer one.
     */
    private NetworkWaitress<Model> networkWaitress = new NetworkWaitress<>();
    /**
     * md5 of the last applied Model. onSuccess compares it to skip rebuilding an unchanged list.
     */
    private String dataMd5 = null;
    private UIState uiState = new UIState();
    /**
     * Sent with the query so the server can tell the first load apart. It is cleared as soon as
     * the first request has been issued.
     */
    private boolean firstTime = true;                                                    // 是否首次加载
    /**
     * Holds only the current preset summary request. A new CompositeSubscription replaces it
     * whenever an older one still has subscriptions.
     */
    private CompositeSubscription queryPresetSubscription = new CompositeSubscription();
    /**
     * Replaced on every updateUIState, including with null. While it is non-null, goSettle shows
     * the freight dialog instead of settling.
     */
    private Model.FreeShipingTip freeShipingTip;

    public CargoPresenter(Context context) {
        // The context is used only to show the freight warning dialog.
        this.context = context;
    }

    @Override
    public void setView(CargoContract.View view) {
        // Registration happens here and again in show. registerEvents does nothing while
        // subscriptions already exists, so the repeated call does not double the handlers.
        this.view = view;
        registerEvents();
    }

    @Override
    public void goSettle() {
        if (getCargoWay() == CargoPresenter.CargoWayEnum.PURCHASECARGO) {
            if (freeShipingTip != null) {
                alertFreightWarnDialog(freeShipingTip);
                return;
            }
        }

        EasyRxBus.with(view).publish(CargoSettledEvent.class, new CargoSettledEvent());
    }

    private void alertFreightWarnDialog(Model.FreeShipingTip freeShipingTip) {
        // Gets the context, the tip and the view, so the dialog can act on the page.
        new FreightWarnShowDiaog().show(context, freeShipingTip, view);
    }

    @Override
    public void show(boolean refreshAlongWithCheck, boolean check, boolean showLoading, boolean turnToNormalMode) {
        LstTracker.newCustomEvent("LST_Page_ShoppingCart")
                .control("request_query")
                .send();
        // The tracking event above is sent even for a logged-out user, but no request is made.
        if (!ServiceManager.get(AliMemberService.class).isLogin()) {
            return;
        }
        // Re-registers handlers when unregisterEvents ran after setView, so events work again once
        // the page is shown.
        registerEvents();
        if (refreshAlongWithCheck) {
            networkWaitress.destroy();
        }
        if (showLoading) {
            if (view != null) {
                view.startProgressDialog("");
            }
        }
        // The final flag is always true here. The reply reaches onSuccess, and error and timeout
        // go to the handlers below.
        networkWaitress.request(CargoOptApiLoader.query(firstTime, getCargoWay(), true))
                .onLoading(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (view != null) {
                            view.showLoading("加载中");
                        }
                    }
                }).onSuccess(new Action1<Model>() {
            @Override
            public void call(Model model) {
                // The check flag decides whether a known-unchanged list is refreshed anyway, and
                // whether checked ids are re-sent after the rebuild.
                onSuccess(model, check, turnToNormalMode);
            }

        }).onError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Stays empty when the throwable or its message is null, so the tracking property
                // is never null.
                String message = "";
                if (throwable != null && throwable.getMessage() != null) {
                    message = throwable.getMessage();
                }
                LstTracker.newCustomEvent("LST_Page_ShoppingCart")
                        .control("request_query_error")
                        .property("error", message)
                        .send();

                TLog.loge("Category.CARGO", "加载失败", throwable);
                String title;
                MtopError.ErrorDesc errorDesc;
                if (view != null) {
                    // MtopError.Error brings its own description. Every other throwable gets a
                    // generic description with the key UNKOWN_ERROR. Both use the same data-error
                    // icon.
                    if (throwable instanceof MtopError.Error) {
                        errorDesc = ((MtopError.Error) throwable).getErrorDesc()
                                .icon(com.alibaba.wireless.lst.page.category.R.drawable.lst_dataerror);

                    } else {
                        title = "页面出现异常";
                        errorDesc = new MtopError.ErrorDesc().key("UNKOWN_ERROR").desc(title)
                                .icon(com.alibaba.wireless.lst.page.category.R.drawable.lst_dataerror);
                    }
                    // With no rows yet the whole page shows the error. With rows on screen only a
                    // toast is shown and the list stays.
                    if (Utils.isEmpty(mList)) {
                        // A link to another page is offered only when both actionUrl and urlTitle
                        // are set. If either is empty, a tap reloads instead.
                        if (TextUtils.isEmpty(errorDesc.actionUrl) || TextUtils.isEmpty(errorDesc.urlTitle)) {
                            view.showNetResult(errorDesc.desc, errorDesc.icon);
                            view.clickToReload();
                        } else {
                            view.showNetResult(errorDesc.errorTip, errorDesc.icon);
                            view.clickToPage(errorDesc.urlTitle, errorDesc.actionUrl);
                        }
                    } else {
                        view.showToast(errorDesc.desc);
                    }
                    view.stopProgressDialog();
                    view.stopRefresh();
                }
            }
        }).onTimeout(new Action1<String>() {
            @Override
            public void call(String s) {
                LstTracker.newCustomEvent("LST_Page_ShoppingCart")
                        .control("request_query_timeout")
                        .send();
                if (view != null) {
                    if (Utils.isEmpty(mList)) {
                        // A timeout with rows on screen only stops the loading indicators. With an
                        // empty list, reload is offered even when no error text is found.
                        MtopError.ErrorDesc errorDesc = MtopError.getErrorDesc( "FAIL_SYS_SERVICE_TIMEOUT");
                        if (errorDesc != null) {
                            view.showNetResult(errorDesc.desc, errorDesc.icon);
                        }
                        view.clickToReload();
                    }
                    view.stopProgressDialog();
                    view.stopRefresh();
                }
            }
        }).go();

        // Cleared right after the request is issued, not on success, so a retry after a failed
        // first load sends false.
        firstTime = false;
    }

    @Override
    public void queryPreset() {
        // Only the purchase cart queries the preset summary.
        if (getCargoWay() == CargoWayEnum.PURCHASECARGO) {
            // A CompositeSubscription cannot take new work after unsubscribe, so a fresh one is
            // created once the old request is cancelled.
            if (queryPresetSubscription.hasSubscriptions()) {
                queryPresetSubscription.unsubscribe();
                queryPresetSubscription = new CompositeSubscription();
            }
            // The summary is fetched on the io scheduler and shown on the main thread. A newer
            // call cancels an older request that has not finished.
            queryPresetSubscription.add(
                    Services.net()
                            .api(PurchaseRequest.class)
                            .summaryQuery()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SubscriberAdapter<PresetRecordSummary>() {
                                @Override
                                public void onNext(PresetRecordSummary presetRecordSummary) {
                                    view.showPreset(presetRecordSummary);
                                }
                            })
            );
        }
    }

    /**
     * 加载数据成功后的回调方法
     *
     * @param model
     */
    protected void onSuccess(Model model, boolean refreshAlongWithCheck, boolean modeAsync2Edit) {
        // 已有数据且md5未发生变化时，只在需要勾选刷新时才更新
        boolean onlyRefresh = ! (this.dataMd5 == null || Utils.isEmpty(mList)) && (model.md5 == null || model.md5.equals(this.dataMd5));
        // Stored before the decision, so the next reply is compared with this one.
        this.dataMd5 = model.md5;
        // With data already shown and an unchanged hash, nothing is touched unless a check refresh
        // was asked for. In that case only the loading indicators are stopped.
        if (! onlyRefresh || refreshAlongWithCheck) {
            // With false, processDividerAndHeader runs on the new rows, and Mapper gets false for
            // updateOfferStatus.
            List<AbstractFlexibleItem> nList = merge(model, false);
            // The list is cleared and refilled rather than replaced, so the field keeps the same
            // list object.
            mList.clear();
            mList.addAll(nList);

            // The checked ids come from CargoState, which merge has just updated with every row
            // that arrived checked.
            if (refreshAlongWithCheck && CargoStateWrapper.getInstance(getCargoWay()).hasCheckedId()) {
                // 存在选中的商品时，去掉已不在列表中的ID后重新发一个check事件
                List<String> checkedCartIds = CargoStateWrapper.getInstance(getCargoWay()).getCartIds();
                List<String> cartIds2Remove = new ArrayList<>();
                cartIds2Remove.addAll(checkedCartIds);
                // Example: checked ids [A, B, C] and a rebuilt list that holds A and C. B stays in
                // cartIds2Remove and is taken out, leaving [A, C] to be sent.
                for (AbstractFlexibleItem item : mList) {
                    if (item instanceof CargoItem) {
                        String cartId = ((CargoItem) item).cartId;
                        if (cartIds2Remove.contains(cartId)) {
                            cartIds2Remove.remove(cartId);
                        }
                    }
                }
                if (! cartIds2Remove.isEmpty()) {
                    checkedCartIds.removeAll(cartIds2Remove);
                }
                if (!checkedCartIds.isEmpty()) {
                    // The rebuild itself is not shown yet. CheckItemAction sends the check
                    // request, and checkedAfterRefresh draws the list once the reply is merged.
                    EasyRxBus.get(CheckCargoItemEvent.class).onNext(new CheckCargoItemEvent(checkedCartIds, uiState.mode, true, true));
                } else {
                    // No checked row survived, so there is nothing to re-send and the list is
                    // drawn now.
                    updateViewsForRefresh(model, modeAsync2Edit);
                }
                // Returns so that the views are not updated twice. The check path updates them
                // later.
                return;
            } else {
                updateViewsForRefresh(model, modeAsync2Edit);
            }
        } else if (view != null) {
            // Nothing changed and no check refresh was asked for, so only the loading indicators
            // end.
            view.stopProgressDialog();
            view.stopRefresh();
        }
    }

    /**
     * Runs after a check that was started by a list refresh. modeAsync2Edit is false, so only an
     * empty list forces the switch back to normal mode.
     */
    private void checkedAfterRefresh(Model model) {
        TLog.logd("Category", TAG, "check item after refresh");
        updateViewsForRefresh(model, false);
        TLog.logd("Category", TAG, "checked item after refresh");
    }

    /**
     * Draws the whole list, recomputes errors and totals through updateUIState, then ends the
     * indicators. It does nothing when the view is gone.
     */
    private void updateViewsForRefresh(Model model, boolean modeAsync2Edit) {
        if (view == null) {
            return;
        }
        view.showAllCargo(mList);
        // 让界面更新一次
        view.itemChanged();
        // 处理校验信息更新状态
        updateUIState(model);
        // 结束加载
        view.stopProgressDialog();
        view.stopRefresh();
        view.renderFinished();
        // An empty list, or edit mode when the caller asked for normal mode, publishes
        // TurnToEditModeEvent(false). regTurnModeEvent handles it and sets every row to normal
        // mode.
        if (Utils.isEmpty(mList) || (uiState.mode == CargoItem.EDIT_MODE && modeAsync2Edit)) {
            EasyRxBus.get(TurnToEditModeEvent.class).onNext(new TurnToEditModeEvent(false));
        }
    }

    @Override
    public void closeTopTip() {
        // Only records that the user closed the top tip. This is a separate field from
        // topTipClosable, which says whether it may be closed.
        uiState.topTipClosabled = true;
    }

    /**
     * 跳转到结算页面
     */
    private void regSettledEvent() {
        // Builds a JSON request, turns it into a string and hands it to navToSettlePage. The
        // handler is scoped to the view through EasyRxBus.with(view), the same context goSettle
        // publishes on.
        Subscription subscribe = EasyRxBus.with(view)
                .subscribe(CargoSettledEvent.class, new SubscriberAdapter<CargoSettledEvent>() {
                    @Override
                    public void onNext(CargoSettledEvent cargoSettledEvent) {
                        super.onNext(cargoSettledEvent);
                        if (view == null) {
                            return;
                        }
                        JSONObject root = new JSONObject();
                        JSONObject param = new JSONObject();
                        root.put("service", "orderMutilViewService");
                        root.put("param", param);
                        param.put("client", "wireless");
                        JSONArray goodsParams = new JSONArray();
                        // Goods follow the order of ids in CargoState. An id with no CargoItem row
                        // in mList is skipped.
                        CargoState cargoState = CargoStateWrapper.getInstance(getCargoWay());
                        List<String> checkedCartIds = cargoState.getCartIds();
                        for (String checkedId : checkedCartIds) {
                            CargoItem item = findCargoItemById(mList, checkedId);
                            if (item != null) {
                                JSONObject goodsParam = new JSONObject();
                                goodsParam.put("cartId", item.cartId);
                                goodsParam.put("offerId", item.offerId);
                                if (item.specId != null) {
                                    goodsParam.put("specId", item.specId);
                                }
                                // 优先使用curNum，未设置时使用quantity
                                int num = item.curNum > 0 ? item.curNum : item.quantity;
                                goodsParam.put("quantity", num);
                                goodsParam.put("flow", "retail");
                                goodsParams.add(goodsParam);
                            }
                        }
                        // No checked id matched a row, so the user is asked to pick goods and no
                        // navigation happens.
                        if (goodsParams.isEmpty()) {
                            view.showToast("请选择商品");
                        } else {
                            param.put("goodsParams", goodsParams);
                            // The whole JSON is passed as the navigation argument, as root service
                            // plus param with client and goodsParams.
                            String url = root.toJSONString();
                            view.navToSettlePage(url);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.loge("Category.CARGO", "failed to settled", e);
                        if (view != null) {
                            view.showToast("结算失败，请重试");
                        }
                    }
                });
        subscriptions.add(subscribe);
    }

    /**
     * Returns the live list, not a copy. Changes by the caller change the presenter state.
     */
    protected List<AbstractFlexibleItem> getCargoItemList() {
        return mList;
    }

    /**
     * 商品更新失败的通知
     */
    private void regUpdateFailedEvent() {
        // The failure event is posted after curNum was reset to quantity, so redrawing the rows
        // shows the old count again.
        Subscription subscription = EasyRxBus.get(CargoFailedUpdateEvent.class).subscribe(new Action1<CargoFailedUpdateEvent>() {
            @Override
            public void call(CargoFailedUpdateEvent cargoFailedUpdateEvent) {
                if (view != null) {
                    view.itemChanged();
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (view != null) {
                    view.showToast("更新状态失败");
                }
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * 注册删除失效商品的事件
     */
    private void regDeleteInvalidGroup() {
        // 注册删除失效商品的事件
        Subscription subscription = EasyRxBus.get(DeleteInvalidGroupEvent.class)
                .observeOn(Schedulers.computation())
                .map(new Func1<DeleteInvalidGroupEvent, RemoveInvalidGroupModel>() {
                    @Override
                    public RemoveInvalidGroupModel call(DeleteInvalidGroupEvent deleteInvalidGroupEvent) {
                        RemoveInvalidGroupModel model = new RemoveInvalidGroupModel();
                        // An empty list yields a model with null ids, which the next step passes
                        // through untouched.
                        if (Utils.isEmpty(mList)) {
                            return model;
                        }
                        List<String> idList = new ArrayList<>();
                        for (AbstractFlexibleItem item : mList) {
                            // Only CargoBriefItem rows are counted. merge builds them solely for
                            // the invalid group, and rows with a null cartId are left out.
                            if (item instanceof CargoBriefItem) {
                                String cartId = ((CargoBriefItem) item).cartId;
                                if (cartId != null) {
                                    idList.add(cartId);
                                }
                            }
                        }
                        UTPage.deleteInvalidGroup(idList);
                        model.invalidCartIds = idList;
                        return model;
                    }
                }).flatMap(new Func1<RemoveInvalidGroupModel, Observable<RemoveInvalidGroupModel>>() {
                    @Override
                    public Observable<RemoveInvalidGroupModel> call(final RemoveInvalidGroupModel removeInvalidGroupModel) {
                        if (Utils.isEmpty(removeInvalidGroupModel.invalidCartIds)) {
                            return Observable.just(removeInvalidGroupModel);
                        }
                        // This step runs on a computation thread, so the progress dialog is
                        // scheduled on the main thread.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                            @Override
                            public void call() {
                                if (view != null) {
                                    view.startProgressDialog("删除无效货品中");
                                }
                            }
                        });
                        return DeleteInvalidCargoGroupLoader.delete(
                                removeInvalidGroupModel.invalidCartIds)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .concatMap(new Func1<String, Observable<RemoveInvalidGroupModel>>() {
                                    @Override
                                    public Observable<RemoveInvalidGroupModel> call(String s) {
                                        removeInvalidGroupModel.result = s;
                                        List<AbstractFlexibleItem> items = new ArrayList<>();
                                        // 收集失效项及失效组的头尾
                                        Iterator<AbstractFlexibleItem> iterator = mList.iterator();
                                        while (iterator.hasNext()) {
                                            AbstractFlexibleItem item = iterator.next();
                                            if (item instanceof CargoBriefItem || item instanceof CargoUnavailGroupEnd) {
                                                items.add(item);
                                                iterator.remove();
                                            }

                                            if (item instanceof CargoGroupHeaderItem &&
                                                    "-1".equals(((CargoGroupHeaderItem) item).groupId())) {
                                                items.add(item);
                                                iterator.remove();
                                            }
                                        }
                                        // These are the rows already removed from mList, handed
                                        // back so the view can drop the same objects.
                                        removeInvalidGroupModel.removeItems = items;
                                        return Observable.just(removeInvalidGroupModel);
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RemoveInvalidGroupModel>() {
                    @Override
                    public void call(RemoveInvalidGroupModel removeInvalidGroupModel) {
                        if (view != null) {
                            // removeItems stays null only when there were no invalid ids, since a
                            // finished delete always sets it.
                            if (removeInvalidGroupModel.removeItems == null) {
                                view.stopProgressDialog();
                                view.showToast("没有失效商品");
                            } else {
                                view.stopProgressDialog();
                                view.removeItems(removeInvalidGroupModel.removeItems);
                                view.itemChanged();
                                // Re-queries with refreshAlongWithCheck true, so any pending query
                                // is dropped and checked ids are re-sent after the rebuild.
                                show(true, true, false, false);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.loge("Category.CARGO", "删除失败", throwable);
                        if (view != null) {
                            view.stopProgressDialog();
                            String error = throwable.getMessage();
                            if (throwable instanceof MtopError.Error) {
                                error = ((MtopError.Error) throwable).getErrorDesc().desc;
                            }
                            view.showToast("删除失败", error);
                        }
                        // The error ends this subscription, so the handler is registered again.
                        if (subscriptions != null) {
                            regDeleteInvalidGroup();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 当单品数量发生变化时，更新数量并将该商品置为选中
     */
    private void regCargoItemNumChangedEvent() {
        // Changes are grouped by cart id, and throttleLast emits only the last change of each row
        // in each 1000 ms window. Example: changes to one row at 100, 400 and 800 ms send only the
        // 800 ms one, at about 1000 ms.
        Subscription subscription = EasyRxBus.get(CargoNumPickerHandler.CargoItemNumChangedEvent.class)
                .groupBy(new Func1<CargoNumPickerHandler.CargoItemNumChangedEvent, String>() {
                    @Override
                    public String call(CargoNumPickerHandler.CargoItemNumChangedEvent event) {
                        return event.cargoItem.cartId;
                    }
                })
                .flatMap(new Func1<GroupedObservable<String, CargoNumPickerHandler.CargoItemNumChangedEvent>, Observable<CargoNumPickerHandler.CargoItemNumChangedEvent>>() {
                    @Override
                    public Observable<CargoNumPickerHandler.CargoItemNumChangedEvent> call(GroupedObservable<String, CargoNumPickerHandler.CargoItemNumChangedEvent> group) {
                        return group.throttleLast(1000, TimeUnit.MILLISECONDS);
                    }
                })
                .subscribe(new Action1<CargoNumPickerHandler.CargoItemNumChangedEvent>() {
                    @Override
                    public void call(final CargoNumPickerHandler.CargoItemNumChangedEvent cargoItemNumChangedEvent) {
                        // Sends the row's new curNum. On success the cart id is added to
                        // CargoState, the row is marked checked and a CargoItemUpdatedEvent
                        // carries the reply. On error or timeout curNum goes back to quantity and
                        // a CargoFailedUpdateEvent is posted.
                        final CargoItem cargoItem = cargoItemNumChangedEvent.cargoItem;
                        CargoOptApiLoader.update(cargoItem.cartId, cargoItem.curNum, getCargoWay())
                                .subscribeOn(Schedulers.io())
                                .timeout(5, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Model>() {
                                    @Override
                                    public void call(Model model) {
                                        CargoState cargoState = CargoStateWrapper.getInstance(getCargoWay());
                                        cargoState.addCartId(cargoItem.cartId);
                                        cargoItem.checked = true;
                                        EasyRxBus.get(CargoItemUpdatedEvent.class).onNext(new CargoItemUpdatedEvent(model, cargoItem.cartId));
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        TLog.loge("Category.CARGO", "操作更新", throwable);
                                        // Rolls the edit back to the last count the row was built
                                        // with, so the picker does not keep showing a value the
                                        // server refused.
                                        cargoItem.curNum = cargoItem.quantity;
                                        EasyRxBus.get(CargoFailedUpdateEvent.class).onNext(new CargoFailedUpdateEvent(cargoItem.cartId));
                                    }
                                });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 更新状态后的数据更新
     */
    private void regUpdateItemEvent() {
        // Handles the reply to a count change: merges the model, checks the updated row, then
        // refreshes the rows and the totals.
        Subscription subscription = EasyRxBus.get(CargoItemUpdatedEvent.class).subscribe(new Action1<CargoItemUpdatedEvent>() {
            @Override
            public void call(CargoItemUpdatedEvent cargoItemUpdatedEvent) {
                Model model = cargoItemUpdatedEvent.model;
                // The returned list is not stored, so mList keeps its rows and order. With
                // updateOfferStatus true, the divider and header pass runs on the existing rows of
                // each group, and checked rows are added to CargoState.
                merge(model);
                CargoItem findItem = findCargoItemById(mList, cargoItemUpdatedEvent.cartId);
                if (findItem != null) {
                    AbstractFlexibleItem mockItem = findItem;
                    // Mode 2 is the normal mode, which regTurnModeEvent maps from a non-editing
                    // event. Passing true marks the row checked, then recomputes its header, its
                    // activity and the check-all flag.
                    changeCheckStatusForItems(Arrays.asList(mockItem), 2, true);
                }

                if (view != null) {
                    view.itemChanged();
                    updateUIState(model);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                TLog.loge("Category.CARGO", "更新失败", throwable);
                if (view != null) {
                    String error = throwable.getMessage();
                    if (throwable instanceof MtopError.Error) {
                        error = ((MtopError.Error) throwable).getErrorDesc().desc;
                    }
                    view.showToast("更新错误", error);
                }
            }
        });
        subscriptions.add(subscription);
    }

    private void regKindsChangedEvent() {
        // Listens on the "cargo_badge" channel, where updateUIState publishes the count map as a
        // sticky event, so the last value arrives even to a late subscriber.
        subscriptions.add(
                EasyRxBus.with("cargo_badge")
                        .subscribe(Map.class, new SubscriberAdapter<Map>() {
                            @Override
                            public void onNext(Map map) {
                                super.onNext(map);
                                try {
                                    // A missing "kinds" gives 0. A value that does not parse
                                    // throws, and the empty catch leaves the title unchanged.
                                    Object kinds = map.get("kinds");
                                    if (kinds != null) {
                                        uiState.totalKinds = Integer.parseInt(kinds.toString());
                                    } else {
                                        uiState.totalKinds = 0;
                                    }
                                    view.updateTitle("进货单", uiState.totalKinds);
                                } catch (Exception e) {
                                }
                            }
                        })

        );

    }

    private void regItemScrollerEvent() {
        // Scoped to the view as bus context. The target id is matched against the userId of group
        // header rows, and the first match is scrolled to.
        subscriptions.add(
                EasyRxBus
                        .with(view)
                        .subscribe(CargoItemScrollerEvent.class, new SubscriberAdapter<CargoItemScrollerEvent>() {
                            @Override
                            public void onNext(CargoItemScrollerEvent cargoItemScrollerEvent) {
                                super.onNext(cargoItemScrollerEvent);
                                if (cargoItemScrollerEvent != null && !TextUtils.isEmpty(cargoItemScrollerEvent.targetId)) {
                                    AbstractFlexibleItem find = findGargoHeadItemByActivityById(cargoItemScrollerEvent.targetId);
                                    if (find != null) {
                                        view.scrollerToItem(find);
                                    }
                                }
                            }
                        }));
    }

    /**
     * Copies the reply into uiState, recomputes errors and the item count from mList, chooses the
     * top tip, then renders everything through updateAll. A null model changes nothing.
     */
    private void updateUIState(Model model) {
        if (model == null) {
            return;
        }
        // Replaced even with null, so a reply without a tip lets the next goSettle go straight to
        // settlement.
        freeShipingTip = model.freeShippingTip;

        // 更新底部信息和顶部提示
        Map<String, Object> ut = new HashMap<>();
        // 发布最新进货单数目
        if (model.countInfo != null) {
            // Published only when countInfo exists. The handler from regKindsChangedEvent reads
            // the "kinds" entry back into the title.
            ut.put("count", model.countInfo.allCount);
            ut.put("kinds", model.countInfo.allKinds);
            ut.put("amount", model.totalPrice);
            EasyRxBus.with("cargo_badge").publishSticky(Map.class, ut);
        }

        String dynamicStr = null;
        // Only the first activity is used, and only when it is satisfied and has a desc. Its
        // params are filled into the desc text.
        if (!Utils.isEmpty(model.activitys)) {
            Activity activity = model.activitys.get(0);
            if (activity != null) {
                if (activity.satisfied && activity.desc != null) {
                    dynamicStr = Utils.replaceWithParams(activity.desc, activity.params).toString();
                }
            }

        }

        uiState.kinds = Utils.toInt(model.totalKinds);
        uiState.checkedCount = model.totalCount;
        uiState.amount = Utils.plainPrice(model.totalPrice);
        // A price tip from the server wins over the activity text for the short tip.
        if (model.priceTip != null) {
            uiState.shortTip = model.priceTip;
        } else {
            uiState.shortTip = dynamicStr;
        }
        uiState.model = model;
        uiState.headerTip = model.headerTip;
        // Runs after the totals are set. Its error may be overwritten just below for one error
        // code.
        findErrorAndCalTotal();
        // Precedence: an error with a message in the model, then a header tip with text, and
        // otherwise no top tip.
        if (model.error != null && model.error.message != null) {
            uiState.type = model.error.type;
            // For this code the message goes to the bottom error, which disables settlement, and
            // replaces what findErrorAndCalTotal found.
            if ("PURCASE_SUPPLIER_QUANTITY_OVER_THE_LIMIT".equals(model.error.code)) {
                uiState.topTip = null;
                // 不展示顶部提示，只在底部展示
                uiState.error = model.error.message;
            } else {
                uiState.topTip = model.error.message;
                // The tip can be closed only when its type is "TIP". Any other type is fixed.
                uiState.topTipClosable = "TIP".equals(model.error.type);
            }
        } else if (model.headerTip != null && ! TextUtils.isEmpty(model.headerTip.message)) {
            uiState.topTip = model.headerTip.message;
            uiState.topTipClosable = "TIP".equals(model.headerTip.type);
            uiState.type = model.headerTip.type;
            // 进货单容量提示的曝光埋点
            if ("CARGO_CAPACITY_NEAR_FULL".equals(model.headerTip.scene)) {
                UTPage.onVolumeFull01Expose();
            } else if ("CARGO_CAPACITY_IS_FULL".equals(model.headerTip.scene)) {
                UTPage.onVolumeFull02Expose();
            }
        } else {
            uiState.topTip = null;
        }
        // 刷新了
        uiState.updateAll(view);
    }

    private List<AbstractFlexibleItem> merge(Model model) {
        // The shorter form always passes true, so the divider and header pass runs on the existing
        // rows of each group.
        return merge(model, true);
    }

    /**
     * 将model中的有效和失效商品合并为列表项，并复用已有的项
     *
     * @param model
     * @return 新的列表项
     */
    private List<AbstractFlexibleItem> merge(Model model, boolean updateOfferStatus) {
        List<AbstractFlexibleItem> nList = new ArrayList<>();
        if (model.effectiveGroup != null) {
            for (CompanyCargoGroup companyCargoGroup : model.effectiveGroup) {
                // Groups without a company are skipped entirely and produce no rows.
                if (companyCargoGroup.company == null) {
                    continue;
                }
                List<AbstractFlexibleItem> newItems = new ArrayList<>();
                String groupId = companyCargoGroup.getId();
                // The old rows are the contiguous run with this group id in the current mList. The
                // new rows reuse objects matched from them.
                List<AbstractFlexibleItem> oldItems = findByGroupId(groupId);
                AbstractFlexibleItem groupHeader = null;
                // The first old row is handed to Mapper as the header to reuse only if it really
                // is a CargoGroupHeaderItem. Otherwise Mapper gets null.
                if (! Utils.isEmpty(oldItems)) {
                    groupHeader = oldItems.get(0);
                }
                CargoGroupHeaderItem newHeaderItem =
                        Mapper.mapToCargoGroupHeader(
                                groupHeader != null && groupHeader instanceof CargoGroupHeaderItem ? (CargoGroupHeaderItem)groupHeader : null,
                                companyCargoGroup);
                newItems.add(newHeaderItem); // -------------- 添加组头
                if (companyCargoGroup.groupList != null && ! companyCargoGroup.groupList.isEmpty()) {
                    for (CargoGroup cargoGroup : companyCargoGroup.groupList) {
                        // Only an activity id above 0 creates an activity row. Its cargo rows
                        // carry that id, while cargo outside activities carries -1.
                        if (cargoGroup.activity != null && cargoGroup.activity.id > 0) {
                            // 查找活动项
                            CargoGroupActivityItem oldActivityItem = findActivityItem(oldItems, cargoGroup.activity.id);
                            newItems.add(Mapper.mapToActivityItem(oldActivityItem, groupId, cargoGroup.activity)); // ---------- 添加活动
                            mergeCargoes(newItems, oldItems, groupId, cargoGroup.cargoList, cargoGroup.activity.id, updateOfferStatus);
                        } else {
                            // 非活动商品
                            mergeCargoes(newItems, oldItems, groupId, cargoGroup.cargoList, -1, updateOfferStatus);
                        }
                    }
                } else if (companyCargoGroup.cargoList != null) {
                    mergeCargoes(newItems, oldItems, groupId, companyCargoGroup.cargoList, -1, updateOfferStatus);
                }
                if (newItems.isEmpty()) {
                    continue;
                }
                // With updateOfferStatus true the divider and header pass runs over the old rows
                // of the group, and with false over the rows just built.
                if (updateOfferStatus) {
                    // 更新状态
                    processDividerAndHeader(oldItems, newHeaderItem);
                } else {
                    processDividerAndHeader(newItems, newHeaderItem);
                }
                // Every effective group ends with a fresh divider row, which is never reused.
                newItems.add(new CargoGroupDividerItem());
                nList.addAll(newItems);
            }

            // An end row is added only when at least one effective group produced rows and the
            // first activity has a name. An existing CargoEndItem is reused and only its text is
            // updated.
            if (!Utils.isEmpty(nList)) {
                if (! Utils.isEmpty(model.activitys)) {
                    Activity activity  = model.activitys.get(0);
                    if (activity.name != null) {
                        CargoEndItem cargoEndItem = findEffectiveCargoEndItem();
                        if (cargoEndItem == null) {
                            cargoEndItem = new CargoEndItem(activity.name);
                        }
                        cargoEndItem.endStr = activity.name;
                        nList.add(cargoEndItem);
                    }
                }
            }
        }
        // 失效的部分，处理的步骤和有效的步骤略有不同
        // 1. 在整个队列的尾部，不需要查找的太复杂
        if (!Utils.isEmpty(model.invalidGroup)) {
            // Only the first invalid group is used. It is placed after everything else, keyed by
            // group id "-1".
            CompanyCargoGroup companyCargoGroup = model.invalidGroup.get(0);

            if (! Utils.isEmpty(companyCargoGroup.cargoList)) {
                List<AbstractFlexibleItem> newItems = new ArrayList<>();
                List<AbstractFlexibleItem> oldItems = findByGroupId("-1");
                CargoGroupHeaderItem groupHeader = null;
                AbstractFlexibleItem item;
                // The header is reused from the first old brief row when there is one, otherwise a
                // new header is made. hideCheck removes its checkbox either way.
                if (! Utils.isEmpty(oldItems) && ((item = oldItems.get(0)) instanceof CargoBriefItem)) {
                    groupHeader = ((CargoBriefItem) item).getHeader();
                }
                if (groupHeader == null) {
                    groupHeader = new CargoGroupHeaderItem("失效商品");
                }
                groupHeader.hideCheck = true;
                newItems.add(groupHeader);
                addUnavailCargoes(newItems, companyCargoGroup.cargoList, oldItems, groupHeader);
                nList.addAll(newItems);
            }
        }
        return nList;
    }

    /**
     * A null cartId never matches, so the caller then gets null and Mapper builds a new row.
     */
    private CargoBriefItem findCargoBriefItem(List<AbstractFlexibleItem> list, String cartId) {
        for (AbstractFlexibleItem item : list) {
            if (item instanceof CargoBriefItem && cartId != null) {
                CargoBriefItem briefItem = (CargoBriefItem) item;
                if (cartId.equals(briefItem.cartId)) {
                    return briefItem;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first CargoEndItem in mList, so merge can reuse it instead of creating a second
     * one.
     */
    private CargoEndItem findEffectiveCargoEndItem()
    {
        for (AbstractFlexibleItem item : mList) {
            if (item instanceof CargoEndItem) {
                return (CargoEndItem)item;
            }
        }
        return null;
    }

    /**
     * Returns the first contiguous run of Groupable rows with this group id. Other rows are
     * skipped and do not end the run. Example: [H(g1), C(g1), X, C(g1), H(g2)] with g1 gives H and
     * both C rows, and stops at H(g2). groupId must not be null.
     */
    private List<AbstractFlexibleItem> findByGroupId(String groupId) {
        List<AbstractFlexibleItem> grouped = new ArrayList<>();
        boolean found = false;
        for (AbstractFlexibleItem item : mList) {
            if (!(item instanceof Groupable)) {
                continue;
            }
            if (groupId.equals(((Groupable) item).groupId())) {
                found = true;
                grouped.add(item);
            } else {
                if (found) {
                    break;
                }
            }
        }
        return grouped;
    }

    /**
     * Returns the first group header whose userId equals targetId. TextUtils.equals also treats
     * two nulls as equal.
     */
    private AbstractFlexibleItem findGargoHeadItemByActivityById(String targetId) {
        AbstractFlexibleItem findItem = null;
        for (AbstractFlexibleItem item : mList) {
            if (item instanceof CargoGroupHeaderItem) {
                CargoGroupHeaderItem headerItem = (CargoGroupHeaderItem) item;
                if (TextUtils.equals(headerItem.userId, targetId)) {
                    findItem = item;
                    break;
                }
            }
        }
        return findItem;
    }

    /**
     * Searches the whole list, not one group, and collects every activity row and cargo row that
     * carry this activity id.
     */
    private List<AbstractFlexibleItem> findByActivityId(long activityId) {
        List<AbstractFlexibleItem> grouped = new ArrayList<>();
        for (AbstractFlexibleItem item : mList) {
            if (item instanceof CargoGroupActivityItem) {
                if (((CargoGroupActivityItem) item).activityId == activityId) {
                    grouped.add(item);
                }
            } else if (item instanceof CargoItem) {
                if (((CargoItem) item).activityId == activityId) {
                    grouped.add(item);
                }
            }
        }
        return grouped;
    }

    /**
     * Searches only the given old rows, so an activity row is reused only within its own group.
     */
    private CargoGroupActivityItem findActivityItem(List<AbstractFlexibleItem> items, long activityId) {
        for (AbstractFlexibleItem item : items) {
            if (item instanceof CargoGroupActivityItem) {
                CargoGroupActivityItem activityItem = (CargoGroupActivityItem) item;
                if (activityItem.activityId == activityId) {
                    return activityItem;
                }
            }
        }
        return null;
    }

    /**
     * 将商品数据合并为商品项，复用已有的项
     *
     * @param newItems
     * @param oldItems
     * @param cargos
     */
    private void mergeCargoes(List<AbstractFlexibleItem> newItems,
                              List<AbstractFlexibleItem> oldItems,
                              String groupId,
                              List<OfferCargo> cargos,
                              long activityId,
                              boolean updateOfferStatus) {
        // Null or empty cargo lists add nothing. Null offers inside the list are skipped.
        if (cargos == null || cargos.isEmpty()) {
            return;
        }
        for (OfferCargo offerCargo : cargos) {
            if (offerCargo == null) {
                continue;
            }
            if (offerCargo.skuInfos == null || offerCargo.skuInfos.isEmpty()) {
                CargoItem cargoItem = Mapper.mapToCargoItem(findCargoItemById(oldItems, offerCargo.cartId), groupId, offerCargo, updateOfferStatus);
                if (cargoItem.checked) {
                    CargoState cargoState = CargoStateWrapper.getInstance(getCargoWay());
                    cargoState.addCartId(cargoItem.cartId);
                }
                cargoItem.activityId = activityId;
                newItems.add(cargoItem);
            } else {
                List<SkuCargo> skuInfos = offerCargo.skuInfos;
                // Computed once per offer from the old rows. Its size, the number of rows that
                // offer had before, is passed to Mapper for each SKU.
                List<CargoItem> sameOfferItems = findCargoItemByOfferId(oldItems, offerCargo.offerId);
                for (SkuCargo skuCargo : skuInfos) {
                    CargoItem foundItem = Mapper.mapToCargoItem(findCargoItemById(oldItems, skuCargo.cartId), groupId, offerCargo, skuCargo, updateOfferStatus, sameOfferItems.size());
                    foundItem.activityId = activityId;
                    newItems.add(foundItem);
                    if (foundItem.checked) {
                        CargoState cargoState = CargoStateWrapper.getInstance(getCargoWay());
                        cargoState.addCartId(foundItem.cartId);
                    }
                }
            }
        }
    }

    /**
     * Returns an empty list for null or empty input, so callers can always call size.
     */
    private List<CargoItem> findCargoItemByOfferId(List<AbstractFlexibleItem> oldItems, Long offerId) {
        List<CargoItem> result = new ArrayList<>();
        if (oldItems == null || oldItems.isEmpty()) {
            return result;
        }

        for (AbstractFlexibleItem item : oldItems) {
            if (item instanceof CargoItem && ((CargoItem) item).offerId == offerId) {
                result.add((CargoItem) item);
            }
        }
        return result;
    }

    /**
     * count adds quantity over all CargoItem rows, checked or not. Example: rows with 2 and 3 give
     * 5. The first error in list order wins: a checked row's error unless it is only a tip, then
     * an offer error on a row flagged by processDividerAndHeader, then an error-level header
     * status.
     */
    private void findErrorAndCalTotal() {
        int count = 0;
        String error = null;
        AbstractFlexibleItem errorItem = null;
        if (mList != null) {
            for (AbstractFlexibleItem item : mList) {
                if (item instanceof CargoItem) {
                    CargoItem cargoItem = (CargoItem) item;
                    count += cargoItem.quantity;
                    boolean isError = cargoItem.checked && cargoItem.error != null && !cargoItem.isErrorTip;
                    boolean hasOfferError = cargoItem.hasOfferError && cargoItem.offerError != null;
                    if (error == null && isError) {
                        error = cargoItem.error;
                        errorItem = item;
                    }
                    if (error == null && hasOfferError) {
                        error = cargoItem.offerError;
                        errorItem = item;
                    }
                }
                if (error == null && item instanceof CargoGroupHeaderItem) {
                    CargoGroupHeaderItem groupHead = (CargoGroupHeaderItem) item;
                    // A header reports only when its tip level is the error level and its status
                    // is set.
                    if (groupHead.tipLevel == Constants.ERROR_LEVEL && groupHead.status != null) {
                        error = groupHead.status.toString();
                        // 除该错误码外，使用统一的提示
                        if (!"PURCASE_ALIWAREHOSE_MONEY_LACK_FREEPOST".equals(groupHead.errorCode)) {
                            error = "部分商品未符合下单要求，无法下单!";
                        }
                        errorItem = item;
                    }
                }
            }
        }
        // A null error means nothing blocks settlement from the list side. updateUIState may still
        // set one afterwards.
        uiState.error = error;
        uiState.errorItem = errorItem;
        uiState.count = count;
    }

    /**
     * Appends one brief row per SKU, or per offer without SKUs, after the header already in
     * newItems, then an end marker. Old brief rows are looked up by the offer cartId in both
     * branches.
     */
    private void addUnavailCargoes(List<AbstractFlexibleItem> newItems, List<OfferCargo> cargos, List<AbstractFlexibleItem> oldItems, CargoGroupHeaderItem groupHeaderItem) {
        if (cargos == null || cargos.isEmpty()) {
            return;
        }
        for (OfferCargo offerCargo : cargos) {
            if (offerCargo.skuInfos != null && !offerCargo.skuInfos.isEmpty()) {
                for (SkuCargo skuCargo : offerCargo.skuInfos) {
                    String imgUrl = offerCargo.offerImage;
                    // The SKU image wins when it is non-empty, otherwise the offer image is used.
                    // The error text is the error message if there is one, otherwise the purchase
                    // message.
                    if (skuCargo.imgUrl != null && !skuCargo.imgUrl.isEmpty()) {
                        imgUrl = skuCargo.imgUrl;
                    }
                    String error = skuCargo.error != null ? skuCargo.error.message : skuCargo.purchaseMessage;
                    String propValue = Utils.propValueToStr(skuCargo.propValue);
                    newItems.add(Mapper.maptoBriefCargo(findCargoBriefItem(oldItems, offerCargo.cartId), skuCargo.cartId, offerCargo.offerId, Utils.fixImgUrl(imgUrl), offerCargo.offerTitle, propValue, error, "失效"));
                }
            } else {
                String error = offerCargo.error != null ? offerCargo.error.message : offerCargo.purchaseMessage;
                newItems.add(Mapper.maptoBriefCargo(findCargoBriefItem(oldItems, offerCargo.cartId), offerCargo.cartId, offerCargo.offerId, Utils.fixImgUrl(offerCargo.offerImage), offerCargo.offerTitle, null, error, "失效"));
            }
        }

        int itemCount = newItems.size();

        // newItems starts with the header, so more than one row means at least one brief row
        // exists. The last one gets dividerType 1.
        if (itemCount > 1) {
            AbstractFlexibleItem item = newItems.get(itemCount - 1);
            if (item instanceof CargoBriefItem) {
                ((CargoBriefItem) item).dividerType = 1;
            }
        }

        newItems.add(new CargoUnavailGroupEnd());
    }

    /**
     * 注册删除事件，支持参数：
     * all<删除编辑模式下选中的全部商品>
     * id<单品>
     */
    private void regDeleteItemEvent() {
        // Each DeleteCargoItemEvent starts its own chain in DeleteCargoItemAction.
        Subscription subscription = EasyRxBus.get(DeleteCargoItemEvent.class).subscribe(new DeleteCargoItemAction());
        subscriptions.add(subscription);
    }

    /**
     * Casts only when item.getClass().isAssignableFrom(clazz) holds, so the item's class must be
     * clazz itself or a superclass of it. Otherwise, and for null, it returns null.
     */
    private <T> T getItem(AbstractFlexibleItem item, Class<T> clazz) {
        if (item == null) {
            return null;
        } else if (item.getClass().isAssignableFrom(clazz)) {
            return (T) item;
        } else {
            return null;
        }
    }

    /**
     * 注册状态变更事件
     * 大概分类为：
     * groupId<组,mode=edit/normal>
     * cartId<单品,mode=edit/normal>
     * all<全部,mode=edit/normal>
     * activityId<活动,mode=edit/normal>
     */
    private void regCheckItemsEvent() {
        // Each CheckCargoItemEvent starts its own chain in CheckItemAction.
        Subscription subscription = EasyRxBus.get(CheckCargoItemEvent.class).subscribe(new CheckItemAction());
        subscriptions.add(subscription);
    }


    /**
     * 数据处理，移除指定的商品
     *
     * @return 被移除的项
     */
    private synchronized List<AbstractFlexibleItem> remove(List<String> cartIds) {

        //需要删除的项集合
        List<AbstractFlexibleItem> needRemoveList = new ArrayList<>();

        if (Utils.isEmpty(mList)) {
            return needRemoveList;
        }

        Iterator<AbstractFlexibleItem> itr = mList.iterator();
        // Counts surviving CargoItem rows per activity id above 0, across all groups. An activity
        // row whose id never got a count is removed.
        Map<Long, Integer> statics = new HashMap<>(3);
        List<AbstractFlexibleItem> section = new ArrayList<>();
        String lastGroudName = null;
        IHeader header = null;


        while (itr.hasNext()) {
            AbstractFlexibleItem item = itr.next();
            // Rows that are not Groupable are ignored and always stay in mList.
            if (!(item instanceof Groupable)) {
                continue;
            }
            Groupable groudable = (Groupable) item;
            String groudName = groudable.groupId();
            // 判断是否新组
            if (!(lastGroudName == null || lastGroudName.equals(groudName))) {
                //组中没有商品项时，整组删除
                if (!hasType(section, CargoItem.class)) {
                    needRemoveList.addAll(section);
                } else {
                    // The section starts with its header row, so index 1 is the first row after
                    // it. Example: with [H, A, B] and A deleted, the section is [H, B] and B gets
                    // the header back.
                    AbstractSectionableItem obj = (AbstractSectionableItem)section.get(1);
                    obj.setHeader(header);
                }

                for (AbstractFlexibleItem sItem : section) {
                    // 判断当前的活动是否存在，如果不存在，删除
                    if ((sItem instanceof CargoGroupActivityItem)
                            && (statics.get(((CargoGroupActivityItem) sItem).activityId) == null)) {
                        needRemoveList.add(sItem);
                    }
                }
                section.clear();
                // Reset so the next group does not inherit this group's header.
                header = null;
            }

            // 删除掉头的设置
            if (item instanceof AbstractSectionableItem) {
                // The latest non-null header is remembered before it is cleared, so it can be put
                // back on the surviving row.
                IHeader h = ((AbstractSectionableItem) item).getHeader();
                if (h != null) {
                    header = h;
                }
                ((AbstractSectionableItem) item).setHeader(null);
            }

            if (item instanceof CargoItem && cartIds.contains(((CargoItem) item).cartId)) {
                needRemoveList.add(item);
            } else {
                section.add(item);
                if (item instanceof CargoItem && ((CargoItem) item).activityId > 0) {
                    Long activityId = ((CargoItem) item).activityId;
                    Integer activitySize = statics.get(activityId);
                    if (activitySize == null) {
                        activitySize = 0;
                    }
                    statics.put(activityId, activitySize + 1);
                }
            }
            // Also updated for removed rows, so a deleted row still marks its group and no false
            // boundary appears.
            lastGroudName = groudName;
        }

        // The last group has no following group to trigger the boundary check, so the same rules
        // are applied to it once more here. The invalid group holds no CargoItem but is kept.
        if (!section.isEmpty()) {
            if (!hasType(section, CargoItem.class) && !hasType(section, CargoBriefItem.class)) {
                needRemoveList.addAll(section);
            } else {
                AbstractSectionableItem obj = (AbstractSectionableItem)section.get(1);
                obj.setHeader(header);
            }
            for (AbstractFlexibleItem sItem : section) {
                if ((sItem instanceof CargoGroupActivityItem)
                        && (statics.get(((CargoGroupActivityItem) sItem).activityId) == null)) {
                    needRemoveList.add(sItem);
                }
            }
        }

        // Removal happens in a second pass, because whether a header or activity row goes is only
        // known after its whole group has been scanned.
        Iterator<AbstractFlexibleItem> iterator = mList.iterator();
        while(iterator.hasNext()) {
            AbstractFlexibleItem item = iterator.next();
            if (needRemoveList.contains(item)) {
                iterator.remove();
            }
        }

        // 列表首项是结尾项时，将其移除
        if (!mList.isEmpty() && mList.get(0) instanceof CargoEndItem) {
            mList.remove(0);
        }

        return needRemoveList;
    }

    /**
     * Compares exact classes, so a subclass of cls does not count.
     */
    private boolean hasType(List<AbstractFlexibleItem> items, Class cls) {
        for (AbstractFlexibleItem item : items) {
            if (item.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the given rows first, then makes one pass over mList. A header becomes checked only if
     * its group has at least one checked item and no unchecked one, and an activity row follows
     * the same rule over items with its id. Example: A checked and B unchecked leave the header
     * unchecked.
     */
    private void changeCheckStatusForItems(List<AbstractFlexibleItem> items, int mode, boolean itemCheckedStatus) {
        // 先处理商品项的状态
        for (AbstractFlexibleItem item : items) {
            setCheckedOfItem(item, mode, itemCheckedStatus);
        }
        // 处理完商品项的状态后，按列表顺序更新组头和活动的状态
        String lastGroupName = null;
        CargoGroupHeaderItem groupHeaderItem = null;
        boolean hasChecked = false;
        boolean hasUnchecked = false;

        // 处理活动中二级联动的状态
        CargoGroupActivityItem activityItem = null;
        boolean activityHasChecked = false;
        boolean activityHasUnchecked = false;
        // The id of the last activity row seen. An item counts toward the activity only when its
        // activityId equals this id and the id is above 0.
        long activityGroupId = -1;

        boolean hasTotalChecked = false;
        boolean hasTotalUnchecked = false;
        for (AbstractFlexibleItem item : mList) {
            boolean isItem = item instanceof CargoItem;
            if (isItem || item instanceof CargoGroupHeaderItem || item instanceof CargoGroupActivityItem) {
                // 是头部或者元素,判断头部是否改变
                Groupable groupable = (Groupable) item;
                // A new group id closes the previous group: its header is set, and the group
                // counters reset.
                if (!(lastGroupName == null || lastGroupName.equals(groupable.groupId()))) {
                    // 头部状态有改变
                    if (groupHeaderItem != null) {
                        if (hasChecked && !hasUnchecked) {
                            // 都是选中状态
                            setCheckedOfItem(groupHeaderItem, mode, true);
                        } else if (hasUnchecked) {
                            // 包含未选中的状态
                            setCheckedOfItem(groupHeaderItem, mode, false);
                        } else {
                            setCheckedOfItem(groupHeaderItem, mode, false);
                        }
                    }
                    groupHeaderItem = null;
                    hasChecked = false;
                    hasUnchecked = false;
                }

                if (item instanceof CargoGroupActivityItem) {
                    long nid = ((CargoGroupActivityItem) item).activityId;
                    // A different activity id closes the previous activity. An activity is not
                    // closed at a group boundary, only here or after the loop.
                    if (activityGroupId > 0 && activityGroupId != nid) {
                        // 这种情况是同一组中，两个活动联合在一起的情况，需要对第一个进行提交，其余的按照下面的方式接着进行处理
                        if (activityItem != null) {
                            if (activityHasChecked && !activityHasUnchecked) {
                                setCheckedOfItem(activityItem, mode, true);
                            } else if (activityHasUnchecked) {
                                setCheckedOfItem(activityItem, mode, false);
                            } else {
                                setCheckedOfItem(activityItem, mode, false);
                            }
                        }
                        activityItem = null;
                        activityHasChecked = false;
                        activityHasUnchecked = false;
                    }
                    activityGroupId = nid;
                }

                if (item instanceof CargoGroupHeaderItem) {
                    groupHeaderItem = (CargoGroupHeaderItem) item;
                } else if (item instanceof CargoGroupActivityItem) {
                    activityItem = (CargoGroupActivityItem) item;
                } else {
                    // 是商品，统计到组头中，属于当前活动的同时统计到活动中
                    Boolean isChecked = getCheckedOfItem(item, mode);
                    if (Boolean.TRUE.equals(isChecked)) {
                        if (isItem && ((CargoItem) item).activityId == activityGroupId && activityGroupId > 0) {
                            hasChecked = true;
                            activityHasChecked = true;
                        } else {
                            hasChecked = true;
                        }
                        hasTotalChecked = true;
                    } else if (Boolean.FALSE.equals(isChecked)) {
                        // 添加到未选中列表中去
                        if (isItem && ((CargoItem) item).activityId == activityGroupId && activityGroupId > 0) {
                            hasUnchecked = true;
                            activityHasUnchecked = true;
                        } else {
                            hasUnchecked = true;
                        }
                        hasTotalUnchecked = true;
                    }
                }
                lastGroupName = groupable.groupId();
            }
        }
        // 还得处理最后一个
        if (groupHeaderItem != null) {
            if (hasChecked && !hasUnchecked) {
                setCheckedOfItem(groupHeaderItem, mode, true);
            } else {
                setCheckedOfItem(groupHeaderItem, mode, false);
            }
        }
        if (activityItem != null) {
            if (activityHasChecked && !activityHasUnchecked) {
                setCheckedOfItem(activityItem, mode, true);
            } else if (activityHasUnchecked) {
                setCheckedOfItem(activityItem, mode, false);
            } else {
                setCheckedOfItem(activityItem, mode, false);
            }
        }
        // Check-all is true only when at least one item is checked and none is unchecked, so a
        // list without items gives false. The flag is kept separately for edit mode and normal
        // mode.
        if ((hasTotalChecked && !hasTotalUnchecked)) {
            // 全部选中
            if (mode == CargoItem.EDIT_MODE) {
                uiState.checkAllForEditMode = true;
            } else {
                uiState.checkAll = true;
            }
        } else {
            if (mode == CargoItem.EDIT_MODE) {
                uiState.checkAllForEditMode = false;
            } else {
                uiState.checkAll = false;
            }
        }
        // The mode of the last check is stored so updateCheckAllUI reads the matching flag.
        uiState.mode = mode;
    }
    /**
     * Edit mode reads editModeChecked, and any other mode reads checked. Rows of other types give
     * null and are not counted.
     */
    private Boolean getCheckedOfItem(AbstractFlexibleItem item, int mode) {
        Boolean isChecked = null;
        if (item instanceof CargoItem) {
            isChecked = mode == CargoItem.EDIT_MODE ? ((CargoItem) item).editModeChecked : ((CargoItem) item).checked;
        }
        if (item instanceof CargoGroupHeaderItem) {
            isChecked = mode == CargoItem.EDIT_MODE ? ((CargoGroupHeaderItem) item).editModeChecked : ((CargoGroupHeaderItem) item).checked;
        }
        if (item instanceof CargoGroupActivityItem) {
            isChecked = mode == CargoItem.EDIT_MODE ? ((CargoGroupActivityItem) item).editModeChecked : ((CargoGroupActivityItem) item).checked;
        }
        return isChecked;
    }
    /**
     * Writes the same pair of flags that getCheckedOfItem reads. Rows of other types are left
     * alone.
     */
    private void setCheckedOfItem(AbstractFlexibleItem item, int mode, boolean checked) {
        if (item instanceof CargoItem) {
            if (mode == CargoItem.EDIT_MODE) {
                ((CargoItem) item).editModeChecked = checked;
            } else {
                ((CargoItem) item).checked = checked;
            }
        }
        if (item instanceof CargoGroupHeaderItem) {
            if (mode == CargoItem.EDIT_MODE) {
                ((CargoGroupHeaderItem) item).editModeChecked = checked;
            } else {
                ((CargoGroupHeaderItem) item).checked = checked;
            }
        }
        if (item instanceof CargoGroupActivityItem) {
            if (mode == CargoItem.EDIT_MODE) {
                ((CargoGroupActivityItem) item).editModeChecked = checked;
            } else {
                ((CargoGroupActivityItem) item).checked = checked;
            }
        }
    }

    /**
     * Returns the first CargoItem with this cartId, or null for a null or empty list. Every
     * CargoItem in the list must have a non-null cartId.
     */
    protected CargoItem findCargoItemById(List<AbstractFlexibleItem> list, String cartId) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        for (AbstractFlexibleItem item : list) {
            if (item instanceof CargoItem) {
                CargoItem cargoItem = (CargoItem) item;
                if (cargoItem.cartId.equals(cartId)) {
                    return cargoItem;
                }
            }
        }

        return null;
    }

    /**
     * Keeps list order. A null or empty list gives null, and no match gives an empty list. The
     * check chain treats both as nothing to do.
     */
    private List<AbstractFlexibleItem> findCargoItemByIds(List<AbstractFlexibleItem> list, List<String> cartIds) {
        List<AbstractFlexibleItem> result = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return null;
        }

        for (AbstractFlexibleItem item : list) {
            if (item instanceof CargoItem) {
                CargoItem cargoItem = (CargoItem) item;
                if (cartIds.contains(cargoItem.cartId)) {
                    result.add(item);
                }
            }
        }

        return result;
    }

    private void regTurnModeEvent() {
        // Edit mode is 1 when editing and 2 otherwise. The mode is copied to each cargo row, its
        // header, every header row and every activity row, then the title and bottom bar are
        // redrawn.
        Subscription turnModeSubscription = EasyRxBus.get(TurnToEditModeEvent.class)
                .subscribe(new Action1<TurnToEditModeEvent>() {
                    @Override
                    public void call(TurnToEditModeEvent turnToEditModeEvent) {
                        int mode = turnToEditModeEvent.editing ? 1 : 2;
                        for (AbstractFlexibleItem item : mList) {
                            if (item instanceof CargoItem) {
                                CargoItem citem = (CargoItem) item;
                                citem.mode = mode;
                                if (citem.getHeader() != null) {
                                    // 需要额外刷新头
                                    ((CargoGroupHeaderItem) citem.getHeader()).mode = mode;
                                }
                            }
                            if (item instanceof CargoGroupHeaderItem) {
                                ((CargoGroupHeaderItem) item).mode = mode;
                            }
                            if (item instanceof CargoGroupActivityItem) {
                                ((CargoGroupActivityItem) item).mode = mode;
                            }
                        }
                        if (view != null) {
                            view.itemChanged();
                            // 更新标题和底部
                            uiState.updateModeUI(view, mode);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.loge("Category.CARGO", "模式切换失败", throwable);
                        if (view != null) {
                            view.showToast(throwable.getMessage());
                        }
                    }
                });
        subscriptions.add(turnModeSubscription);
    }

    /**
     * Sets each row's header, its top line (headLine) and its divider from its position. The first
     * row gets groupHeaderItem, and every other row gets null. Example: SKU rows s1 and s2 of
     * offer 7 followed by n1 of offer 9 give s1 divider 2, s2 divider 1 because the offer changes,
     * and n1 divider 0 as the last row.
     */
    private void processDividerAndHeader(List<AbstractFlexibleItem> items, CargoGroupHeaderItem groupHeaderItem) {
        int i = 0;
        CargoItem lastCargoItem = null;
        // 0 means no earlier offer yet, so the first cargo row never changes a previous one.
        long previousOfferId = 0;
        Map<Long, String> offerErrorMap = new HashMap<>();
        for (AbstractFlexibleItem item : items) {
            CargoGroupHeaderItem header = i == 0 ? groupHeaderItem : null;
            if (item instanceof AbstractSectionableItem) {
                ((AbstractSectionableItem) item).setHeader(header);
            }
            if (item instanceof CargoItem) {
                lastCargoItem = (CargoItem) item;
                if (lastCargoItem.activityId > 0) {
                    lastCargoItem.headLine = 2;
                } else {
                    lastCargoItem.headLine = -1;
                }
                lastCargoItem.hasOfferError = false;
                // SKU rows of one offer share the inner divider type 2. The first offer error of a
                // checked SKU is recorded per offer.
                if (lastCargoItem.sku) {
                    lastCargoItem.dividerType = 2;
                    // 统计错误
                    if (lastCargoItem.checked && lastCargoItem.offerError != null && offerErrorMap.get(lastCargoItem.offerId) == null) {
                        offerErrorMap.put(lastCargoItem.offerId, lastCargoItem.offerError);
                    }
                } else {
                    lastCargoItem.dividerType = 1;
                }
                long nextOfferId = lastCargoItem.offerId;
                // At an offer change the previous cargo row closes its offer with divider 1. It
                // also loses its activity top line when the activity changes too.
                if (previousOfferId > 0 && nextOfferId != previousOfferId) {
                    // 找到前一个商品项
                    AbstractFlexibleItem previous = items.get(i - 1);
                    if (previous instanceof CargoItem) {
                        CargoItem pcartItem = (CargoItem) previous;
                        pcartItem.dividerType = 1;
                        if (pcartItem.activityId > 0) {
                            if (pcartItem.activityId != lastCargoItem.activityId) {
                                pcartItem.headLine = 0;
                            }
                        }
                    }
                }
                previousOfferId = nextOfferId;
            }

            // A new activity row closes the cargo row before it.
            if (item instanceof CargoGroupActivityItem && i > 0) {
                CargoGroupActivityItem cargoGroupActivityItem = (CargoGroupActivityItem) item;
                AbstractFlexibleItem pre = items.get(i - 1);
                if (pre instanceof CargoItem) {
                    CargoItem pcartItem = (CargoItem) pre;
                    pcartItem.headLine = 0;
                    pcartItem.dividerType = 1;
                }
            }

            ++i;
        }
        // 需要再遍历合并offer的错误信息，同一offer的错误信息只保留在第一个项上
        if (!offerErrorMap.isEmpty()) {
            // All rows of an erroring offer are flagged, but only the first of a consecutive run
            // keeps the text. Example: s1 and s2 of offer 7 with error E: s1 keeps E, and s2 is
            // flagged with a null text.
            long previous = 0;
            for (AbstractFlexibleItem item : items) {
                if (item instanceof CargoItem) {
                    CargoItem ci = (CargoItem) item;
                    String offerError = offerErrorMap.get(ci.offerId);
                    if (offerError != null) {
                        ci.hasOfferError = true;
                        ci.offerError = offerError;
                        if (previous == ci.offerId) {
                            // 错误信息置为空
                            ci.offerError = null;
                        }
                        previous = ci.offerId;
                    } else {
                        previous = 0;
                    }
                }
            }
        }
        // The last cargo row of the group has no divider, and it loses its activity top line if it
        // is in an activity.
        if (lastCargoItem != null) {
            if (lastCargoItem.activityId > 0 ) {
                lastCargoItem.headLine = 0;
            }
            lastCargoItem.dividerType = 0;
        }
    }

    @Override
    public void destroy() {
        // The view is cleared first, so callbacks already in flight see null and return.
        CargoContract.View oldView = view;
        view = null;
        if (mList != null) {
            mList.clear();
        }
        unregisterEvents();
        // The old view is passed to EasyRxBus.removeContext. It is the same object used as the bus
        // context for the settle and scroll subscriptions and for goSettle.
        EasyRxBus.removeContext(oldView);
    }

    public void registerEvents() {
        // Registers only when nothing is registered yet, so setView followed by show subscribes
        // each handler once.
        if (subscriptions == null) {
            TLog.loge("Category", TAG, "subscription is subed");
            subscriptions = new CompositeSubscription();
            regTurnModeEvent();
            regItemScrollerEvent();
            regCheckItemsEvent();
            regUpdateItemEvent();
            regCargoItemNumChangedEvent();
            regDeleteItemEvent();
            regDeleteInvalidGroup();
            regUpdateFailedEvent();
            regSettledEvent();
            regKindsChangedEvent();
        }
    }

    @Override
    public void unregisterEvents() {
        // A CompositeSubscription cannot be reused after unsubscribe, so the field is set to null
        // and the next registerEvents builds a new one.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions.clear();
            subscriptions = null;
            TLog.loge("Category", TAG, "subscription is unsubed");
        }
    }

    @Override
    public CargoContract.View getView() {
        return view;
    }

    protected CargoWayEnum getCargoWay() {
        // Always the purchase cart in this class. It selects the CargoState instance and is sent
        // with every request.
        return CargoWayEnum.PURCHASECARGO;
    }

    /**
     * Empty here. It is called after a successful delete, before the list is queried again.
     */
    protected void clickDelete() {

    }

    /**
     * Each constant carries the string sent to the server for that cart kind.
     */
    public enum CargoWayEnum {
        PURCHASECARGO("CART"),
        RECOMMANDCARGO("RECOMMENDATION_CART");
        private String cargoWay;

        CargoWayEnum(String way) {
            cargoWay = way;
        }

        public String getCargoWay() {
            return cargoWay;
        }

        public void setCargoWay(String cargoWay) {
            this.cargoWay = cargoWay;
        }
    }

    /**
     * Everything the bottom bar, title and top tip show. updateAll renders it in full, and
     * updateCheckAllUI only the check-all box for the current mode.
     */
    public static class UIState {
        public boolean checkAll;
        public boolean checkAllForEditMode;
        public String amount;
        public String shortTip;
        public String topTip;
        public boolean topTipClosable;
        public boolean topTipClosabled;
        public int count;
        public int kinds;
        public int checkedCount;
        public String error;
        public AbstractFlexibleItem errorItem;
        public Model model;
        public HeaderTip headerTip;
        public int mode;
        /**
         * Comes from the badge event and is shown in the title, while kinds comes from the reply
         * and is shown in the totals.
         */
        public int totalKinds;
        public String type;

        public void updateCheckAllUI(CargoContract.View view) {
            if (view == null) {
                return;
            }
            if (mode == CargoItem.EDIT_MODE) {
                view.updateCheckAllStatus(checkAllForEditMode);
            } else {
                view.updateCheckAllStatus(checkAll);
            }
        }
        public void updateModeUI(CargoContract.View view, int mode) {
            this.mode = mode;
            updateAll(view);
        }

        public void updateAll(CargoContract.View view) {
            if (view == null) {
                return;
            }
            String doneStr = null;
            String batchStr;

            boolean settleEnable;
            // Edit mode shows batch delete and done labels with the edit-mode check-all. Normal
            // mode shows totals, the error or reduction view, and the settle action.
            if (mode == CargoItem.EDIT_MODE) {
                view.hideTotalDesc();
                view.updateTitle("进货单", totalKinds);
                view.updateCheckAllStatus(checkAllForEditMode);
                view.setEditAction(true);
                view.showTotalReduceView(model);
                batchStr = "批量删除";
                doneStr = "完成";
            } else {
                // Example: checkedCount 3 with no error enables settlement. Any error text, or a
                // checkedCount of 0, disables it and shows the error navigation.
                settleEnable = error == null && checkedCount > 0;
                view.setTotal(kinds, checkedCount, amount, shortTip);
                view.updateCheckAllStatus(checkAll);
                view.updateTitle("进货单", totalKinds);
                if (!TextUtils.isEmpty(error)) {
                    view.showErrorNav(error, errorItem);
                } else {
                    view.showTotalReduceView(model);
                }
                if (!TextUtils.isEmpty(model.dataTracks)) {
                    UTABTest.activateServer(model.dataTracks);
                }
                view.setNormalAction(settleEnable);
                UTPage.updateSettleInfo(kinds, checkedCount, amount, error, settleEnable);
                batchStr = "结算";
                doneStr = "编辑";
            }
            view.setModeName(doneStr);
            view.setActionName(batchStr);

            // A null topTip hides the global tip. Otherwise it is shown with its closable flag and
            // type.
            if (topTip == null) {
                view.hideGlobalTip();
            } else {
                view.showGlobalTip(topTip, topTipClosable, type);
            }
        }
    }

    /**
     * 包含修改的model
     */
    public static class RemoveModel {
        List<String> checkedIds;
        List<String> removedIds;
        Model model;
        List<AbstractFlexibleItem> removedItems;
    }

    public static class CheckItemModel {
        /**
         * itemsToCheck are the rows found for the event, tobe is the wanted state, and oldCartIds
         * are the CargoState ids read before the change. model stays null when nothing was sent to
         * the server.
         */
        public List<AbstractFlexibleItem> itemsToCheck;
        public int mode;
        public boolean tobe;

        public boolean queryToUncheck = false;
        public boolean refreshAlongWithCheck;
        public List<String> oldCartIds;
        public Model model;
    }

    private class DeleteCargoItemAction implements Action1<DeleteCargoItemEvent> {

        /**
         * Picks the ids on a computation thread and deletes them on io. On the reply it removes
         * the rows, merges the model and drops the ids from CargoState. On the main thread it
         * updates the view, then queries the list again.
         */
        @Override
        public void call(final DeleteCargoItemEvent deleteCargoItemEvent) {
            Observable.just(deleteCargoItemEvent)
                    .observeOn(Schedulers.computation())
                    .map(new Func1<DeleteCargoItemEvent, RemoveModel>() {
                        @Override
                        public RemoveModel call(DeleteCargoItemEvent deleteCargoItemEvent) {
                            List<String> deleteItemIds = new ArrayList<>();
                            String singleId = deleteCargoItemEvent.id;
                            // all/id -> deleteIds
                            if ("all".equals(deleteCargoItemEvent.groupId)) {
                                // 删除选中的项
                                for (AbstractFlexibleItem item : mList) {
                                    if (item instanceof CargoItem) {
                                        CargoItem cargoItem = (CargoItem) item;
                                        if (cargoItem.editModeChecked) {
                                            deleteItemIds.add(cargoItem.cartId);
                                        }
                                    }
                                }
                            } else if (singleId != null) {
                                deleteItemIds.add(singleId);
                            }

                            // 提交的选中列表需要过滤掉被删除的项
                            List<String> oldCheckedCartIds = CargoStateWrapper.getInstance(getCargoWay()).getCartIds();
                            List<String> checkedCartIds = new ArrayList<>();
                            checkedCartIds.addAll(oldCheckedCartIds);
                            checkedCartIds.removeAll(deleteItemIds); // 需要删除的项

                            RemoveModel model = new RemoveModel();
                            model.checkedIds = checkedCartIds;
                            model.removedIds = deleteItemIds;
                            TLog.loge("Category", TAG, "pre remove model");
                            return model;
                        }
                    })
                    .flatMap(new Func1<RemoveModel, Observable<RemoveModel>>() {
                        @Override
                        public Observable<RemoveModel> call(final RemoveModel removeModel) {
                            // Nothing to delete skips the network call, and the main-thread step
                            // then shows the "nothing selected" toast.
                            if (Utils.isEmpty(removeModel.removedIds)) {
                                return Observable.just(removeModel);
                            }
                            // This step runs on a computation thread, so the progress dialog is
                            // scheduled on the main thread.
                            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                @Override
                                public void call() {
                                    if (view != null) {
                                        view.startProgressDialog("删除货品中");
                                    }
                                    TLog.loge("Category", TAG, "start removing");
                                }
                            });
                            return CargoOptApiLoader.delete(removeModel.checkedIds, removeModel.removedIds, getCargoWay())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.computation())
                                    .to(new Func1<Observable<Model>, Observable<RemoveModel>>() {
                                        @Override
                                        public Observable<RemoveModel> call(Observable<Model> obs) {
                                            return obs.map(new Func1<Model, RemoveModel>() {
                                                @Override
                                                public RemoveModel call(Model model) {
                                                    // The rows are removed before merging, so merge
                                                    // reuses only surviving rows and the next display
                                                    // matches the server reply.
                                                    removeModel.removedItems = remove(removeModel.removedIds);
                                                    merge(model);
                                                    // 需要删除选中列表中的ID
                                                    for (String id : removeModel.removedIds) {
                                                        CargoStateWrapper.getInstance(getCargoWay()).removeCartId(id);
                                                    }
                                                    removeModel.model = model;
                                                    TLog.loge("Category", TAG, "merge model for removing");
                                                    return removeModel;
                                                }
                                            });
                                        }
                                    });
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RemoveModel>() {
                @Override
                public void call(RemoveModel model) {
                    TLog.loge("Category", TAG, "update view for removing");
                    if (view == null) {
                        return;
                    }
                    view.stopProgressDialog();
                    if (Utils.isEmpty(model.removedIds)) {
                        view.showToast("没有选择货品删除");
                        return;
                    }
                    if (!Utils.isEmpty(model.removedItems)) {
                        view.removeItems(model.removedItems);
                    }
                    view.itemChanged();

                    // 列表已经没有商品时，刷新整个列表
                    if (Utils.isEmpty(mList)) {
                        view.showAllCargo(mList);
                    }
                    // With no cargo rows left, the edit-mode check-all is cleared so the box does
                    // not stay ticked.
                    if (uiState.checkAllForEditMode && !hasType(mList, CargoItem.class)) {
                        uiState.checkAllForEditMode = false;
                    }
                    updateUIState(model.model);
                    view.showToast("删除成功");
                    clickDelete();
                    // A plain re-query without loading, so totals and groups follow the server
                    // after the local removal.
                    show(false, false, false, false);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    TLog.loge("Category", TAG, "update view for failed removing");
                    TLog.loge("Category.CARGO", "删除失败", throwable);
                    if (view != null) {
                        String error = throwable.getMessage();
                        if (throwable instanceof MtopError.Error) {
                            error = ((MtopError.Error) throwable).getErrorDesc().desc;
                        }
                        view.stopProgressDialog();
                        view.showToast("删除失败", error);
                    }
                }
            });
        }
    }

    public static class RemoveInvalidGroupModel {
        public List<String> invalidCartIds;
        public List<AbstractFlexibleItem> removeItems;
        /**
         * Set from the delete reply string and carried with the model.
         */
        String result;
    }

    public class CheckItemAction implements Action1<CheckCargoItemEvent> {

        @Override
        public void call(final CheckCargoItemEvent checkCargoItemEvent) {
            // Finds the target rows on a computation thread, updates flags and CargoState, and
            // sends the full checked id list. On the main thread it either re-queries, redraws, or
            // applies the reply.
            Observable
                    .just(checkCargoItemEvent)
                    .observeOn(Schedulers.computation())
                    .map(new Func1<CheckCargoItemEvent, CheckItemModel>() {
                        @Override
                        public CheckItemModel call(CheckCargoItemEvent checkCargoItemEvent) {
                            CheckItemModel checkItemModel = new CheckItemModel();
                            // Targets by precedence: "all" takes every row, then cart ids, then a
                            // group id, then an activity id above 0. Example: an event with both
                            // cart ids and a group id targets only the cart ids.
                            boolean allGroup = "all".equals(checkCargoItemEvent.groupId);
                            String groupId = checkCargoItemEvent.groupId;
                            List<String> cartIds = checkCargoItemEvent.cartIds;
                            long activityId = checkCargoItemEvent.activityId;
                            List<AbstractFlexibleItem> result = null;
                            if (allGroup) {
                                result = mList;
                            } else if (cartIds != null) {
                                result = findCargoItemByIds(mList, cartIds);
                            } else if (groupId != null) {
                                result = findByGroupId(groupId);
                            } else if (activityId > 0) {
                                result = findByActivityId(activityId);
                            }
                            if (result == null || result.isEmpty()) {
                                // 没有需要处理的项
                                return checkItemModel;
                            }
                            // Checking and edit mode never re-query. Unchecking everything, or a
                            // whole group without cart ids, always re-queries.
                            if (checkCargoItemEvent.mode == CargoItem.EDIT_MODE || checkCargoItemEvent.checked) {
                                // 编辑状态或选中时不需要重新查询
                                checkItemModel.queryToUncheck = false;
                            } else {
                                if (allGroup || (groupId != null && cartIds == null)) {
                                    // 全选或者组选取消，重新查询
                                    checkItemModel.queryToUncheck = true;
                                } else {
                                    checkItemModel.queryToUncheck = false;
                                }
                            }
                            checkItemModel.itemsToCheck = result;
                            checkItemModel.tobe = checkCargoItemEvent.checked;
                            checkItemModel.mode = checkCargoItemEvent.mode;
                            checkItemModel.refreshAlongWithCheck = checkCargoItemEvent.refreshAlongWithRefresh;
                            TLog.loge("Category", TAG, "get all checked item");
                            return checkItemModel;
                        }
                    })
                    .flatMap(new Func1<CheckItemModel, Observable<CheckItemModel>>() {
                        @Override
                        public Observable<CheckItemModel> call(final CheckItemModel checkItemModel) {
                            if (checkItemModel.itemsToCheck == null) {
                                return Observable.just(checkItemModel);
                            }
                            // Edit-mode selection is local only. No request is sent and model
                            // stays null, so the main thread only redraws the check-all box and
                            // the rows.
                            if (checkItemModel.mode == CargoItem.EDIT_MODE) {
                                changeCheckStatusForItems(checkItemModel.itemsToCheck, checkItemModel.mode, checkItemModel.tobe);
                                return Observable.just(checkItemModel);
                            }
                            // 将所有的ID都取出到check列表中
                            List<String> checkedIds = new ArrayList<>();
                            List<String> originalIds = CargoStateWrapper.getInstance(getCargoWay()).getCartIds();
                            checkedIds.addAll(originalIds);
                            for (AbstractFlexibleItem item : checkItemModel.itemsToCheck) {
                                if (item instanceof CargoItem) {
                                    if (checkItemModel.tobe) {
                                        CargoItem cargoItem = (CargoItem) item;
                                        if (!checkedIds.contains(cargoItem.cartId)) {
                                            checkedIds.add(cargoItem.cartId);
                                        }
                                    }
                                    if (!checkItemModel.tobe) {
                                        CargoItem cargoItem = (CargoItem) item;
                                        if (checkedIds.contains(cargoItem.cartId)) {
                                            checkedIds.remove(cargoItem.cartId);
                                        }
                                    }
                                }
                            }

                            List<String> oriCartIds = CargoStateWrapper.getInstance(getCargoWay()).getCartIds();
                            CargoStateWrapper.getInstance(getCargoWay()).setCartIds(checkedIds);

                            checkItemModel.oldCartIds = oriCartIds;
                            changeCheckStatusForItems(checkItemModel.itemsToCheck, checkItemModel.mode, checkItemModel.tobe);
                            // Unchecking a single row in normal mode re-queries when no other row
                            // of its group is checked, or when its activity has no other checked
                            // row. For an activity row, it re-queries when none of its items is
                            // checked.
                            if (!checkItemModel.tobe && checkItemModel.mode != CargoItem.EDIT_MODE) {
                                if (!checkItemModel.queryToUncheck && !Utils.isEmpty(checkItemModel.itemsToCheck)) {
                                    // 取消其中任何一个，如果是单品，查看组中其他商品以及同一个活动中的商品是否都不是选中状态，如果是，则重新查询获取最新状态
                                    // 如果是活动，查看活动中所有的商品均不是选中状态，那么需要重新查询
                                    CargoItem cargoItem = getItem(checkItemModel.itemsToCheck.get(0), CargoItem.class);
                                    CargoGroupActivityItem activityItem = getItem(checkItemModel.itemsToCheck.get(0), CargoGroupActivityItem.class);
                                    if (cargoItem != null) {
                                        // 1.检测除了这个商品外，是否都存在未选中的状态
                                        // 2.如果多个商品参与活动，那么还需要再过滤活动的商品是否都没有选中
                                        // 3.满足任一条件，则进行一次query
                                        cargoItem.checked = false;
                                        List<AbstractFlexibleItem> groups = findByGroupId(cargoItem.groupId());
                                        CargoGroupHeaderItem headerItem = null;
                                        boolean noOtherChecked = true;
                                        boolean noOtherActivityChecked = true;
                                        for (AbstractFlexibleItem ai : groups) {
                                            if (ai instanceof CargoItem) {
                                                CargoItem pc = (CargoItem) ai;
                                                if (pc.checked && cargoItem != ai) {
                                                    if (noOtherChecked) {
                                                        noOtherChecked = false;
                                                    }
                                                    if (cargoItem.activityId > 0 && noOtherActivityChecked) {
                                                        if (cargoItem.activityId == pc.activityId) {
                                                            noOtherActivityChecked = false;
                                                        }
                                                    }
                                                }
                                            }
                                            if (ai instanceof CargoGroupHeaderItem) {
                                                headerItem = (CargoGroupHeaderItem) ai;
                                            }
                                        }
                                        if (noOtherChecked || (cargoItem.activityId > 0 && noOtherActivityChecked)) {
                                            // 如果该活动不存在选中状态
                                            checkItemModel.queryToUncheck = true;
                                            headerItem.checked = false;
                                        }
                                    }
                                    if (activityItem != null) {
                                        activityItem.checked = false;
                                        boolean noOtherChecked = true;
                                        List<AbstractFlexibleItem> groups = findByActivityId(activityItem.activityId);
                                        for (AbstractFlexibleItem ai : groups) {
                                            if (ai instanceof CargoItem) {
                                                CargoItem pc = (CargoItem) ai;
                                                if (pc.checked && noOtherChecked) {
                                                    noOtherChecked = false;
                                                }
                                            }
                                        }
                                        if (noOtherChecked) {
                                            checkItemModel.queryToUncheck = true;
                                        }
                                    }
                                }
                            }
                            TLog.loge("Category", TAG, "pre checked items" + checkedIds.toArray());
                            // Target rows are redrawn at once, before the server replies, unless
                            // this check came from a list refresh, which redraws the whole list
                            // later.
                            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                @Override
                                public void call() {
                                    if (view != null) {
                                        if (!checkCargoItemEvent.refreshAlongWithRefresh) {
                                            // refresh情况下不需要发送
                                            view.itemChanged(checkItemModel.itemsToCheck);
                                        }
                                    }
                                    TLog.loge("Category", TAG, "pre checked");
                                }
                            });
                            // The full id list goes to the server. On the reply the targets are
                            // added to or removed from CargoState again, and the model is merged
                            // into the existing rows.
                            return CargoOptApiLoader.check(checkedIds, getCargoWay())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.computation())
                                    .concatMap(new Func1<Model, Observable<? extends CheckItemModel>>() {
                                        @Override
                                        public Observable<? extends CheckItemModel> call(Model model) {
                                            for (AbstractFlexibleItem cargoItem : checkItemModel.itemsToCheck) {
                                                if (cargoItem instanceof CargoItem) {
                                                    if (checkItemModel.tobe) {
                                                        // 如果tobe，那么提交的item属于选中状态
                                                        CargoStateWrapper.getInstance(getCargoWay()).addCartId(((CargoItem) cargoItem).cartId);
                                                    } else {
                                                        CargoStateWrapper.getInstance(getCargoWay()).removeCartId(((CargoItem) cargoItem).cartId);
                                                    }
                                                }
                                            }
                                            merge(model);
                                            checkItemModel.model = model;
                                            TLog.loge("Category", TAG, "merge checked");
                                            return Observable.just(checkItemModel);
                                        }
                                    });
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CheckItemModel>() {
                        @Override
                        public void call(CheckItemModel checkItemModel) {
                            if (view != null) {
                                // A re-query wins, then the local-only result, then the refresh
                                // path, and otherwise totals and rows are updated from the reply.
                                if (checkItemModel.queryToUncheck) {
                                    TLog.logd("Category", "CARGO", "queryParams for no check!!!");
                                    // Drops any pending query, shows loading and re-sends checked
                                    // ids after the rebuild.
                                    show(true, true, true, false);
                                } else if (checkItemModel.model == null) {
                                    uiState.updateCheckAllUI(view);
                                    view.itemChanged();
                                    view.stopProgressDialog();
                                } else if (checkItemModel.refreshAlongWithCheck) {
                                    checkedAfterRefresh(checkItemModel.model);
                                } else {
                                    updateUIState(checkItemModel.model);
                                    view.itemChanged();
                                    view.stopProgressDialog();
                                }
                            }
                            TLog.loge("Category", TAG, "update checked views");
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            TLog.loge("Category.CARGO", "勾选失败", throwable);
                            if (view != null) {
                                String error = throwable.getMessage();
                                if (throwable instanceof MtopError.Error) {
                                    error = ((MtopError.Error) throwable).getErrorDesc().desc;
                                }
                                // Rows are redrawn from their current flags, and the error text
                                // from MtopError is shown when there is one.
                                view.itemChanged();
                                view.showToast("勾选不成功", error);
                            }
                            TLog.loge("Category", TAG, "update failed checked views");
                        }
                    });
        }
    }

}
