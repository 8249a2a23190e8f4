// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): screen sizes and the event script the container dispatches.
package com.taobao.pha.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

public class CommonUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemHeight("status_bar_height");
    }

    public static int getSystemHeight(String name) {
        int id = Resources.getSystem().getIdentifier(name, "dimen", "android");
        return id > 0 ? Resources.getSystem().getDimensionPixelSize(id) : 0;
    }

    public static ViewGroup getContainerView(Activity activity) {
        View v = activity == null ? null : activity.findViewById(android.R.id.content);
        return v instanceof ViewGroup ? (ViewGroup) v : null;
    }

    public static String getEventScriptString(String event, JSONObject data, String source) {
        return "(function(){var e=new CustomEvent('" + event + "',{detail:" + (data == null ? "{}" : data.toJSONString())
                + "});e.origin='" + source + "';window.dispatchEvent(e);})();";
    }
}
