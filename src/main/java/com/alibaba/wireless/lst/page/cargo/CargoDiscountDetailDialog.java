/*
 * Bottom sheet that shows a discount rule and an optional link row. The constructor inflates the
 * layout, binds the views and makes the close view dismiss the sheet. data() fills the texts and
 * sets up the link, then returns the dialog so a call to show can be chained.
 */
package com.alibaba.wireless.lst.page.cargo;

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
    private TextView contentTv;
    private View discountLinkView;

    public CargoDiscountDetailDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.p_cargo_discount_detail_lo, null);
        setContentView(view);
        mClose = view.findViewById(R.id.p_cargo_discount_detail_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ruleTv = view.findViewById(R.id.p_cargo_discount_detail_desc);
        contentTv = view.findViewById(R.id.p_cargo_discount_detail_tip);
        discountLinkView = view.findViewById(R.id.p_cargo_discount_detail_link);
    }

    public CargoDiscountDetailDialog data(CharSequence ruleTxt, final String linkUrl, String textLink) {
        ruleTv.setText(ruleTxt);
        // Only null gets the default label; an empty string is kept and shown as blank.
        if (textLink == null) {
            textLink = "查看活动说明";
        }
        contentTv.setText(textLink);
        if (linkUrl != null) {
            discountLinkView.setVisibility(View.VISIBLE);
            ((ViewGroup) contentTv.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the click before navigating, so the event is sent even if routing
                    // fails.
                    LstTracker.newClickEvent("Page_LST_ShoppingCart")
                            .control("Click_Cart_Coupon_More")
                            .spm("a21b01.8275594.Click_Cart_Coupon_More.1")
                            .send();
                    Services.router().to(getContext(), Uri.parse(linkUrl));
                }
            });
        } else {
            // Only the link view is hidden here; the parent row's click listener is left as it is.
            discountLinkView.setVisibility(View.GONE);
        }
        return this;
    }
}
