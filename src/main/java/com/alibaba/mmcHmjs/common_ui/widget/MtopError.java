/*
 * Maps error codes to user-facing descriptions and icons and wraps them in an unchecked Error. A
 * static block fills the registry; put stamps each entry with its key. Creating an Error looks the
 * code up in the registry, and for unregistered codes builds a description, optionally from a
 * remote text config. wrapMessage turns any Throwable into display text.
 */
package com.alibaba.mmcHmjs.common_ui.widget;

import com.alibaba.mmcHmjs.common_ui.R;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Map;

public class MtopError {

    /**
     * Filled by put; keys are the code strings, so a constant's value, not its name, is what
     * matches.
     */
    public static final Map<String, ErrorDesc> errors = new HashMap<>();
    public static final String NO_DATA = "NO_DATA";
    public static final String EMPTY_BIZ_RESULT = "NO_BIZ_RESULT";
    public static final String DELETE_FAILED = "DELETE_FAILED";
    public static final String UNKOWN_ERROR = "UNKOWN_ERROR";
    public static final String NOT_NET_RESULT = "NO_NET_RESULT";

    /**
     * 超时提示错误码
     */
    public static final String WAIT_TOO_LONG = "WAIT_TOO_LONG";
    /**
     * Value matches the server code, so it resolves to the registered timeout entry.
     */
    public static final String TIMEOUT = "FAIL_SYS_SERVICE_TIMEOUT";

    /**
     * The code serves as both message and fallback description.
     */
    public static Error create(String errCode) {
        return new Error(errCode);
    }

    /**
     * Error gives its description text; any other Throwable gives getMessage, which may be null.
     */
    public static String wrapMessage(Throwable e) {
        if (e instanceof Error) {
            return ((Error) e).getErrorDesc().desc;
        }
        return e.getMessage();
    }

    public static void put(String key, ErrorDesc errorDesc) {
        // Stamps the entry's key to match its map key, overwriting any earlier key and replacing
        // an entry already stored under that code.
        errors.put(key, errorDesc.key(key));
    }

    public static ErrorDesc getErrorDesc(String key) {
        return errors.get(key);
    }

    public static class Error extends RuntimeException {
        private ErrorDesc errorDesc;

        public Error(String message) {
            this(message, message);
        }

        public Error(String message, String desc) {
            super(message);

            // A registered code yields the shared map instance itself, so changing it changes the
            // registry.
            errorDesc = MtopError.getErrorDesc(message);

            if (errorDesc == null) {
                errorDesc = new ErrorDesc();
                if (message != null && !message.isEmpty()) {
                    // Code "X" is looked up as "X_errortext" in the "lst_text_config" group.
                    String key = message + "_errortext";
                    String config =
                        OrangeConfig.getInstance().getConfig("lst_text_config", key, null);
                    if (config != null && !config.isEmpty()) {
                        errorDesc.icon(R.drawable.lst_nodata);
                        // A non-empty configured text replaces the passed description.
                        desc = config;
                    }
                }
                errorDesc.desc(desc).key(message);
                errorDesc.icon(R.drawable.lst_dataerror);
            }
        }

        /**
         * Ignores the registry and always builds a new description with the action link and tip.
         */
        public Error(String message, String actionUrl, String urlTitle, String errorTip) {
            super(message);
            if (errorDesc == null) {
                errorDesc = new ErrorDesc();
                errorDesc.icon(R.drawable.lst_dataerror).key(message).actionUrl(actionUrl)
                    .urlTitle(urlTitle).errorTip(errorTip);
            }
        }

        public ErrorDesc getErrorDesc() {
            return errorDesc;
        }

    }

    /**
     * Fluent setters return this so fields can be chained; id and icon stay 0 unless set.
     */
    public static class ErrorDesc {
        public String desc;
        public String key;
        public String actionUrl;
        public String urlTitle;
        public String errorTip;
        public int id;
        public int icon;

        public ErrorDesc() {
        }

        public ErrorDesc(int id, String desc, int icon) {
            this.id = id;
            this.desc = desc;
            this.icon = icon;
        }

        public ErrorDesc desc(String desc) {
            this.desc = desc;
            return this;
        }

        public ErrorDesc key(String key) {
            this.key = key;
            return this;
        }

        public ErrorDesc icon(int icon) {
            this.icon = icon;
            return this;
        }

        public ErrorDesc actionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
            return this;
        }

        public ErrorDesc urlTitle(String urlTitle) {
            this.urlTitle = urlTitle;
            return this;
        }

        public ErrorDesc errorTip(String errorTip) {
            this.errorTip = errorTip;
            return this;
        }

    }

    static {
        // Ids run 1 to 20 in order.
        put("FAIL_SYS_SESSION_EXPIRED",
            new ErrorDesc(1, "登录状态过期，请重新登录", R.drawable.lst_nodata));
        put("ANDROID_SYS_NETWORK_ERROR", new ErrorDesc(2, "网络错误", R.drawable.lst_dataerror));
        put("ANDROID_SYS_NO_NETWORK",
            new ErrorDesc(3, "网络没有连接", R.drawable.lst_dataerror));
        put("ANDROID_SYS_JSONDATA_BLANK",
            new ErrorDesc(4, "没有数据返回", R.drawable.lst_nodata));
        put("ANDROID_SYS_MTOP_APICALL_ASYNC_TIMEOUT",
            new ErrorDesc(5, "网络超时", R.drawable.lst_nodata));

        put("SYSTEM_ERROR", new ErrorDesc(6, "服务出现异常", R.drawable.lst_nodata));
        put("FAIL_SYS_INTERNAL_FAULT", new ErrorDesc(7, "服务出现异常", R.drawable.lst_nodata));
        // Keys reuse the public constants, so create with one of them finds these entries.
        put(TIMEOUT, new ErrorDesc(8, "服务超时", R.drawable.lst_nodata));
        put("ANDROID_SYS_API_41X_ANTI_ATTACK",
            new ErrorDesc(9, "休息一会，操作太频繁", R.drawable.lst_nodata));
        put("FAIL_SYS_HSF_THROWN_EXCEPTION",
            new ErrorDesc(10, "服务出现异常", R.drawable.lst_nodata));
        put(NO_DATA, new ErrorDesc(11, "没有数据返回", R.drawable.lst_nodata));
        put(DELETE_FAILED, new ErrorDesc(12, "删除失败", R.drawable.lst_nodata));
        put(NOT_NET_RESULT, new ErrorDesc(13, "没有数据", R.drawable.lst_nodata));
        put("OFFER_OVER_THE_PURCHASE", new ErrorDesc(14, "超出限购", R.drawable.lst_nodata));
        put("FAIL_SYS_SERVICE_NOT_EXIST", new ErrorDesc(15, "服务不存在", R.drawable.lst_nodata));
        put("INVOKE_TB_CART_FAILED", new ErrorDesc(16, "服务出现异常", R.drawable.lst_nodata));
        put("ANDROID_SYS_API_FLOW_LIMIT_LOCKED",
            new ErrorDesc(17, "休息一会，操作太频繁", R.drawable.lst_nodata));
        put("PARAM_ERROR", new ErrorDesc(18, "服务异常", R.drawable.lst_nodata));
        put(WAIT_TOO_LONG, new ErrorDesc(19, "请求超时", R.drawable.lst_nodata));
        // Registered under "NO_BIZ_RESULT", the constant's value.
        put(EMPTY_BIZ_RESULT,
                new ErrorDesc(20, "暂无相关纪录~", R.drawable.empty_list));
    }


}
