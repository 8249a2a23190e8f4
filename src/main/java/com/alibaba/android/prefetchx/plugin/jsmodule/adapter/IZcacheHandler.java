package com.alibaba.android.prefetchx.plugin.jsmodule.adapter;

/**
 * zcache处理器
 */
public interface IZcacheHandler {

    /**
     * 获取zcache中的模块数据
     *
     * @param moduleName 模块名
     * @return 返回模块的数据
     */
    String getModuleData(String moduleName);
}
