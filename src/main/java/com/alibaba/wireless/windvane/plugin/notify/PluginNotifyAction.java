/*
 * Forwards each notification's data to an optional UI listener given at construction, so a plugin
 * screen can refresh when notified.
 */
package com.alibaba.wireless.windvane.plugin.notify;

import com.alibaba.wireless.notify.NotifyAction;
import com.alibaba.wireless.notify.NotifyData;

public class PluginNotifyAction implements NotifyAction {

    private IUpdatePluginUIListener mUpdatePluginUIListener;

    public PluginNotifyAction(IUpdatePluginUIListener listener){
        mUpdatePluginUIListener = listener;
    }

    @Override
    public void doNotify(NotifyData data) {
        // A null listener turns every notification into a silent no-op.
        if(mUpdatePluginUIListener != null){
            mUpdatePluginUIListener.updatePluginUI(data);
        }
    }

    public static interface IUpdatePluginUIListener{
        void updatePluginUI(NotifyData data);
    }
}
