/*
 * Provides two static shortcuts. One shows a message, preferring an alert on the topmost activity
 * and falling back to a toast. The other builds and shows a blocking progress spinner from a
 * NetResultView.
 */
package com.alibaba.mmcHmjs.common_ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.mmcHmjs.common_ui.toast.Toasts;
import com.alibaba.mmcHmjs.common_ui.utils.UIUtils;
import com.alibaba.wireless.lst.common.utils.ActivityInfoProvider;
import com.alibaba.wireless.dpl.widgets.dialog.LstProgressDialog;

public class LstDialog {
    public static void showMessage(Context context, String message) {
        // The context parameter is used only for the toast fallback. The alert is attached to the
        // top activity because a dialog needs an activity window.
        Activity activity = ActivityInfoProvider.Companion.getInstance().getTopActivityOrNull();
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", null)
                    .show();
        } else {
            // 没有可用的 Activity 时用 Toast
            Toasts.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static Dialog showProgress(Context context) {
        final NetResultView view = new NetResultView(context);
        view.onLoading();
        // The spinner and its holder are both sized to 80 x 80 dp, converted per context.
        view.setLayoutParams(new ViewGroup.LayoutParams(UIUtils.dp(context,80), UIUtils.dp(context,80)));
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(UIUtils.dp(context,80), UIUtils.dp(context,80)));
        frameLayout.addView(view);
        Dialog progressDialog = new LstProgressDialog(context,frameLayout);
        // The dialog cannot be cancelled, and the key listener returns true for every key, so back
        // and all other keys are consumed. The caller must keep the returned Dialog and dismiss
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        progressDialog.show();
        return progressDialog;
    }
}
