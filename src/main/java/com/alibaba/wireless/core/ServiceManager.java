/*
 * Process-wide registry from interface canonical names to Service implementations, reached through
 * one eager instance. add() registers services and init() runs each one's init, plus lazyInit for
 * a LazyInitService, on a background thread. get() returns the registered service after calling
 * its lazyInit, or builds and caches a do-nothing proxy, so a non-null api never gives null;
 * require() gives only a registered service or null.
 */
package com.alibaba.wireless.core;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @Description: service 管理类
 */
public class ServiceManager {

    private static final String TAG = "ServiceManager";

    private static ServiceManager instance = new ServiceManager();

    /**
     * A LinkedHashMap keeps registration order, which is the order init() visits services.
     */
    private Map<String,Service> services = new LinkedHashMap<String,Service>(8);

    private ServiceManager(){

    }

    public static ServiceManager instance(){
        return instance;
    }

    public static void init(final Context context,final ServiceConfig serviceConfig){
        // observeOn delivers the values one at a time on a single new worker thread, so services
        // initialise one after another in registration order while init() returns at once; an
        // exception from one service is caught so later ones still run.
        Observable.from(instance.services.values())
                .observeOn(Schedulers.newThread())
                .subscribe(new Action1<Service>() {
                    @Override
                    public void call(Service service) {
                        try{
                            Log.e("service_manager","init -> "+service.getClass().getCanonicalName());
                            service.init(context,serviceConfig);
                            if (service instanceof LazyInitService){
                                ((LazyInitService) service).lazyInit();
                            }
                            Log.e("service_manager","inited -> "+service.getClass().getCanonicalName());
                        }catch (Exception e){
                            Log.e("service_manager","failed to init service "+service.getClass().getCanonicalName(),e);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("service_manager","failed to init service",throwable);
                    }
                });
    }

    /**
     * Locks the single instance, the same lock get() uses; a null service is ignored and a later
     * add for the same api replaces the earlier entry, including a proxy cached by get().
     */
    public synchronized void add(Class<? extends Service> api,Service service){
        if (service == null){
            return;
        }
        instance.services.put(api.getCanonicalName(),service);
    }

    /**
     * Only empties the map; the services' own destory is not called, and later get() calls hand
     * out fresh proxies.
     */
    public static void destory(){
        instance.services.clear();
    }

    /**
     * Supplies the proxy's return value: null for reference types and void, zero or false for
     * primitives so unboxing the result does not throw; an int method returns 0, a boolean one
     * false.
     */
    private static Object defaultValue(Class<?> type){
        if (!type.isPrimitive() || type == void.class) return null;
        if (type == boolean.class) return false;
        if (type == char.class) return '\0';
        if (type == byte.class) return (byte) 0;
        if (type == short.class) return (short) 0;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        return 0d;
    }


    public static <T extends Service> T get(Class<T> api){

        if (api == null){
            return null;
        }

        T service;
        synchronized (instance){
            service = (T) instance.services.get(api.getCanonicalName());
        }

        if (service == null){
            // no registered implementation: hand out a proxy whose methods return null, or a default value for primitives
            service = (T) Proxy.newProxyInstance(api.getClassLoader(), new Class[]{api, Service.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                    // equals and hashCode use identity so a proxy works as a map key; every other
                    // method, toString included, falls through to defaultValue.
                    if (method.getDeclaringClass() == Object.class && "equals".equals(method.getName())){
                        return o == objects[0];
                    }
                    if (method.getDeclaringClass() == Object.class && "hashCode".equals(method.getName())){
                        return System.identityHashCode(o);
                    }
                    return defaultValue(method.getReturnType());
                }
            });

            // cache auto create service, unless add() has registered one meanwhile
            synchronized (instance){
                // If add() registered a service first, this call still returns its own proxy,
                // while later get() calls find the registered service.
                if (!instance.services.containsKey(api.getCanonicalName())){
                    instance.services.put(api.getCanonicalName(),service);
                }
            }
        }else{
            // lazyInit is called on every get() of a registered service, not just the first.
            service.lazyInit();
        }

        return service;
    }


    /**
     * Unlike get(), no proxy is made: an unregistered api gives null.
     */
    public static <T extends Service> T require(Class<T> api){

        if (api == null){
            return null;
        }

        T service = (T) instance.services.get(api.getCanonicalName());

        if (service != null){
            service.lazyInit();
        }

        return service;
    }
}
