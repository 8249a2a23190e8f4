/*
 * Runtime-permission flow: requestPermission first checks every permission with
 * checkSelfPermission and calls onGranted at once if all are held, otherwise it asks through
 * AliPrivacyCore.requestAuth. The result listener checks the permissions again; if any is still
 * missing it calls onDenied and then explain, which, when the rights explain carries a title,
 * shows an AlertDialog whose negative button reports onCancel and whose positive button opens the
 * auth settings and reports onConfirm.
 */
package com.alibaba.wireless.util.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.aliprivacy.AliPrivacyCore;
import com.alibaba.wireless.aliprivacy.PermissionRequestListener;

/**
 * Asks for runtime permissions. When they are denied, a dialog (explainTitle / explainContent
 * of the rights explain) says what no longer works and offers the app's settings page.
 */
public class MMCPermissionUtil {

    public static void requestPermission(Context context, String[] permissions, String authType,
                                         JSONObject rightsExplain, PermissionCallback callback) {
        // A null ExplainCallback still lets the dialog appear on denial; its buttons then report
        // nothing.
        requestPermission(context, permissions, authType, rightsExplain, callback, null);
    }

    public static void requestPermission(final Context context, final String[] permissions, final String authType,
                                         final JSONObject rightsExplain, final PermissionCallback callback,
                                         final ExplainCallback explainCallback) {
        if (allGranted(context, permissions)) {
            callback.onGranted();
            return;
        }
        AliPrivacyCore.requestAuth(context, permissions, new PermissionRequestListener() {
            @Override
            public void onResult(int requestCode, int[] grantResults) {
                // Grant state is read again from the context rather than from grantResults, so a
                // partial grant still counts as denied.
                if (allGranted(context, permissions)) {
                    callback.onGranted();
                    return;
                }
                // onDenied fires before the dialog is built, and also when explain returns early
                // for lack of a title.
                callback.onDenied();
                explain(context, rightsExplain, explainCallback);
            }
        });
    }

    /**
     * An empty permissions array counts as all granted, so requestPermission calls onGranted
     * without asking.
     */
    private static boolean allGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void explain(final Context context, JSONObject rightsExplain, final ExplainCallback explainCallback) {
        // Without a title no dialog is shown and explainCallback is never called.
        if (rightsExplain == null || rightsExplain.getString("explainTitle") == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(rightsExplain.getString("explainTitle"))
                .setMessage(rightsExplain.getString("explainContent"))
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (explainCallback != null) {
                            explainCallback.onCancel();
                        }
                    }
                })
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings page is opened before onConfirm runs.
                        AliPrivacyCore.openAuthSettings(context, null);
                        if (explainCallback != null) {
                            explainCallback.onConfirm();
                        }
                    }
                })
                .show();
    }
}
