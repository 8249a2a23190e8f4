/*
 * Turns a template's component entries into native views and gives each one its part of the page
 * data. create builds a fresh RootContainer and resolves each entry by name. It skips entries that
 * are null, unnamed, outside the bucket ids or unknown to the resolver. bind, unbind, the tag
 * lookups and the scroll and appear calls all walk that container's component infos, so they do
 * nothing until create has run. Bucket ids must be set before create to count, and each bind fills
 * every component before any divider adjusts.
 */
package com.alibaba.wireless.lst.turbox.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.api.ComponentDataTransfer;
import com.alibaba.wireless.lst.turbox.core.api.ComponentResolver;
import com.alibaba.wireless.lst.turbox.core.api.Divider;
import com.alibaba.wireless.lst.turbox.core.api.MixedComponent;
import com.alibaba.wireless.lst.turbox.core.api.Scrolled;
import com.alibaba.wireless.lst.turbox.core.component.RootContainer;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;
import com.alibaba.wireless.lst.turbox.ext.dinamic.DinamicComponent;
import com.alibaba.wireless.lst.turbox.ext.dinamic.DinamicUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

/**
 * Builds the template's components through the resolver into a RootContainer, and binds each one
 * to its part of the page data (its "transfer" class, else its "dataPath", else all of it).
 */
public class ComponentRender extends Render {
    private static final String TAG = "turbox";

    private final ComponentResolver mResolver;
    /**
     * Null means no bucket ids were given, so every entry that names a bucket is skipped.
     */
    private List<String> mBucketIds;
    private RootContainer mRoot;

    public ComponentRender(ComponentResolver resolver) {
        mResolver = resolver;
    }

    /** Comma separated; a component entry with a "bucket" is built only when it is among them. */
    public void setBucketIds(String bucketIds) {
        // Split on commas as given, so "a,b" gives ["a","b"]; an empty or null string gives null.
        mBucketIds = TextUtils.isEmpty(bucketIds) ? null : Arrays.asList(bucketIds.split(","));
    }

    @Override
    public View create(Context context, TemplateModel model) {
        mRoot = new RootContainer(context);
        if (model.components == null) {
            return mRoot;
        }
        for (ComponentModel cm : model.components) {
            if (cm == null || cm.name == null
                    || (!TextUtils.isEmpty(cm.bucket) && (mBucketIds == null || !mBucketIds.contains(cm.bucket)))) {
                continue;
            }
            Component component = mResolver.resolve(cm.name);
            if (component == null) {
                Log.w(TAG, "no component for " + cm.name);
                continue;
            }
            // Given before create so the component can already use its template there; JSON.toJSON
            // puts the config value into fastjson form for the cast.
            if (component instanceof MixedComponent && cm.config != null) {
                Object template = cm.config.get("template");
                ((MixedComponent) component).setTemplateInfo(template == null ? null : (JSONObject) JSON.toJSON(template));
            }
            // The info is kept even when create returns no view, so the component still gets data
            // and tag lookups still find it; only its bind and unbind calls are skipped.
            mRoot.add(component, cm, component.create(context, cm));
        }
        return mRoot;
    }

    @Override
    public void bind(Object data) {
        if (mRoot == null) {
            return;
        }
        List<RootContainer.ComponentInfo> infos = mRoot.getComponentInfos();
        for (RootContainer.ComponentInfo info : infos) {
            // Overwritten on every bind, so later tag lookups and updates see what was last bound.
            info.data = dataOf(info, data);
            bind(info);
        }
        // A second pass, after every component is bound, so each divider sees its neighbours in
        // their bound state around index i of the full list.
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).component instanceof Divider) {
                ((Divider) infos.get(i).component).adjust(infos, i);
            }
        }
    }

    /**
     * Example: with no transfer and dataPath "model.payment", the component gets the value at that
     * path of the page data; with neither set it gets the page data itself.
     */
    private Object dataOf(RootContainer.ComponentInfo info, Object data) {
        ComponentModel cm = info.model;
        if (!TextUtils.isEmpty(cm.transfer)) {
            try {
                // Instantiated through its no-argument constructor on every bind; a missing class,
                // a failing constructor or a class that is not a ComponentDataTransfer gives the
                // component null data instead of stopping the page.
                ComponentDataTransfer transfer = (ComponentDataTransfer) Class.forName(cm.transfer).newInstance();
                return transfer.transfer(info.component, data);
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.e(TAG, "bad transfer " + cm.transfer, e);
                return null;
            }
        }
        return TextUtils.isEmpty(cm.dataPath) ? data : DinamicUtil.getValue(cm.dataPath, data);
    }

    private void bind(RootContainer.ComponentInfo info) {
        if (info.view == null) {
            return;
        }
        try {
            info.component.bind(info.view, info.data);
        } catch (RuntimeException e) {
            Log.e(TAG, "bind failed: " + info.model.name, e);
        }
    }

    /** Lets the function change the data of the components with this tag, then binds them again. */
    public void updateComponentByTag(String tag, Func1<Map<String, Object>, Map<String, Object>> update) {
        if (mRoot == null) {
            return;
        }
        for (RootContainer.ComponentInfo info : mRoot.getComponentInfos()) {
            if (tag != null && tag.equals(info.model.tag)) {
                // Data that is not a map reaches the function as null; whatever it returns becomes
                // the new data, and dividers are not adjusted again.
                info.data = update.call(info.data instanceof Map ? (Map<String, Object>) info.data : null);
                bind(info);
            }
        }
    }

    /** The bound data of the first component with this tag, when it is a map. */
    public Map<String, Object> getDataByTag(String tag) {
        if (mRoot != null) {
            for (RootContainer.ComponentInfo info : mRoot.getComponentInfos()) {
                if (tag != null && tag.equals(info.model.tag)) {
                    return info.data instanceof Map ? (Map<String, Object>) info.data : null;
                }
            }
        }
        return null;
    }

    @Override
    public void unbind() {
        if (mRoot == null) {
            return;
        }
        for (RootContainer.ComponentInfo info : mRoot.getComponentInfos()) {
            if (info.view != null) {
                info.component.unbind(info.view, info.data);
            }
        }
    }

    @Override
    public void onScrolled() {
        if (mRoot == null) {
            return;
        }
        for (RootContainer.ComponentInfo info : mRoot.getComponentInfos()) {
            if (info.component instanceof Scrolled) {
                ((Scrolled) info.component).scrolled();
            }
        }
    }

    @Override
    public void onAppear(int index) {
        if (mRoot == null) {
            return;
        }
        for (RootContainer.ComponentInfo info : mRoot.getComponentInfos()) {
            if (info.component instanceof DinamicComponent && info.view != null) {
                ((DinamicComponent) info.component).onAppear(info.view, index);
            }
        }
    }
}
