/*
 * Reuses the notification-click activity's behaviour unchanged, under this package's own class
 * name.
 */
package com.alibaba.wireless.lstretailer.main;

import com.alibaba.wireless.mmc.msgcenter.manufacturechannel.ManufactureNotificationClickActivity;

public class NotificationRouterActivity extends ManufactureNotificationClickActivity {
}
