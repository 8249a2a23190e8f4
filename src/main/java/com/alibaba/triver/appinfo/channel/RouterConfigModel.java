/*
 * Serializable routing configuration with named channels, a default channel name, and weighted
 * strategies whose entries point at channels by name. Strategy entries derive from BasePriority
 * and add a ratio range, a required query string, or an appId whitelist. findChannelByName
 * resolves a name to a ChannelModel from the channels map.
 */
package com.alibaba.triver.appinfo.channel;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RouterConfigModel implements Serializable {
    public String protocolVersion;
    public String deployVersion;
    public Map<String, ChannelModel> channels;
    public String defaultChannel;
    public List<PriorityModel> routerStrategies;

    public static class ChannelModel implements Serializable {
        public String name;
        public String type;
        public String version;
        public String api;
        public String preHost;
        public String onlineHost;
        /**
         * Returned to callers through IAppInfoRequestClient.getGuardConfig once the channel is set
         * on a client.
         */
        public GuardConfig guardConfig;
    }

    public static class GuardConfig implements Serializable {
        public String channel;
        public List<String> errorCode;
    }

    /**
     * 名称-具体策略的映射
     */
    public static class PriorityModel implements Serializable {
        public String name;
        public int weight;
        public List<BasePriority> data;
    }

    /**
     * 策略设计中的父节点
     */
    public static class BasePriority implements Serializable {
        public String channelName;
    }

    /**
     * 具体的url查询参数策略
     */
    public static class UrlParamsPriority extends RatioPriority {
        /**
         * Extends RatioPriority, so a URL-param rule also carries the ratio bounds.
         */
        public String containsQuery;
    }

    /**
     * 具体的基于流量比的策略
     */
    public static class RatioPriority extends BasePriority {
        public int ratioStart;
        public int ratioEnd;
    }

    /**
     * 具体的基于白名单的策略
     */
    public static class WhiteListPriority extends BasePriority {
        public List<String> appIds;
    }

    public ChannelModel getDefaultChannel() {
        return findChannelByName(defaultChannel);
    }

    /**
     * Returns null when the map is missing, the name is empty, or the name is unknown.
     */
    public ChannelModel findChannelByName(String name) {
        if (channels == null || TextUtils.isEmpty(name)) {
            return null;
        }
        return channels.get(name);
    }
}
