/*
 * A DialogInterface facade over AlibabaCommonBaseDialog, which is built in the constructor with
 * this object and the animation style; every method forwards to it. The title, message, touch,
 * cancel and button setters return this for chaining, while setView and the listener setters
 * return nothing. dismiss and cancel both end in the base dialog's dismiss, so nothing here
 * distinguishes a cancel from a dismiss.
 */
package com.alibaba.wireless.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

/**
 * The app's alert dialog (title, message, up to two buttons or a custom view), shown by
 * AlibabaCommonBaseDialog. themeResId is the window animation style (-1 for none).
 */
public class AlibabaAlertDialog implements DialogInterface {

    private final AlibabaCommonBaseDialog mBaseDialog;

    public AlibabaAlertDialog(Activity activity) {
        this(activity, -1);
    }

    public AlibabaAlertDialog(Activity activity, int themeResId) {
        // The base dialog is created once, here; each later call on this object acts on that same
        // instance.
        mBaseDialog = new AlibabaCommonBaseDialog(activity, this, themeResId);
    }

    public AlibabaAlertDialog setTitle(CharSequence title) {
        mBaseDialog.setTitle(title);
        return this;
    }

    public AlibabaAlertDialog setMessage(CharSequence message) {
        mBaseDialog.setMessage(message);
        return this;
    }

    public AlibabaAlertDialog setOutsideTouchable(boolean touchable) {
        mBaseDialog.setOutsideTouchable(touchable);
        return this;
    }

    public AlibabaAlertDialog setCancelable(boolean cancelable) {
        mBaseDialog.setCancelable(cancelable);
        return this;
    }

    public AlibabaAlertDialog setPositiveButton(CharSequence text, OnClickListener listener) {
        mBaseDialog.setPositiveButton(text, listener);
        return this;
    }

    public AlibabaAlertDialog setNegativeButton(CharSequence text, OnClickListener listener) {
        mBaseDialog.setNegativeButton(text, listener);
        return this;
    }

    public void setView(View view) {
        mBaseDialog.setView(view);
    }

    public void setOnKeyListener(OnKeyListener listener) {
        mBaseDialog.setOnKeyListener(listener);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mBaseDialog.setOnDismissListener(listener);
    }

    public void show() {
        mBaseDialog.show();
    }

    public boolean isShowing() {
        return mBaseDialog.isShowing();
    }

    @Override
    public void dismiss() {
        mBaseDialog.dismiss();
    }

    @Override
    public void cancel() {
        // Forwarded to dismiss.
        mBaseDialog.dismiss();
    }
}
