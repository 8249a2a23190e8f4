/*
 * Shows a caller-supplied view in a non-cancelable dialog whose window alpha defaults to 0.9.
 * initView applies the content, alpha and cancel flags once, from the constructor.
 */
package com.alibaba.wireless.dpl.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.wireless.widget.R;

public class LstProgressDialog extends Dialog {
    private View mContentView;

    public LstProgressDialog(Context context, View view) {
        this(context, view, 0.9f);
    }

    public LstProgressDialog(Context context, View view, float alpha) {
        super(context, R.style.LstProgressDialog);
        this.mContentView = view;
        initView(alpha);
    }

    private void initView(float alpha) {
        setContentView(mContentView);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
        setCancelable(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
