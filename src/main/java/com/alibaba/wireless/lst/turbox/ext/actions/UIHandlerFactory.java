/*
 * Maps an action type to one of four shared, stateless handlers that act on a screen with the
 * action's JSON: they show a dialog, open a URL through the app router, show a toast or finish the
 * screen. Each one checks its own inputs and does nothing when one it needs is missing. POP_UP
 * reuses OPEN_URL for its buttons.
 */
package com.alibaba.wireless.lst.turbox.ext.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.mmc.mmc_dx.utils.Toasts;
import com.alibaba.wireless.service.Services;

/** The screen-side handlers of actions, by action type. */
public class UIHandlerFactory {

    public interface UIHandler {
        void handle(Activity activity, JSONObject data);
    }

    /** "popUp", "openUrl", "toast" or "close"; null for any other type. */
    public static UIHandler create(String type) {
        // Matched exactly and case-sensitively; a null type falls through to null.
        if ("popUp".equals(type)) {
            return POP_UP;
        } else if ("openUrl".equals(type)) {
            return OPEN_URL;
        } else if ("toast".equals(type)) {
            return TOAST;
        } else if ("close".equals(type)) {
            return CLOSE;
        }
        return null;
    }

    /**
     * A dialog {title, content, buttons: [{text, url}]}: each button closes it and opens its url, if
     * any; without buttons there is one "知道了".
     */
    private static final UIHandler POP_UP = new UIHandler() {
        @Override
        public void handle(final Activity activity, JSONObject data) {
            if (activity == null || activity.isFinishing() || data == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(data.getString("title"))
                    .setMessage(data.getString("content"));
            JSONArray buttons = data.getJSONArray("buttons");
            // An empty array counts as none and gives the single default button, which only closes
            // the dialog.
            if (buttons == null || buttons.isEmpty()) {
                builder.setPositiveButton("知道了", null);
            } else {
                // Only the first two buttons are used, the first as the positive button and the
                // second as the negative one; any later entries are ignored.
                for (int i = 0; i < buttons.size() && i < 2; i++) {
                    final JSONObject button = buttons.getJSONObject(i);
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // AlertDialog closes on either button by default; a button object
                            // without a url only closes it.
                            OPEN_URL.handle(activity, button);
                        }
                    };
                    if (i == 0) {
                        builder.setPositiveButton(button.getString("text"), listener);
                    } else {
                        builder.setNegativeButton(button.getString("text"), listener);
                    }
                }
            }
            builder.show();
        }
    };

    private static final UIHandler OPEN_URL = new UIHandler() {
        @Override
        public void handle(Activity activity, JSONObject data) {
            // The url is read from the whole data object, which is why a popUp button object can
            // be passed here as is.
            String url = data == null ? null : data.getString("url");
            if (!TextUtils.isEmpty(url)) {
                Services.router().to(activity, Uri.parse(url));
            }
        }
    };

    private static final UIHandler TOAST = new UIHandler() {
        @Override
        public void handle(Activity activity, JSONObject data) {
            String message = data == null ? null : data.getString("message");
            if (activity != null && !TextUtils.isEmpty(message)) {
                Toasts.showTip(activity, message);
            }
        }
    };

    private static final UIHandler CLOSE = new UIHandler() {
        @Override
        public void handle(Activity activity, JSONObject data) {
            if (activity != null) {
                // Finishes the given screen itself, whatever the data holds.
                activity.finish();
            }
        }
    };
}
