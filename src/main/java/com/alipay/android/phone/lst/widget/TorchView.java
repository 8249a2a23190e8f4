/*
 * Shows and toggles the torch through a controller that owns the real state. A tap asks the
 * controller to flip the torch and shows the state it returns; setting a controller reads its
 * current state.
 */
package com.alipay.android.phone.lst.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alipay.android.phone.lst.R;

/**
 * Torch switch: a tap toggles the torch through its controller and shows the new state.
 */
public class TorchView extends TextView implements View.OnClickListener {

    public interface OnTorchStateController {
        boolean switchTurnOnStateAndGet();

        boolean getCurrentTurnOnState();
    }

    private OnTorchStateController mController;

    public TorchView(Context context) {
        this(context, null);
    }

    public TorchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // Starts in the off state until a controller reports otherwise.
        showState(false);
    }

    public void setOnTorchStateController(OnTorchStateController controller) {
        mController = controller;
        // A null controller shows the off state.
        showState(controller != null && controller.getCurrentTurnOnState());
    }

    @Override
    public void onClick(View v) {
        // Without a controller a tap does nothing.
        if (mController != null) {
            showState(mController.switchTurnOnStateAndGet());
        }
    }

    private void showState(boolean on) {
        // The selected flag mirrors the torch, so other code can read the state through
        // isSelected.
        setSelected(on);
        setText(on ? R.string.lst_scan_torch_off : R.string.lst_scan_torch_on);
    }
}
