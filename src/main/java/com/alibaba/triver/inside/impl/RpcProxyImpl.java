/*
 * Hands out RPC service proxies and sends generic RPC calls through the mPaaS RPC service obtained
 * from RpcServiceHolder. Each proxy's RpcInvokeContext is filled from the framework's RVRpcConfig.
 * Both proxy getters and sendSimpleRpc follow one path: fetch the service, create the proxy, look
 * up that proxy's invoke context, then run setRpcConfig before the proxy is used. sendSimpleRpc
 * also makes the call itself through SimpleRpcService and wraps the result and the response
 * headers in an RVRpcResponse. An RpcException is rethrown as RVRpcException with its own code,
 * and any other failure with code -1.
 */
package com.alibaba.triver.inside.impl;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.rpc.RVRpcConfig;
import com.alibaba.ariver.kernel.common.rpc.RVRpcException;
import com.alibaba.ariver.kernel.common.rpc.RVRpcProxy;
import com.alibaba.ariver.kernel.common.rpc.RVRpcResponse;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.rpc.RpcServiceHolder;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.common.transport.utils.LogCatUtil;
import com.alipay.mobile.common.transport.utils.MiscUtils;
import com.alipay.mobile.common.transport.utils.TransportEnvUtil;
import com.alipay.mobile.framework.service.common.MpaasRpcService;
import com.alipay.mobile.framework.service.ext.SimpleRpcService;

import java.util.HashMap;
import java.util.Map;

public class RpcProxyImpl implements RVRpcProxy {
    private static final String TAG = "NXRpcImpl";

    @Override
    public <T> T getRpcProxy(Class<T> rpcProxyClazz) throws RVRpcException {
        // Passes a null config, so setRpcConfig applies only the debug-build gateway override, if
        // that applies, and nothing from a caller config.
        return getRpcProxy(rpcProxyClazz, null);
    }

    @Override
    public <T> T getPBRpcProxy(Class<T> rpcProxyClazz) throws RVRpcException {
        return getPBRpcProxy(rpcProxyClazz, null);
    }

    @Override
    public <T> T getRpcProxy(Class<T> rpcProxyClazz, RVRpcConfig rpcConfig) throws RVRpcException {
        // A null class is only logged and the call goes on; any failure from the service then
        // reaches the caller through the catch blocks below as an RVRpcException.
        if (rpcProxyClazz == null) {
            RVLogger.e(TAG, "getRpcProxy rpcProxyClazz is null");
        }

        try {
            MpaasRpcService rpcService = RpcServiceHolder.get();
            Object rpcProxy = rpcService.getRpcProxy(rpcProxyClazz);
            // The context is looked up for this particular proxy object, and setRpcConfig writes
            // the settings into it before the proxy is handed back.
            RpcInvokeContext context = rpcService.getRpcInvokeContext(rpcProxy);
            setRpcConfig(context, rpcConfig);
            return (T) rpcProxy;
        } catch (RpcException e) {
            // The RpcException's code is kept, but its cause, not the exception itself, becomes
            // the wrapped cause.
            throw new RVRpcException(e.getCause(), e.getCode());
        } catch (Throwable e) {
            // Any other throwable is reported with code -1.
            throw new RVRpcException(e.getCause(), -1);
        }
    }

    @Override
    public <T> T getPBRpcProxy(Class<T> rpcProxyClazz, RVRpcConfig rpcConfig) throws RVRpcException {
        if (rpcProxyClazz == null) {
            RVLogger.e(TAG, "getPBRpcProxy rpcProxyClazz is null");
        }
        try {
            MpaasRpcService rpcService = RpcServiceHolder.get();
            // Same flow as getRpcProxy, except the proxy comes from the service's getPBRpcProxy.
            Object rpcProxy = rpcService.getPBRpcProxy(rpcProxyClazz);
            RpcInvokeContext context = rpcService.getRpcInvokeContext(rpcProxy);
            setRpcConfig(context, rpcConfig);
            return (T) rpcProxy;
        } catch (RpcException e) {
            throw new RVRpcException(e.getCause(), e.getCode());
        } catch (Throwable e) {
            throw new RVRpcException(e.getCause(), -1);
        }
    }

