/*
 * Service contract for message-center behaviour: handling notification taps, reacting to session
 * and foreground changes, and supplying notification icons and launch intents.
 */
package com.alibaba.wireless.interfaces;

import android.content.Intent;

import com.alibaba.wireless.core.Service;

public interface MessageCenterInterface extends Service {
    void checkNotificationClicked(Intent intent, boolean isEntryTriggered);

    void onLogin();

    void onLogout();

    void onEnterForeground();

    int getSmallNotifyIcon();

    int getLargeNotifyIcon();

    Intent getHomeIntent();

    Intent getMainEntryIntent();
}
