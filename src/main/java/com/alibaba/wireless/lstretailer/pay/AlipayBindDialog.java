/*
 * Shows one message in its own style and layout, with a cancel and an OK button that both dismiss
 * it. Its text view is looked up in onCreate, which runs on the first show(), so setContentText
 * must come after show().
 */
package com.alibaba.wireless.lstretailer.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.wireless.pay.R;

public class AlipayBindDialog extends AlertDialog implements View.OnClickListener {

    private ImageView cancleButton;
    private TextView contentText;
    private TextView okButton;

    public AlipayBindDialog(Context context) {
        super(context, R.style.alipay_bind_dialog);
    }

    public AlipayBindDialog(Context context, int theme) {
        super(context, theme);
    }

    protected AlipayBindDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alipay_bind_dialog_layout);
        cancleButton = (ImageView) findViewById(R.id.btn_cancel);
        cancleButton.setOnClickListener(this);

        contentText = (TextView) findViewById(R.id.content_text);

        okButton = (TextView) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        // Touches outside the dialog do not close it; the two buttons do.
        setCanceledOnTouchOutside(false);
    }

    public void setContentText(String text){
        contentText.setText(text);
    }


    @Override
    public void onClick(View v) {
        // Cancel and OK behave the same: both just dismiss, with no result reported.
        if (v.getId() == R.id.btn_cancel || v.getId() == R.id.btn_ok) {
            dismiss();
        }
    }
}
