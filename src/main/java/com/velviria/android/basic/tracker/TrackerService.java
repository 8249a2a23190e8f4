package com.velviria.android.basic.tracker;

import java.util.Map;

/**
 * mmc 用户行为统计服务<br/>
 *
 */
public interface TrackerService {

    /**
     * 发送自定义事件：用户的自定义行为<br/>
     *
     *@param key key值
     *@param subkey 标签值，用于区分模块
     *@param param map参数，否则不能上传
     * */
    void sendCustomEvent(String key, String subkey, Map param);
    /**
     * 发送点击事件
     *
     *@param key key值
     *@param subkey 标签值，用于区分模块
     *@param param map参数，否则不能上传
     * */
    void sendClickEvent(String key, String subkey, Map param);

    /**
     * 发送曝光事件
     *@param key key值
     *@param subkey 标签值，用于区分模块
     *@param param map参数, 否则不能上传
     * */
    void sendExposureEvent(String key, String subkey, Map param);

    /**
     * 设置全局性的属性
     *
     * */
    void setGlobalProperty(String key, String value);
}
