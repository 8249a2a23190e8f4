/*
 * A dialog anchored to the bottom of the screen, with a transparent-background style, that shows a
 * tip layout and reports a tap on its settings entry to the ClickListener given to the
 * constructor.
 */
package com.alibaba.triver.extensions;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.triver.support.ui.R;

public class SettingTipDialog extends Dialog {

    private ClickListener clickListener;

    public SettingTipDialog(Context context, ClickListener click) {
        super(context, R.style.triver_wopc_dialog_bg_transparent);
        clickListener = click;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.triver_auth_cancel_tip_setting);
        getWindow().setGravity(Gravity.BOTTOM);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog's window reach the windows behind
        // it instead of being consumed by the dialog.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        findViewById(R.id.layout_auth_go_setting).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickListener.onClick();
            }
        });
    }

    public interface ClickListener {
        void onClick();
    }
}
