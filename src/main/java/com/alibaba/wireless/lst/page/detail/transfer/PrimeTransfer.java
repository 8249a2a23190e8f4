/*
 * Builds the icon-title-subtitle card model from the offer's prime model, copying its title,
 * description, jump link and logo, and returns null when that model is absent.
 */
package com.alibaba.wireless.lst.page.detail.transfer;

import com.alibaba.wireless.lst.page.detail.components.IconTextSubTextComponent.IconTextSubText;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.api.ComponentDataTransfer;

public class PrimeTransfer implements ComponentDataTransfer<OfferDetail, IconTextSubText> {
    @Override
    public IconTextSubText transfer(Component component, OfferDetail context) {
        if (context.primeModel == null) {
            return null;
        }
        IconTextSubText iconTextSubText = new IconTextSubText();
        iconTextSubText.title = context.primeModel.title;
        iconTextSubText.desc = context.primeModel.desc;
        iconTextSubText.url = context.primeModel.jumpUrl;
        iconTextSubText.icon = context.primeModel.logoImage;
        // The card also carries the offer's id, which comes from the detail context rather than
        // from the prime model.
        iconTextSubText.offerId = context.offerId;
        return iconTextSubText;
    }
}
