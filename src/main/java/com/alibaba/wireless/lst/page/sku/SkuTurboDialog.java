/*
 * Shows a floating add-to-cart layer for SKU offers. It reports exposures and clicks to LstTracker
 * and passes cart submissions to SkuTurboPresenter. onCreate records the previous page's name and
 * spm, creates the presenter and reports the offers found under data.leafPropertyValue in the json
 * intent extra. While the layer is started, AddCargoEvent posts on EasyRxBus go to the presenter,
 * which calls back onOffersAdded, showTip or showError. Each exposed offerId is collected in
 * mExposedOfferIds, and getProperties returns the set as the item_id page property.
 */
package com.alibaba.wireless.lst.page.sku;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.events.AddedToCartEvent;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.sku.event.AddCargoEvent;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.turbox.core.common.ui.LstFloatLayer;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscription;

public class SkuTurboDialog extends LstFloatLayer implements SkuContract.TurboView {

    /**
     * Non-null only between onStart and onStop; onStop resets it to null so the next onStart
     * subscribes again.
     */
    private Subscription mAddCargoSubscription = null;
    /**
     * Page name and spm current at creation; onOfferExposed and onOfferNumMayAdded log under these
     * instead of this layer's own getPageName and getSpm.
     */
    private String mLastPage;
    private String mLastSpm;
    private SkuTurboPresenter mPresenter;
    // 已曝光的offerId列表
    private Set<String> mExposedOfferIds = new HashSet<>();
    /**
     * Optional taskCode intent extra, added to the multi_addCargo click event only when non-empty.
     */
    private String mTaskCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here and reused as the source page for later expose and click events.
        mLastSpm = LstTracker.get().getNextPageProperties().get("spm-url");
        mLastPage = LstTracker.get().currentPageName();
        mPresenter = new SkuTurboPresenter(this);
        mExposedOfferIds.clear();
        mTaskCode = getIntent().getStringExtra("taskCode");
        // JSON.parseObject gives null for a missing extra, so no exposure is sent without json,
        // nor when json has no data object.
        JSONObject json = JSON.parseObject(getIntent().getStringExtra("json"));
        if (json != null) {
            JSONObject data = json.getJSONObject("data");
            if (data != null) {
                onOfferExposed(data.getJSONObject("leafPropertyValue"));
            }
        }
    }

    @Override
    public Map<String, String> getProperties() {
        // Joins the ids with ';', e.g. A and B give "A;B"; the order follows the HashSet, not the
        // order of exposure.
        StringBuilder ids = new StringBuilder();
        for (String id : mExposedOfferIds) {
            if (ids.length() != 0) {
                ids.append(';');
            }
            ids.append(id);
        }
        Map<String, String> props = new HashMap<>();
        props.put("item_id", ids.toString());
        return props;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mAddCargoSubscription == null) {
            mAddCargoSubscription = EasyRxBus.with(this)
                    .subscribe(AddCargoEvent.class, new SubscriberAdapter<AddCargoEvent>() {
                        @Override
                        public void onNext(AddCargoEvent addCargoEvent) {
                            super.onNext(addCargoEvent);
                            // The presenter is null after onDestroy, so events arriving then are
                            // dropped.
                            if (addCargoEvent != null && mPresenter != null) {
                                mPresenter.addToCart(addCargoEvent.offers);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                        }
                    });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAddCargoSubscription != null && !mAddCargoSubscription.isUnsubscribed()) {
            mAddCargoSubscription.unsubscribe();
        }
        mAddCargoSubscription = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
    }

    @Override
    public void onOffersAdded(Collection<Object> offers) {
        // The presenter calls this after any server reply, including one carrying an error
        // message, so the layer closes in both cases.
        notifyAddedToCart(offers);
        finish();
    }

    private void notifyAddedToCart(Collection<Object> offers) {
        // Null or empty offers send neither the bus event nor the click event.
        if (CollectionUtils.isEmpty(offers)) {
            return;
        }

        List<String> offerIds = new ArrayList<>();
        for (Object offer : offers) {
            // Each entry must be a JSONObject; any other type fails this cast.
            JSONObject json = (JSONObject) offer;
            if (json == null) {
                continue;
            }
            offerIds.add(json.getString("offerId"));
        }

        // Published on the default bus, not the one scoped to this layer, with the current time
        // and the ids in offer order.
        EasyRxBus.getDefault().publishSticky(AddedToCartEvent.class, new AddedToCartEvent(System.currentTimeMillis(), offerIds));

        StringBuilder ids = new StringBuilder();
        for (String offerId : offerIds) {
            if (ids.length() != 0) {
                ids.append(';');
            }
            ids.append(offerId);
        }
        // Yields a21b01.13498761.multi_addCargo.1 from getSpm.
        String spm = getSpm() + ".multi_addCargo." + 1;
        LstTracker.EventTrackerBuilder builder = LstTracker.newClickEvent(getPageName())
                .control("multi_addCargo")
                .spm(spm)
                .property("item_id", ids.toString());
        if (!TextUtils.isEmpty(mTaskCode)) {
            builder.property("taskCode", mTaskCode);
        }
        builder.send();
    }

    @Override
    public void showTip(String tip) {
        Toasts.showTip(this, tip);
    }

    @Override
    public void showError(String error) {
        Toasts.showWarn(this, error, ScreenUtil.dpToPx(48));
    }

    @Override
    public String getPageName() {
        return "Page_LST_AddCat";
    }

    @Override
    public String getSpm() {
        return "a21b01.13498761";
    }

    /**
     * Sends the exposure under the source page, listing the offers of the leaf property value in
     * getObjs format.
     */
    public void onOfferExposed(JSONObject leafPropertyValue) {
        LstTracker.newExposeEvent(mLastPage)
                .control("multi_add_cart_expose")
                .property("obj_type", "offer")
                .property("objs", getObjs(leafPropertyValue))
                .property("spm-cnt", mLastSpm)
                .send();
    }

    public void onOfferNumMayAdded(String offerId) {
        LstTracker.newClickEvent(mLastPage)
                .control("multi_add_cart_button")
                .spm(mLastSpm)
                .property("offerId", offerId)
                .send();
    }

    /**
     * Returns "" when any level of leafPropertyValue.prop.propValues is missing or empty; entries
     * without an offer or offerId are skipped.
     */
    private String getObjs(JSONObject leafPropertyValue) {
        if (leafPropertyValue == null) {
            return "";
        }
        JSONObject prop = leafPropertyValue.getJSONObject("prop");
        if (prop == null) {
            return "";
        }
        JSONArray propValues = prop.getJSONArray("propValues");
        if (CollectionUtils.isEmpty(propValues)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int index = 1;
        for (Object item : propValues) {
            JSONObject pv = (JSONObject) item;
            JSONObject offer = pv.getJSONObject("offer");
            if (offer == null) {
                continue;
            }
            String offerId = offer.getString("offerId");
            if (TextUtils.isEmpty(offerId)) {
                continue;
            }
            // Side effect that feeds getProperties; the set drops duplicate ids while the objs
            // string keeps them.
            mExposedOfferIds.add(offerId);
            if (sb.length() != 0) {
                sb.append(';');
            }
            sb.append(offerId)
                    .append(".multi_add_cart.")
                    .append(index++);
        }
        return sb.toString();
    }
}
