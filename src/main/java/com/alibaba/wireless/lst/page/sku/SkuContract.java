/*
 * Groups the view and presenter interfaces that the SKU screens are built on: a screen implements
 * a view, and its presenter calls back into it. MiniCargoView is implemented by MiniCargoActivity,
 * which creates a SkuPresenter and passes itself in.
 */
package com.alibaba.wireless.lst.page.sku;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.sku.Sku;
import com.alibaba.lst.business.sku.SkuOptState;
import com.alibaba.lst.business.sku.Spec;
import com.alibaba.wireless.lst.page.sku.model.Offer;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;

import rx.subjects.PublishSubject;

public interface SkuContract {

    /**
     * Callbacks for the full SKU panel. They cover the brief, spec tabs or a multi-spec list,
     * totals, loading and error states, and moving items into or out of the cart.
     */
    public interface View {
        public String getPageId();

        public Context getContext();

        public void showTip(String text);

        public void showWarn(String text);

        public void showBrief(Offer offer);

        public void updateTotal(BigDecimal price, int totalNum, String priceDesc);

        public void showTotal();

        public void showMultiSpec();

        public void hiddenSpec();

        /**
         * Each tab receives the SKU map, its spec, the full-requirement state, and a
         * PublishSubject of SkuItemOptState that it shares with its caller.
         */
        public void showSkuTab(long specId, int key, boolean online, String value, boolean selected, int extra, String img, Map<String, Sku> skuMap, Spec spec, SkuOptState.OptState fullRequirement, PublishSubject<SkuOptState.SkuItemOptState> pubSub);

        public void showSkuItem(Sku sku);

        public void showSkuItems();

        public void showSpec(Spec spec);

        public void initViews(boolean showMultiOrTab);

        public void startProgress(String val);

        public void stopProgress();

        public void loading(String loadingTip);

        public void clickToReload(String text);

        public void showLoadResult(String text, int type);

        public void showError(String error);

        public void addingToCart();

        public void addedToCart();

        public void updateBadgeNum(String goodsId, int num);

        public void moveToCart();

        public void moveOutFromCart();

        public void showCartAdder();

        void disableCartMover(String tip);
        /**
         * This form also supplies the button label.
         */
        void disableCartMover(String text, String buttonText);
    }

    public interface Presenter {
        void show(String data);
        void addToCart(boolean flag);
        void getOfferOrProperty(String offerId);
        void onSaveLogistics();
        void destroy();
    }

    /**
     * After loading, one of the showSkuInfo overloads hands the data off, either as an Offer or as
     * raw JSON, and complete ends the flow.
     */
    public interface MiniCargoView {
        void startProgress();
        void stopProgress();
        void complete();
        void showSkuInfo(Offer offer);
        void showSkuInfo(String originData, JSONObject json);
        void showTip(String text);
    }

    /**
     * TurboView and TurboPresenter form a separate pair that adds a whole collection of offers at
     * once and reports tips and errors back.
     */
    public interface TurboView {
        void onOffersAdded(Collection<Object> offers);
        void showTip(String text);
        void showError(String text);
    }

    public interface TurboPresenter {
        void addToCart(Collection<Object> offers);
        void destroy();
    }
}
