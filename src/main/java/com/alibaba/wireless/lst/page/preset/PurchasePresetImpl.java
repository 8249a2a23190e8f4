/*
 * Presenter that loads a push record's presets, tracks which ones the user has selected, and sends
 * the selection to the cart. query stores the first result and copies its preset list. CheckEvent
 * and AllCheckEvent arrive over the event bus scoped to this instance and update the presets'
 * checked flags and mCheckIds. check() then sends the selected ids to the server, and merge()
 * swaps in the returned presets and summary. show() rebuilds the list items, the id map and
 * mCheckIds from the flags, then pushes the totals to the view. init must precede query because it
 * sets the record id, and destroy drops every request and bus subscription.
 */
package com.alibaba.wireless.lst.page.preset;

import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.preset.pojo.PresetRecordCheckParam;
import com.alibaba.wireless.lst.page.preset.pojo.PresetRecordPushParam;
import com.alibaba.wireless.lst.page.preset.pojo.PurchasePreset;
import com.alibaba.wireless.lst.page.preset.pojo.PurchasePresetResult;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.net.NetError;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PurchasePresetImpl implements IPurchase.Presenter {

    private IPurchase.View mView;
    /**
     * Holds the query request and also every add-to-cart request, so destroy cancels both.
     */
    private CompositeSubscription mQueryCompositeSubscription = new CompositeSubscription();
    /**
     * Holds at most the latest check request; check() replaces it before each new call.
     */
    private CompositeSubscription mCheckcompositeSubscription = new CompositeSubscription();
    /**
     * The two bus subscriptions made in init.
     */
    private CompositeSubscription mEventSubscribeSubscription = new CompositeSubscription();

    /**
     * Maps preset id to the preset object last rendered; show fills it and merge uses it to find a
     * preset's position in the list.
     */
    private Map<String, PurchasePreset> mMap = new HashMap<>();
    private String mRecordId;
    /**
     * Result of the first query; later check replies replace only its checkedSummary.
     */
    private PurchasePresetResult mPurchasePresetResult;
    /**
     * Current presets in display order; query replaces the whole list and merge replaces single
     * entries.
     */
    private List<PurchasePreset> mPurchasePresetList = new LinkedList<>();
    /**
     * Ids of checked presets without an error; check() sends them, and show recomputes them from
     * the flags.
     */
    private Set<String> mCheckIds = new HashSet<>();

    public PurchasePresetImpl(IPurchase.View view) {
        mView = view;
    }

    @Override
    public void init(String mRecordId) {
        this.mRecordId = mRecordId;

        // Subscribing with EasyRxBus.with(this) only receives events published to this presenter's
        // scope, as the fragment does.
        mEventSubscribeSubscription.add(EasyRxBus.with(this).subscribe(CheckEvent.class, new SubscriberAdapter<CheckEvent>() {
            @Override
            public void onNext(CheckEvent checkEvent) {
                if (checkEvent.purchasePreset != null) {
                    // The flag is set on the same object held in mPurchasePresetList, so show and
                    // addToCargo see it.
                    checkEvent.purchasePreset.checked = checkEvent.checked;
                    if (checkEvent.checked) {
                        mCheckIds.add(checkEvent.purchasePreset.id);
                    } else {
                        mCheckIds.remove(checkEvent.purchasePreset.id);
                    }
                    // Every single toggle is re-sent to the server so the summary follows the
                    // selection.
                    PurchasePresetImpl.this.check();
                }
            }
        }));

        mEventSubscribeSubscription.add(EasyRxBus.with(this).subscribe(AllCheckEvent.class, new SubscriberAdapter<AllCheckEvent>() {
            @Override
            public void onNext(AllCheckEvent allCheckEvent) {
                // Unselect all: the ids are cleared and show re-renders unchecked rows before the
                // server replies.
                if (!allCheckEvent.checkd) {
                    mCheckIds.clear();
                    for (PurchasePreset preset : mPurchasePresetList) {
                        preset.checked = false;
                    }
                    PurchasePresetImpl.this.show();
                    PurchasePresetImpl.this.check();
                } else {
                    for (PurchasePreset preset : mPurchasePresetList) {
                        // Every preset is flagged, including those with an error, but only
                        // error-free ids are added; show and isAllcheck skip errored presets in
                        // the same way.
                        preset.checked = true;
                        if (preset.error == null) {
                            mCheckIds.add(preset.id);
                        }
                    }
                    PurchasePresetImpl.this.show();
                    PurchasePresetImpl.this.check();
                }
            }
        }));
    }

    private void check() {
        // Sends the record id with the currently selected ids; the reply carries updated presets
        // and the summary of the selection.
        PresetRecordCheckParam param = new PresetRecordCheckParam();
        param.recordId = mRecordId;
        param.checkItems = new LinkedList<>();
        param.checkItems.addAll(mCheckIds);
        // cancel a check request that is still running before sending a new one
        if (mCheckcompositeSubscription.hasSubscriptions()) {
            mCheckcompositeSubscription.unsubscribe();
            // An unsubscribed CompositeSubscription unsubscribes anything added to it later, so a
            // fresh one is needed for the new request.
            mCheckcompositeSubscription = new CompositeSubscription();
        }
        mCheckcompositeSubscription.add(Services.net()
                .api(PurchaseRequest.class)
                .check(JSON.toJSONString(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<PurchasePresetResult>() {
                    @Override
                    public void onNext(PurchasePresetResult purchasePresetResult) {
                        super.onNext(purchasePresetResult);
                        // The reply is merged first, so the re-render shows the server's presets
                        // and totals.
                        PurchasePresetImpl.this.merge(purchasePresetResult);
                        PurchasePresetImpl.this.show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.checkError("勾选失败");
                        // On failure the list is re-rendered from the local flags, which already
                        // hold the user's change, while the totals keep the last server summary.
                        PurchasePresetImpl.this.show();
                    }
                }));
    }

    /**
     * True only when the last summary reports a positive quantity; a null result, model, summary
     * or quantity disables adding.
     */
    private boolean isEnableAddToCargo() {
        return mPurchasePresetResult != null
                && mPurchasePresetResult.model != null
                && mPurchasePresetResult.model.checkedSummary != null
                && mPurchasePresetResult.model.checkedSummary.quantity != null
                && mPurchasePresetResult.model.checkedSummary.quantity > 0;
    }

    /**
     * Presets with an error are skipped, so an empty list, or one where every preset has an error,
     * counts as all checked.
     */
    private boolean isAllcheck() {
        for (PurchasePreset preset : mPurchasePresetList) {
            if (!preset.checked && preset.error == null) {
                return false;
            }
        }
        return true;
    }

    // replaces the presets returned by the check request in place and takes over the new summary
    private void merge(PurchasePresetResult result) {
        if (result != null) {
            if (result.model != null && result.model.presets != null) {
                for (PurchasePreset preset : result.model.presets) {
                    // Each returned id must already be in mMap from an earlier show, and its
                    // object must still be in the list so indexOf finds its slot.
                    PurchasePreset oldPreset = mMap.get(preset.id);
                    int index = mPurchasePresetList.indexOf(oldPreset);
                    mPurchasePresetList.set(index, preset);
                }
            }

            if (result.model != null) {
                // Only the summary is taken over, which requires the first query result and its
                // model to be present.
                mPurchasePresetResult.model.checkedSummary = result.model.checkedSummary;
            }
        }
    }

    /**
     * Rebuilds one item per preset, refreshes mMap and re-derives mCheckIds from the flags so
     * errored presets stay out. The view list changes only when presets exist, but the expose
     * event and the summary are sent in every case.
     */
    private void show() {
        List<AbstractFlexibleItem> items = new ArrayList<>();
        if (!CollectionUtils.isEmpty(mPurchasePresetList)) {
            mCheckIds.clear();
            for (PurchasePreset preset : mPurchasePresetList) {
                PurchasePresetItem item = new PurchasePresetItem(this, preset);
                mMap.put(preset.id, preset);
                items.add(item);
                if (preset.checked && preset.error == null) {
                    mCheckIds.add(preset.id);
                }
            }

            mView.show(items);
        }

        // Exposure tracking lists every shown preset in the objs property.
        if (LstTracker.currentPageEventOrNull() != null) {
            LstTracker.newExposeEvent(LstTracker.currentPageEventOrNull().pageName)
                    .spm(LstTracker.currentPageEventOrNull().getSpmCnt())
                    .control("offer")
                    .property("spm-cnt", LstTracker.currentPageEventOrNull().getSpmCnt() + ".offer.1")
                    .property("objs", getOffersObjs(mPurchasePresetList))
                    .property("obj_type", "offer").send();
        }

        checkSummary();
    }

    /**
     * Builds id.1.index entries ending in ";": ids "a" and "b" give "a.1.0;b.1.1;"; a null or
     * empty list gives "".
     */
    private String getOffersObjs(List<PurchasePreset> mPurchasePresetList) {
        if (CollectionUtils.isEmpty(mPurchasePresetList)) {
            return "";
        }
        String objs = "";
        for (int i = 0; i < mPurchasePresetList.size(); i++) {
            PurchasePreset preset = mPurchasePresetList.get(i);
            objs += preset.id + ".1." + i + ";";
        }
        return objs;
    }

    private void checkSummary() {
        // Nothing is pushed until a summary with a price exists, and the all-check state is
        // updated only together with it.
        if (mPurchasePresetResult != null
                && mPurchasePresetResult.model != null
                && mPurchasePresetResult.model.checkedSummary != null
                && mPurchasePresetResult.model.checkedSummary.price != null) {
            // stripTrailingZeros drops extra zeros and toPlainString avoids exponent form: 12.500
            // becomes "12.5" and 100.00 becomes "100" rather than "1E+2".
            mView.checkSummary(mPurchasePresetResult.model.checkedSummary.price
                            .stripTrailingZeros()
                            .toPlainString(),
                    String.valueOf(mPurchasePresetResult.model.checkedSummary.quantity),
                    String.valueOf(mPurchasePresetResult.model.checkedSummary.kind),
                    isEnableAddToCargo());
            mView.allCheck(isAllcheck());
        }
    }

    @Override
    public void query() {
        // Errors show the server message of a NetError or a generic network message, and a null
        // result is reported as a data error.
        mQueryCompositeSubscription.add(Services.net().api(PurchaseRequest.class)
                .query(mRecordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<PurchasePresetResult>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof NetError) {
                            mView.queryError(((NetError) e).retMsg);
                        } else {
                            mView.queryError("网络异常");
                        }
                    }

                    @Override
                    public void onNext(PurchasePresetResult purchasePresetResult) {
                        if (purchasePresetResult == null) {
                            mView.queryError("数据异常");
                            return;
                        }
                        if (purchasePresetResult.model != null && purchasePresetResult.model.header != null) {
                            // A header title is shown even when there are no presets, which also
                            // clears the loading state.
                            mView.showTitle(purchasePresetResult.model.header.tip);
                        }

                        // The result is kept even without presets, but the list is replaced and
                        // rendered only when presets exist.
                        mPurchasePresetResult = purchasePresetResult;
                        if (purchasePresetResult.model != null && !CollectionUtils.isEmpty(purchasePresetResult.model.presets)) {
                            // The copy is a separate ArrayList, so merge can set entries by index
                            // without touching the result's own list.
                            mPurchasePresetList = new ArrayList<>(purchasePresetResult.model.presets);
                            PurchasePresetImpl.this.show();
                        }
                    }
                }));
    }

    @Override
    public void addToCargo() {
        // Does nothing for an empty list; otherwise it pushes the checked, error-free presets, the
        // same rule that mCheckIds follows.
        if (!CollectionUtils.isEmpty(mPurchasePresetList)) {
            PresetRecordPushParam param = new PresetRecordPushParam();
            param.recordId = mRecordId;
            param.items = new ArrayList<>();
            for (PurchasePreset preset : mPurchasePresetList) {
                if (preset.checked && preset.error == null) {
                    PresetRecordPushParam.PushParamItem item = new PresetRecordPushParam.PushParamItem();
                    item.presetId = preset.id;
                    item.from = preset.from;
                    item.offerId = preset.offerId;
                    item.quantity = preset.quantity;
                    item.specId = preset.specId;
                    param.items.add(item);
                }
            }

            // The progress dialog needs the host activity and is dismissed in both callbacks.
            final Dialog dialog = LstDialog.showProgress(mView.attachActivity());
            dialog.show();
            // Kept in the query composite so destroy also cancels an add-to-cart request that is
            // still running.
            mQueryCompositeSubscription.add(Services.net().api(PurchaseRequest.class)
                    .addToCargo(JSON.toJSONString(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberAdapter<JSONObject>() {
                        @Override
                        public void onNext(JSONObject jsonObject) {
                            // On success the view shows the message, asks the cart page to refresh
                            // and dismisses the dialog.
                            mView.addToCargoResult(true, "所选商品已成功加入进货单");
                            dialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.addToCargoResult(false, "商品加购失败，请重试");
                            dialog.dismiss();
                        }
                    }));
        }
    }

    @Override
    public void destroy() {
        if (mQueryCompositeSubscription != null) {
            mQueryCompositeSubscription.unsubscribe();
        }
        if (mEventSubscribeSubscription != null) {
            mEventSubscribeSubscription.unsubscribe();
        }
        if (mCheckcompositeSubscription != null) {
            mCheckcompositeSubscription.unsubscribe();
        }
        EasyRxBus.removeContext(this);
    }
}
