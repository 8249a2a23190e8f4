package com.alibaba.ariver.kernel.api.extension;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.api.proxy.AuthDialogProxy;
import com.alibaba.ariver.permission.extension.auth.TRVOpenAuthHelper;
import com.alibaba.ariver.permission.view.LocalPermissionDialog;
import com.alibaba.ariver.permission.view.PermissionPermitListener;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HAND-WRITTEN stand-in for the Ariver kernel's extension registry and JS API dispatcher (outside host
 * program, not fetched). Manifests register here: their proxies go to RVProxy, their bridge extensions
 * are indexed by JS API name (each {@link ActionFilter} method's name, plus the manifest's DSL aliases),
 * and their extension classes are bound to the extension point interfaces they name.
 * {@link #callBridge} calls one JS API by name the way the kernel does: it binds the method's annotated
 * parameters from the call's params, node, context and callback, runs it on the calling thread and
 * sends a returned JSONObject/BridgeResponse to the callback. Before a JS API that uses a device scope (location,
 * microphone) runs for an app that has its app info, the user is asked once through the registered
 * {@link AuthDialogProxy}'s local permission dialog; the answer is kept under the app's permission key ("1" granted,
 * "0" refused, as the app's authorisation settings read and switch it) and a refused scope answers FORBIDDEN.
 */
public class ExtensionManager {
    private static final String TAG = "AriverKernel:ExtensionManager";
    private static final ExtensionManager sInstance = new ExtensionManager();

    private static class Action {
        final Class<? extends BridgeExtension> owner;
        final Method method;

        Action(Class<? extends BridgeExtension> owner, Method method) {
            this.owner = owner;
            this.method = method;
        }
    }

    private static class Registered {
        final Object impl;
        final Object scope;

        Registered(Object impl, Object scope) {
            this.impl = impl;
            this.scope = scope;
        }
    }

    /** JS APIs that use a device scope, and the words the user is asked with. */
    private static final Map<String, String> DEVICE_SCOPES = new HashMap<>();
    private static final Map<String, String> SCOPE_WORDS = new HashMap<>();

    static {
        DEVICE_SCOPES.put("getLocation", "scope.location");
        DEVICE_SCOPES.put("getCurrentLocation", "scope.location");
        DEVICE_SCOPES.put("startAudioRecord", "scope.audioRecord");
        SCOPE_WORDS.put("scope.location", "你的位置信息");
        SCOPE_WORDS.put("scope.audioRecord", "你的麦克风");
    }

    private final Map<String, Action> mActions = new ConcurrentHashMap<>();
    private final Map<Class<?>, BridgeExtension> mBridgeInstances = new ConcurrentHashMap<>();
    private final Map<String, List<Registered>> mExtensions = new ConcurrentHashMap<>();
    private final List<RVManifest> mManifests = new CopyOnWriteArrayList<>();

    public static ExtensionManager getInstance() {
        return sInstance;
    }

    /** Reads one manifest: proxies, bridge extensions with their DSL aliases, and extensions. */
    public void register(RVManifest manifest) {
        if (mManifests.contains(manifest)) {
            return;
        }
        mManifests.add(manifest);
        List<RVManifest.IProxyManifest> proxies = manifest.getProxies();
        if (proxies != null) {
            for (RVManifest.IProxyManifest proxy : proxies) {
                proxy.register();
            }
        }
        List<RVManifest.BridgeExtensionManifest> bridges = manifest.getBridgeExtensions();
        if (bridges != null) {
            for (RVManifest.BridgeExtensionManifest bridge : bridges) {
                registerBridgeExtension(bridge.extensionClass, bridge.dsls);
            }
        }
        List<ExtensionMetaInfo> extensions = manifest.getExtensions();
        if (extensions != null) {
            for (ExtensionMetaInfo info : extensions) {
                try {
                    Object impl = Class.forName(info.extensionClass).getDeclaredConstructor().newInstance();
                    for (String point : info.filter) {
                        addExtension(point, impl, null);
                    }
                } catch (Throwable t) {
                    RVLogger.e(TAG, "cannot create extension " + info.extensionClass, t);
                }
            }
        }
    }

    public List<RVManifest> getManifests() {
        return new ArrayList<>(mManifests);
    }

    public void registerBridgeExtension(Class<? extends BridgeExtension> clazz, List<BridgeDSL> dsls) {
        for (Method method : clazz.getMethods()) {
            ActionFilter filter = method.getAnnotation(ActionFilter.class);
            if (filter != null) {
                String name = filter.value().isEmpty() ? method.getName() : filter.value();
                mActions.put(name, new Action(clazz, method));
            }
        }
        if (dsls != null) {
            for (BridgeDSL dsl : dsls) {
                Action action = findAction(clazz, dsl.getAction());
                if (action != null) {
                    mActions.put(dsl.getName(), action);
                }
            }
        }
    }

    private Action findAction(Class<? extends BridgeExtension> clazz, String methodName) {
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(methodName)) {
                return new Action(clazz, method);
            }
        }
        return null;
    }

    /** Registers an implementation of an extension point, for one node (its App or Page) or for all when node is null. */
    public void registerExtensionByPoint(Node node, Class<?> point, Object extension) {
        addExtension(point.getName(), extension, node);
    }

    private void addExtension(String point, Object impl, Object scope) {
        List<Registered> list = mExtensions.get(point);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mExtensions.put(point, list);
        }
        list.add(new Registered(impl, scope));
    }

    List<Object> findExtensions(Class<?> point, Node node) {
        List<Object> result = new ArrayList<>();
        List<Registered> list = mExtensions.get(point.getName());
        if (list != null) {
            for (Registered registered : list) {
                if (registered.scope == null || isSelfOrAncestor(registered.scope, node)) {
                    result.add(registered.impl);
                }
            }
        }
        return result;
    }

    private static boolean isSelfOrAncestor(Object scope, Node node) {
        for (Node n = node; n != null; n = n.getParentNode()) {
            if (n == scope) {
                return true;
            }
        }
        return false;
    }

    public boolean hasBridge(String name) {
        return mActions.containsKey(name);
    }

    /** The bridge extension instance serving a JS API class, made once and kept. */
    public synchronized BridgeExtension getBridgeExtension(Class<? extends BridgeExtension> clazz) throws Exception {
        BridgeExtension extension = mBridgeInstances.get(clazz);
        if (extension == null) {
            extension = clazz.getDeclaredConstructor().newInstance();
            extension.onInitialized();
            mBridgeInstances.put(clazz, extension);
        }
        return extension;
    }

    /**
     * Calls the JS API {@code name} with {@code params}, as the kernel does for a call coming from a
     * mini app's page. An unknown name answers {@link BridgeResponse#NOT_FOUND}.
     */
    public void callBridge(final String name, final JSONObject params, final Node node, final ApiContext apiContext, final BridgeCallback callback) {
        final Action action = mActions.get(name);
        if (action == null) {
            callback.sendBridgeResponse(BridgeResponse.NOT_FOUND);
            return;
        }
        final App app = node == null ? null : node.bubbleFindNode(App.class);
        final String scope = DEVICE_SCOPES.get(name);
        final String appKey = TRVOpenAuthHelper.getAuthAppkey(app);
        if (scope != null && appKey != null) {
            final KVStorageProxy storage = RVProxy.get(KVStorageProxy.class);
            final String key = TRVOpenAuthHelper.buildPermissionKey(app, app.getAppId(), scope);
            String granted = storage.getString(appKey, key);
            if ("0".equals(granted)) {
                callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
                return;
            } else if (!"1".equals(granted)) {
                LocalPermissionDialog dialog = RVProxy.get(AuthDialogProxy.class).getLocalPermissionDialog(app.getAppContext().getContext());
                dialog.setDialogContent("“" + app.getData(AppModel.class).getAppInfoModel().getName() + "”申请使用" + SCOPE_WORDS.get(scope), null, null);
                dialog.setPermissionPermitListener(new PermissionPermitListener() {
                    @Override
                    public void onSuccess() {
                        storage.putString(appKey, key, "1");
                        invoke(name, action, params, node, apiContext, callback);
                    }

                    @Override
                    public void onFailed(int code, Object message, boolean cancelled) {
                        storage.putString(appKey, key, "0");
                        callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
                    }
                });
                dialog.show();
                return;
            }
        }
        invoke(name, action, params, node, apiContext, callback);
    }

    private void invoke(String name, Action action, JSONObject params, Node node, ApiContext apiContext, BridgeCallback callback) {
        JSONObject request = params == null ? new JSONObject() : params;
        try {
            BridgeExtension extension = getBridgeExtension(action.owner);
            Method method = action.method;
            Class<?>[] types = method.getParameterTypes();
            Annotation[][] annotations = method.getParameterAnnotations();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = bind(types[i], annotations[i], request, node, apiContext, callback);
            }
            Object result;
            try {
                result = method.invoke(extension, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (result instanceof BridgeResponse) {
                callback.sendBridgeResponse((BridgeResponse) result);
            } else if (result instanceof JSONObject) {
                callback.sendJSONResponse((JSONObject) result);
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, "JS API " + name + " failed", t);
            callback.sendBridgeResponse(BridgeResponse.newError(3, String.valueOf(t)));
        }
    }

    private static Object bind(Class<?> type, Annotation[] annotations, JSONObject request, Node node,
                               ApiContext apiContext, BridgeCallback callback) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof BindingCallback) {
                return callback;
            } else if (annotation instanceof BindingApiContext) {
                return apiContext;
            } else if (annotation instanceof BindingRequest) {
                return request;
            } else if (annotation instanceof BindingNode) {
                return node == null ? null : node.bubbleFindNode(((BindingNode) annotation).value());
            } else if (annotation instanceof BindingParam) {
                return bindParam(type, (BindingParam) annotation, request);
            }
        }
        if (type == BridgeCallback.class) {
            return callback;
        }
        if (type == ApiContext.class) {
            return apiContext;
        }
        return defaultOf(type);
    }

    private static Object bindParam(Class<?> type, BindingParam param, JSONObject request) {
        Object value = null;
        String[] keys = param.value().length > 0 ? param.value() : param.name();
        for (String key : keys) {
            if (request.containsKey(key)) {
                value = request.get(key);
                break;
            }
        }
        if (type == String.class) {
            return value == null ? (param.stringDefault().isEmpty() ? null : param.stringDefault()) : String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            return value == null ? param.intDefault() : asNumber(value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return value == null ? param.longDefault() : asNumber(value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return value == null ? 0d : asNumber(value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return value == null ? 0f : asNumber(value).floatValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return value == null ? param.booleanDefault()
                    : (value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value)));
        }
        if (value == null) {
            return defaultOf(type);
        }
        if (type == String[].class && value instanceof List) {
            return ((List<?>) value).stream().map(String::valueOf).toArray(String[]::new);
        }
        if (type == JSONObject.class && !(value instanceof JSONObject)) {
            return value instanceof Map ? new JSONObject((Map<String, Object>) value) : JSONObject.parseObject(String.valueOf(value));
        }
        return type.isInstance(value) ? value : defaultOf(type);
    }

    private static Number asNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        return Double.valueOf(String.valueOf(value));
    }

    private static Object defaultOf(Class<?> type) {
        if (!type.isPrimitive()) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == float.class) {
            return 0f;
        }
        return 0;
    }
}
