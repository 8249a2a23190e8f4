/*
 * Builds the icon-title-subtitle card model from the offer's brand info, copying its name,
 * description, jump link and logo, and returns null when the offer has no brand info.
 */
package com.alibaba.wireless.lst.page.detail.transfer;

import com.alibaba.wireless.lst.page.detail.components.IconTextSubTextComponent.IconTextSubText;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.api.ComponentDataTransfer;

public class BrandSiteTransfer implements ComponentDataTransfer<OfferDetail, IconTextSubText> {
    @Override
    public IconTextSubText transfer(Component component, OfferDetail context) {
        if (context.brandInfoModel == null) {
            return null;
        }
        IconTextSubText iconTextSubText = new IconTextSubText();
        iconTextSubText.title = context.brandInfoModel.name;
        iconTextSubText.desc = context.brandInfoModel.desc;
        iconTextSubText.url = context.brandInfoModel.allOfferJumpUrl;
        iconTextSubText.icon = context.brandInfoModel.logoImage;
        // The offer id is copied along with the display fields, so the card model carries the
        // offer it belongs to.
        iconTextSubText.offerId = context.offerId;
        return iconTextSubText;
    }
}
