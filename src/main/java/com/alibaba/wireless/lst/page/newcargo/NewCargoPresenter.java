/*
 * Drives a shopping-cart page: it turns server cart models into one flat, ordered list of adapter
 * items (mList), keeps per-cart-type check state in CargoStateWrapper, and derives totals, errors
 * and tips into UIState, which it then renders on the view. Control enters through show(), which
 * runs a QUERY, and through event-bus subscriptions made in registerEvents() for checking,
 * deleting, quantity edits, mode switches, settling, coupons and favorites. Each server action
 * goes through request(), which subscribes on a private HandlerThread and delivers results on the
 * main thread, where they are merged back into mList. mList, uiState, mode, settleScenes and the
 * favorite cache are shared by all handlers. setView or show must run before events arrive, and
 * destroy ends every subscription and stops the thread.
 */
package com.alibaba.wireless.lst.page.newcargo;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.favorite.Favorite;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.page.NetworkWaitress;
import com.alibaba.wireless.lst.page.UTPage;
import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.newcargo.data.Activity;
import com.alibaba.wireless.lst.page.newcargo.data.ApplyCoupon;
import com.alibaba.wireless.lst.page.newcargo.data.CalCargoApi;
import com.alibaba.wireless.lst.page.newcargo.data.CalCargoResponse;
import com.alibaba.wireless.lst.page.newcargo.data.CargoActionData;
import com.alibaba.wireless.lst.page.newcargo.data.CargoGroup;
import com.alibaba.wireless.lst.page.newcargo.data.CargoStateWrapper;
import com.alibaba.wireless.lst.page.newcargo.data.CompanyCargoGroup;
import com.alibaba.wireless.lst.page.newcargo.data.HeaderTip;
import com.alibaba.wireless.lst.page.newcargo.data.Model;
import com.alibaba.wireless.lst.page.newcargo.data.NewCargoOptApiLoader;
import com.alibaba.wireless.lst.page.newcargo.data.OfferCargo;
import com.alibaba.wireless.lst.page.newcargo.events.ApplyCouponEvent;
import com.alibaba.wireless.lst.page.newcargo.events.CargoFailedUpdateEvent;
import com.alibaba.wireless.lst.page.newcargo.events.CargoItemScrollerEvent;
import com.alibaba.wireless.lst.page.newcargo.events.CargoItemUpdatedEvent;
import com.alibaba.wireless.lst.page.newcargo.events.CargoSettledEvent;
import com.alibaba.wireless.lst.page.newcargo.events.CheckCargoItemEvent;
import com.alibaba.wireless.lst.page.newcargo.events.DeleteCargoItemEvent;
import com.alibaba.wireless.lst.page.newcargo.events.DeleteInvalidGroupEvent;
import com.alibaba.wireless.lst.page.newcargo.events.TurnToEditModeEvent;
import com.alibaba.wireless.lst.page.newcargo.items.CargoBriefItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoDxBriefItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoDxBriefItemHeader;
import com.alibaba.wireless.lst.page.newcargo.items.CargoEndItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoGroupActivityItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoGroupDividerItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoGroupDxDividerItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoGroupHeaderItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoItem;
import com.alibaba.wireless.lst.page.newcargo.items.Groupable;
import com.alibaba.wireless.lst.page.preset.PurchaseRequest;
import com.alibaba.wireless.lst.page.preset.pojo.PresetRecordSummary;
import com.alibaba.wireless.net.NetError;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.service.user.UserInfoChangedEvent;
import com.alibaba.wireless.task.BCPrefetchManager;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.widget.MtopError;
import com.taobao.tao.log.TLog;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lst.wireless.alibaba.com.cart.OfferCheckStatusUpdateEvent;
import lst.wireless.alibaba.com.cart.OfferIdCount;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements the cart contract. The view is passed in through setView and becomes null after
 * destroy, so every callback that can run later checks it before use.
 */
public class NewCargoPresenter implements CargoContract.Presenter {

    private static final String TAG = "CARGO";

    /**
     * Settle scenes from the latest checkedSummary, or null when the summary has none. Each entry
     * is read as a JSONObject with settleType, cartType and cartIds keys by isExistAnotherPayType,
     * dispatchSettle and getSettleSceneCartIds.
     */
    JSONArray settleScenes;


    /**
     * Derived page state. updateUIState and findErrorAndCalTotal fill it, and updateAll pushes all
     * of it to the view in one pass. reset replaces the whole instance, which drops every derived
     * value at once.
     */
    public static class UIState {
        public boolean checkAll;

        public int mode;

        public boolean checkAllForEditMode;

        public String topTip;

        public boolean topTipClosable;

        public int checkedCount;

        public String shortTip;
        public String amount;

        public boolean topTipClosabled;

        /**
         * The item that produced the current error: the first failing CargoItem or error-level
         * group header found by findErrorAndCalTotal. Its presence lets showErrorNav point at a
         * row.
         */
        public AbstractFlexibleItem errorItem;

        public String error;
        public int count;

        /**
         * kinds comes from allSummary.kind of the latest model. totalKinds comes from the
         * "cargo_badge" map event and is what the title shows.
         */
        public int kinds;
        public int totalKinds;
        public String type;
        public HeaderTip headerTip;


        /**
         * The last model handed to updateUIState. realPay reads orderCenterData from model.extend,
         * and updateAll reads dataTracks from it.
         */
        public Model model;

        /**
         * Edit mode and normal mode keep separate check-all flags, so switching modes does not
         * carry one selection into the other.
         */
        public void updateCheckAllUI(CargoContract.View view) {
            if (view == null) {
                return;
            }
            if (mode == CargoItem.EDIT_MODE) {
                // in edit mode
                view.updateCheckAllStatus(checkAllForEditMode);
            } else {
                view.updateCheckAllStatus(checkAll);
            }
        }

        /**
         * Stores the new mode and then redraws everything, because the title, totals, action names
         * and check-all state all depend on the mode.
         */
        public void updateModeUI(CargoContract.View view, int mode) {
            this.mode = mode;
            updateAll(view);
        }


        /**
         * Renders the whole bottom bar, title, error navigation and global tip from the stored
         * fields. Edit mode hides the totals and always enables the action. Normal mode also
         * reports settle info to tracking.
         */
        public void updateAll(CargoContract.View view) {
            if (view == null) {
                return;
            }
            String modeName;
            String actionName;

            boolean accessable;
            if (mode == CargoItem.EDIT_MODE) {
                view.hideTotalDesc();
                view.updateTitle("进货单", totalKinds);
                view.updateCheckAllStatus(checkAllForEditMode);
                view.setEditAction(true);
                view.showTotalReduceView(model);
                modeName = "完成";
                actionName = "批量删除";
            } else {
                // Settling is allowed only when there is no error and at least one item is
                // checked. For example, checkedCount 3 with error null enables it, while any
                // non-null error disables it whatever the count.
                accessable = error == null && checkedCount > 0;
                view.setTotal(kinds, checkedCount, amount, shortTip);
                view.updateCheckAllStatus(checkAll);
                view.updateTitle("进货单", totalKinds);

                // An error takes the place of the reduce-price view. The error text comes either
                // from a failing item or from the supplier-quantity model error set in
                // updateUIState.
                if (!TextUtils.isEmpty(error)) {
                    view.showErrorNav(error, errorItem, model);
                } else {
                    view.showTotalReduceView(model);
                }

                // When the model carries a dataTracks string in extend, it is passed to the A/B
                // testing SDK on every normal-mode redraw.
                if (model != null && model.extend != null && !TextUtils.isEmpty(model.extend.getString("dataTracks"))) {
                    //设置实验分状态
                    UTABTest.activateServer(model.extend.getString("dataTracks"));
                }

                view.setNormalAction(accessable);

                UTPage.updateSettleInfo(kinds, checkedCount, amount, error, accessable);

                modeName = "编辑";
                actionName = "结算";
            }

            view.setModeName(modeName);
            view.setActionName(actionName);

            // topTip null hides the global tip. Otherwise the tip is shown with its closable flag
            // and type, both taken from the model error or the header tip.
            if (topTip == null) {
                view.hideGlobalTip();
            } else {
                view.showGlobalTip(topTip, topTipClosable,type);
            }

        }
    }

    // ui
    List<AbstractFlexibleItem> mList = new LinkedList<>();

    // buzi
    private JSONObject arrivalReminderJSONObject;

    CargoContract.View view;
    private Context context;

    /**
     * Runs the QUERY request in show(). show() calls destroy on it before a forced refresh.
     */
    private NetworkWaitress<CalCargoResponse> networkWaitress = new NetworkWaitress<>();
    // ui state of presenter
    private UIState uiState = new UIState();

    /**
     * Holds the favorite query, add and remove calls so destroy can cancel them.
     */
    private CompositeSubscription querySubscription = new CompositeSubscription();

    /**
     * Null means the event handlers are not registered. registerEvents creates it only when it is
     * null, and unregisterEvents sets it back to null, so handlers are never registered twice.
     */
    private CompositeSubscription eventSubscriptions;
    private CompositeSubscription queryPresetSubscription = new CompositeSubscription();

    /**
     * Free-shipping tip from the latest model. When it is set, goSettle shows the freight dialog
     * and does not settle directly.
     */
    private Model.FreeShipingTip freeShipingTip;

    /**
     * Bus payload for arrival-reminder favorites. addAllFavorite takes priority over
     * isAddFavorite. When both are false, offerIds are removed from favorites.
     */
    public static class FavoriteEvent {
        public List<String> offerIds;
        public boolean isAddFavorite;//是否为添加收藏
        public boolean addAllFavorite;//批量添加收藏
    }

    // options
    private int mode = CargoItem.NORMAL_MODE;

    // network
    private HandlerThread handlerThread;
    /**
     * Every progress-dialog post and cancel goes through this handler.
     * removeCallbacksAndMessages(null) is used to drop all pending posts, including those from
     * another request still running.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * 订阅登陆登出事件
     */
    private CompositeSubscription userchangeSubscription = new CompositeSubscription();

    /**
     * Chooses the county cart type in currentCargoWayType. Otherwise the purchase cart is used,
     * which also keys the CargoStateWrapper instance.
     */
    private boolean isCountryCargo = false;

    /**
     * Starts the network thread right away, because request() reads its looper on every call.
     * destroy quits the thread.
     */
    public NewCargoPresenter(Context context) {
        this.context = context;
        handlerThread = new HandlerThread("cargoNetworkRequestThread");
        handlerThread.start();
    }


    @Override
    public void setView(CargoContract.View view) {
        // Registers the bus handlers as soon as a view exists. Several of them subscribe through
        // EasyRxBus.with(view), so the view must be set first.
        this.view = view;
        registerEvents();
    }

    public void setCountryCargo(boolean isCountryCargo) {
        this.isCountryCargo = isCountryCargo;
    }


    @Override
    public void goSettle() {
        // With the online switch on, only the purchase cart is diverted to the freight dialog. A
        // county cart settles directly even when a tip is present. With the switch off, any cart
        // type with a tip gets the dialog.
        boolean onlineCallback = "true".equals(OnlineSwitch.check("goSettleNeedCheckCargoWayType").getValue());
        if (onlineCallback) {
            if (currentCargoWayType() == CargoWayTypeEnum.PURCHASECARGO) {
                if (freeShipingTip != null) {
                    alertFreightWarnDialog(freeShipingTip);
                    return;
                }
            }
            // Publishing CargoSettledEvent is what starts settling. regSettledEvent receives it
            // and calls dispatchSettle.
            EasyRxBus.with(view).publish(CargoSettledEvent.class, new CargoSettledEvent());
        } else {
            if (freeShipingTip == null) {
                EasyRxBus.with(view).publish(CargoSettledEvent.class, new CargoSettledEvent());
                return;
            }
            // 运费提示
            alertFreightWarnDialog(freeShipingTip);
        }
    }

