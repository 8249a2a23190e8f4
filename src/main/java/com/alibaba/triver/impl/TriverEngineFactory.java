/*
 * Chooses which engine class runs an app and builds it. createEngine asks generateEngineType for a
 * type, looks up the engine class that TriverKernel holds for that type, and builds it
 * reflectively through its (String, Node) constructor. generateEngineType stores each choice in
 * currentEngineType, and getEngineType reports that stored value. getEngineType ignores its id
 * argument and returns the MINIAPP default until the first engine has been created.
 */
package com.alibaba.triver.impl;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.BaseEngineImpl;
import com.alibaba.ariver.engine.api.EngineFactory;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.triver.kernel.EngineType;
import com.alibaba.triver.kernel.TriverKernel;

import java.lang.reflect.Constructor;

public class TriverEngineFactory implements EngineFactory {
    private static final String TAG = "TriverEngineFactory";
    /**
     * Last type picked by generateEngineType; it is shared by every app this factory instance
     * serves and is null before the first createEngine call.
     */
    private EngineType currentEngineType;
    private static final EngineType DEFAULT_ENGINE_TYPE = EngineType.MINIAPP;

    @Override
    public String getEngineType(String id) {
        return currentEngineType == null ? DEFAULT_ENGINE_TYPE.name() : currentEngineType.name();
    }

    @Override
    public RVEngine createEngine(String type, Node parent, String id) {
        RVLogger.d(TAG, "createEngine " + type);
        // parent is cast to App here, outside the try, so it must be an App or null.
        Class<? extends BaseEngineImpl> engineClass = TriverKernel.getEngine(generateEngineType(id, (App) parent));
        BaseEngineImpl engine = null;
        // Any failure while building the engine is logged and makes this method return null: a
        // null class, no (String, Node) constructor, or a constructor that throws.
        try {
            Constructor<? extends BaseEngineImpl> constructor = engineClass.getConstructor(String.class, Node.class);
            engine = constructor.newInstance(id, parent);
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }
        return engine;
    }

    /**
     *	优先取启动参数中的
     *	其次取包中的
     */
    private EngineType generateEngineType(String appId, App app) {
        EngineType engineType = null;
        if (app != null) {
            Bundle startParams = app.getStartParams();
            if (startParams != null) {
                // A start parameter "isCanal" equal to "true", in any letter case, selects WIDGET
                // and skips the package data entirely.
                String isCanval = startParams.getString("isCanal");
                if ("true".equalsIgnoreCase(isCanval)) {
                    engineType = EngineType.WIDGET;
                    currentEngineType = engineType;
                    return engineType;
                }
            }
            AppModel appModel = app.getData(AppModel.class);
            if (appModel != null) {
                // The type is read from the app only when AppModel data is attached; without that
                // data the default applies.
                engineType = EngineType.getEngineType(app);
            }
        }
        // A null app, missing AppModel data, or a null result from EngineType.getEngineType all
        // end as MINIAPP.
        engineType = engineType == null ? DEFAULT_ENGINE_TYPE : engineType;
        currentEngineType = engineType;
        return engineType;
    }
}
