package com.alibaba.android.prefetchx.plugin.jsmodule.adapter;

/**
 * JS执行器
 */
public interface IJavaScriptExecutor {

    /**
     * @param script script数据
     */
    void evaluateScript(String script);
}
