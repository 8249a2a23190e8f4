/*
 * Keeps a Render attached to a Weex instance so that code holding only the instance can get it
 * back later. Only AliWXSDKInstance has the extras map used here. For any other WXSDKInstance,
 * storing and removing do nothing and reading returns null. All three methods share the
 * TR_MIX_RENDER key, so each instance holds one Render at a time.
 */
package com.alibaba.triver.pha_engine.utils;

import com.alibaba.aliweex.AliWXSDKInstance;
import com.alibaba.ariver.engine.api.Render;
import com.taobao.weex.WXSDKInstance;

public class MixCommonUtils {

    private static final String TR_MIX_RENDER = "TR_MIX_RENDER";


    /**
     * 将Render存到WeexInstance中，方便后续使用
     */
    public static void putRenderToWeexInstance(WXSDKInstance wxsdkInstance, Render render) {
        if (wxsdkInstance instanceof AliWXSDKInstance) {
            ((AliWXSDKInstance) wxsdkInstance).putExtra(TR_MIX_RENDER, render);
        }
    }

    /**
     * 将存入的Render实例移除
     */
    public static void removeRenderFromWeexInstance(WXSDKInstance wxsdkInstance) {
        if (wxsdkInstance instanceof AliWXSDKInstance) {
            ((AliWXSDKInstance) wxsdkInstance).removeExtra(TR_MIX_RENDER);
        }
    }

    /**
     * 从weex实例中获取存入的Render实例
     */
    public static Render getRenderFromWeexInstance(WXSDKInstance wxsdkInstance) {
        if (wxsdkInstance instanceof AliWXSDKInstance) {
            Object obj = ((AliWXSDKInstance) wxsdkInstance).getExtra(TR_MIX_RENDER);
            // A value stored under the key that is not a Render also yields null.
            if (obj instanceof Render) {
                return (Render) obj;
            }
        }
        return null;
    }
}
