/*
 * Builds the logistics row for the offer detail page: a fixed title plus a styled description. The
 * description is assembled from warehouse tags, send address, freight, the first postFreeActivity
 * promotion item and delivery status. Pieces are appended in that fixed order into one spannable,
 * with " | " placed between them once earlier content exists. The nested span draws warehouse tags
 * as outlined boxes, and showing delivery or status text also reports an exposure event. Returns
 * null when the offer has no logistics info.
 */
package com.alibaba.wireless.lst.page.detail.transfer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.text.style.TextAppearanceSpan;

import com.alibaba.lst.business.formatter.StringFormatter;
import com.alibaba.lst.business.pojo.Logistics;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.components.TextWithLinkComponent;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail.OfferTags;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.api.ComponentDataTransfer;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.util.SmarterSpannableBuilder;

public class LogisticsDataTransfer implements ComponentDataTransfer<OfferDetail, TextWithLinkComponent.TextWithLink> {
    @Override
    public TextWithLinkComponent.TextWithLink transfer(Component component, OfferDetail context) {
        if (context.logisticsInfo == null) {
            return null;
        }

        TextWithLinkComponent.TextWithLink textWithLink = new TextWithLinkComponent.TextWithLink();
        textWithLink.title = AppUtil.getApplication().getString(R.string.detail_logistics);
        textWithLink.desc = composeDetail(context);

        return textWithLink;
    }

    private CharSequence composeDetail(OfferDetail context) {
        Logistics logistics = context.logisticsInfo;
        PromotionActivity promotionActivity = context.postFreeActivity;

        if (logistics == null) {
            return null;
        }
        SmarterSpannableBuilder builder = new SmarterSpannableBuilder();

        // Only tags whose type is "aliWarehouse" and whose name is non-empty are shown, each as an
        // outlined tag. Tags do not set contentContinue, so the next piece follows them without a
        // separator.
        if (!CollectionUtils.isEmpty(context.promotionTags)) {
            for (OfferTags mOfferTags : context.promotionTags) {
                if (mOfferTags != null && "aliWarehouse".equals(mOfferTags.type)) {
                    String name = mOfferTags.name;
                    if (!TextUtils.isEmpty(name)) {
                        int bgColor = Color.parseColor("#0E70DD");
                        int textColor = Color.parseColor("#0E70DD");
                        builder.append(name, new TextTagSpan(bgColor, textColor));
                    }
                }
            }
        }

        // contentContinue records whether a separated piece has already been appended. For
        // example, with no send address but freight "5", the freight text gets no leading " | ",
        // while a following promotion tip does.
        boolean contentContinue;
        if (logistics.getSendAddress() != null) {
            builder.append(logistics.getSendAddress() + "发货", new TextAppearanceSpan(AppUtil.getApplication(), R.style.Text14_Color3));
            contentContinue = true;
        } else {
            contentContinue = false;
        }

        if (!TextUtils.isEmpty(logistics.freight)) {
            builder.append((contentContinue ? " | " : "") + "运费¥" + logistics.freight, new TextAppearanceSpan(AppUtil.getApplication(), R.style.Text12_Color6));
            contentContinue = true;
        }

        PromotionActivity.Item item;
        if (promotionActivity != null && CollectionUtils.sizeOf(promotionActivity.items) > 0) {
            item = promotionActivity.items.get(0);
            // Only the first promotion item is used, and StringFormatter fills its desc template
            // with its params.
            String promotionTip = StringFormatter.format(item.desc, item.params);
            if (context.aliWarehouse) {
                builder.append((contentContinue ? " | " : "") + promotionTip, new TextAppearanceSpan(AppUtil.getApplication(), R.style.Text12_Color6));
            } else {
                builder.append((contentContinue ? " | " : "") + promotionTip, new TextAppearanceSpan(AppUtil.getApplication(), R.style.Text12_Color6));
            }
            contentContinue = true;
        }

        // A single separator is appended for the status/delivery group as a whole. The red status
        // text, when present, comes before the delivery description and is followed by a space.
        if (!TextUtils.isEmpty(logistics.getDeliveryDesc()) || !TextUtils.isEmpty(logistics.statusDesc)) {
            if (contentContinue) {
                builder.append(" | ", new TextAppearanceSpan(AppUtil.getApplication(), R.style.Text12_Color6));
            }

            if (!TextUtils.isEmpty(logistics.statusDesc)) {
                builder.append(logistics.statusDesc + " ", new TextAppearanceSpan(AppUtil.getApplication(), R.style.Text12_LstRed));
            }

            if (!TextUtils.isEmpty(logistics.getDeliveryDesc())) {
                builder.append(logistics.getDeliveryDesc(), new TextAppearanceSpan(AppUtil.getApplication(), R.style.Text12_Color6));
            }
            // The exposure event is reported each time this method builds text that contains
            // status or delivery info.
            DetailAnalysis.get().onLogisticsTimeExpose(context.offerId);
        }



        return builder.build();
    }

    /**
     * Draws its text inside a thin outlined rectangle instead of rendering it normally, and
     * reserves 10dp of extra width to the right as a margin.
     */
    static class TextTagSpan extends ReplacementSpan {

        private int bgColor;
        private int textColor;
        /**
         * Holds the text width measured by getSize and reused by draw, so draw relies on getSize
         * having run first for the same text.
         */
        private int mSize;

        public TextTagSpan(int bgColor, int textColor) {
            this.bgColor = bgColor;
            this.textColor = textColor;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                Paint.FontMetricsInt fontMetricsInt) {
            // The text is measured with the paint as passed in, before draw sets its 11 × density
            // text size, so the box width follows that paint's size.
            mSize = (int)(paint.measureText(text, start, end));
            //measureName+内容+右侧margin
            return mSize + ScreenUtil.dpToPx(10);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                int top, int y, int bottom, Paint paint) {

            // draw sets colour, style, stroke width, anti-aliasing and text size on the paint it
            // is given.
            float scaledDensity = AppUtil.getApplication().getResources().getDisplayMetrics().density;

            paint.setColor(bgColor);
            //设置画笔的style为STROKE：空心
            paint.setStyle(Style.STROKE);
            //设置空心边框的宽度
            paint.setStrokeWidth(ScreenUtil.dpToPx(0.5f));
            // 抗锯齿
            paint.setAntiAlias(true);

            //按照字体绘制上下高度
            float l_left = x + ScreenUtil.dpToPx(0.5f);
            // The box runs from just inside x to the measured text width, and vertically from the
            // paint's ascent to its descent around baseline y, so the 10dp margin lies outside it.
            float l_right = x + mSize;
            float l_top = paint.ascent() + y;
            float l_bottom = paint.descent() + y;

            canvas.drawRect(new RectF(l_left, l_top, l_right, l_bottom), paint);

            // ---------------------------------
            // 设置画笔为实心，并画文字
            // ---------------------------------
            paint.setColor(textColor);
            paint.setStyle(Style.FILL);
            paint.setTextSize(11 * scaledDensity);

            // The text is centred horizontally in the box: with mSize 100 and the 11 × density
            // text measuring 80, it starts at x + 10.
            canvas.drawText(text,
                    start,
                    end,
                    x + (int)(mSize-(paint.measureText(text.subSequence(start,  end).toString() ))) / 2,
                    y,
                    paint);
        }

    }
}
