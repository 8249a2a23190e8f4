// Stand-in for DinamicX's template root view (outside renderer, not fetched): an empty frame that
// keeps the template it stands for, the data rendered into it and its render context.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

public class DXRootView extends FrameLayout {
    private DXTemplateItem dxTemplateItem;
    private JSONObject data;
    private DXRuntimeContext runtimeContext;

    public DXRootView(Context context) {
        super(context);
    }

    public DXTemplateItem getDxTemplateItem() {
        return dxTemplateItem;
    }

    public void setDxTemplateItem(DXTemplateItem item) {
        this.dxTemplateItem = item;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public DXRuntimeContext getRuntimeContext() {
        return runtimeContext;
    }

    public void setRuntimeContext(DXRuntimeContext runtimeContext) {
        this.runtimeContext = runtimeContext;
    }
}
