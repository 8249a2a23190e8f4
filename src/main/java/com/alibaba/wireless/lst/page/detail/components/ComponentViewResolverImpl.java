/*
 * Maps component names from the page model to new component instances, creating a fresh object on
 * every call. Names it does not recognise give null. The price component is chosen at resolve time
 * by an online switch. Dinamic components receive whatever extra listener was set beforehand, so
 * setOnAddExtraListener must be called before resolving for it to take effect.
 */
package com.alibaba.wireless.lst.page.detail.components;

import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.api.ComponentResolver;
import com.alibaba.wireless.lst.turbox.ext.dinamic.DinamicComponent;

public class ComponentViewResolverImpl implements ComponentResolver {

    /**
     * Null until set. It is passed as is to each DinamicComponent created afterwards, while
     * components resolved earlier keep the value they were given.
     */
    private DinamicComponent.OnAddExtraListener mOnAddExtraListener = null;

    public void setOnAddExtraListener(DinamicComponent.OnAddExtraListener onAddExtraListener) {
        mOnAddExtraListener = onAddExtraListener;
    }

    @Override
    public Component resolve(String name) {
        if ("mainInfoComponent".equals(name)) {
            return new OfferMainInfoComponent();
        } else if ("priceInfoComponent".equals(name)) {
            String closeMixedPrice = "close_mixed_price_floor";
            // The switch value must equal the exact string "true" to pick the plain
            // PriceComponent. Any other value, including "TRUE", selects PriceMixedComponent.
            if ("true".equals(OnlineSwitch.check(closeMixedPrice).getValue())) {
                return new PriceComponent();
            } else {
                return new PriceMixedComponent();
            }
        } else if ("skuInfoComponent".equals(name)) {
            return new SkuInfoComponent();
        } else if ("textWithLinkComponent".equals(name)) {
            return new TextWithLinkComponent();
        } else if ("protectionComponent".equals(name)) {
            return new ProtectionComponent();
        } else if ("preferenceComponent".equals(name)) {
            return new PreferenceComponent();
        } else if ("serialProductComponent".equals(name)) {
            return new SerialProductComponent();
        } else if ("brandComponent".equals(name)) {
            return new BrandComponent();
        } else if ("dividerComponent".equals(name)) {
            return new DividerComponent();
        } else if ("innerDividerComponent".equals(name)) {
            return new InnerDividerComponent();
        } else if ("composedOfferComponent".equals(name)) {
            return new ComposedOfferComponent();
        } else if ("iconTextSubTextComponent".equals(name)) {
            return new IconTextSubTextComponent();
        } else if ("dinamicComponent".equals(name)) {
            DinamicComponent component = new DinamicComponent();
            component.setOnAddExtraListener(mOnAddExtraListener);

            return component;
        } else if ("detailRecommendComponent".equals(name)) {
            return new DetailRecommendComponent();
        } else if ("specificationsComponent".equals(name)) {
            return new SpecificationsComponent();
        } else if ("couponComponent".equals(name)) {
            return new CouponComponent();
        }

        // Matching is exact and case-sensitive. A null or unknown name falls through every branch
        // to here, so callers must cope with getting no component.
        return null;
    }

}
