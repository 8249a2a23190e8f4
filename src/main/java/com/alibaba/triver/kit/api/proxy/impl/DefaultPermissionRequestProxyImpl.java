/*
 * Runtime permission requests turn their result into a callback through a local broadcast.
 * requestPermission asks only for permissions not yet granted, passing a numbered request code,
 * and registers a PermissionReceiver for that code. The results must then go through
 * dispatchPermissionBroadcast with the same code. The matching receiver reports the outcome once
 * and unregisters itself.
 */
package com.alibaba.triver.kit.api.proxy.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.proxy.IPermissionRequestProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultPermissionRequestProxyImpl implements IPermissionRequestProxy {

    private static final String TAG = "RequestPermission";

    /**
     * Extra keys and action shared by dispatchPermissionBroadcast and PermissionReceiver, so both
     * sides must use them unchanged.
     */
    public static final String REQUEST_CODE = "requestCode";
    public static final String PERMISSIONS = "permissions";
    public static final String GRANT_RESULTS = "grantResults";
    public static final String ACTION_REQUEST_PERMISSIONS_RESULT = "actionRequestPermissionsResult";

    /**
     * Starts at 1. Each request reads the value for requestPermissions and then getAndIncrement
     * for the receiver, so the first request uses 1 and leaves 2 for the next.
     */
    public static volatile AtomicInteger currentRequestCode = new AtomicInteger(1);


    private static class PermissionReceiver extends BroadcastReceiver{

        IPermissionRequestProxy.PermissionCallback mCallback;

        int mPermissionCode;

        PermissionReceiver(int requestCode, IPermissionRequestProxy.PermissionCallback callback){
            mPermissionCode = requestCode;
            mCallback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing extra reads as 0, which no code issued from 1 upward matches.
                if (intent.getIntExtra(REQUEST_CODE, 0) == mPermissionCode) {
                    final int[] grantResults = intent.getIntArrayExtra(GRANT_RESULTS);
                    final String[] permissions = intent.getStringArrayExtra(PERMISSIONS);
                    boolean isAllGranted = true;
                    if (grantResults != null) {
                        // An empty results array counts as denial and reports the first
                        // permission, or null when the names are absent.
                        if (grantResults.length == 0) {
                            isAllGranted = false;
                            mCallback.onPermissionsDenied(permissions != null && permissions.length > 0 ? permissions[0] : null);
                        }
                        // Stops at the first denied entry, so at most one denial is reported. For
                        // example, [CAMERA, RECORD_AUDIO] with [GRANTED, DENIED] calls
                        // onPermissionsDenied("RECORD_AUDIO") and never onPermissionsGranted. When
                        // the grantResults extra is absent the flag stays true and granted is
                        // reported.
                        for (int i = 0; i < grantResults.length; i++) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                // 部分权限拒绝
                                isAllGranted = false;
                                mCallback.onPermissionsDenied(permissions[i]);
                                break;
                            }
                        }
                    }
                    if (isAllGranted) {
                        mCallback.onPermissionsGranted();
                    }

                    // The receiver removes itself after the broadcast carrying its request code.
                    LocalBroadcastManager instance = LocalBroadcastManager.getInstance(context);
                    // Only a broadcast with this receiver's code removes it; others leave it
                    // registered.
                    instance.unregisterReceiver(this);
                }
            } catch (Throwable e) {
                // Any exception is logged, and the callback may then hear nothing.
                RVLogger.e(TAG, e);
            }
        }
    }


    @Override
    public void requestPermission(Activity activity, String[] permission, PermissionCallback callback) {
        // Bad input returns without calling the callback.
        if (activity == null || permission == null || permission.length < 1 || callback == null) {
            return;
        }
        // Devices below Android 6.0 have no runtime permissions, so the request counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 6.0以下直接认为权限申请成功
            callback.onPermissionsGranted();
            return;
        }
        try {
            List<String> permissionNeedRequest = new ArrayList<>();
            for (String p : permission) {
                // Permissions already granted are left out; if none remain, the callback is told
                // granted at once and no receiver is registered.
                if (needRequestPermission(activity, p)) {
                    permissionNeedRequest.add(p);
                }
            }
            if (permissionNeedRequest.isEmpty()) {
                callback.onPermissionsGranted();
                return;
            }
            ActivityCompat.requestPermissions(activity, permissionNeedRequest.toArray(new String[0]), currentRequestCode.get());
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_REQUEST_PERMISSIONS_RESULT);
            LocalBroadcastManager instance = LocalBroadcastManager.getInstance(activity);
            // The receiver is tied to the code just passed to requestPermissions, and the
            // increment frees the next number.
            instance.registerReceiver(new PermissionReceiver(currentRequestCode.getAndIncrement(), callback), intentFilter);
        }catch (Throwable e){
            RVLogger.e(TAG, e);
            // On failure the first requested permission is reported as denied.
            callback.onPermissionsDenied(permission[0]);
        }
    }

    private static boolean needRequestPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sends the broadcast that PermissionReceiver listens for. requestCode must equal the code
     * from requestPermission, or no receiver reacts.
     */
    public static void dispatchPermissionBroadcast(Context context, int requestCode, String[] permissions, int[] grantResults){
        Intent intent = new Intent(ACTION_REQUEST_PERMISSIONS_RESULT);
        intent.putExtra(REQUEST_CODE, requestCode);
        intent.putExtra(PERMISSIONS, permissions);
        intent.putExtra(GRANT_RESULTS, grantResults);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
