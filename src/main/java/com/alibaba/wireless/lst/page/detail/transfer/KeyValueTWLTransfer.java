/*
 * Turns a list of name/value entries into one styled line for a text-with-link component. The
 * component's data expression reads the list from the offer's raw data. Each entry shows its name
 * and a colon in one text style, then its value in another, with a separator between entries.
 * Anything that is not a text-with-link component, has no expression, or does not evaluate to a
 * list yields null.
 */
package com.alibaba.wireless.lst.page.detail.transfer;

import android.text.style.TextAppearanceSpan;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.components.TextWithLinkComponent;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.api.ComponentDataTransfer;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.SmarterSpannableBuilder;
import com.taobao.android.dinamic.expression.DinamicExpression;
import com.taobao.android.dinamic.model.DinamicParams;
import com.taobao.android.dinamic.view.ViewResult;

import java.util.List;

public class KeyValueTWLTransfer implements ComponentDataTransfer<OfferDetail, TextWithLinkComponent.TextWithLink> {

    @Override
    public TextWithLinkComponent.TextWithLink transfer(Component component, OfferDetail context) {
        if(component instanceof TextWithLinkComponent) {
            TextWithLinkComponent textWithLinkComponent = (TextWithLinkComponent) component;
            if (textWithLinkComponent.dataExpression != null) {
                // The expression is evaluated with a default view result and module, no Dinamic
                // context, and the offer's original data as the data source.
                DinamicParams.Builder builder = new DinamicParams.Builder();
                builder.withViewResult(new ViewResult("default"));
                builder.withModule("default");
                builder.withOriginalData(context.origin);
                builder.withDinamicContext(null);
                Object value = DinamicExpression.getValue(textWithLinkComponent.dataExpression, null, builder.build());
                if (value != null && value instanceof List) {
                    TextWithLinkComponent.TextWithLink textWithLink = new TextWithLinkComponent.TextWithLink();
                    SmarterSpannableBuilder smarterSpannableBuilder = new SmarterSpannableBuilder();
                    int i = 0;
                    // Elements must be fastjson JSONObjects, since each one is cast as it is read;
                    // its "name" and "value" keys supply the text.
                    for (JSONObject jo : (List<JSONObject>) value) {
                        // For an entry with name "Size" and value "L" this appends "Size:  " in
                        // the Text12_Color9 style, then "L" in the Text12_Color3 style.
                        smarterSpannableBuilder.append(jo.getString("name") + ":  ", new TextAppearanceSpan(AppUtil.getApplication(), R.style.Text12_Color9));
                        smarterSpannableBuilder.append(jo.getString("value"), new TextAppearanceSpan(AppUtil.getApplication(), R.style.Text12_Color3));
                        // A separator follows every entry except the last one in the list;
                        // e.g. with three entries, none follows the
                        // third.
                        if (i++ != ((List) value).size() - 1) {
                            smarterSpannableBuilder.append("    |    ", new TextAppearanceSpan(AppUtil.getApplication(), R.style.Text12_Color9));
                        }
                    }
                    // Only the desc field is set; the title keeps its default value.
                    textWithLink.desc = smarterSpannableBuilder.build();
                    return textWithLink;
                }
            }
        }

        return null;
    }
}
