package com.alibaba.wireless.aliprivacy.request;

import android.app.Fragment;

import com.alibaba.wireless.aliprivacy.PermissionRequestListener;

/**
 * Headless fragment that asks for runtime permissions and hands the answer to its listener.
 */
public class AuthRequestFragment extends Fragment {

    private PermissionRequestListener listener;

    public void setPermissionRequestListener(PermissionRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (listener != null) {
            listener.onResult(requestCode, grantResults);
        }
    }
}
