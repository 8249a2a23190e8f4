/*
 * Contract for a class that asks for the given permissions and reports the answer to the listener.
 */
package com.alibaba.wireless.aliprivacy.request;

import android.content.Context;

import com.alibaba.wireless.aliprivacy.PermissionRequestListener;

public abstract class BaseRequest {
    public abstract void request(Context context, String[] permissions, PermissionRequestListener listener);
}
