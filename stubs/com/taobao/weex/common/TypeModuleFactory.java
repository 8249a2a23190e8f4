// Stand-in for Weex's module factory (outside engine, not fetched): makes a module of its class.
package com.taobao.weex.common;

public class TypeModuleFactory<T extends WXModule> {
    private final Class<T> clazz;

    public TypeModuleFactory(Class<T> clazz) {
        this.clazz = clazz;
    }

    public T buildInstance() throws Exception {
        return clazz.newInstance();
    }

    /** the names of the module's @JSMethod methods */
    public String[] getMethods() {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (java.lang.reflect.Method m : clazz.getMethods()) {
            if (m.isAnnotationPresent(com.taobao.weex.annotation.JSMethod.class)) {
                names.add(m.getName());
            }
        }
        return names.toArray(new String[0]);
    }

    public Class<T> getModuleClass() {
        return clazz;
    }
}
