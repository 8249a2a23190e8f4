/*
 * Supplies resource environment values to the resource layer: the config variable is the appName
 * value read from IEnvProxy, and both signing public key getters return null.
 */
package com.alibaba.triver.inside.impl;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.proxy.RVResourceEnviromentProxy;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;

/**
 * RVResourceEnviromentProxy的实现类
 */

public class TriverResourceEnvProxy implements RVResourceEnviromentProxy {

    @Override
    public String getConfigVariable() {
        return RVProxy.get(IEnvProxy.class).getEnvValue("appName");
    }

    @Override
    public String getLegacySignPublicKey() {
        //直接返回null
        return null;
    }

    @Override
    public String getNewSignPublicKey() {
        //直接返回null
        return null;
    }
}