    /**
     * Returns true as soon as one JSONObject scene has a settleType other than "common". For
     * example, [{common},{X}] gives true and [{common}] gives false. Entries that are not
     * JSONObjects are ignored, and a null or empty list gives false.
     */
    private boolean isExistAnotherPayType(){
        if (settleScenes == null || settleScenes.size() == 0) {
            return false;
        }

        for (int i = 0; i < settleScenes.size(); i++) {
            if(settleScenes.get(i) instanceof JSONObject
                    && !TextUtils.equals(((JSONObject) settleScenes.get(i)).getString("settleType"),"common")){
                return true;
            }
        }

        return false;
    }

    /**
     * The dialog gets the view so that it can continue the settle flow. This presenter does not
     * publish the settle event on this path.
     */
    private void alertFreightWarnDialog(Model.FreeShipingTip tips) {
        FreightWarnShowDiaog diaog = new FreightWarnShowDiaog();
        diaog.show(context, tips, view);
    }


    /**
     * 网络请求结束之后会回调到这里
     *
     * @param model
     */
    protected void onSuccess(Model model, boolean usingCache) {
        // The wrapper's checked and unchecked ids are cleared before merging, because mergeCargoes
        // re-adds every item the server marks as checked. After the merge, the checked list
        // matches the fresh response only.
        clearAllCheckAndUnCheckStatus();
        List<AbstractFlexibleItem> items = merge(model, false);
        mList.clear();
        mList.addAll(items);

        List<String> checked = CargoStateWrapper.getInstance(currentCargoWayType()).getCheckedCartIds();
        // When the response has checked items and the page is not in edit mode, those ids are sent
        // back through the check flow so the server and the list agree. Otherwise the header and
        // activity check boxes are synced locally and the view is redrawn at once.
        boolean needQueryedChecked = !checked.isEmpty() && uiState.mode != CargoItem.EDIT_MODE;
        if (needQueryedChecked) {
            EasyRxBus.get(CheckCargoItemEvent.class).onNext(new CheckCargoItemEvent(checked, uiState.mode, true, true));
            // When the "close_cargo_query_refresh" switch is "true", the immediate redraw is
            // skipped and the check handler's success path is left to refresh the view.
            boolean closeQeuryedChecked = TextUtils.equals("true", OnlineSwitch.check("close_cargo_query_refresh").getValue());
            if (!closeQeuryedChecked) {
                updateViewsForRefresh(model);
            }
        } else {
            CargoItemsHelper.syncHeaderAndActivityCheckStatus(items, uiState.mode, uiState);
            updateViewsForRefresh(model);
        }

        // Invalid items that need an arrival reminder trigger one favorite query, whose result is
        // then cached. Later refreshes reapply the cached result to the newly merged brief items.
        List<String> favoriteOfferIds = getUnavaiAndNeedArrivalReminderlOfferIds();
        if (arrivalReminderJSONObject == null && !CollectionUtils.isEmpty(favoriteOfferIds)) {
            queryFavoriteOffersByBatch(favoriteOfferIds, "COLLECTED");
        } else if(arrivalReminderJSONObject != null){
            updateUnavailItems(arrivalReminderJSONObject);
        }
    }

    //维护需要商品到货提醒的offerIds
    private List<String> getUnavaiAndNeedArrivalReminderlOfferIds() {
        List<AbstractFlexibleItem> brieTtems = findByGroupId("-1");
        List<String> favoriteOfferIds = new ArrayList<>();
        for (AbstractFlexibleItem item : brieTtems) {
            if (item instanceof CargoDxBriefItem) {
                CargoDxBriefItem cargoDxBriefItem = (CargoDxBriefItem) item;
                if (cargoDxBriefItem.offerCargo != null) {
                    String arrivalReminderValue = cargoDxBriefItem.offerCargo.getError() != null ? cargoDxBriefItem.offerCargo.getError().getString("arrivalReminder") : null;
                    if ("true".equals(arrivalReminderValue) && !"true".equals(cargoDxBriefItem.offerCargo.getString("isSetted"))) {
                        favoriteOfferIds.add(String.valueOf(cargoDxBriefItem.offerCargo.getOfferId()));
                    }
                }
            }
        }
        return favoriteOfferIds;
    }

    /**
     * Both lists live in the wrapper instance for the current cart type, so switching
     * isCountryCargo clears a different instance.
     */
    private void clearAllCheckAndUnCheckStatus() {
        CargoStateWrapper.getInstance(currentCargoWayType()).clearCheckedCartIds();
        CargoStateWrapper.getInstance(currentCargoWayType()).clearUnCheckedCartIds();
    }

    /**
     * Called when a check request that came with a refresh succeeds. It performs the full redraw
     * that onSuccess may have skipped.
     */
    private void checkedAfterRefresh(Model model) {
        TLog.logd("Category", TAG, "check item after refresh");
        updateViewsForRefresh(model);

        TLog.logd("Category", TAG, "checked item after refresh");
    }

    /**
     * 该接口会更新完数据后刷新view
     *
     * @param model
     */
    private void updateViewsForRefresh(Model model) {
        // model must not be null past this point, because model.extend is read right away. Callers
        // pass a response model.
        if (view == null) {
            return;
        }

        view.showCargoComponent(model.extend);

        // 更新ui
        view.showAllCargo(mList);

        // The list is given to the view before notifyItemChange, so the synced header and activity
        // check states apply to the new items. updateUIState then recomputes the totals from them.
        notifyItemChange();
        updateUIState(model);
        view.stopProgressDialog();

        view.stopRefresh();
        // Deleting the last item while in edit mode leaves edit mode by posting the same event the
        // mode toggle uses.
        if (Utils.isEmpty(mList) && uiState.mode == CargoItem.EDIT_MODE) {
            EasyRxBus.get(TurnToEditModeEvent.class).onNext(new TurnToEditModeEvent(false));
        }
    }

    // 关闭顶部提示
    @Override
    public void closeTopTip() {
        // Only records that the user closed the tip. updateAll does not read this flag.
        uiState.topTipClosabled = true;
    }

    private void regSettledEvent() {
        // Subscribed in the view's bus context, which destroy removes. An error here shows a
        // settle-failed toast. The normal path checks the view before dispatching.
        Subscription subscription = EasyRxBus.with(view).subscribe(CargoSettledEvent.class, new SubscriberAdapter<CargoSettledEvent>() {
            @Override
            public void onNext(CargoSettledEvent type) {
                super.onNext(type);
                if (view == null) {
                    return;
                }
                dispatchSettle();
            }

            @Override
            public void onError(Throwable e) {
                TLog.loge("Category.CARGO", "failed to settled", e);
                if (view != null) {
                    view.showNetErrorToast("结算失败，请重试");
                }
            }
        });
        eventSubscriptions.add(subscription);
    }

    private void dispatchSettle() {
        // With no alternative settle type, the first scene is used when there is one. Otherwise
        // null is passed, which makes realPay use the "common" scene and all checked ids.
        if (!isExistAnotherPayType()) {
            JSONObject settleScene = settleScenes != null && settleScenes.size() >= 1 ? settleScenes.getJSONObject(0) : null;
            realPay(settleScene);
            return;
        }

        // Reached only when isExistAnotherPayType is true, so settleScenes is not empty here. A
        // single non-common scene is paid directly without a choice dialog.
        if (settleScenes.size() == 1) {
            // 只有一种分单支付方式但是结算的时候不是结算的全部。
            realPay(settleScenes.getJSONObject(0));
            return;
        }

        // Two or more scenes, one of them not common, need the user to pick one. Each scene in the
        // dialog settles only its own cart ids through realPay.
        new CargoMultiPayTypeDialogHelper().show(new PayClickListener() {
                    @Override
                    public void onClick(JSONObject settleScene) {
                        realPay(settleScene);
                    }
                }, view.getActivity(),
                "请分开结算以下商品",
                settleScenes);
    }

    /**
     * Builds the settle request: a scene object naming the service and settle type, extParams with
     * the order-center data and cart type, and one goods entry per checked cart id that also
     * belongs to the chosen scene.
     */
    private void realPay(JSONObject settleScene) {
        List<String> checked = getSettleSceneCartIds(settleScene);
        JSONObject scene = new JSONObject();
        JSONObject param = new JSONObject();
        scene.put("service", "orderMutilViewService");
        scene.put("param", param);

        JSONObject status = new JSONObject();

        if (uiState != null && uiState.model != null && uiState.model.extend != null) {
            // orderCenterData is serialized to a JSON string rather than nested as an object.
            status.put("orderCenterData", JSON.toJSONString(uiState.model.extend.get("orderCenterData")));
        }

        if (settleScene != null) {
            scene.put("scene", settleScene.getString("settleType"));
            status.put("cartType", settleScene.getString("cartType"));
        } else {
            scene.put("scene", "common");
        }

        scene.put("extParams", status);

        param.put("client", "wireless");
        JSONArray goodsParams = new JSONArray();

        // The loop runs over the wrapper's checked ids, and the scene's ids act as a filter. Ids
        // whose CargoItem is no longer in mList are dropped.
        List<String> cartIds = CargoStateWrapper.getInstance(currentCargoWayType()).getCheckedCartIds();
        for (String id : cartIds) {
            if (!checked.contains(id)) {
                continue;
            }
            CargoItem item = findCargoItemById(mList, id);
            if (item != null) {
                JSONObject goodsParam = new JSONObject();
                goodsParam.put("cartId", item.cartId);
                goodsParam.put("offerId", Long.valueOf(item.offerId));
                if (item.specId != null) {
                    goodsParam.put("specId", item.specId);
                }
                int num = item.getCurNum();
                // A picker count of zero or less falls back to the server quantity. For example,
                // curNum 0 with quantity 5 sends 5.
                if (num <= 0) {
                    num = item.quantity;
                }
                goodsParam.put("quantity", num);
                goodsParam.put("flow", "retail");
                goodsParams.add(goodsParam);
            }
        }

        // When nothing is left after filtering, a toast asks the user to choose goods and no
        // navigation happens.
        if (goodsParams.isEmpty()) {
            view.showNetErrorToast("请选择商品");
        } else {
            param.put("goodsParams", goodsParams);
            // 结算
            view.navToSettlePage(scene.toJSONString());
        }
    }


    /**
     * Resolves which cart ids a scene settles. With no scene or no scene list, all checked ids are
     * used. A non-common scene uses its own cartIds array. The common scene takes the checked ids
     * and removes every id owned by a non-common scene.
     */
    public List<String> getSettleSceneCartIds(JSONObject settleScene) {
        if (settleScene == null || settleScenes == null || settleScenes.isEmpty()) {
            return CargoStateWrapper.getInstance(currentCargoWayType()).getCheckedCartIds();
        }

        String settleType = settleScene.getString("settleType");
        if (!TextUtils.equals(settleType, "common")) {
            return JSON.parseArray(JSON.toJSONString(settleScene.get("cartIds")), String.class);
        }

        // Example: checked [a,b,c] and a non-common scene with cartIds [b] gives the common scene
        // [a,c].
        List<String> cartIds = CargoStateWrapper.getInstance(currentCargoWayType()).getCheckedCartIds();

        for (int i = 0; i < settleScenes.size(); i++) {
            JSONObject otherSettleScene = settleScenes.getJSONObject(i);
            if (TextUtils.equals(otherSettleScene.getString("settleType"), "common")) {
                continue;
            }

            List<String> otherCartIds = JSON.parseArray(JSON.toJSONString(otherSettleScene.get("cartIds")), String.class);
            cartIds.removeAll(otherCartIds);
        }

        return cartIds;
    }


