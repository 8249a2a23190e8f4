/*
 * Loads an offer's detail and feeds it either to a full sku view or to a smaller mini-cargo view,
 * then keeps a running price total as quantities change and sends the add-to-cart request. Both
 * load methods (getOfferOrProperty and show) go through GetDetailLoader, and a loaded offer
 * reaches showOffer, which builds sku tabs. Each tab gets a PublishSubject from regTabSubject, and
 * every quantity change sent on it runs updateLogisticsInfo and then recalculate, which pushes
 * totals and limit events back to the view. Shared state is the current offer, offerId,
 * availableNumOfSku and mSelectedSkus, plus the SkuOptState singleton keyed by offer id that holds
 * the quantities. setView or setMiniCargoView and setSourceScene must be called before loading,
 * because the callbacks read the views and the loader takes sourceScene at request time; destroy
 * detaches everything.
 */
package com.alibaba.wireless.lst.page.sku;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Logistics;
import com.alibaba.lst.business.sku.Sku;
import com.alibaba.lst.business.sku.SkuOptState;
import com.alibaba.lst.business.sku.Spec;
import com.alibaba.lst.business.sku.SpecValue;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.collect.Joiner;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.NetworkWaitress;
import com.alibaba.wireless.lst.page.UTPage;
import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.category.Rx;
import com.alibaba.wireless.lst.page.sku.data.AddCargoLoader;
import com.alibaba.wireless.lst.page.sku.data.AddCargoResponse;
import com.alibaba.wireless.lst.page.sku.data.GetDetailLoader;
import com.alibaba.wireless.lst.page.sku.data.GetDetailResponse;
import com.alibaba.wireless.lst.page.sku.model.Offer;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.widget.MtopError;
import com.taobao.tao.log.TLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lst.wireless.alibaba.com.cart.AddCartHandlerThread;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * Holds at most one full view and one mini-cargo view; network and timer callbacks check them for
 * null because destroy sets both to null while answers may still arrive.
 */
public class SkuPresenter implements SkuContract.Presenter{


    private SkuContract.View view;
    private SkuContract.MiniCargoView miniCargoView;

    /**
     * Parsed from the string id on each load, then used as the SkuOptState key in onSaveLogistics
     * and as the id for AddCargoLoader and click tracking.
     */
    private long offerId;
    private NetworkWaitress networkWaitress = new NetworkWaitress();
    private Subscription subscription;
    private Offer offer;
    /**
     * The add-to-cart request in flight; addToCart unsubscribes it before starting another, so
     * only the newest answer reaches the view.
     */
    private Subscription cargoSubscription;
    /**
     * Delayed timer that starts the mini-cargo progress indicator; null whenever no timer is
     * pending.
     */
    private Subscription mProgressSubscription = null;
    /**
     * Passed unchanged to the add-to-cart click tracking.
     */
    private String taskCode = null;

    /**
     * Skus with a non-zero quantity, filled only when the offer has more than one logistics entry;
     * created lazily by updateLogisticsInfo and read by onSaveLogistics.
     */
    private List<Sku> mSelectedSkus; //物流信息

    /**
     * Count of skus not sold out, set by mapSkus or to 1 on the single-sku path;
     * considerMoqConvicience reads it, so it must be set before showSkuTab is called.
     */
    private int availableNumOfSku = 0;

    /**
     * Used when the offer has no property groups. All three overloads stop progress, show their
     * content and then call complete, in that order, and do nothing when no mini-cargo view is
     * attached.
     */
    private void notifyMiniCargo(Offer offer){
        if(miniCargoView == null) return;

        miniCargoView.stopProgress();
        miniCargoView.showSkuInfo(offer);

        miniCargoView.complete();
    }

    private void notifyMiniCargo(String error){
        if(miniCargoView == null) return;

        miniCargoView.stopProgress();
        miniCargoView.showTip(error);

        miniCargoView.complete();
    }

