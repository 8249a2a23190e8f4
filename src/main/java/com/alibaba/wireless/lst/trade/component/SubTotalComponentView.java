package com.alibaba.wireless.lst.trade.component;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

/**
 * The refund amount: "subTotal" in an editable field, at most "applyPayment", with the coupon note
 * "expectCouponStr". An amount the user enters (done key or leaving the field) is posted as "event".
 */
public class SubTotalComponentView extends RefundComponentView {
    private TextView mTitle;
    private EditText mAmount;
    private TextView mNote;
    private String mBound;

    @Override
    public View create(Context context, ComponentModel model) {
        mModel = model;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = row(context);
        mTitle = label(context, 14, Color.parseColor("#333333"));
        mAmount = new EditText(context);
        mAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mAmount.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mAmount.setGravity(Gravity.END);
        mAmount.setTextColor(Color.parseColor("#ff5000"));
        mAmount.setSingleLine(true);
        row.addView(mTitle);
        row.addView(mAmount, weighted());
        mNote = label(context, 12, Color.parseColor("#999999"));
        mNote.setBackgroundColor(Color.WHITE);
        mNote.setPadding(dp(context, 12), 0, dp(context, 12), dp(context, 12));
        layout.addView(row);
        layout.addView(mNote);
        mAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                submit();
                return false;
            }
        });
        mAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    submit();
                }
            }
        });
        return layout;
    }

    private void submit() {
        String amount = mAmount.getText().toString().trim();
        if (!TextUtils.isEmpty(amount) && !amount.equals(mBound)) {
            mBound = amount;
            post(mAmount, config("event"), amount);
        }
    }

    @Override
    public void bind(View view, Object data) {
        mTitle.setText(title(data));
        mBound = text(data, "subTotal");
        mAmount.setText(mBound);
        mAmount.setHint("≤ ¥" + text(data, "applyPayment"));
        String note = text(data, "expectCouponStr");
        mNote.setText(note);
        mNote.setVisibility(TextUtils.isEmpty(note) ? View.GONE : View.VISIBLE);
    }
}
