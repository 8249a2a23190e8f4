// Stand-in for the app-side Weex page instance (outside engine, not fetched): adds named extras.
package com.alibaba.aliweex;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AliWXSDKInstance extends WXSDKInstance {
    private final Map<String, Object> extras = new ConcurrentHashMap<>();
    private final String bizName;

    public AliWXSDKInstance(Context context, String bizName) {
        super(context);
        this.bizName = bizName;
    }

    public String getBizName() {
        return bizName;
    }

    public void putExtra(String key, Object value) {
        if (key != null && value != null) {
            extras.put(key, value);
        }
    }

    public Object getExtra(String key) {
        return key == null ? null : extras.get(key);
    }

    public void removeExtra(String key) {
        if (key != null) {
            extras.remove(key);
        }
    }
}
