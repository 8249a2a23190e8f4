package com.alibaba.wireless.lst.turbox.ext.actions;

import android.app.Activity;

/** Runs an ActionEvent on a screen through the UI handler of its "action" type; others are ignored. */
public class ActionHandler {
    public void handle(Activity activity, ActionEvent event) {
        if (event == null || event.data == null) {
            return;
        }
        UIHandlerFactory.UIHandler handler = UIHandlerFactory.create(event.data.getString("action"));
        if (handler != null) {
            handler.handle(activity, event.data);
        }
    }
}
