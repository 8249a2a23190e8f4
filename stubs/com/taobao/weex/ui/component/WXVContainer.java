// Stand-in for Weex's container component (outside engine, not fetched).
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
    public WXVContainer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T initComponentHostView(Context context) {
        return (T) new FrameLayout(context);
    }
}
