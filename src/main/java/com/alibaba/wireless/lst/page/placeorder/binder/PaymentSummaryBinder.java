/*
 * Fills a place-order footer view from a PlaceOrderModel: a styled total price, a line with the
 * cargo type count and item quantity, and the enabled state of the place-order button. The
 * constructor looks up the three child views once, so bind can be called again with newer models,
 * and placeOrderButton hands the button to callers that attach their own click handling.
 */
package com.alibaba.wireless.lst.page.placeorder.binder;

import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.model.PlaceOrderModel;
import com.alibaba.wireless.util.SmarterSpannableBuilder;

public class PaymentSummaryBinder {

    private View mView;
    private TextView textSummeryPrice;
    private TextView textSummeryQuantity;
    private View buttonPlaceOrder;

    public PaymentSummaryBinder(View root) {
        this.mView = root;
        textSummeryPrice = root.findViewById(R.id.text_summery_price);
        textSummeryQuantity = root.findViewById(R.id.text_summery_quantity);
        buttonPlaceOrder = root.findViewById(R.id.button_place_order);
    }

    public View placeOrderButton() {
        return buttonPlaceOrder;
    }

    public void bind(PlaceOrderModel placeOrderModel) {

        textSummeryPrice.setText(generateSummeryPrice(placeOrderModel));

        textSummeryQuantity.setText("种类：" + placeOrderModel.cargoCount + "种     数量：" + placeOrderModel.cargoQuantitySum + "件");

        // Only the exact string "disable" turns the button off. A null or any other errorAction
        // re-enables it, so a later bind can undo an earlier disable.
        if ("disable".equals(placeOrderModel.errorAction)) {
            buttonPlaceOrder.setEnabled(false);
        } else {
            buttonPlaceOrder.setEnabled(true);
        }
    }

    /**
     * Builds three spans: the label, the currency sign and the precisely formatted sumPayment,
     * each with its own text appearance style. mView supplies the Context each TextAppearanceSpan
     * needs.
     */
    private CharSequence generateSummeryPrice(PlaceOrderModel placeOrderModel) {
        return new SmarterSpannableBuilder()
                .append("总计：", new TextAppearanceSpan(mView.getContext(), R.style.Text14_Color3))
                .append("¥", new TextAppearanceSpan(mView.getContext(), R.style.Text14_color_FF5000))
                .append(PriceFormater.get().precise(placeOrderModel.sumPayment), new TextAppearanceSpan(mView.getContext(), R.style.Text18_color_FF5000))
                .build();
    }
}
