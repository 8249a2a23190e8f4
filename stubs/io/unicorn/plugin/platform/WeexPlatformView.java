// Stand-in for the Unicorn widget engine (outside engine, not fetched; HAND-WRITTEN, keep): a Weex 2 native view base: attached through a holder that carries its instance.
package io.unicorn.plugin.platform;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.weex_framework.MUSInstance;
import com.taobao.android.weex_framework.platform.SimpleComponentHolder;

import java.util.Map;

public abstract class WeexPlatformView {
    private final Context context;
    private final int id;
    private SimpleComponentHolder holder;
    private MethodInvokeExecutor executor;

    public WeexPlatformView(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    public Context getContext() {
        return context;
    }

    public int getId() {
        return id;
    }

    public void attach(SimpleComponentHolder holder, MethodInvokeExecutor executor) {
        this.holder = holder;
        this.executor = executor;
        onCreated();
    }

    public MUSInstance getMUSInstance() {
        return holder == null ? null : holder.getInstance();
    }

    protected void onCreated() {
    }

    public void onUpdateAttrs(Map<String, String> attrs) {
    }

    /** an event of this view to the page; no script runs, so it is only logged */
    protected void fireEvent(String type, JSONObject params) {
        android.util.Log.d("WeexPlatformView", type + " " + params);
    }

    public abstract View getView();

    public void dispose() {
    }
}
