/*
 * Bottom sheet that shows a discount rule, a tip line and an optional link to more details. The
 * constructor inflates the layout, keeps references to the rule, tip and link views, and wires the
 * close button to dismiss. data fills in the text and returns the dialog so calls can be chained.
 * When a link is given, data makes the tip's parent row clickable: a tap logs a click event and
 * routes to the link.
 */
package com.alibaba.wireless.lst.page.newcargo;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.Services;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class CargoDiscountDetailDialog extends BottomSheetDialog {

    private View mClose;

    private TextView ruleTv;
    private View discountLinkView;
    private TextView contentTv;
    public CargoDiscountDetailDialog(Context context) {
        super(context);
        // Inflated with no parent, so setContentView places it inside the bottom sheet container.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.p_cargo_discount_detail_lo, null);
        setContentView(inflate);
        mClose = inflate.findViewById(R.id.p_cargo_discount_detail_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ruleTv = inflate.findViewById(R.id.p_cargo_discount_detail_desc);
        contentTv = inflate.findViewById(R.id.p_cargo_discount_detail_tip);
        discountLinkView = inflate.findViewById(R.id.p_cargo_discount_detail_link);
    }

    public CargoDiscountDetailDialog data(CharSequence rule, final String discountLink, String content) {

        ruleTv.setText(rule);
        if (content == null) {
            // A null tip falls back to a fixed label, while a null rule is passed to setText as
            // is.
            content = "查看活动说明";
        }
        contentTv.setText(content);
        if (discountLink != null) {
            discountLinkView.setVisibility(View.VISIBLE);
            ((ViewGroup)contentTv.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LstTracker.newClickEvent("Page_LST_ShoppingCart")
                            .control("Click_Cart_Coupon_More")
                            .spm("a21b01.8275594.Click_Cart_Coupon_More.1")
                            .send();

                    // discountLink is final and captured, so each tap parses it and routes with
                    // the dialog's context.
                    Services.router().to(getContext(), Uri.parse(discountLink));
                }
            });
        } else {
            // With no link, only the link view is hidden; the row's click listener is left as it
            // was.
            discountLinkView.setVisibility(View.GONE);
        }
        return this;
    }
}
