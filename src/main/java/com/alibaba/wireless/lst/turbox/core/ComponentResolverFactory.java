package com.alibaba.wireless.lst.turbox.core;

import com.alibaba.wireless.lst.turbox.TXComponentResolverImpl;
import com.alibaba.wireless.lst.turbox.core.api.ComponentResolver;

/** Gives the one shared resolver, where startup jobs register the app's components. */
public class ComponentResolverFactory {
    private static final ComponentResolver sResolver = new TXComponentResolverImpl();

    public static ComponentResolver create() {
        return sResolver;
    }
}