    @Override
    public RVRpcResponse sendSimpleRpc(Node node, boolean base64, String operationType,
                                       RVRpcConfig rpcConfig, Object request,
                                       Map<String, String> extraMap) throws RVRpcException {
        if (TextUtils.isEmpty(operationType)) {
            RVLogger.e(TAG, "sendSimpleRpc operationType is empty");
        }

        try {
            MpaasRpcService rpcService = RpcServiceHolder.get();
            // The generic SimpleRpcService proxy lets any operationType be invoked by name through
            // executeRPC, without a dedicated interface.
            SimpleRpcService simpleRpcService = (SimpleRpcService) rpcService.getRpcProxy(SimpleRpcService.class);
            RpcInvokeContext context = rpcService.getRpcInvokeContext(simpleRpcService);

            // These two ext params are set on every simple call before setRpcConfig runs;
            // setRpcConfig never touches ext params, so a caller config cannot change them.
            Map<String, String> extParams = new HashMap<>();
            extParams.put("OpenAuthLogin", "YES");
            extParams.put("bizSource", "tinyapp");
            context.setExtParams(extParams);

            setRpcConfig(context, rpcConfig);
            String result = null;
            // In base64 mode the request must be a base64 String: it is decoded to bytes, sent
            // through the byte-array executeRPC, and the reply bytes are re-encoded with
            // Base64.DEFAULT.
            if (base64) {
                try {
                    byte[] data = Base64.decode((String) request, 0);
                    byte[] returnData = simpleRpcService.executeRPC(operationType, data, null);
                    result = Base64.encodeToString(returnData, Base64.DEFAULT);
                } catch (IllegalArgumentException e) {
                    RVLogger.e(TAG, e);
                }
            } else {
                // An empty or null request becomes "[{}]", a JSON array holding one empty object,
                // as the parameter list.
                String params = TextUtils.isEmpty((String) request) ? "[{}]" : (String) request;
                result = simpleRpcService.executeRPC(operationType, params, null);
            }

            // Headers are read from the same context only after executeRPC has returned.
            Map<String, String> headers = context.getResponseHeaders();
            RVRpcResponse response = new RVRpcResponse(headers, result, "");
            return response;
        } catch (RpcException e) {
            throw new RVRpcException(e.getCause(), e.getCode());
        } catch (Throwable e) {
            throw new RVRpcException(e.getCause(), -1);
        }
    }

    /**
     * Settings are applied in two stages, the debug environment override first and the caller's
     * config second, so a non-null gwUrl in the config replaces any debug gateway chosen here.
     */
    private void setRpcConfig(RpcInvokeContext context, RVRpcConfig config) {
        if (context == null) return;
        // This override runs only when the transport context reports a debuggable build. An
        // envIndex of "1" picks one of two gateways by appName, with "QN" selecting the first; "2"
        // picks a third gateway. Both turn on multiplex links, and any other value changes
        // nothing.
        if (MiscUtils.isDebugger(TransportEnvUtil.getContext())) {
            String envIndex = RVProxy.get(IEnvProxy.class).getEnvValue("envIndex");
            LogCatUtil.debug(TAG, "envIndex:" + envIndex + ",configGw:" + (config == null ? null : config.getGwUrl()));
            if (TextUtils.equals(envIndex, "1")) {
                context.setUseMultiplexLink(true);
                String appName = RVProxy.get(IEnvProxy.class).getEnvValue("appName");
                String gw = "QN".equals(appName) ? "https://rpc-pre-one.example/mgw.htm" :
                        "https://rpc-pre-two.example/mgw.htm";
                context.setGwUrl(gw);
                LogCatUtil.debug(TAG, "taobao pre env,use pre gw");
            } else if (TextUtils.equals(envIndex, "2")) {
                context.setUseMultiplexLink(true);
                context.setGwUrl("http://rpc-dev.example/mgw.htm");
            }
        }
        // Every config field is nullable and copied only when set, so unset fields leave the
        // context's current values in place.
        if (config == null) return;
        // A timeout of zero or less is ignored; for example, 0 leaves the context timeout
        // unchanged.
        if (config.getTimeout() != null && config.getTimeout() > 0) {
            context.setTimeout(config.getTimeout());
        }
        if (config.getAppId() != null) {
            context.setAppId(config.getAppId());
        }
        if (config.getGwUrl() != null) {
            context.setGwUrl(config.getGwUrl());
        }
        if (config.getRequestHeader() != null) {
            context.setRequestHeaders(config.getRequestHeader());
        }
        if (config.isCompress() != null) {
            context.setCompress(config.isCompress());
        }
        if (config.getAppKey() != null) {
            context.setAppKey(config.getAppKey());
        }
        if (config.isResetCookie() != null) {
            context.setResetCookie(config.isResetCookie());
        }
        if (config.isBgRpc() != null) {
            context.setBgRpc(config.isBgRpc());
        }
        if (config.isAllowRetry() != null) {
            context.setAllowRetry(config.isAllowRetry());
        }
        if (config.isUrgent() != null) {
            context.setUrgent(config.isUrgent());
        }
        if (config.isRpcV2() != null) {
            context.setRpcV2(config.isRpcV2());
        }
        if (config.isAllowBgLogin() != null) {
            context.setAllowBgLogin(config.isAllowBgLogin());
        }
        if (config.isAllowNonNet() != null) {
            context.setAllowNonNet(config.isAllowNonNet());
        }
        if (config.isSwitchUserLoginRpc() != null) {
            context.setSwitchUserLoginRpc(config.isSwitchUserLoginRpc());
        }
        if (config.isGetMethod() != null) {
            context.setGetMethod(config.isGetMethod());
        }
        // enableEncrypt is stored inverted as disableEncrypt, and disableEncrypt is written after
        // it, so it wins. For example, enableEncrypt=true with disableEncrypt=true ends with
        // encryption disabled.
        if (config.isEnableEncrypt() != null) {
            context.setDisableEncrypt(!config.isEnableEncrypt());
        }
        if (config.isDisableEncrypt() != null) {
            context.setDisableEncrypt(config.isDisableEncrypt());
        }
    }

    @Override
    public RVRpcResponse sendSimpleRpcJsapi(Node node, boolean b, String s, RVRpcConfig rvRpcConfig, Object o, Map<String, String> map) throws RVRpcException {
        return null;
    }
}
