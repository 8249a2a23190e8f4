/*
 * Builds the icon-title-subtitle card model from the offer's task info, mapping its title,
 * subtitle, link and logo onto the card, and returns null when there is no task info.
 */
package com.alibaba.wireless.lst.page.detail.transfer;

import com.alibaba.wireless.lst.page.detail.components.IconTextSubTextComponent.IconTextSubText;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.api.ComponentDataTransfer;

public class PromotionTaskTransfer implements ComponentDataTransfer<OfferDetail, IconTextSubText> {
    @Override
    public IconTextSubText transfer(Component component, OfferDetail context) {
        if (context.taskInfo == null) {
            return null;
        }
        IconTextSubText iconTextSubText = new IconTextSubText();
        iconTextSubText.title = context.taskInfo.title;
        iconTextSubText.desc = context.taskInfo.subtitle;
        iconTextSubText.url = context.taskInfo.linkUrl;
        iconTextSubText.icon = context.taskInfo.logoImage;
        // The offer id comes from the detail context, not from the task info.
        iconTextSubText.offerId = context.offerId;
        return iconTextSubText;
    }

}