    /**
     * Answers a failed quantity update. The handler has already reset the item's count, so
     * redrawing puts the picker back to the saved quantity.
     */
    private void regUpdateFailedEvent() {
        Subscription subscription = EasyRxBus.get(CargoFailedUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<CargoFailedUpdateEvent>() {
                            @Override
                            public void call(CargoFailedUpdateEvent type) {
                                if (view != null) {
                                    view.itemChanged();
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (view != null) {
                                    view.showNetErrorToast("更新状态失败");
                                }
                            }
                        }
                );
        eventSubscriptions.add(subscription);
    }

    /**
     * Builds the invalid cart id list on the main thread. It calls the server only when there
     * are ids; otherwise removeItems stays null. It then handles the result on the main thread.
     */
    private void regDeleteInvalidGroup() {
        Subscription subscription = EasyRxBus.get(DeleteInvalidGroupEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<DeleteInvalidGroupEvent, RemoveInvalidGroupModel>() {
                    @Override
                    public RemoveInvalidGroupModel call(DeleteInvalidGroupEvent deleteInvalidGroupEvent) {
                        return getRemoveInvalidGroupModel();
                    }
                })
                .flatMap(new Func1<RemoveInvalidGroupModel, Observable<RemoveInvalidGroupModel>>() {
                    @Override
                    public Observable<RemoveInvalidGroupModel> call(RemoveInvalidGroupModel removeInvalidGroupModel) {
                        // The progress dialog and the server call happen only when there are
                        // invalid ids. An empty list passes through with removeItems still null,
                        // which the success handler reports as nothing to delete.
                        if (!Utils.isEmpty(removeInvalidGroupModel.invalidCartIds)) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                @Override
                                public void call() {
                                    if (view != null) {
                                        view.startProgressDialog("删除无效货品中");
                                    }
                                }
                            });
                            return getRemoveInvalidGroupModelObservable(removeInvalidGroupModel);
                        }
                        return Observable.just(removeInvalidGroupModel);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<RemoveInvalidGroupModel>() {
                            @Override
                            public void call(RemoveInvalidGroupModel removeInvalidGroupModel) {
                                if (view != null) {
                                    // A return of false means the invalid items were removed, so
                                    // the cart is queried again with a forced refresh and no
                                    // waiting dialog to bring totals up to date. A return of true
                                    // means there was nothing to remove.
                                    if (!processDeleteInvalidSuccessResult(removeInvalidGroupModel)) {
                                        show(true, true, false,false);
                                    }
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                TLog.loge("Category.CARGO", "删除失败", throwable);
                                if (view != null) {
                                    processDeleteInvalidFailResult(throwable);
                                }
                            }
                        }
                );
        eventSubscriptions.add(subscription);

    }

    /**
     * Prefers the error's description over the exception message when the error type carries one.
     * It assumes the view is present, which the caller checks.
     */
    private void processDeleteInvalidFailResult(Throwable e) {
        // remove event fail
        view.stopProgressDialog();
        String errorMsg = e.getMessage();
        if (e instanceof MtopError.Error) {
            MtopError.Error error = (MtopError.Error) e;
            errorMsg = error.getErrorDesc().desc;
        }
        view.showNetErrorToast("删除失败", errorMsg);
    }

    /**
     * removeItems is null only when no call was made, so null means nothing was deleted. Any list,
     * even an empty one, counts as success and redraws mList, which the observable has already
     * pruned.
     */
    private boolean processDeleteInvalidSuccessResult(RemoveInvalidGroupModel removeInvalidGroupModel) {
        if (removeInvalidGroupModel.removeItems == null) {
            view.stopProgressDialog();
            // hasn't invalid group
            view.showNetErrorToast("没有失效商品");
            return true;
        }
        // success
        view.stopProgressDialog();
        view.showAllCargo(mList);
        view.itemChanged();
        return false;
    }

    /**
     * Collects the cart ids of every invalid brief item in mList, reports them to tracking, and
     * stores them on the model. An empty mList returns the model with invalidCartIds still null.
     */
    private RemoveInvalidGroupModel getRemoveInvalidGroupModel() {
        RemoveInvalidGroupModel removeInvalidGroupModel = new RemoveInvalidGroupModel();
        if (Utils.isEmpty(mList)) {
            return removeInvalidGroupModel;
        }

        List<String> checkedCartId = new ArrayList<>();

        // 获取所有失效商品的cartId
        for (AbstractFlexibleItem item : mList) {
            if (item instanceof CargoDxBriefItem) {
                CargoDxBriefItem briefCargo = (CargoDxBriefItem) item;
                if (briefCargo.cartId != null) {
                    checkedCartId.add(briefCargo.cartId);
                }
            }
        }
        UTPage.deleteInvalidGroup(checkedCartId);
        removeInvalidGroupModel.invalidCartIds = checkedCartId;
        return removeInvalidGroupModel;
    }


    /**
     * Sends the delete with the cart type and the ids as a JSON array on the network thread. The
     * response body is not read. On success the brief items and the invalid-group header are
     * removed from mList locally.
     */
    private Observable<RemoveInvalidGroupModel> getRemoveInvalidGroupModelObservable(final RemoveInvalidGroupModel removeInvalidGroupModel) {
        return Services.net()
                .api(CalCargoApi.class)
                .deleteInvalidCargo(currentCargoWayType().getType(), JSON.toJSONString(removeInvalidGroupModel.invalidCartIds))
                .subscribeOn(AndroidSchedulers.from(handlerThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Func1<JSONObject, Observable<RemoveInvalidGroupModel>>() {
                    @Override
                    public Observable<RemoveInvalidGroupModel> call(JSONObject calCargoResponse) {
                        List<AbstractFlexibleItem> removeItem = new ArrayList<>();

                        // The explicit iterator makes in-place removal possible while walking
                        // mList. Removing through the list in a for-each loop would throw
                        // ConcurrentModificationException.
                        for (Iterator<AbstractFlexibleItem> iter = mList.iterator(); iter.hasNext(); ) {
                            AbstractFlexibleItem item = iter.next();
                            if (item instanceof CargoDxBriefItem) {
                                removeItem.add(item);
                                iter.remove();
                            }
                            // Only the invalid group's header (group id "-1") is removed. Other
                            // brief-header items stay in the list.
                            if (item instanceof CargoDxBriefItemHeader) {
                                if ("-1".equals(((CargoDxBriefItemHeader) item).groupId())) {
                                    removeItem.add(item);
                                    iter.remove();
                                }
                            }
                        }

                        removeInvalidGroupModel.removeItems = removeItem;
                        return Observable.just(removeInvalidGroupModel);
                    }
                });
    }


    /**
     * Quantity edits are debounced by 300 ms, so a burst of taps sends one UPDATE carrying the
     * latest count. For example, taps at 0, 100 and 200 ms produce one request about 500 ms in.
     */
    private void regCargoItemNumChangedEvent() {

        Subscription subscription = EasyRxBus.get(CargoNumPickerHandler.CargoItemNumChangedEvent.class).debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CargoNumPickerHandler.CargoItemNumChangedEvent>() {
                    @Override
                    public void call(CargoNumPickerHandler.CargoItemNumChangedEvent cargoItemNumChangedEvent) {
                        final CargoItem cargoItem = cargoItemNumChangedEvent.cargoItem;
                        CargoActionData data = new CargoActionData();
                        // The UPDATE payload is the full current check and uncheck data from the
                        // wrapper plus one entry that marks the edited cart id as checked with its
                        // new count as a string.
                        data.updateItems = CargoStateWrapper.getInstance(currentCargoWayType()).getAllCheckActionData();
                        data.updateItems.add(new CargoActionData.CheckItemData(cargoItem.cartId, true, String.valueOf(cargoItem.getCurNum())));
                        request(currentCargoWayType().getType(), CargoActionEnum.UPDATE.action, data)
                                .subscribe(new Action1<CalCargoResponse>() {
                                    @Override
                                    public void call(CalCargoResponse calCargoResponse) {
                                        //手动修改数量，默认选中当前item
                                        CargoStateWrapper.getInstance(currentCargoWayType()).addCartId(cargoItem.cartId);
                                        CargoStateWrapper.getInstance(currentCargoWayType()).clearUnCheckedCartIds();
                                        cargoItem.checked = true;
                                        EasyRxBus.get(CargoItemUpdatedEvent.class).onNext(new CargoItemUpdatedEvent(calCargoResponse.model, cargoItem.cartId));
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        TLog.loge("Category.CARGO", "操作更新", throwable);
                                        // On failure the picker count goes back to the saved
                                        // quantity, and CargoFailedUpdateEvent makes
                                        // regUpdateFailedEvent redraw.
                                        cargoItem.setCurNum(cargoItem.quantity);
                                        EasyRxBus.get(CargoFailedUpdateEvent.class).onNext(new CargoFailedUpdateEvent(cargoItem.cartId));
                                    }
                                });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

        eventSubscriptions.add(subscription);
    }

    /**
     * Merges the response model from a quantity update into mList (merge reuses existing items),
     * marks the updated item checked again, then redraws and recomputes totals and tips.
     */
    private void regUpdateItemEvent() {
        Subscription subscription = EasyRxBus.get(CargoItemUpdatedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<CargoItemUpdatedEvent>() {
                            @Override
                            public void call(CargoItemUpdatedEvent updatedEvent) {
                                Model calCargoResponse = updatedEvent.model;

                                merge(calCargoResponse);

                                CargoItem cargoItem = findCargoItemById(mList, updatedEvent.cartId);

                                if (cargoItem != null) {
                                    // 被更新的商品默认变成选中状态
                                    CargoItemsHelper.changeCheckStatusForItems(Arrays.<AbstractFlexibleItem>asList(cargoItem), 2, true, mList, uiState);

                                }

                                if (view != null) {
                                    view.itemChanged();
                                    updateUIState(calCargoResponse);
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                TLog.loge("Category.CARGO", "更新失败", throwable);
                                if (view != null) {
                                    view.showNetErrorToast("更新错误", throwable instanceof MtopError.Error ? ((MtopError.Error) throwable).getErrorDesc().desc : throwable.getMessage());
                                }
                            }
                        }
                );
        eventSubscriptions.add(subscription);
    }

    /**
     * Reads the sticky "cargo_badge" map that updateUIState publishes. For example, kinds "12"
     * sets totalKinds to 12 and a missing value sets 0. A value that fails to parse throws into
     * the empty catch, so totalKinds and the title stay unchanged.
     */
    private void regKindsChangedEvent() {
        eventSubscriptions.add(EasyRxBus.with("cargo_badge").subscribe(Map.class, new SubscriberAdapter<Map>() {
            @Override
            public void onNext(Map event) {
                super.onNext(event);
                try {
                    Object kindsValue = event.get("kinds");
                    if (kindsValue != null) {
                        String kindsString = kindsValue.toString();
                        uiState.totalKinds = Integer.parseInt(kindsString);
                    } else {
                        uiState.totalKinds = 0;
                    }
                    view.updateTitle("进货单", uiState.totalKinds);
                } catch (Exception e) {
                }
            }
        }));

    }

    /**
     * Scrolls to the group header whose userId equals the event's targetId. An empty id, or one
     * with no matching header, does nothing.
     */
    private void regItemScrollerEvent() {
        eventSubscriptions.add(EasyRxBus.with(view).subscribe(CargoItemScrollerEvent.class, new SubscriberAdapter<CargoItemScrollerEvent>() {
            @Override
            public void onNext(CargoItemScrollerEvent cale) {
                super.onNext(cale);
                if (cale == null || TextUtils.isEmpty(cale.targetId)) {
                    return;
                }

                AbstractFlexibleItem item = findGargoHeadItemByActivityById(cale.targetId);
                if (item != null) {
                    view.scrollerToItem(item);
                }
            }
        }));
    }

    /**
     * Copies the model's summaries into uiState and settleScenes, publishes count, amount, kinds
     * and the country flag as a sticky badge map, finds the first item error, picks the top tip,
     * then redraws. A null model changes nothing.
     */
    private void updateUIState(Model model) {
        if (model == null) {
            return;
        }

        this.freeShipingTip = model.freeShippingTip;

        Map<Object, Object> event = new HashMap<>();
        // Without a checkedSummary, settleScenes is cleared, but checkedCount, shortTip and amount
        // keep their previous values.
        if (model.checkedSummary != null) {
            event.put("count", model.checkedSummary.quantity);
            event.put("amount", model.checkedSummary.price);
            settleScenes = model.checkedSummary.settleScenes;

            uiState.checkedCount = Utils.toInt(model.checkedSummary.quantity);
            uiState.shortTip = model.checkedSummary.priceTip;
            uiState.amount = model.checkedSummary.price;
        } else {
            settleScenes = null;
        }

        event.put("isCargoCountry", String.valueOf(isCountryCargo));

        if (model.allSummary != null) {
            event.put("kinds", model.allSummary.kind);
            uiState.kinds = Utils.toInt(model.allSummary.kind);
        }
        EasyRxBus.with("cargo_badge").publishSticky(Map.class, event);

        uiState.model = model;
        if (model.header != null) {
            uiState.headerTip = model.header.headerTip;
        } else {
            uiState.headerTip = null;
        }

        // Runs before the model-error branch, so a supplier-quantity model error below can replace
        // the item-derived error text.
        findErrorAndCalTotal();

        if (model.error != null && model.error.message != null) {
            uiState.type = model.error.type;
            // This code is shown as a blocking error in the bottom bar, not as a tip.
            // topTipClosable keeps its previous value here.
            if ("PURCASE_SUPPLIER_QUANTITY_OVER_THE_LIMIT".equals(model.error.code)) {
                // no top tip, shown as error
                uiState.topTip = null;
                uiState.error = model.error.message;
            } else {
                // top tip
                uiState.topTip = model.error.message;
                // Any other model error becomes the top tip, and it can be closed only when its
                // type is "TIP".
                uiState.topTipClosable = "TIP".equals(model.error.type);
            }
        } else {

            // With no model error, the header tip is the fallback top tip. The two cart-capacity
            // scenes also send an exposure tracking event each time this runs.
            if (uiState.headerTip != null && !TextUtils.isEmpty(uiState.headerTip.message)) {
                uiState.topTip = uiState.headerTip.message;
                uiState.topTipClosable = "TIP".equals(uiState.headerTip.type);
                uiState.type = uiState.headerTip.type;
                if ("CARGO_CAPACITY_NEAR_FULL".equals(uiState.headerTip.scene)) {
                    UTPage.onVolumeFull01Expose();
                } else if ("CARGO_CAPACITY_IS_FULL".equals(uiState.headerTip.scene)) {
                    UTPage.onVolumeFull02Expose();
                }
            } else {
                uiState.topTip = null;
            }
        }
        uiState.updateAll(view);
    }

    /**
     * The one-argument form merges with mergeFromBuying true. Quantity-update and check responses
     * use it. Full refreshes and deletes pass false.
     */
    private List<AbstractFlexibleItem> merge(Model model) {
        return merge(model, true);
    }

    /**
     * Builds a fresh item list from the model, reusing each company group's existing items so
     * local state carries over. Per company it emits a header, each promotion group's optional
     * activity header and cargo items with dividers between groups, then a closing divider. The
     * invalid group goes last.
     */
    private List<AbstractFlexibleItem> merge(Model model, boolean mergeFromBuying) {

        List<AbstractFlexibleItem> items = new ArrayList<>();
        // Section number for tracking, counting only companies with a non-null company. For
        // example, three groups where the second has none get sections 1 and 2.
        int groupId = 0; // 商家分组编号


        List<CompanyCargoGroup> companyCargoGroups = model.effectiveGroup;
        if (companyCargoGroups != null) {
            for (CompanyCargoGroup eg : companyCargoGroups) {
                // 普通购买商品编号
                int buyGroupId = 1;

                if (eg.company == null) {
                    continue;
                }
                groupId++;
                List<AbstractFlexibleItem> groupItems = new ArrayList<>();

                String pId = eg.getId();
                // original header
                // group 是为了原来的商品
                List<AbstractFlexibleItem> original = findByGroupId(pId);
                AbstractFlexibleItem header = null;
                if (!Utils.isEmpty(original)) {
                    header = original.get(0);
                }

                CargoGroupHeaderItem headerItem = null;
                if (header instanceof CargoGroupHeaderItem) {
                    headerItem = (CargoGroupHeaderItem) header;
                }
                headerItem = Mapper.mapToCargoGroupHeader(headerItem, eg);
                if (headerItem.company != null) {
                    String spmc = CargoTrackerHelper.getCargoTrackerSpmC(eg.getUserId());
                    headerItem.company.put("spmC", spmc);

                }
                groupItems.add(headerItem);

                if (eg.groups != null && !eg.groups.isEmpty()) {
                    // contains groups
                    // 遍历按照促销分好的组
                    for (int i = 0; i < eg.groups.size(); i++) {

                        // 当前cargoGroup 整体为一组，包括上面的促销头、商品和组间分割线
                        CargoGroup cargoGroup = eg.groups.get(i);
                        // Only an activity with a positive id gets its own header row, and its id
                        // is stamped on the cargoes. Other groups are merged with activityId -1,
                        // which setRadius reads as having no header.
                        if (cargoGroup.activity != null && cargoGroup.activity.getId() > 0) {

                            // 关键属性 attach activity
                            String spmCActity = CargoTrackerHelper.getCargoTrackerSpmC(eg.getUserId());
                            cargoGroup.activity.put("spmC", spmCActity);

                            // group 分为以下 3 项

                            // 1、促销头部
                            CargoGroupActivityItem activityItem = findActivityItem(original, cargoGroup.activity.getId());
                            activityItem = Mapper.mapToActivityItem(activityItem, pId, cargoGroup.activity);
                            groupItems.add(activityItem);
                            // 2、组内商品
                            mergeCargoes(groupItems, original, pId, cargoGroup.cargoes, cargoGroup.activity.getId(), mergeFromBuying, CargoTrackerHelper.getCargoTrackerSpmC(eg.getUserId()), groupId, buyGroupId, eg.getUserId());
                        } else {
                            // 1、组内商品
                            mergeCargoes(groupItems, original, pId, cargoGroup.cargoes, -1, mergeFromBuying, CargoTrackerHelper.getCargoTrackerSpmC(eg.getUserId()), groupId, buyGroupId, eg.getUserId());
                        }

                        // 3、组间分割线
                        if (i != eg.groups.size() - 1) {
                            groupItems.add(new CargoGroupDxDividerItem());
                        }
                        buyGroupId += cargoGroup.cargoes.size();

                    }
                } else if (eg.cargoes != null) {
                    //不包含任何分组逻辑的商品
                    mergeCargoes(groupItems, original, pId, eg.cargoes, -1, mergeFromBuying, CargoTrackerHelper.getCargoTrackerSpmC(eg.getUserId()), groupId, 1, eg.getUserId());
                }

                if (!groupItems.isEmpty()) {


                    // processDivider
                    if (mergeFromBuying) {
                        CargoItemsHelper.processDividerAndHeader(original, headerItem);
                    } else {
                        CargoItemsHelper.processDividerAndHeader(groupItems, headerItem);
                    }

                    // 4、组间分隔线
                    groupItems.add(new CargoGroupDividerItem());
                    items.addAll(groupItems);
                }
            }
            // 添加结尾文案
            if (!Utils.isEmpty(items) && !Utils.isEmpty(model.activitys)) {
                Activity activity = model.activitys.get(0);
                if (activity.getName() != null) {
                    CargoEndItem end = findEffectiveCargoEndItem();
                    if (end == null) {
                        end = new CargoEndItem(activity.getName());
                    }
                    end.endStr = activity.getName();
                    items.add(end);
                }
            }
        }

        // Only the first invalid group is used. Its items get a brief header and brief rows,
        // reusing old brief items by cart id from the "-1" group.
        List<CompanyCargoGroup> invalidGroup = model.invalidGroup;
        if (!Utils.isEmpty(invalidGroup)) {
            CompanyCargoGroup invalidCompanyGroup = invalidGroup.get(0);
            if (!Utils.isEmpty(invalidCompanyGroup.cargoes)) {
                List<AbstractFlexibleItem> groupItems = new ArrayList<>();
                List<AbstractFlexibleItem> original = findByGroupId("-1");
                // ui header item

                groupItems.add(new CargoDxBriefItemHeader());
                addUnavailCargoes(groupItems, invalidCompanyGroup.cargoes, original);

                items.addAll(groupItems);
            }
        }

        return items;
    }

    /**
     * Finds a reusable brief item by cart id. A null cart id never matches, so the mapper then
     * builds a new item.
     */
    private CargoDxBriefItem findCargoBriefItem(List<AbstractFlexibleItem> original, String cartId) {
        for (AbstractFlexibleItem abstractFlexibleItem : original) {
            if (abstractFlexibleItem instanceof CargoDxBriefItem) {
                if (cartId != null) {
                    if (cartId.equals(((CargoDxBriefItem) abstractFlexibleItem).cartId)) {
                        return (CargoDxBriefItem) abstractFlexibleItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks only inside the invalid group and compares the offer id as a string, because favorite
     * responses key offers by string.
     */
    private CargoDxBriefItem findCargoBriefItemByOfferId(String offerId) {
        List<AbstractFlexibleItem> original = findByGroupId("-1");

        if (!CollectionUtils.isEmpty(original)) {
            for (AbstractFlexibleItem abstractFlexibleItem : original) {
                if (abstractFlexibleItem instanceof CargoDxBriefItem) {
                    if (offerId != null) {
                        if (offerId.equals(String.valueOf(((CargoDxBriefItem) abstractFlexibleItem).offerId))) {
                            return (CargoDxBriefItem) abstractFlexibleItem;
                        }
                    }
                }
            }
        }
        return null;
    }

    private CargoEndItem findEffectiveCargoEndItem() {
        for (AbstractFlexibleItem item : mList) {
            if (item instanceof CargoEndItem) {
                return (CargoEndItem) item;
            }
        }
        return null;
    }


    /**
     * Returns the first contiguous run of Groupable items with this group id. Items that are not
     * Groupable are skipped without ending the run, and a Groupable item with another id ends it.
     * For [H(g1), X, C(g1), H(g2), C(g1)] the result is the first H and C only.
     */
    private List<AbstractFlexibleItem> findByGroupId(String groupId) {
        List<AbstractFlexibleItem> items = new ArrayList<>();

        boolean jump = false;

        for (AbstractFlexibleItem item : mList) {
            if (!(item instanceof Groupable)) {
                continue;
            }

            if (groupId.equals(((Groupable) item).groupId())) {
                jump = true;
                items.add(item);
            } else if (jump) {
                break;
            }
        }

        return items;
    }

    //根据userId 找到对应的CargoGroupHeaderItem
    private AbstractFlexibleItem findGargoHeadItemByActivityById(String activityId) {
        for (AbstractFlexibleItem item : mList) {
            if (item instanceof CargoGroupHeaderItem && TextUtils.equals(((CargoGroupHeaderItem) item).userId, activityId)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Unlike findByGroupId, this collects every matching activity header and cargo item across the
     * whole list, not one contiguous run.
     */
    private List<AbstractFlexibleItem> findByActivityId(long activityId) {
        List<AbstractFlexibleItem> items = new ArrayList<>();

        for (AbstractFlexibleItem item : mList) {
            if (item instanceof CargoGroupActivityItem) {
                if (((CargoGroupActivityItem) item).activityId == activityId) {
                    items.add(item);
                }
            } else if (item instanceof CargoItem) {
                if (((CargoItem) item).activityId == activityId) {
                    items.add(item);
                }
            }
        }

        return items;
    }

    private CargoGroupActivityItem findActivityItem(List<AbstractFlexibleItem> items, long activityId) {
        for (AbstractFlexibleItem item : items) {
            if (item instanceof CargoGroupActivityItem) {
                if (((CargoGroupActivityItem) item).activityId == activityId) {
                    return (CargoGroupActivityItem) item;
                }
            }
        }
        return null;
    }

    /**
     * Stamps each cargo JSON with tracking keys (section, row, company user id, activity id when
     * there is one, spmC), maps it onto a reused or new CargoItem, applies the presenter mode and
     * activity id, and adds server-checked items to the wrapper's checked ids.
     */
    private void mergeCargoes(List<AbstractFlexibleItem> items, List<AbstractFlexibleItem> potential, String groupId, List<OfferCargo> cargoes, long activityId,
                              boolean mergeFromBuying, String spmc, int groupId4BuBu, int buyGroupId, String userId) {
        if (cargoes == null || cargoes.isEmpty()) {
            return;
        }

        for (int i = 0; i < cargoes.size(); i++) {
            OfferCargo cargo = cargoes.get(i);
            if (cargo == null) {
                continue;
            }
            // 添加部分布步数据
            cargo.put("section", String.valueOf(groupId4BuBu));
            // Every cargo in one call gets the same row value, the group's starting row, because
            // buyGroupId does not change inside this loop.
            cargo.put("row", String.valueOf(buyGroupId));
            cargo.put("companyuserId", String.valueOf(userId)); // 集团版id
            if (activityId != -1) {
                cargo.put("nativeactivityId", String.valueOf(activityId));
            }

            cargo.put("spmC", spmc);

            CargoItem item = Mapper.mapToCargoItem(findCargoItemById(potential, cargo.getCartId()), groupId, cargo, mergeFromBuying, cargoes.size(), i);
            item.mode = mode;
            item.activityId = activityId;

            // The wrapper is filled from the server's checked flags. onSuccess clears it first so
            // only fresh ids remain. Other callers add onto what is already there.
            if (item.checked) {
                CargoStateWrapper.getInstance(currentCargoWayType()).addCartId(item.cartId);
            }

            // Uses the groupSize and index that the mapper set on the item, so corner rounding
            // follows the mapper's view of the group.
            setRadius(item.groupSize, activityId, item.index, cargo);
            items.add(item);
        }

    }

    /**
     * Sets the corner flags on the cargo JSON. For a group of three with no activity header, index
     * 0 gets the top corners and index 2 the bottom ones. A group under an activity header never
     * gets top corners.
     */
    private void setRadius(int groupSize, long activityId, int index, OfferCargo cargo) {

        boolean needTopRadius = false;
        boolean needBottomRadius = false;
        // 设置 radius

        if (activityId == -1 && index == 0) {
            // 无促销头的组第一个item设置顶部圆角
            needTopRadius = true;
        }
        cargo.put("showTopRadius", needTopRadius);

        if (index == (groupSize - 1)) {
            // 控制底部圆角
            needBottomRadius = true;
        }

        cargo.put("showBottomRadius", needBottomRadius);
    }

    /**
     * Sums the quantity of every CargoItem, checked or not, and records the first error found in
     * list order. For each item, the checked item error is tried before the offer error. A group
     * header's error-level status counts only when no error was found earlier in the list.
     */
    private void findErrorAndCalTotal() {
        String error = null;
        AbstractFlexibleItem errorItem = null;
        int count = 0;
        if (mList != null) {
            for (AbstractFlexibleItem item : mList) {
                if (item instanceof CargoItem) {
                    CargoItem cargoItem = (CargoItem) item;
                    count += cargoItem.quantity;

                    // An error marked as a tip does not block settling, and unchecked items never
                    // do, whatever their error.
                    boolean itemFailed = (cargoItem.checked) && (cargoItem.error != null) && !cargoItem.isErrorTip;

                    if (error == null && itemFailed) {
                        error = cargoItem.error;
                        errorItem = item;
                    }

                    boolean offerFailed = cargoItem.hasOfferError && (cargoItem.offerError != null);
                    if (error == null && offerFailed) {
                        error = cargoItem.offerError;
                        errorItem = item;
                    }
                }

                if (error == null && item instanceof CargoGroupHeaderItem) {
                    CargoGroupHeaderItem headerItem = (CargoGroupHeaderItem) item;
                    if (headerItem.tipLevel == Constants.ERROR_LEVEL && headerItem.status != null) {
                        error = headerItem.status.toString();
                        // Only the two listed error codes keep their own text. Any other header
                        // error becomes the generic message that some goods cannot be ordered.
                        error = "PURCASE_ALIWAREHOSE_MONEY_LACK_FREEPOST".equals(headerItem.errorCode)
                                || "PURCASE_ONE_SUPPLIER_ORDER_QUANTITY_OVER_THE_LIMIT".equals(headerItem.errorCode)
                                ? error : "部分商品未符合下单要求，无法下单!";
                        errorItem = item;
                    }
                }

            }
        }

        uiState.errorItem = errorItem;

        // The same rule applies when the first error came from a CargoItem, whether it was the
        // item error or the offer error.
        if (errorItem instanceof CargoItem) {
            CargoItem cargoItem = (CargoItem) errorItem;
            if (!"PURCASE_ALIWAREHOSE_MONEY_LACK_FREEPOST".equals(cargoItem.errorCode)
                    && !"PURCASE_ONE_SUPPLIER_ORDER_QUANTITY_OVER_THE_LIMIT".equals(cargoItem.errorCode)) {
                error = "部分商品未符合下单要求，无法下单!";
            }
        }
        uiState.error = error;
        uiState.count = count;
    }


    /**
     * Appends one brief item per invalid cargo, passing a 1-based position to the mapper. It marks
     * the last cargo's bottom corners (as the string "true"), then adds a closing divider.
     */
    private void addUnavailCargoes(List<AbstractFlexibleItem> rItems, List<OfferCargo> eCargoes, List<AbstractFlexibleItem> original) {
        if (eCargoes == null || eCargoes.isEmpty()) {
            return;
        }

        int count = 0;

        for (OfferCargo cargo : eCargoes) {
            count += 1;
            // The message comes from the structured error when there is one, otherwise from the
            // cargo's plain message.
            String msg = cargo.getError() != null ? cargo.getError().getString("message") : cargo.getMessage();

            CargoDxBriefItem briefCargo = Mapper.maptoBriefCargo(findCargoBriefItem(original, cargo.getCartId()),
                    cargo.getCartId(), cargo.getOfferId(), Utils.fixImgUrl(cargo.getImageUrl()),
                    cargo.getTitle(), null, msg, "失效", cargo, count);

            rItems.add(briefCargo);


            // 最后一个需要设置底部圆角
            if (count == eCargoes.size()) {
                cargo.put("showBottomRadius", "true");
            }
        }
        // size is taken before the divider is added, so size - 1 still points at the last brief
        // item. size > 1 means the header plus at least one item.
        int size = rItems.size();
        if (size > 0) {
            // 外来
            rItems.add(new CargoGroupDividerItem());
        }
        if (size > 1) {
            AbstractFlexibleItem lastItem = rItems.get(size - 1);
            // 内联
            if (lastItem instanceof CargoBriefItem) {
                ((CargoBriefItem) lastItem).dividerType = 1;
            }
        }
    }


    /**
     * Each action string is sent as the request type through request().
     */
    public static enum CargoActionEnum {
        QUERY("QUERY"),
        CHECK("CHECK"),
        DELETE("DELETE"),
        UPDATE("UPDATE");

        public final String action;

        CargoActionEnum(String action) {
            this.action = action;
        }
    }

    /**
     * getType gives the cart-type string sent to the server. currentCargoWayType returns only the
     * county or purchase value, never RECOMMANDCARGO.
     */
    public enum CargoWayTypeEnum {
        COUNTYCAEGO("LST_COUNTY_CART"),
        PURCHASECARGO("CART"), // CART
        RECOMMANDCARGO("RECOMMENDATION_CART");
        private final String cargoWay;

        CargoWayTypeEnum(String cargoWay) {

            this.cargoWay = cargoWay;
        }

        public String getType() {
            return cargoWay;
        }
    }

    /**
     * Used for regular item deletes. The view check is done here, because the subscriber calls it
     * without one.
     */
    private void processDeleteFailResult(Throwable e) {
        // remove event fail
        if (view != null) {
            String errorMsg = e.getMessage();
            if (e instanceof MtopError.Error) {
                MtopError.Error error = (MtopError.Error) e;
                errorMsg = error.getErrorDesc().desc;
            }
            view.stopProgressDialog();
            view.showNetErrorToast("删除失败", errorMsg);
        }
    }

    /**
     * An empty removedIds means no request was sent, so only a toast is shown. Otherwise the list
     * already holds the merged result, and this redraws with the response model and then calls the
     * hook.
     */
    private void processDeleteSuccessResult(RemoveModel removeModel) {
        if (view == null) {
            return;
        }

        view.stopProgressDialog();
        if (Utils.isEmpty(removeModel.removedIds)) {
            // hasn't any cartIds were removed
            view.showNetErrorToast("没有选择货品删除");
            return;
        }

        // The edit-mode check-all flag is cleared when no CargoItem remains, so an empty list does
        // not show a ticked select-all.
        if (uiState.checkAllForEditMode && !CargoItemsHelper.hasType(mList, CargoItem.class)) {
            uiState.checkAllForEditMode = false;
        }

        // success
        updateViewsForRefresh(removeModel.model);
        view.showNetErrorToast("删除成功");
        clickDelete();
    }

    /**
     * Empty hook, called after every successful delete, that subclasses can override.
     */
    protected void clickDelete() {

    }


    /**
     * Carries one delete through the chain. removedIds is what gets deleted, checkedIds is the
     * checked set minus those ids, and model is the server response used for the redraw.
     */
    public static class RemoveModel {
        List<AbstractFlexibleItem> removedItems;
        List<String> removedIds;
        List<String> checkedIds;
        Model model;
    }
    public static class RemoveInvalidGroupModel {
        public List<AbstractFlexibleItem> removeItems;
        public List<String> invalidCartIds;
    }

    /**
     * Sends DELETE with the current check data plus the ids to delete. On response it rebuilds
     * mList from the model with a full merge and clears the unchecked ids, all before the
     * main-thread subscriber redraws.
     */
    private Observable<RemoveModel> getRemoveModelObservable(final RemoveModel removeModel) {
        CargoActionData data = new CargoActionData();
        data.updateItems = CargoStateWrapper.getInstance(currentCargoWayType()).getAllCheckActionData();
        data.deleteItems = removeModel.removedIds;
        return request(currentCargoWayType().getType(), CargoActionEnum.DELETE.action, data)
                .to(new Func1<Observable<CalCargoResponse>, Observable<RemoveModel>>() {
                    @Override
                    public Observable<RemoveModel> call(Observable<CalCargoResponse> request) {
                        return request.map(new Func1<CalCargoResponse, RemoveModel>() {
                            @Override
                            public RemoveModel call(CalCargoResponse calCargoResponse) {
                                List<AbstractFlexibleItem> items = merge(calCargoResponse.model, false);
                                mList.clear();
                                mList.addAll(items);
                                CargoStateWrapper.getInstance(currentCargoWayType()).clearUnCheckedCartIds();
                                removeModel.model = calCargoResponse.model;
                                TLog.loge("Category.", TAG, "merge model for removing");
                                return removeModel;
                            }
                        });
                    }
                });
    }

    /**
     * 根据event获取要删除的model
     * 这个方法会执行在computation线程
     *
     * @param event
     * @return
     */
    private RemoveModel getRemoveModel(DeleteCargoItemEvent event) {
        List<String> removedIds = new ArrayList<>();
        String cartId = event.id;

        if ("all".equals(event.groupId)) {
            for (AbstractFlexibleItem item : mList) {
                if (item instanceof CargoItem) {
                    CargoItem cargoItem = (CargoItem) item;
                    if (cargoItem.editModeChecked) {
                        removedIds.add(cargoItem.cartId);
                    }
                }
            }
        } else if (cartId != null) {
            removedIds.add(cartId);
        }

        List<String> checkedIds = CargoStateWrapper.getInstance(currentCargoWayType()).getCheckedCartIds();
        List<String> mIds = new ArrayList<>();
        mIds.addAll(checkedIds);
        mIds.removeAll(removedIds);
        RemoveModel removeModel = new RemoveModel();
        removeModel.checkedIds = mIds;
        removeModel.removedIds = removedIds;
        TLog.loge("Category.", TAG, "pre remove model");
        return removeModel;
    }

    private void regDeleteItemEvent() {
        Subscription subscription = EasyRxBus.get(DeleteCargoItemEvent.class)
                .subscribe(new DeleteCargoItemAction());
        eventSubscriptions.add(subscription);
    }

    /**
     * Each delete event gets its own chain: the model is built on a computation thread, the
     * request runs when there are ids, and the result is handled on the main thread.
     */
    private class DeleteCargoItemAction implements Action1<DeleteCargoItemEvent> {
        @Override
        public void call(DeleteCargoItemEvent deleteCargoItemEvent) {
            Observable.just(deleteCargoItemEvent).observeOn(Schedulers.computation())
                    .map(new Func1<DeleteCargoItemEvent, RemoveModel>() {
                        @Override
                        public RemoveModel call(DeleteCargoItemEvent removed) {
                            return getRemoveModel(removed);
                        }
                    })
                    .flatMap(new Func1<RemoveModel, Observable<RemoveModel>>() {
                        @Override
                        public Observable<RemoveModel> call(RemoveModel removeModel) {
                            if (Utils.isEmpty(removeModel.removedIds)) {
                                return Observable.just(removeModel);
                            }
                            return getRemoveModelObservable(removeModel);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<RemoveModel>() {
                                @Override
                                public void call(RemoveModel removeModel) {
                                    TLog.loge("Category", TAG, "update view for removing");
                                    processDeleteSuccessResult(removeModel);
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    TLog.loge("Category", TAG, "update view for failed removing");
                                    TLog.loge("Category.CARGO", "删除失败", throwable);
                                    processDeleteFailResult(throwable);
                                }
                            }
                    );
        }

    }

    /**
     * Carries one check action through the chain. model stays null for local edit-mode changes,
     * and processCheckSuccessResult uses that to pick its branch. refreshAlongWithCheck comes from
     * the event.
     */
    public static class CheckItemModel {
        public Model model;
        public List<AbstractFlexibleItem> itemsToCheck;
        public boolean tobe;
        public boolean queryToUncheck = false;//当前查询是否需要add to uncheck,由于itemsToCheck只是选择要改变的，不代表所有当前已经选中的
        public int mode;
        public boolean refreshAlongWithCheck;
    }


    /**
     * formula:
     * List<CartId> in cache refers to the cart that has been checked
     * List<in page>
     */
    public class CheckItemAction implements Action1<CheckCargoItemEvent> {
        @Override
        public void call(final CheckCargoItemEvent checkCargoItemEvent) {
            Observable.just(checkCargoItemEvent).observeOn(Schedulers.computation())
                    // 获取要操作的 CheckItemModel
                    .map(new Func1<CheckCargoItemEvent, CheckItemModel>() {
                        @Override
                        public CheckItemModel call(CheckCargoItemEvent checkCargoItemEvent) {
                            return getCheckItemModel(checkCargoItemEvent);
                        }
                    })
                            // 同步到server 中
                    .flatMap(new Func1<CheckItemModel, Observable<CheckItemModel>>() {
                        @Override
                        public Observable<CheckItemModel> call(final CheckItemModel checkItemModel) {
                            // Nothing matched the event, so the chain completes without output and
                            // neither the success nor the error handler runs.
                            if (checkItemModel.itemsToCheck == null) {
                                return Observable.empty();
                            }

                            // edit 当前为本地而已
                            if (checkItemModel.mode == CargoItem.EDIT_MODE) {
                                CargoItemsHelper.changeCheckStatusForItems(checkItemModel.itemsToCheck, checkItemModel.mode, checkItemModel.tobe, mList, uiState);
                                return Observable.just(checkItemModel);
                            }

                            CargoActionData data  = getCargoActionData(checkItemModel, checkCargoItemEvent);
                            return getCheckItemModelObservable(checkItemModel, data);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<CheckItemModel>() {
                                @Override
                                public void call(CheckItemModel checkModel) {
                                    if (view != null) {
                                        processCheckSuccessResult(checkModel);
                                    }
                                    TLog.loge("Category.", TAG, "update checked views");
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    TLog.loge("Category.CARGO", "勾选失败", throwable);
                                    if (view != null) {
                                        processCheckFailResult(throwable);
                                    }
                                    TLog.loge("Category", TAG, "update failed checked views");
                                }
                            }
                    );
        }
    }


    /**
     * Redraws the items and shows the server's retMsg when the error is a NetError, otherwise no
     * detail. The optimistic local check state from getCargoActionData stays in place.
     */
    private void processCheckFailResult(Throwable throwable) {
        // check event fail  since the other thread can not handle the view, in order to remove out later
        String message = null;
        if (throwable instanceof NetError) {
            NetError error = (NetError) throwable;
            message = error.retMsg;
        }

        view.itemChanged();

        view.showNetErrorToast("勾选不成功", message);
    }

    /**
     * A null model means an edit-mode change that stayed local, so only the check-all box and list
     * are redrawn. A check that came with a refresh does the full refresh. Any other check
     * recomputes totals from the response.
     */
    private void processCheckSuccessResult(CheckItemModel checkModel) {
        // success  必须串行化
        if (checkModel.model == null) {
            // in edit mode

            uiState.updateCheckAllUI(view);
            view.showAllCargo(mList);
            view.itemChanged();
            view.stopProgressDialog();
        } else if (checkModel.refreshAlongWithCheck) {
            checkedAfterRefresh(checkModel.model);
        } else {
            // in other mode
            updateUIState(checkModel.model);

            view.itemChanged();
            view.stopProgressDialog();
        }
    }

    /**
     * Applies the change to copies of the wrapper's lists and writes them back. For example,
     * checked [a] with a unchecked gives checked [] and unchecked [a], and checking b after that
     * gives checked [b]. Then it updates items and schedules a redraw on the main thread, because
     * this runs on a computation thread.
     */
    private CargoActionData getCargoActionData(final CheckItemModel checkItemModel, final CheckCargoItemEvent checkCargoItemEvent){
        // update cached sections
        List<String> checked = new ArrayList<>(CargoStateWrapper.getInstance(currentCargoWayType()).getCheckedCartIds());
        List<String> unchecked = new ArrayList<>(CargoStateWrapper.getInstance(currentCargoWayType()).getUnCheckedCartIds());

        for (AbstractFlexibleItem item : checkItemModel.itemsToCheck) {
            if (!(item instanceof CargoItem)) {
                continue;
            }

            if (checkItemModel.tobe) {
                CargoItem cargoItem = (CargoItem) item;
                if (!checked.contains(cargoItem.cartId)) {
                    checked.add(cargoItem.cartId);
                }
            } else {
                CargoItem cargoItem = (CargoItem) item;
                checked.remove(cargoItem.cartId);

                if (!unchecked.contains(cargoItem.cartId)) {
                    unchecked.add(cargoItem.cartId);
                }
            }
        }
        CargoStateWrapper.getInstance(currentCargoWayType()).setCheckedCartIds(checked);
        CargoStateWrapper.getInstance(currentCargoWayType()).setUnCheckedCartIds(unchecked);

        // change UI
        CargoItemsHelper.changeCheckStatusForItems(checkItemModel.itemsToCheck, checkItemModel.mode, checkItemModel.tobe, mList, uiState);

        // 关键步骤 此时为了界面不卡顿， 需要交给UI 线程一次更新
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                if (view != null) {
                    // When a refresh follows this check, the early redraw is skipped, because
                    // checkedAfterRefresh will redraw everything.
                    if (!checkCargoItemEvent.refreshAlongWithRefresh) { // 是否包含刷新请求
                        view.itemChanged();
                    }
                }
                TLog.loge("Category", TAG, "pre checked");
            }
        });


        // The payload is the wrapper's whole check state after the change, not just the changed
        // items.
        CargoActionData data = new CargoActionData();
        data.updateItems = CargoStateWrapper.getInstance(currentCargoWayType()).getAllCheckActionData();

        return data;
    }

    /**
     * Picks the items in this order: "all" takes the whole list, then explicit cart ids, then a
     * group id, then a positive activity id. When nothing matches, itemsToCheck stays null and the
     * action is dropped.
     */
    private CheckItemModel getCheckItemModel(CheckCargoItemEvent checkCargoItemEvent) {
        CheckItemModel checkItemModel = new CheckItemModel();
        // 整组规划
        boolean checkAll = "all".equals(checkCargoItemEvent.groupId);

        // quick fail
        List<AbstractFlexibleItem> items = null;
        if (checkAll) { // 所有的商品
            items = mList;
        } else if (checkCargoItemEvent.cartIds != null) {//获取购物车id列表
            items = findCargoItemByIds(mList, checkCargoItemEvent.cartIds);
        } else if (checkCargoItemEvent.groupId != null) {// groupId
            items = findByGroupId(checkCargoItemEvent.groupId);
        } else if (checkCargoItemEvent.activityId > 0) {
            items = findByActivityId(checkCargoItemEvent.activityId);
        }

        if (!Utils.isEmpty(items)) {
            // step 1  更新要勾选的 items
            if (checkCargoItemEvent.mode == CargoItem.EDIT_MODE || checkCargoItemEvent.checked) { // 当前为编辑 或者当前操作为勾选
                checkItemModel.queryToUncheck = false;
            } else if (checkAll || (checkCargoItemEvent.groupId != null && checkCargoItemEvent.cartIds == null)) {
                // 反选单个的不需要
                checkItemModel.queryToUncheck = true;
            }

            //如果是反选单个，应该把当前点击的项点push到unCheck,而不是把所有的以前好的push到unCheck;因此，用以前的物质，append当前的单个勾选取消项
            checkItemModel.itemsToCheck = items;
            checkItemModel.tobe = checkCargoItemEvent.checked;
            checkItemModel.mode = checkCargoItemEvent.mode;
            checkItemModel.refreshAlongWithCheck = checkCargoItemEvent.refreshAlongWithRefresh;
            TLog.loge("Category", TAG, "get all checked item");
        }
        return checkItemModel;
    }

    /**
     * After CHECK succeeds, unchecked ids are cleared, the model is merged in, the intended check
     * state is applied again over the merged items, the model is stored for the success handler,
     * and the offer check status is broadcast.
     */
    private Observable<CheckItemModel> getCheckItemModelObservable(final CheckItemModel checkItemModel, CargoActionData data) {
        return request(currentCargoWayType().getType(), CargoActionEnum.CHECK.action, data)

                .concatMap(new Func1<CalCargoResponse, Observable<? extends CheckItemModel>>() {
                    @Override
                    public Observable<? extends CheckItemModel> call(CalCargoResponse calCargoResponse) {
                        CargoStateWrapper.getInstance(currentCargoWayType()).clearUnCheckedCartIds();
                        merge(calCargoResponse.model);
                        CargoItemsHelper.changeCheckStatusForItems(checkItemModel.itemsToCheck, checkItemModel.mode, checkItemModel.tobe, mList, uiState);
                        checkItemModel.model = calCargoResponse.model;
                        TLog.loge("Category", TAG, "merge checked");
                        fireOfferCheckStatusEvent();
                        return Observable.just(checkItemModel);
                    }

                });
    }

    /**
     * Broadcasts the quantity, check state and offer id of every CargoItem, so other screens can
     * mirror the cart. The event's own checked flag is always true.
     */
    private void fireOfferCheckStatusEvent() {
        OfferCheckStatusUpdateEvent event = new OfferCheckStatusUpdateEvent();
        event.checked = true;
        event.offers = new ArrayList<>();
        if (!CollectionUtils.isEmpty(mList)) {
            for (AbstractFlexibleItem abstractFlexibleItem : mList) {
                if (abstractFlexibleItem instanceof CargoItem) {
                    OfferIdCount offerIdCount = new OfferIdCount();
                    offerIdCount.quantity = ((CargoItem)abstractFlexibleItem).quantity;
                    offerIdCount.checked = ((CargoItem) abstractFlexibleItem).checked;
                    offerIdCount.offerId = String.valueOf(((CargoItem) abstractFlexibleItem).offerId);
                    event.offers.add(offerIdCount);
                }
            }
        }
        EasyRxBus.getDefault().publish(OfferCheckStatusUpdateEvent.class, event);
    }

    /**
     * 从列表获取item
     *
     * @param item
     * @param classType
     * @param <T>
     * @return
     */
    private <T> T getItem(AbstractFlexibleItem item, Class<T> classType) {
        if (item == null) {
            return null;
        }

        if (item.getClass().isAssignableFrom(classType)) {
            return (T) item;
        }

        return null;
    }

    private void regCheckItemsEvent() {
        Subscription subscription = EasyRxBus.get(CheckCargoItemEvent.class)
                .subscribe(new CheckItemAction());
        eventSubscriptions.add(subscription);
    }

    /**
     * Applies a coupon only when the event data has canApply "true" and status "1". Success
     * reloads the cart with a forced refresh and a waiting dialog. Failure goes through
     * onNetError.
     */
    private void regApplyCouponEvent() {
        eventSubscriptions.add(EasyRxBus.getDefault().subscribe(ApplyCouponEvent.class, new SubscriberAdapter<ApplyCouponEvent>() {
            @Override
            public void onNext(ApplyCouponEvent event) {
                if (event != null && isReachApplyCoupon(event)) {
                    Services.net().api(ApplyCoupon.class).applyCoupon("CART", event.data.getString("uuid"))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new SubscriberAdapter<JSONObject>() {
                                @Override
                                public void onError(Throwable e) {
                                    onNetError(e);
                                }

                                @Override
                                public void onNext(JSONObject jsonObject) {
                                    show(true, true, true, true);
                                }
                            });
                }
            }

            private boolean isReachApplyCoupon(ApplyCouponEvent event) {
                if (event.data == null) {
                    return false;
                }
                // String.valueOf turns a missing canApply into "null", so the check fails and not
                // an exception.
                return TextUtils.equals(String.valueOf(event.data.getString("canApply")), "true")
                        && TextUtils.equals(event.data.getString("status"), "1");
            }

        }));
    }
    /**
     * Returns the first CargoItem with this cart id. It calls equals on the item's cartId, so
     * items in the list need a non-null cartId. A null or empty list gives null.
     */
    protected CargoItem findCargoItemById(List<AbstractFlexibleItem> items, String cartId) {
        if (items != null && !items.isEmpty()) {
            for (AbstractFlexibleItem item : items) {
                if (item instanceof CargoItem) {
                    CargoItem cargoItem = (CargoItem) item;
                    if (cargoItem.cartId.equals(cartId)) {
                        return cargoItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns null for an empty source list and an empty list when nothing matches.
     * getCheckItemModel treats both as nothing to check.
     */
    private List<AbstractFlexibleItem> findCargoItemByIds(List<AbstractFlexibleItem> items, List<String> cartIds) {
        List<AbstractFlexibleItem> results = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (AbstractFlexibleItem item : items) {
                if (item instanceof CargoItem) {
                    CargoItem cargoItem = (CargoItem) item;
                    if (cartIds.contains(cargoItem.cartId)) {
                        results.add(cargoItem);
                    }
                }
            }
        } else {
            return null;
        }
        return results;
    }

    /**
     * Sets the presenter mode and stamps it on every cargo, header and activity item before
     * redrawing. notifyItemChange then syncs check boxes under the new mode, and updateModeUI
     * brings uiState.mode into step.
     */
    private void regTurnModeEvent() {
        Subscription subscription = EasyRxBus.get(TurnToEditModeEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<TurnToEditModeEvent>() {
                            @Override
                            public void call(final TurnToEditModeEvent turnToEditModeEvent) {
                                boolean editMode = turnToEditModeEvent.editing;
                                mode = CargoItem.NORMAL_MODE;
                                if (editMode) {
                                    mode = CargoItem.EDIT_MODE;
                                }
                                // 切换状态之前需要先更新数据
                                for (AbstractFlexibleItem item : mList) {

                                    if (item instanceof CargoItem) {
                                        CargoItem cargoItem = (CargoItem) item;
                                        cargoItem.mode = mode;
                                        if (cargoItem.getHeader() != null && cargoItem.getHeader() instanceof CargoGroupHeaderItem) {
                                            ((CargoGroupHeaderItem) cargoItem.getHeader()).mode = mode;
                                        }
                                    }

                                    if (item instanceof CargoGroupHeaderItem) {
                                        ((CargoGroupHeaderItem) item).mode = mode;
                                    }

                                    if (item instanceof CargoGroupActivityItem) {
                                        ((CargoGroupActivityItem) item).mode = mode;
                                    }

                                    // Edit-mode ticks are cleared only when returning to normal
                                    // mode, so entering edit mode always starts with nothing
                                    // ticked.
                                    resetEditCheckStatus(item);
                                }

                                if (view != null) {
                                    notifyItemChange();
                                    uiState.updateModeUI(view, mode);
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                TLog.loge("Category.CARGO", "模式切换失败", throwable);
                                if (view != null) {
                                    view.showNetErrorToast(throwable.getMessage());
                                }
                            }
                        }
                );
        eventSubscriptions.add(subscription);

    }

    /**
     * Dispatches favorite changes: add all pending arrival-reminder offers, add the given ids, or
     * remove them. The source is "COLLECTED" in every case.
     */
    private void regFavoriteChangeEvent() {
        eventSubscriptions.add(EasyRxBus.with(FavoriteEvent.class)
                .subscribe(FavoriteEvent.class, new Subscriber<FavoriteEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(FavoriteEvent stringFavoriteEvent) {
                        if (stringFavoriteEvent.addAllFavorite) {
                            addFavoriteOffersByBatch(getUnavaiAndNeedArrivalReminderlOfferIds(), "COLLECTED");
                        } else if (stringFavoriteEvent.isAddFavorite) {
                            addFavoriteOffersByBatch(stringFavoriteEvent.offerIds, "COLLECTED");
                        } else {
                            delFavoriteOffersByBatch(stringFavoriteEvent.offerIds, "COLLECTED");
                        }
                    }
                }));
    }

    /**
     * 批量查询收藏状态
     *
     * @param offerIds
     */
    private void queryFavoriteOffersByBatch(final List<String> offerIds, String source) {
        querySubscription.add(
                Services.net()
                        .api(Favorite.class)
                        .queryFavoriteOfferIds(JSON.toJSONString(offerIds), source)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new SubscriberAdapter<JSONObject>() {
                                    @Override
                                    public void onNext(JSONObject favoriteJsonObject) {
                                        if (favoriteJsonObject.getJSONObject("model") != null) {
                                            arrivalReminderJSONObject = favoriteJsonObject;
                                            updateUnavailItems(arrivalReminderJSONObject);
                                        }
                                    }

                                }
                        )
        );
    }

    /**
     * 批量添加收藏
     *
     * @param offerIds
     */
    private void addFavoriteOffersByBatch(final List<String> offerIds, String source) {
        querySubscription.add(
                Services.net()
                        .api(Favorite.class)
                        .addFavoriteOfferIds(JSON.toJSONString(offerIds), source, "CART_INVALID")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new SubscriberAdapter<JSONObject>() {
                                    @Override
                                    public void onNext(JSONObject favoriteJsonObject) {
                                        JSONObject addArrivalReminderJSONObject = new JSONObject();
                                        for (String id : offerIds) {
                                            addArrivalReminderJSONObject.put(id, "true");
                                        }
                                        mergeFavoriteOffers(addArrivalReminderJSONObject);
                                        updateUnavailItems(arrivalReminderJSONObject);
                                    }
                                }
                        )
        );
    }

    /**
     * 批量删除收藏
     *
     * @param offerIds
     */
    private void delFavoriteOffersByBatch(final List<String> offerIds, String source) {
        querySubscription.add(
                Services.net()
                        .api(Favorite.class)
                        .removeFavoriteOfferIds(JSON.toJSONString(offerIds), source)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new SubscriberAdapter<JSONObject>() {
                                    @Override
                                    public void onNext(JSONObject favoriteJsonObject) {
                                        JSONObject delArrivalReminderJSONObject = new JSONObject();
                                        for (String id : offerIds) {
                                            delArrivalReminderJSONObject.put(id, "false");
                                        }
                                        mergeFavoriteOffers(delArrivalReminderJSONObject);
                                        updateUnavailItems(arrivalReminderJSONObject);
                                    }

                                }
                        )
        );
    }

    /**
     * Keys are merged into the cached "model" object. The first merge with no cache wraps the
     * given object as the cached "model".
     */
    private void mergeFavoriteOffers(JSONObject favoriteJSONObject) {
        if (arrivalReminderJSONObject == null) {
            arrivalReminderJSONObject = new JSONObject();
            arrivalReminderJSONObject.put("model", favoriteJSONObject);
        } else {
            // When a cache exists but has no "model" object, the new keys are not merged. The
            // update that follows then reads a null model.
            if(arrivalReminderJSONObject.get("model")!=null){
                for (String key : favoriteJSONObject.keySet()) {
                    arrivalReminderJSONObject.getJSONObject("model").put(key, favoriteJSONObject.getString(key));
                }
            }
        }
    }

    /**
     * For each cached offer id that has a matching invalid brief item, it sets the set-button flag
     * and copies isSetted from the cached boolean. A missing or non-true value becomes "false".
     */
    private void updateUnavailItems(JSONObject arrivalReminderJSONObject) {
        JSONObject arrivalReminderJSON = arrivalReminderJSONObject.getJSONObject("model");
        for (String key : arrivalReminderJSON.keySet()) {
            CargoDxBriefItem cargoBriefItem = findCargoBriefItemByOfferId(key);
            if (cargoBriefItem != null && cargoBriefItem.offerCargo != null) {
                if (BCPrefetchManager.get().isEnableBCDeepMixIndexPage()) {
                    cargoBriefItem.offerCargo.put("showSetButton", "false");
                } else {
                    cargoBriefItem.offerCargo.put("showSetButton", "true");
                }
                cargoBriefItem.offerCargo.put("isSetted", String.valueOf(arrivalReminderJSON.getBooleanValue(key)));
            }
        }

        // The invalid-group header shows its batch set button while any brief item still has
        // isSetted "false". When the mix-page flag is on, the button is always hidden.
        List<AbstractFlexibleItem> brieTtems = findByGroupId("-1");
        if (!CollectionUtils.isEmpty(brieTtems)) {
            CargoDxBriefItemHeader header = null;
            boolean needHide = false;
            for (AbstractFlexibleItem item : brieTtems) {
                if (item instanceof CargoDxBriefItemHeader) {
                    header = (CargoDxBriefItemHeader) item;
                }
                if (item instanceof CargoDxBriefItem) {
                    CargoDxBriefItem brief = (CargoDxBriefItem) item;
                    if (brief.offerCargo != null && "false".equals(brief.offerCargo.getString("isSetted"))) {
                        needHide = true;
                        break;
                    }
                }
            }

            if (header != null) {
                if (BCPrefetchManager.get().isEnableBCDeepMixIndexPage()) {
                    header.jsonObject.put("showSetButton", String.valueOf(false));
                } else {
                    header.jsonObject.put("showSetButton", String.valueOf(needHide));
                }
            }
        }
        notifyItemChange();
    }

    /**
     * Syncs header and activity check boxes with the items under the presenter mode, then redraws
     * the items. Without a view, only the sync happens.
     */
    private void notifyItemChange() {
        CargoItemsHelper.syncHeaderAndActivityCheckStatus(mList, mode, uiState);
        if (view != null) {
            view.itemChanged();
        }
    }

    /**
     * Does nothing in edit mode. In normal mode it clears the edit-mode tick on cargo, activity
     * and header items.
     */
    private void resetEditCheckStatus(AbstractFlexibleItem item) {
        if (mode == CargoItem.NORMAL_MODE) {
            if (item instanceof CargoItem) {
                ((CargoItem) item).editModeChecked = false;
            }

            if (item instanceof CargoGroupActivityItem) {
                ((CargoGroupActivityItem) item).editModeChecked = false;
            }

            if (item instanceof CargoGroupHeaderItem) {
                ((CargoGroupHeaderItem) item).editModeChecked = false;
            }
        }
    }

    /**
     * Clears the list and removes all handlers and the view's bus context before nulling the view.
     * It then drops pending progress posts, stops the network thread and cancels the user,
     * favorite and preset subscriptions.
     */
    @Override
    public void destroy() {
        if (mList != null) {
            mList.clear();
        }
        unregisterEvents();
        EasyRxBus.removeContext(view);
        view = null;

        mainThreadHandler.removeCallbacksAndMessages(null);
        if (handlerThread != null) {
            handlerThread.quit();
        }
        userchangeSubscription.unsubscribe();
        querySubscription.unsubscribe();
        queryPresetSubscription.unsubscribe();

    }

    /**
     * Registers each handler exactly once per eventSubscriptions instance. It is called from both
     * setView and show, and the null check keeps repeat calls from adding duplicate handlers.
     */
    public void registerEvents() {
        if (eventSubscriptions == null) {
            TLog.loge("Category", TAG, "subscription is subed");
            eventSubscriptions = new CompositeSubscription();

            // edit mode
            regTurnModeEvent();
            // scroll to item
            regItemScrollerEvent();

            // check item
            regCheckItemsEvent();

            // update
            regUpdateItemEvent();
            regCargoItemNumChangedEvent();

            // delete
            regDeleteItemEvent();
            // delete invald goods
            regDeleteInvalidGroup();

            regUpdateFailedEvent();

            regSettledEvent();

            regKindsChangedEvent();

            regApplyCouponEvent();

            // 到货提醒
            regFavoriteChangeEvent();
        }
    }

    /**
     * A CompositeSubscription that has been unsubscribed cannot take new subscriptions, so the
     * field is set to null and registerEvents builds a fresh one.
     */
    @Override
    public void unregisterEvents() {
        if (eventSubscriptions != null) {
            eventSubscriptions.unsubscribe();
            eventSubscriptions.clear();
            eventSubscriptions = null;
            TLog.loge("Category", TAG, "subscription is unsubed");
        }
    }


    @Override
    public CargoContract.View getView() {
        return view;
    }

    /**
     * Runs on the user-change event. It drops the list, all derived UI state, the freight tip and
     * the edit mode. The wrapper's check state is left as it is.
     */
    private void reset() {
        mList.clear();
        uiState = new UIState();
        freeShipingTip = null;
        mode = CargoItem.NORMAL_MODE;
    }

    /**
     * network request
     *
     * @param cargoWay
     * @param type
     * @param data
     * @return
     */
    private Observable<CalCargoResponse> request(String cargoWay, String type, CargoActionData data) {
        return NewCargoOptApiLoader.request(cargoWay, type, data)
                .timeout(20, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.from(handlerThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<CalCargoResponse, Observable<CalCargoResponse>>() {
                    @Override
                    public Observable<CalCargoResponse> call(CalCargoResponse calCargoResponse) {
                        // A response drops any progress post still pending, so a fast reply does
                        // not open a dialog after the data has arrived.
                        mainThreadHandler.removeCallbacksAndMessages(null);
                        return Observable.just(calCargoResponse);
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Posting through the main handler keeps the view call on the main thread
                        // whichever thread subscribes.
                        mainThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.startProgressDialog("请求中");
                                }
                            }
                        }, 0);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        cancelRequestLoading();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        cancelRequestLoading();
                    }
                });
    }

    /**
     * Drops pending progress posts and then posts the stop, so the stop runs after anything
     * already on the main queue.
     */
    private void cancelRequestLoading() {
        mainThreadHandler.removeCallbacksAndMessages(null);
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.stopProgressDialog();
                }
            }
        });
    }

    /**
     * 当前购物车类型
     *
     * @return
     */
    protected CargoWayTypeEnum currentCargoWayType() {
        if (isCountryCargo) {
            return CargoWayTypeEnum.COUNTYCAEGO;
        }

        return CargoWayTypeEnum.PURCHASECARGO;
    }

    /**
     * 监听登陆登出
     */
    private void registerUserChangeEvent() {
        if (!userchangeSubscription.hasSubscriptions()) {
            userchangeSubscription.add(EasyRxBus.getDefault().subscribe(UserInfoChangedEvent.class, new SubscriberAdapter<UserInfoChangedEvent>() {
                @Override
                public void onNext(UserInfoChangedEvent type) {
                    super.onNext(type);
                    if (type != null && type.key == 4) {
                        reset();
                        view.showAllCargo(mList);
                    }
                }
            }));
        }

    }

    /**
     * Reloads the cart. Users who are not logged in get only the user-change listener.
     * refreshIfExist drops the waitress's current request first, and showWaiting opens a progress
     * dialog right away.
     */
    @Override
    public void show(boolean refreshIfExist, final boolean justCache, boolean showWaiting, final boolean turnToEdit) {
        registerUserChangeEvent();
        AliMemberService member = ServiceManager.get(AliMemberService.class);
        if (!member.isLogin()) {
            return;
        }
        registerEvents();
        if (refreshIfExist) {
            networkWaitress.destroy();
        }
        if (showWaiting && view != null) {
            view.startProgressDialog("");
        }
        networkWaitress.request(request(currentCargoWayType().getType(), CargoActionEnum.QUERY.action, null))
                .onSuccess(new Action1<CalCargoResponse>() {
                    @Override
                    public void call(CalCargoResponse calCargoResponse) {
                        onSuccess(calCargoResponse.model, turnToEdit);
                    }
                })
                .onError(new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable e) {
                        TLog.loge("Category.CARGO", "加载失败", e);
                        if (view != null) {
                            onNetError(e);
                        }
                    }
                })
                .onTimeout(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (view != null) {
                            if (Utils.isEmpty(mList)) {
                                MtopError.ErrorDesc errorDesc = MtopError.getErrorDesc("FAIL_SYS_SERVICE_TIMEOUT");
                                if (errorDesc != null) {
                                    view.showNetResult(errorDesc.desc, errorDesc.icon);
                                }
                                view.clickToReload("FAIL_SYS_SERVICE_TIMEOUT");
                            }
                            view.stopRefresh();
                        }
                    }
                })
                .go(true);
    }

    /**
     * A NetError supplies its code and message, and any other throwable maps to a generic page
     * error with code "UNKOWN_ERROR". An empty list gets a full-page result with a reload or link
     * action. A list that already has items gets a toast only.
     */
    private void onNetError(Throwable throwable) {
        MtopError.ErrorDesc errorDesc;
        String retCode = "UNKOWN_ERROR";
        if (throwable instanceof NetError) {
            NetError netError = (NetError) throwable;
            retCode = netError.retCode;
            errorDesc = new MtopError.ErrorDesc().desc(netError.retMsg).icon(com.alibaba.wireless.lst.page.category.R.drawable.lst_load_error);
        } else {
            errorDesc = new MtopError.ErrorDesc().key("UNKOWN_ERROR").desc("页面出现异常").icon(com.alibaba.wireless.lst.page.category.R.drawable.lst_load_error);
        }
        // The link branch needs both actionUrl and urlTitle to be set. Otherwise the reload action
        // is given the return code.
        if (Utils.isEmpty(mList)) {
            if (!TextUtils.isEmpty(errorDesc.actionUrl) && !TextUtils.isEmpty(errorDesc.urlTitle)) {
                view.showNetResult(errorDesc.errorTip, errorDesc.icon);
                view.clickToPage(errorDesc.urlTitle, errorDesc.actionUrl);
            } else {
                view.showNetResult(errorDesc.desc, errorDesc.icon);
                view.clickToReload(retCode);
            }
            uiState.updateAll(view);
        } else {
            view.showNetErrorToast(errorDesc.desc);
        }
        view.stopRefresh();
    }

    /**
     * Runs for the purchase cart only. Any outstanding preset query is cancelled and its composite
     * replaced before the new one starts, so only the latest summary reaches the view.
     */
    @Override
    public void queryPreset() {
        if (currentCargoWayType() == CargoWayTypeEnum.PURCHASECARGO) {
            if (queryPresetSubscription.hasSubscriptions()) {
                queryPresetSubscription.unsubscribe();
                queryPresetSubscription = new CompositeSubscription();
            }
            queryPresetSubscription.add(Services.net()
                    .api(PurchaseRequest.class)
                    .summaryQuery()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberAdapter<PresetRecordSummary>() {
                        @Override
                        public void onNext(PresetRecordSummary presetRecordSummary) {
                            view.showPreset(presetRecordSummary);
                        }
                    }));
        }
    }
}
