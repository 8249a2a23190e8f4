/*
 * Holds one group of services: callers fill the key-to-class-name map returned by
 * getServiceNames(), then initGroup() creates each class by reflection and runs its init on its
 * own new thread. get() finds an instance by the interface's binary name. destory() destroys and
 * drops the instances but keeps the name map, so initGroup() can build them again.
 */
package com.alibaba.wireless.core;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * @Description: service 管理器
 */
public class ServiceGroup {

    private static final String TAG = "ServiceGroup";

    /**
     * Shares its keys with serviceNames; get() looks up by Class.getName(), so a key must be the
     * fully qualified interface name to be found.
     */
    private Map<String, Service> services = new HashMap<String, Service>(8);//具体的服务实现
    private Class groupType;//服务分组的class


    /**
     * Key to implementation class name; getServiceNames() hands out this map itself, so entries
     * must be added before initGroup() runs.
     */
    private Map<String, String> serviceNames = new HashMap<String, String>(8);

    public ServiceGroup(Class groupType) {
        this.groupType = groupType;
    }

    /**
     * 该服务分组是否包含了一个接口定义
     *
     * @param interfaceClass
     * @return
     */
    public boolean isContainService(Class interfaceClass) {
        // True when interfaceClass is groupType itself or a subtype of it.
        return groupType.isAssignableFrom(interfaceClass);
    }


    /**
     * 获取服务的实现
     *
     * @param interfaceClass
     * @return
     */
    public Service get(Class interfaceClass) {
        return services.get(interfaceClass.getName());
    }

    /**
     * 获取服务名
     *
     * @return
     */
    public Map<String, String> getServiceNames() {
        return serviceNames;
    }

    /**
     * 初始化当前组件，加载组件中的service
     * 并且启动service
     *
     * @param context
     * @param serviceConfig
     */
    public void initGroup(Context context, ServiceConfig serviceConfig) {

        // 1.根据当前的ServiceGroup中包含的类名称，列表创建具体的实例
        loadServices(context, serviceConfig);

        // Each service gets its own new thread, so inits run in no fixed order and initGroup()
        // returns before they finish; get() can hand out a service that is still initialising.
        for (final Service service : services.values()) {

            // 在子线程里去执行当前service的初始化
            Schedulers.newThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    try {
                        service.init(context, serviceConfig);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            });

        }
    }

    /**
     * 加载所有的service
     *
     * @param context
     * @param serviceConfig
     */
    private void loadServices(Context context, ServiceConfig serviceConfig) {
        // A class that cannot be loaded or constructed is logged and skipped, and the rest still
        // load.
        for (Object tmpKey : serviceNames.keySet()) {
            String serviceName = serviceNames.get(tmpKey);

            try {
                createServiceInstance(serviceName, (String) tmpKey);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }

        }
    }

    /**
     * 生成一个service的实例
     *
     * @param serviceName
     * @param key
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    private void createServiceInstance(String serviceName, String key) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        Class clazz = Class.forName(serviceName);
        // newInstance needs an accessible no-argument constructor; an object that is not a Service
        // is dropped without a log.
        Object o = clazz.newInstance();
        if (o != null && o instanceof Service) {
            services.put(key, (Service) o);
        }
    }

    public void destory(){
        for (Service service : services.values()) {
            service.destory();
        }

        services.clear();

    }
}
