/*
 * Evaluates the text-with-link component's data expression against the offer's original data. When
 * the result is a map, fastjson's TypeUtils converts it into a TextWithLink bean. Other component
 * types, a missing expression or a non-map result give null.
 */
package com.alibaba.wireless.lst.page.detail.transfer;

import com.alibaba.fastjson.util.TypeUtils;
import com.alibaba.wireless.lst.page.detail.components.TextWithLinkComponent;
import com.alibaba.wireless.lst.page.detail.components.TextWithLinkComponent.TextWithLink;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.api.ComponentDataTransfer;
import com.taobao.android.dinamic.expression.DinamicExpression;
import com.taobao.android.dinamic.model.DinamicParams;
import com.taobao.android.dinamic.view.ViewResult;

import java.util.Map;

public class TextWithLinkTransferImpl implements ComponentDataTransfer<OfferDetail, TextWithLink> {

    @Override
    public TextWithLink transfer(Component component, OfferDetail context) {
        if (component instanceof TextWithLinkComponent) {
            TextWithLinkComponent textWithLinkComponent = (TextWithLinkComponent) component;
            if (textWithLinkComponent.dataExpression != null) {
                // Uses the same Dinamic parameters as the key-value transfer: default view result
                // and module, and no Dinamic context.
                DinamicParams.Builder builder = new DinamicParams.Builder();
                builder.withViewResult(new ViewResult("default"));
                builder.withModule("default");
                builder.withOriginalData(context.origin);
                builder.withDinamicContext(null);
                Object value = DinamicExpression.getValue(textWithLinkComponent.dataExpression, null, builder.build());
                if (value != null && value instanceof Map) {
                    // castToJavaBean maps the map's keys onto TextWithLink's fields, so the
                    // expression's result decides which fields get filled.
                    return TypeUtils.castToJavaBean(value, TextWithLink.class);
                }
            }
        }
        return null;
    }
}
