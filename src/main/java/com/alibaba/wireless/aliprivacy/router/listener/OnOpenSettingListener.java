/*
 * Tells whether the app settings page started, with the intent used.
 */
package com.alibaba.wireless.aliprivacy.router.listener;

import android.content.Intent;

public interface OnOpenSettingListener {
    void onOpenFailed(Exception ex, Intent intent);

    void onOpenSuccess(Intent intent);
}