    /**
     * Used when the offer has property groups; the view gets the raw propGroup JSON with the offer
     * id instead of an Offer.
     */
    private void notifyMiniCargo(String offerId,JSONObject propery){
        if(miniCargoView == null) return;

        miniCargoView.stopProgress();
        miniCargoView.showSkuInfo(offerId,propery);

        miniCargoView.complete();
    }

    /**
     * Shows progress only if the request takes longer than mDelay. For example, with 2500 ms and
     * an answer after 800 ms, closeProgressTimer runs first and the spinner never appears. Any
     * earlier timer is cancelled first, so at most one is pending.
     */
    private void openProgressTimer(long mDelay){

        closeProgressTimer();

        // The timer fires off the main thread by RxJava default, so the result is moved to the
        // main thread before it touches the view.
        mProgressSubscription = Observable.timer(mDelay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if(miniCargoView != null) {
                            miniCargoView.startProgress();
                        }
                    }
                });
    }

    /**
     * Can be called any number of times; it leaves the field null, which openProgressTimer and
     * destroy rely on.
     */
    private void closeProgressTimer(){
        if(mProgressSubscription!=null&&!mProgressSubscription.isUnsubscribed()){
            mProgressSubscription.unsubscribe();
        }
        mProgressSubscription = null;
    }

    private String sourceScene;

    /**
     * Passed to GetDetailLoader when a request is built, so it must be set before
     * getOfferOrProperty or show.
     */
    public void setSourceScene(String sourceScene) {
        this.sourceScene = sourceScene;
    }

    public void setTaskCode(String taskCode){
        this.taskCode = taskCode;
    }

    /**
     * Mini-cargo load path. A success with no model shows the generic network error text; a model
     * with an empty or missing propGroup is shown as an offer; otherwise the property groups are
     * shown with the offer id. Every outcome closes the progress timer first.
     */
    @Override
    public void getOfferOrProperty(final String offerId) {
        openProgressTimer(2500);
        this.offerId = Utils.toLong(offerId);
        // Clears the previous request on the shared waitress before a new one is issued.
        networkWaitress.destroy();
        networkWaitress
                .request(GetDetailLoader.create(offerId,sourceScene))
                .onSuccess(new Action1<GetDetailResponse.Model>() {
                    @Override
                    public void call(GetDetailResponse.Model model) {
                        closeProgressTimer();
                        if(model.model==null){
                            notifyMiniCargo(AppUtil.getApplication().getString(com.alibaba.wireless.lst.page.category.R.string.common_network_error));
                        }else if(model.model.propGroup == null || model.model.propGroup.isEmpty()){
                            notifyMiniCargo(model.model);
                        }else {
                            notifyMiniCargo(offerId,model.model.propGroup);
                        }
                    }
                })
                .onError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        closeProgressTimer();
                        // MtopError failures show their own description; any other throwable falls
                        // back to the generic network error string.
                        String error = (throwable instanceof MtopError.Error) ? ((MtopError.Error) throwable).getErrorDesc().desc :
                                AppUtil.getApplication().getString(com.alibaba.wireless.lst.page.category.R.string.common_network_error);
                        notifyMiniCargo(error);
                    }
                }).go();
    }

    /**
     * Full-view load path with loading, success, timeout and error callbacks. Timeout and error
     * both re-enable the cart button, stop the spinner and show a result message; an error also
     * offers a reload of the same offer id.
     */
    @Override
    public void show(final String offerId) {

        this.offerId = Utils.toLong(offerId);
        networkWaitress.destroy();
        networkWaitress
                .request(GetDetailLoader.create(offerId,sourceScene))
                .onLoading(new Action1<String>() {
                    @Override
                    public void call(String message) {
                        if (view != null) {
                            view.loading("加载中");
                        }
                    }
                })
                .onSuccess(new Action1<GetDetailResponse.Model>() {
                    @Override
                    public void call(GetDetailResponse.Model model) {
                        TLog.logi("Category", "SkuDialog", "GetDetailLoader.onSuccess... ");
                        // The offer is shown even when errorCode is set, and the error message is
                        // then shown on top of it. An answer without an offer shows only the message.
                        if(model.model != null){
                            showOffer(model.model);
                        }
                        if(model.errorCode != null && view != null){
                            view.showError(model.errorMsg);
                        }
                        if (view != null) {
                            view.stopProgress();
                        }
                    }
                })
                .onTimeout(new Action1() {
                    @Override
                    public void call(Object o) {
                        TLog.logi("Category", "SkuDialog", "GetDetailLoader.onTimeout... ");
                        if(view == null){
                            return;
                        }
                        // A timeout is shown through the WAIT_TOO_LONG error description, so its
                        // text and icon come from the same table as the server errors.
                        MtopError.Error err = MtopError.create("WAIT_TOO_LONG");
                        view.showCartAdder();
                        view.stopProgress();//超时了，停掉旋转球
                        view.showLoadResult(err.getErrorDesc().desc, err.getErrorDesc().icon);
                    }
                })
                .onError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.loge("Category.SkuDialog", "GetDetailLoader.onError... ", throwable);
                        if(view != null){

                            // For a throwable that is not an MtopError, showLoadResult gets a null
                            // text and an icon of -1.
                            String warning = null;
                            int icon = -1;

                            if(throwable instanceof MtopError.Error) {
                                MtopError.Error error = (MtopError.Error) throwable;
                                MtopError.ErrorDesc errorDesc = error.getErrorDesc();
                                warning = errorDesc.desc;
                                icon = errorDesc.icon;

                            }

                            view.showCartAdder();
                            view.stopProgress();//加载失败，停掉旋转球
                            view.showLoadResult(warning, icon);
                            view.clickToReload(offerId);

                        }
                    }
                }).go();

    }

    /**
     * Shows an offer that is already loaded without any request; offerId is updated so later
     * logistics and cart calls use this offer.
     */
    public void show(final Offer offer){
        this.offerId = Utils.toLong(offer.offerId);
        showOffer(offer);
    }

    /**
     * Returns the parsed moq only when exactly one sku is available, else 0. For example, moq "10"
     * with one available sku gives 10, and with two it gives 0; a non-numeric moq sends a tracker
     * event and gives 0. Needs this.offer and availableNumOfSku to be set first.
     */
    private int considerMoqConvicience(){
        try{
            if(offer.moq == null){
                return 0;
            }
            if(availableNumOfSku == 1){
                return  Integer.parseInt(offer.moq);
            }

        }catch (NumberFormatException e){
            LstTracker.newCustomEvent("SkuPage").control("formatException").property("exception", e.getLocalizedMessage()).send();
        }
        return 0;
    }

    /**
     * Picks one of three layouts by the number of sku properties: none builds a single synthetic
     * sku; one builds a single tab over all skus; two or more build a tab for each value of the
     * first property, each listing the second property. Every path ends with recalculate, so
     * totals start from any quantities already kept in SkuOptState.
     */
    private void showOffer(final Offer offer){
        if(view == null){
            return;
        }
        TLog.logi("Category", "SkuDialog", "showOffer... offerId: " + offer.offerId);
        this.offer = offer;
        int skuPropSize = offer.skuProps == null ? 0 : offer.skuProps.size();
        // The view is told to set up its multi-property layout only when there are at least two
        // properties.
        view.initViews(skuPropSize > 1);//初始化界面
        view.showBrief(offer);
        // Quantities live in the singleton keyed by the numeric offer id; offerId must parse as a
        // long here.
        final SkuOptState.OptState optState = SkuOptState.getInstance().getOrCreate(Long.parseLong(offer.offerId));

        //没有规格时，前端自己造一个SKU
        if(skuPropSize <= 0){
            TLog.logd("Category", "SkuDialog", "showOffer... skuPropSize <= 0 ");
            // The id "single" matches the id recalculate gives a sku whose specId is null, so the
            // synthetic sku's quantity is found there.
            Sku sku = new Sku();
            sku.unit = offer.unit;
            sku.skuId = "single";
            sku.price = offer.minPrice;
            sku.sellOut = offer.sellOut;
            sku.effectiveStock = offer.effectiveStock;
            sku.discountPrice = offer.minDiscountPrice;
            sku.multiple = offer.multiple;
            sku.multiGearPriceModelList = offer.multiGearPriceModelList;
            sku.productAttrs = offer.productAttrs;
            // Set to 1 before considerMoqConvicience runs, so an offer without properties always
            // gets its moq as the default quantity when it parses.
            availableNumOfSku = 1;
            Map<String,Sku> skuMap = new HashMap<String,Sku>();
            skuMap.put("single",sku);
            // A null spec name means recalculate never updates a tab badge for this tab.
            final PublishSubject<SkuOptState.SkuItemOptState> pub = regTabSubject(null, optState, Arrays.asList(sku), offer.unit);

            view.showSkuTab(this.offerId, offer.limitCount, offer.limit, offer.limitType, offer.isPartOriginalPrice(), considerMoqConvicience(), null, skuMap, null, optState, pub);
            view.showSpec(null);// 调用showSpec(null)隐藏规格展示区域
            recalculate(optState, Arrays.asList(sku), offer.unit, null);
            return;
        }

        // mapSkus also fills each sku's name, unit and attributes and counts available skus, so it
        // must run before considerMoqConvicience is called below.
        Map<String,Sku> map = mapSkus(offer);
        if(skuPropSize > 0){
            final Spec spec = offer.skuProps.get(0);// 存在至少一个规格（颜色、尺码）
            PublishSubject<SkuOptState.SkuItemOptState> pub;
            if(skuPropSize == 1){
                TLog.logd("Category", "SkuDialog", "showOffer... skuPropSize = 1 ");
                pub = regTabSubject(null, optState, offer.skuInfos, offer.unit);
                view.showSkuTab(this.offerId, offer.limitCount, offer.limit, offer.limitType, offer.isPartOriginalPrice(), considerMoqConvicience(), null, map, spec, optState, pub);
                view.showSpec(null);// 调用showSpec(null)隐藏规格展示区域
            }else{
                TLog.logd("Category", "SkuDialog", "showOffer... skuPropSize > 1 ");
                final Spec result = offer.skuProps.get(1);// 存在两个规格（颜色、尺码）
                for (SpecValue specValue : spec.value) {
                    // Each first-property value gets its own subject bound to its name, so a
                    // change in one tab updates that tab's badge only.
                    pub = regTabSubject(specValue.name, optState, offer.skuInfos, offer.unit);
                    view.showSkuTab(this.offerId, offer.limitCount, offer.limit, offer.limitType, offer.isPartOriginalPrice(), considerMoqConvicience(), specValue.name, map, result, optState, pub);
                }
                view.showSpec(spec);// 调用showSpec(spec)展示规格区域
            }
        }
        // Runs with a null spec name, so opening the dialog updates the total but no badge.
        recalculate(optState, offer.skuInfos, offer.unit, null);
    }

    /**
     * The subscriber is attached before the subject is returned, so no emission from the view is
     * missed. Each emission updates the logistics selection and then recomputes totals over the
     * given skus; errors are only printed and end that subject.
     */
    private PublishSubject<SkuOptState.SkuItemOptState> regTabSubject(final String specName, final SkuOptState.OptState optState, final List<Sku> skus, final String unit) {
        final PublishSubject<SkuOptState.SkuItemOptState> pub = PublishSubject.create();
        pub.subscribe(new Action1<SkuOptState.SkuItemOptState>() {
            @Override
            public void call(SkuOptState.SkuItemOptState skuItemOptState) {
                updateLogisticsInfo(skuItemOptState);
                recalculate(optState, skus, unit, specName);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        return pub;
    }

    /**
     * Tracks which skus are selected, only when the offer has more than one logistics entry. A
     * quantity of 0 removes the sku and any other quantity adds it once, so repeated changes on
     * one sku do not duplicate it.
     */
    private void updateLogisticsInfo(final SkuOptState.SkuItemOptState skuItemOptState) {
        if (this.offer == null || this.offer.logisticsInfoMap == null) return;
        if (CollectionUtils.sizeOf(this.offer.logisticsInfoMap.entrySet()) <= 1) return;

        if (mSelectedSkus == null) {
            mSelectedSkus = new ArrayList<>();
        }

        if (skuItemOptState.num == 0) {
            if (mSelectedSkus.contains(skuItemOptState.sku)) {
                mSelectedSkus.remove(skuItemOptState.sku);
            }
        } else {
            if (!mSelectedSkus.contains(skuItemOptState.sku)) {
                mSelectedSkus.add(skuItemOptState.sku);
            }
        }
    }

    /**
     * Reduces the selected skus to those with logistics and stores the result on the offer's
     * SkuOptState. No match stores null, meaning the default applies; one match stores that sku's
     * entry; more than one stores a merged copy with the latest delivery time and all distinct
     * send addresses. For example, times 3 and 5 give 5 with the second sku's text, while a time
     * of 0 on either sku gives Long.MAX_VALUE and a null text.
     */
    @Override
    public void onSaveLogistics() {
        mSelectedSkus = CollectionUtils.filter(mSelectedSkus, new Func1<Sku, Boolean>() {
            @Override
            public Boolean call(Sku sku) {
                return findLogistics(sku) != null;
            }
        });

        int count = CollectionUtils.sizeOf(mSelectedSkus);
        Logistics logisticsInfo = null;
        switch (count) {
            case 0://用默认的
                logisticsInfo = null;
                break;
            case 1://用这个sku的就好了
                logisticsInfo = findLogistics(mSelectedSkus.get(0));
                break;
            default:
                // A copy of the first sku's Logistics holds the merged result, so the entries in
                // logisticsInfoMap stay as the server sent them.
                logisticsInfo = JSON.parseObject(JSON.toJSONString(findLogistics(mSelectedSkus.get(0))), Logistics.class);
                String deliveryDesc = logisticsInfo.deliveryDesc;
                HashSet<String> addressSet = new HashSet<>();

                // Starts at 0, so the first sku with any positive or unknown time sets the value.
                long deliveryTime = 0;
                for (Sku sku : mSelectedSkus) {
                    Logistics skuLogistics = findLogistics(sku);
                    if (skuLogistics == null) {
                        break;
                    }

                    if (skuLogistics.sendAddress != null) {
                        addressSet.add(skuLogistics.sendAddress);
                    }

                    // A zero (unknown) delivery time counts as Long.MAX_VALUE without its text, so an
                    // unknown time always wins as the latest. The shared Logistics objects in
                    // logisticsInfoMap are only read.
                    long skuDeliveryTime = skuLogistics.deliveryTime == 0 ? Long.MAX_VALUE : skuLogistics.deliveryTime;

                    // Strictly greater, so on a tie the text of the earlier sku in the list is
                    // kept.
                    if (skuDeliveryTime > deliveryTime) {
                        deliveryTime = skuDeliveryTime;
                        deliveryDesc = skuLogistics.deliveryTime == 0 ? null : skuLogistics.deliveryDesc;
                    }
                }
                logisticsInfo.deliveryTime = deliveryTime;
                logisticsInfo.deliveryDesc = deliveryDesc;
                // Send addresses are de-duplicated through the set and joined with "、".
                logisticsInfo.sendAddress = new Joiner("、").of(addressSet.iterator());
                break;
        }

        SkuOptState.OptState optState = SkuOptState.getInstance().getOrCreate(offerId);
        optState.logisticsInfo = logisticsInfo;
    }

    /**
     * Looks up logistics by the sku's storeCode in the current offer; a null storeCode is logged
     * and gives null, as does a missing map.
     */
    private Logistics findLogistics(Sku skuInfo) {
        String storeCode = skuInfo.storeCode;
        if (storeCode == null) {
            String sSkuInfo = String.valueOf(skuInfo);
            Log.d(SkuPresenter.class, "storeCode null sku : " + sSkuInfo);
        }
        if (storeCode == null || offer.logisticsInfoMap == null) return null;
        return offer.logisticsInfoMap.get(storeCode);
    }


    /**
     * Walks every quantity in optState, matches it to a sku by specId (using "single" when the sku
     * has none), and sums quantities and prices, then updates the total, the tab badge, over-limit
     * events and the cart button. Pricing has three modes: edlp with a shared unit budget, a limit
     * that is not enforced with a positive limitCount (which also builds totalFull), and plain
     * tier pricing.
     */
    private BigDecimal recalculate(final SkuOptState.OptState optState, List<Sku> skus, String unit, String specName) {
        BigDecimal total = new BigDecimal(0);
        BigDecimal totalFull = new BigDecimal(0);
        // In edlp mode this is a budget shared by all lines and used up in list order.
        int limitCount = isEdlp(offer) ? offer.edlpLimitCount : offer.limitCount;
        int totalNum = 0;
        // Counts only the units of the tab named by specName, for its badge.
        int sku_current = 0;
        for (SkuOptState.SkuItemOptState item : optState.skuItemOptStateList) {
            Sku skuItem = null;
            for (Sku p : skus) {
                String id = p.specId == null ? "single" : p.specId;
                if (id.equals(item.specId)) {
                    skuItem = p;
                    break;
                }
            }
            // Quantities whose spec is not among the given skus add nothing to any sum.
            if (skuItem == null) {
                continue;
            }
            if (item.num > 0) {
                if (item.specName != null && item.specName.equals(specName)) {
                    sku_current += item.num;
                }
                totalNum += item.num;
                String originalPrice = skuItem.price;
                if (isEdlp(offer)) {
                    if (limitCount > 0) {
                        // With an edlp limit, each line gets at most the remaining edlp budget at
                        // the edlp price, and the rest are charged at the original price. For
                        // example, with a budget of 3 and item.num 5: 3 units at minEdlpPrice plus
                        // 2 units at skuItem.price.
                        int edlpCount = Math.min(limitCount, item.num);
                        int originCount = Math.max(0, item.num - limitCount);
                        total = total.add(new BigDecimal(originalPrice).multiply(BigDecimal.valueOf(originCount)));
                        // edlp price
                        String minEdlpPrice = CollectionUtils.isEmpty(offer.skuInfos)? offer.minDiscountPrice: offer.skuInfos.get(0).discountPrice;
                        if (minEdlpPrice != null) {
                            total = total.add(new BigDecimal(minEdlpPrice).multiply(BigDecimal.valueOf(edlpCount)));
                        }
                        // The budget can go negative: a budget of 3 and a line of 5 leave -2, so
                        // every later line is charged only at the original price through the else
                        // branch.
                        limitCount -= item.num;
                    } else {
                        total = total.add(new BigDecimal(originalPrice).multiply(BigDecimal.valueOf(item.num)));
                    }
                } else {
                    // totalFull is the over-limit total; it replaces total below only when the
                    // whole quantity is over offer.limitCount.
                    if (Boolean.FALSE.equals(offer.limit) && offer.limitCount > 0) {
                        if (offer.isPartOriginalPrice()) {
                            if (item.num > limitCount) {
                                // A line over the limit gets limitCount units at the tier price
                                // for limitCount and the rest at the original price. For example,
                                // limit 2, quantity 5, tier price 8 and original price 10 give 16
                                // + 30 = 46.
                                totalFull = totalFull.add(skuItem.getDiscountPrice(limitCount).multiply(BigDecimal.valueOf(limitCount))).add(new BigDecimal(originalPrice).multiply(BigDecimal.valueOf(item.num - limitCount)));
                            } else {
                                // A line within the limit is charged at the tier price for its own
                                // quantity, or at the original price when no tier applies.
                                BigDecimal linePrice = skuItem.getDiscountPrice(item.num);
                                totalFull = totalFull.add((linePrice == null ? new BigDecimal(originalPrice) : linePrice).multiply(BigDecimal.valueOf(item.num)));
                            }
                        } else {
                            totalFull = totalFull.add(new BigDecimal(originalPrice).multiply(BigDecimal.valueOf(item.num)));
                        }
                    }

                    // The normal total uses the tier price for this line's quantity, or the
                    // original price when no tier applies.
                    BigDecimal unitPrice = skuItem.getDiscountPrice(item.num);
                    if(unitPrice == null){
                        unitPrice = new BigDecimal(originalPrice);
                    }
                    total = total.add(unitPrice.multiply(BigDecimal.valueOf(item.num)));
                }
            }
        }
        if(view != null){
            // Only offers whose limit is not enforced and whose limitCount is positive publish
            // over-limit events on the view's context bus. For example, limitCount 3 with 4 units
            // selected publishes an over-limit event and, outside edlp, switches to totalFull; 3
            // or fewer publishes a not-over event.
            if (Boolean.FALSE.equals(offer.limit) && offer.limitCount > 0) {
                if (totalNum > offer.limitCount) {
                    if(!isEdlp(offer)){
                        total = totalFull;
                    }
                    //如果是过期折扣，不用通知购物车悬浮按钮
                    if(!offer.isPartOriginalPrice()){
                        EasyRxBus.with(view.getContext()).publish(OverLimitEvent.class,new OverLimitEvent(true, isEdlp(offer)));
                    }

                } else {
                    EasyRxBus.with(view.getContext()).publish(OverLimitEvent.class,new OverLimitEvent(false));
                }
            }
            view.updateTotal(total, totalNum, unit);
            if (specName != null) {
                view.updateBadgeNum(specName, sku_current);
            }
            // The cart button is enabled only for a positive total. Otherwise the message is
            // chosen by checks in order, a later match replaces an earlier one, and sold out
            // always wins.
            if (total.doubleValue() > 0) {
                view.showCartAdder();
            } else {
                String errMsg = "请选择商品";
                if ("limited-time-discount".equals(offer.limitType) && offer.limit && offer.limitCount == 0) {
                    errMsg = "已经享受过优惠活动不可购买";
                }if ("daily".equals(offer.limitType) && offer.limit && offer.limitCount == 0) {
                    errMsg = "已达今日限购量";
                }if ("month".equals(offer.limitType) && offer.limit && offer.limitCount == 0) {
                    errMsg = "已达本月限购量";
                }
                if (offer.sellOut) {
                    errMsg = "商品已经售罄";
                }
                view.disableCartMover(errMsg);
            }
        }
        return total;
    }

    /**
     * An offer counts as edlp when its limitType is "lstedlp" or its edlpLimitCount is positive.
     */
    private boolean isEdlp(Offer offer){
        if(TextUtils.equals("lstedlp", offer.limitType)){
            return true;
        }
        return offer.edlpLimitCount != null && offer.edlpLimitCount > 0;
    }

    /**
     * 建立一个关于规格到商品的map映射
     * @param offer
     * @return
     */
    private Map<String, Sku> mapSkus(Offer offer){
        // Keys are the sku's property names each followed by "/", such as "Red/XL/"; two skus with
        // the same names share a key and the later one is kept. A sku's name is its second
        // property value when it has two or more, else its first. The counter is reset first, so
        // it reflects only this offer, and skuInfos must not be null.
        availableNumOfSku = 0;
        Map<String,Sku> map = new HashMap<String, Sku>();
        for(Sku sku : offer.skuInfos){
            String id = "";
            if(sku.propValue != null){
                for(SpecValue skuvalue : sku.propValue){
                    id += skuvalue.name + "/";
                }
            }
            if(!CollectionUtils.isEmpty(sku.propValue)){
                if(sku.propValue.size() == 1){
                    sku.name = sku.propValue.get(0).name;
                }else{
                    sku.name = sku.propValue.get(1).name;
                }
            }
            sku.unit = offer.unit;
            sku.productAttrs = offer.productAttrs;
            if(!sku.sellOut){
                availableNumOfSku++;
            }
            map.put(id, sku);
        }
        return map;
    }

    /**
     * Needs an attached view, since disableCartMover is called before any null check. The request
     * runs on the cart handler thread's looper and answers on the main thread. A success without
     * errorMsg clears the offer's saved quantities; every success re-enables the button and tells
     * the view it was added. The click is tracked right after the request starts, with a product
     * info flag for scan-sourced offers.
     */
    @Override
    public void addToCart(boolean checked) {
        if(cargoSubscription != null && !cargoSubscription.isUnsubscribed()) {
            cargoSubscription.unsubscribe();
        }

        view.disableCartMover("加入中...",null);

        cargoSubscription = Rx.net(AddCargoLoader.create(offerId, checked), true)
                .subscribeOn(AndroidSchedulers.from(AddCartHandlerThread.getHandlerThread().getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AddCargoResponse.Model>() {
                    @Override
                    public void call(AddCargoResponse.Model model) {
                        if (view == null) return;

                        if(model.errorMsg != null) {
                            view.showWarn(model.errorMsg);
                        }else{
                            SkuOptState.getInstance().clear(offerId);
                            view.showTip(AppUtil.getApplication().getString(com.alibaba.wireless.lst.page.category.R.string.common_added_to_cargo_list));
                        }
                        view.showCartAdder();
                        view.addedToCart();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Non-Mtop failures show the throwable's own message, which may be null.
                        String error = throwable.getMessage();
                        if (throwable instanceof MtopError.Error) {
                            error = ((MtopError.Error) throwable).getErrorDesc().desc;
                        }
                        if(view != null) {
                            view.showError(error);
                            view.showCartAdder();
                        }
                    }
                });

        String pageId = view == null?null:view.getPageId();
        if(getProductInfo()==null){
            UTPage.clickAddToCart(offerId,pageId,taskCode);
        }else{
            UTPage.clickAddToCart(offerId,pageId,getProductInfo(),taskCode);
        }
    }

    /**
     * Cancels both subscriptions and the progress timer, completes and removes the OverLimitEvent
     * subject on the bus, drops bus registrations for the view's context and detaches both views.
     * The context cleanup has to run before setView(null), because it needs the view to get the
     * context.
     */
    @Override
    public void destroy() {
        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        if(cargoSubscription != null && !cargoSubscription.isUnsubscribed()){
            cargoSubscription.unsubscribe();
        }
        subscription = null;
        cargoSubscription = null;

        closeProgressTimer();

        if (EasyRxBus.get(OverLimitEvent.class) != null) {
            EasyRxBus.get(OverLimitEvent.class).onCompleted();
            EasyRxBus.remove(OverLimitEvent.class);
            Log.e("SkuPage", "remove over limit event subscription");
        }

        if (view != null) {
            EasyRxBus.removeContext(view.getContext());
        }
        setView(null);
        setMiniCargoView(null);
    }

    public void setView(SkuContract.View view) {
        this.view = view;
    }

    public void setMiniCargoView(SkuContract.MiniCargoView miniCargoView){
        this.miniCargoView = miniCargoView;
    }

    // 扫码来源时返回是否有商品属性信息
    public String getProductInfo(){
        // Returns null when no offer is loaded yet; the result feeds the tracking branch in
        // addToCart.
        if(offer == null){
            return null;
        }
        // Reads the loaded offer's own sourceScene, not the field set through setSourceScene; only
        // "scanSupply" gives a non-null answer.
        if(!isSourceSceneFromScan(offer.sourceScene))
            return null;
        // The answer is the string "true" or "false", depending on whether the offer has product
        // attributes.
        return hasProductInfo(offer) ? "true" : "false";
    }

    private boolean isSourceSceneFromScan(String sourceScene){
        return TextUtils.equals("scanSupply",sourceScene);
    }

    private boolean hasProductInfo(Offer offer){
        if(offer == null){
            return false;
        }
        return !CollectionUtils.isEmpty(offer.productAttrs);
    }
}
