/*
 * Renders the order's discount summary and a toggleable detail panel from a single discount JSON
 * object. Binding sets the button text and rebuilds one single-line formatted TextView for each
 * entry of the title array, hiding that row when the array is absent. It also binds the whole
 * object to a DinamicView. That DinamicView is created once per holder with the detail template
 * and handed to a PromotionDialogView. Tapping the summary area shows that panel at the tapped
 * view's screen Y inside the order_detail_root frame, or removes it if it is already shown, and
 * swaps the arrow icon to match.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.dpl.widgets.DinamicView;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.view.PromotionDialogView;
import com.alibaba.wireless.lst.page.trade.view.promotionArrowView;
import com.alibaba.wireless.lst.turbox.ext.dinamic.utils.TextFormatUtil;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class OrderPromotionItem extends AbstractFlexibleItem<OrderPromotionItem.ChildViewHolder> {

    private JSONObject mDiscountDetail;

    public OrderPromotionItem(JSONObject discountDetail) {
        mDiscountDetail = discountDetail;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        // The discount object must be non-null; a missing "button" key yields null, which shows as
        // empty text.
        String promotionButtonText = mDiscountDetail.getString("button");
        holder.promotionButton.setText(promotionButtonText);
        JSONArray titleArr = mDiscountDetail.getJSONArray("title");
        // 折叠头部设置
        if (titleArr != null) {
            // Cleared before adding so a recycled holder does not pile up title lines from earlier
            // binds.
            holder.promotionLayout.removeAllViews();
            holder.promotionLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < titleArr.size(); i++) {
                // The cast assumes every element is a JSONObject; null elements are skipped
                // without adding a line.
                JSONObject discountItem = (JSONObject) titleArr.get(i);
                if (discountItem != null) {
                    String format = discountItem.getString("format");
                    JSONArray params = discountItem.getJSONArray("params");
                    Context context = holder.itemView.getContext();
                    // Builds the styled line from the entry's format and params using
                    // TextFormatUtil, passing two size and colour pairs.
                    SpannableStringBuilder spannableString = TextFormatUtil.textFormat(
                            context, format, "12", "#333333", params, "12", "#E21E00");
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams textLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A 15dp right margin separates each title view from the next one added.
                    textLayoutParam.rightMargin = ScreenUtil.dpToPx(15);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setText(spannableString);
                    // Each title is kept to one line and truncated with an ellipsis at the end.
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    holder.promotionLayout.addView(textView, textLayoutParam);
                }
            }
        } else {
            holder.promotionLayout.setVisibility(View.GONE);
        }
        // A one-element array lets the anonymous listener store the root frame it finds at click
        // time, since a captured local must be effectively final.
        final FrameLayout[] rootView = new FrameLayout[1];
        // The panel shows this same DinamicView, so its content always reflects the most recent
        // bind of this holder.
        holder.dinamicView.bindData(mDiscountDetail, 0);
        holder.promotionAbstract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the Y coordinate is used, as the vertical anchor for the panel.
                final int[] viewLocation = UIUtils.getLocationOnScreen(view);
                final int originY = viewLocation[1];
                View activityRoot = view.getRootView();
                // Looked up from the window root on every click, so the hosting screen must
                // contain a FrameLayout with id order_detail_root.
                rootView[0] = (FrameLayout) activityRoot.findViewById(R.id.order_detail_root);
                // Shown or hidden state lives in the PromotionDialogView, so the toggle stays
                // consistent across rebinds of the same holder.
                if (holder.promotionDialogView.isHasShowDialog()) {
                    holder.promotionDialogView.removePromotionView(rootView[0]);
                    holder.promotionArrow.setIcon(LstIconFont.Icon.lst_arrow_up); // set up
                } else {
                    holder.promotionDialogView.showPromotionDialog(originY, rootView[0]);
                    holder.promotionArrow.setIcon(LstIconFont.Icon.lst_arrow_down); // set down
                }
            }
        });
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        View view = inflated;
        return new ChildViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_order_promotion;
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    /**
     * One PromotionDialogView and one DinamicView are created per holder in code, not inflated
     * from the layout.
     */
    static class ChildViewHolder extends FlexibleViewHolder {
        TextView promotionButton;
        LinearLayout promotionLayout;
        promotionArrowView promotionArrow;
        RelativeLayout promotionAbstract;
        PromotionDialogView promotionDialogView;

        DinamicView dinamicView;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            promotionButton = (TextView) view.findViewById(R.id.order_promotion_button);
            promotionArrow = (promotionArrowView) view.findViewById(R.id.order_promotion_arrow);
            promotionLayout = (LinearLayout) view.findViewById(R.id.order_promotion_title);
            promotionAbstract = (RelativeLayout) view.findViewById(R.id.order_promotion_abstract);
            promotionDialogView = new PromotionDialogView(view.getContext());
            dinamicView = new DinamicView(view.getContext());
            dinamicView.create("template_order_promotion_detail");
            promotionDialogView.setDinamicView(dinamicView);
        }
    }
}
