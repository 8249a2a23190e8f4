/*
 * Builds a vertical stack of template-driven views for a given type. Each call to addContentViews
 * clears the stack and looks up the template entries configured for that type. It then adds one
 * TinyUIView per usable entry, passing the caller's data together with the entry itself. All child
 * views share one DXViewCreator, which is released when the layout leaves the window and recreated
 * by init on the next attach.
 */
package com.alibaba.lst.components.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.dxconfig.DXTemplatesConfigCenter;
import com.alibaba.wireless.lst.tinyui.container.TinyUIView;
import com.alibaba.wireless.lst.tinyui.dinamic.DXViewCreator;

import java.util.HashMap;
import java.util.Map;

public class TinyLinearComponent extends LinearLayout {

    private static final String PAGE_NAME = "TinyLinearComponent";

    /**
     * Shared by every child view that is created; null between a detach and the next attach.
     */
    private DXViewCreator mDXViewCreator;

    public TinyLinearComponent(Context context) {
        this(context, null);
    }

    public TinyLinearComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TinyLinearComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    private void init() {
        if (mDXViewCreator == null) {
            mDXViewCreator = new DXViewCreator();
        }
    }

    public void addContentViews(String type, JSONObject data) {
        // Each call starts from an empty stack, even when the type turns out to have no entries.
        removeAllViews();

        JSONArray configList = DXTemplatesConfigCenter.get().getConfigList(type);
        if (configList == null || configList.size() == 0) {
            return;
        }

        // Keys are the type joined with the tplId. Only entries that actually produced a view are
        // recorded, so among repeated tplIds the first entry with a non-empty path wins and later
        // ones are skipped.
        Map<String, JSONObject> tplUsedNames = new HashMap<>();

        for (int i = 0; i < configList.size(); i++) {
            JSONObject contentConfig = configList.getJSONObject(i);
            if (contentConfig == null) {
                continue;
            }

            String tplId = contentConfig.getString("tplId");
            JSONObject content = contentConfig.getJSONObject("content");
            if (TextUtils.isEmpty(tplId) || content == null) {
                continue;
            }

            if (tplUsedNames.containsKey(type + tplId)) {
                continue;
            }

            String path = content.getString("path");

            // A fresh object per entry gives each view its own "configure" value, which replaces
            // any "configure" key copied from data. The copy is shallow, so nested objects in data
            // are shared between views.
            JSONObject tempData = new JSONObject();
            if(data != null){
                tempData.putAll(data);
            }

            tempData.put("configure", contentConfig);

            // Entries without a path add no view and are not recorded as used.
            if (!TextUtils.isEmpty(path)) {
                View tinyView = TinyUIView.newInstance(getContext(), mDXViewCreator, path, tempData);
                addView(tinyView);
                tplUsedNames.put(type + tplId, contentConfig);
            }

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreates the creator that the previous detach released, so a re-attached layout can
        // build views again.
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mDXViewCreator != null) {
            mDXViewCreator.release();
            mDXViewCreator = null;
        }
    }
}
