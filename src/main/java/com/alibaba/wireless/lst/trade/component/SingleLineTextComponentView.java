package com.alibaba.wireless.lst.trade.component;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

/** A title and a free text field ("hint"); every change of the text is posted as "event". */
public class SingleLineTextComponentView extends RefundComponentView {
    private TextView mTitle;
    private EditText mInput;

    @Override
    public View create(Context context, ComponentModel model) {
        mModel = model;
        LinearLayout row = row(context);
        row.setOrientation(LinearLayout.VERTICAL);
        mTitle = label(context, 14, Color.parseColor("#333333"));
        mInput = new EditText(context);
        mInput.setTextSize(14);
        row.addView(mTitle);
        row.addView(mInput);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                post(mInput, config("event"), s.toString());
            }
        });
        return row;
    }

    @Override
    public void bind(View view, Object data) {
        mTitle.setText(title(data));
        mInput.setHint(text(data, "hint"));
    }
}
