/*
 * Holds the string constants that label track logs: method names for auth-status and
 * recommend-switch calls, the permission service name, and the sdk and h5 layer names.
 */
package com.alibaba.wireless.aliprivacyext.track;

public final class TrackConstants {

    public static final class MethodNames {
        public static final String SELECT_AUTH_STATUS = "selectAuthStatus";
        public static final String GET_RECOMMEND_SWITCH = "getRecommendSwitch";
        public static final String MODIFY_RECOMMEND_SWITCH_START = "modifyRecommendSwitchStart";
        public static final String MODIFY_RECOMMEND_SWITCH_END = "modifyRecommendSwitchEnd";
    }

    public static final class ServiceNames {
        public static final String PERMISSION = "permission";
    }

    /**
     * Values for TrackLog's layer field; createLog sets SDK.
     */
    public static final class LayerNames {
        public static final String SDK = "sdk";
        public static final String H5 = "h5";
    }

}
