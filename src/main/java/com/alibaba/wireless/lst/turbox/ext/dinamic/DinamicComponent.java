/*
 * Builds DinamicX views from an entry's template config and renders bound data into them, with all
 * instances sharing one lazily built engine. create reads the template, asks the engine to
 * download it when it has no local copy, and returns the view the engine creates. bind turns the
 * data into a fresh JSONObject, writes the listener's extras over it, renders it, and can then
 * report the view as appeared. mAutoAppearOnBind is written by create and read by bind, so an
 * instance follows the setting of the last entry it created a view for.
 */
package com.alibaba.wireless.lst.turbox.ext.dinamic;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.lst.turbox.core.model.RawModel;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.Collections;
import java.util.Map;

/**
 * A component drawn by DinamicX from the entry's config "template" ({name, url, version}). Bound
 * data is rendered into it as JSON (a RawModel as its raw JSON), with the listener's extras added.
 */
public class DinamicComponent implements Component<Object> {

    /**
     * Called on every bind; its entries are put after the data's, so on an equal key the extra's
     * value wins.
     */
    public interface OnAddExtraListener {
        Map<String, Object> onAddExtra();
    }

    /**
     * Shared by every DinamicComponent, so downloaded templates and created views all go through
     * one engine.
     */
    private static DinamicXEngine sEngine;

    private OnAddExtraListener mOnAddExtraListener;
    private boolean mAutoAppearOnBind;

    /**
     * Synchronized so that concurrent first calls build a single engine; every later call returns
     * that same one.
     */
    static synchronized DinamicXEngine engine() {
        if (sEngine == null) {
            sEngine = new DinamicXEngine(new DXEngineConfig.Builder("turbox").build());
        }
        return sEngine;
    }

    public void setOnAddExtraListener(OnAddExtraListener onAddExtraListener) {
        mOnAddExtraListener = onAddExtraListener;
    }

    /** The DinamicX view of the entry's template, or null when the entry names no template. */
    @Override
    public View create(Context context, ComponentModel model) {
        // A null model, a null config map or a missing "template" key all end the same way: no
        // view.
        Object config = model == null || model.config == null ? null : model.config.get("template");
        if (config == null) {
            return null;
        }
        // The template config has to convert to a JSON object (a map or a bean); a value that
        // converts to anything else fails this cast.
        JSONObject template = (JSONObject) JSON.toJSON(config);
        if (template.getString("name") == null) {
            return null;
        }
        // Only a Boolean true enables it; the text "true" or a missing key leaves it false.
        mAutoAppearOnBind = Boolean.TRUE.equals(model.config.get("autoAppearOnBind"));
        DXTemplateItem item = new DXTemplateItem();
        item.name = template.getString("name");
        // A template with no version gets version 0.
        item.version = template.getLongValue("version");
        item.templateUrl = template.getString("url");
        // The download is requested only when the engine has no local copy of this template.
        if (engine().fetchTemplate(item) == null) {
            engine().downLoadTemplates(Collections.singletonList(item));
        }
        return engine().createView(context, null, item).result;
    }

    @Override
    public void bind(View view, Object data) {
        // Position -1 marks a bind outside a list; if auto-appear is on, onAppear then gets index
        // 0.
        bind(view, data, -1);
    }

    /** Renders the data into the view; a position of 0 or more is its place in a list. */
    public void bind(View view, Object data, int position) {
        // Views built for another component, or a null returned by create, are skipped.
        if (!(view instanceof DXRootView)) {
            return;
        }
        Object raw = data instanceof RawModel ? ((RawModel) data).getRaw() : data;
        // JSON text (such as a RawModel's raw string) is parsed; any other value is converted, so
        // a bean becomes a JSONObject of its properties.
        Object json = raw instanceof String ? JSON.parse((String) raw) : JSON.toJSON(raw);
        // A fresh object means extras are never written into the map the data came in; data that
        // is not a JSON object (an array or a number) leaves it empty, so only extras get
        // rendered.
        JSONObject object = new JSONObject();
        if (json instanceof JSONObject) {
            object.putAll((JSONObject) json);
        }
        if (mOnAddExtraListener != null) {
            Map<String, Object> extras = mOnAddExtraListener.onAddExtra();
            if (extras != null) {
                object.putAll(extras);
            }
        }
        engine().renderTemplate((DXRootView) view, object);
        if (mAutoAppearOnBind) {
            // Position 3 reports index 3, while -1 is clamped to 0.
            onAppear(view, Math.max(position, 0));
        }
    }

    /**
     * Nothing is released on unbind; the view keeps its last rendered data.
     */
    @Override
    public void unbind(View view, Object data) {
    }

    /**
     * Non-DinamicX views are ignored, so this is a no-op for them.
     */
    public void onAppear(View view, int index) {
        if (view instanceof DXRootView) {
            engine().onRootViewAppear((DXRootView) view, index);
        }
    }
}
