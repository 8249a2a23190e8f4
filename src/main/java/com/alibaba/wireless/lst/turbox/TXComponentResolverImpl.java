/*
 * Maps component names to classes and makes a fresh instance on every resolve, so components never
 * share view state. "dinamicComponent" is registered from the start, and others are added by name
 * later.
 */
package com.alibaba.wireless.lst.turbox;

import android.util.Log;

import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.api.ComponentResolver;
import com.alibaba.wireless.lst.turbox.ext.dinamic.DinamicComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The shared resolver: "dinamicComponent" plus the component classes registered by name; each
 * resolve makes a new instance.
 */
public class TXComponentResolverImpl implements ComponentResolver {
    /**
     * A ConcurrentHashMap lets names be registered while other threads resolve; registering an
     * existing name replaces its class.
     */
    private final Map<String, Class<? extends Component>> mResolvers = new ConcurrentHashMap<>();

    public TXComponentResolverImpl() {
        addResolver("dinamicComponent", DinamicComponent.class);
    }

    public void addResolver(String name, Class<? extends Component> componentClass) {
        mResolvers.put(name, componentClass);
    }

    @Override
    public Component resolve(String name) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        Class<? extends Component> componentClass = name == null ? null : mResolvers.get(name);
        if (componentClass == null) {
            return null;
        }
        try {
            // Class.newInstance needs an accessible no-argument constructor. When it fails, the
            // error is logged and null is returned, the same as for an unknown name.
            return componentClass.newInstance();
        } catch (ReflectiveOperationException e) {
            Log.e("turbox", "cannot make " + componentClass, e);
            return null;
        }
    }
}
