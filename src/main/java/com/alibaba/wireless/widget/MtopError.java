/*
 * Maps server and client error codes to display entries (numeric id, message text, icon) and wraps
 * a code into an unchecked exception that carries such an entry. The static block fills the shared
 * table through put when the class loads. The Error constructors look a code up there; for an
 * unknown code they build a fresh entry, whose text can come from remote Orange configuration.
 * wrapMessage then turns any throwable into the text to show.
 */
package com.alibaba.wireless.widget;

import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Map;

public class MtopError {
    /**
     * TIMEOUT equals the FAIL_SYS_SERVICE_TIMEOUT key, so it resolves to entry 8; UNKOWN_ERROR has
     * no entry in the static table and takes the fallback path in Error.
     */
    public static final String TIMEOUT = "FAIL_SYS_SERVICE_TIMEOUT";
    public static final String UNKOWN_ERROR = "UNKOWN_ERROR";
    public static final String EMPTY_BIZ_RESULT = "NO_BIZ_RESULT";
    public static final String NOT_NET_RESULT = "NO_NET_RESULT";
    public static final String DELETE_FAILED = "DELETE_FAILED";
    public static final String NO_DATA = "NO_DATA";
    public static final String WAIT_TOO_LONG="WAIT_TOO_LONG";
    /**
     * Mutable table shared by all callers; getErrorDesc hands out the stored instances themselves,
     * so changing a returned entry changes it for every later lookup.
     */
    public static final Map<String, ErrorDesc> errors = new HashMap<String, ErrorDesc>();

    static {
        // Ids run from 1 to 20 in insertion order; only NO_BIZ_RESULT uses the empty_list icon.
        put("FAIL_SYS_SESSION_EXPIRED", new ErrorDesc(1, "登录状态过期，请重新登录", R.drawable.lst_nodata));
        put("ANDROID_SYS_NETWORK_ERROR", new ErrorDesc(2, "网络错误", R.drawable.lst_dataerror));
        put("ANDROID_SYS_NO_NETWORK", new ErrorDesc(3, "网络没有连接", R.drawable.lst_dataerror));
        put("ANDROID_SYS_JSONDATA_BLANK", new ErrorDesc(4, "没有数据返回", R.drawable.lst_nodata));
        put("ANDROID_SYS_MTOP_APICALL_ASYNC_TIMEOUT", new ErrorDesc(5, "网络超时", R.drawable.lst_nodata));
        put("SYSTEM_ERROR", new ErrorDesc(6, "服务出现异常", R.drawable.lst_nodata));
        put("FAIL_SYS_INTERNAL_FAULT", new ErrorDesc(7, "服务出现异常", R.drawable.lst_nodata));
        put("FAIL_SYS_SERVICE_TIMEOUT", new ErrorDesc(8, "服务超时", R.drawable.lst_nodata));
        put("ANDROID_SYS_API_41X_ANTI_ATTACK",new ErrorDesc(9,"休息一会，操作太频繁",R.drawable.lst_nodata));
        put("FAIL_SYS_HSF_THROWN_EXCEPTION",new ErrorDesc(10,"服务出现异常",R.drawable.lst_nodata));
        put("NO_DATA", new ErrorDesc(11, "没有数据返回", R.drawable.lst_nodata));
        put("DELETE_FAILED", new ErrorDesc(12, "删除失败", R.drawable.lst_nodata));
        put("NO_NET_RESULT", new ErrorDesc(13, "没有数据", R.drawable.lst_nodata));
        put("OFFER_OVER_THE_PURCHASE", new ErrorDesc(14, "超出限购", R.drawable.lst_nodata));
        put("FAIL_SYS_SERVICE_NOT_EXIST",new ErrorDesc(15,"服务不存在",R.drawable.lst_nodata));
        put("INVOKE_TB_CART_FAILED",new ErrorDesc(16,"服务出现异常",R.drawable.lst_nodata));
        put("ANDROID_SYS_API_FLOW_LIMIT_LOCKED",new ErrorDesc(17,"休息一会，操作太频繁",R.drawable.lst_nodata));
        put("PARAM_ERROR",new ErrorDesc(18,"服务异常",R.drawable.lst_nodata));
        put("WAIT_TOO_LONG",new ErrorDesc(19,"请求超时",R.drawable.lst_nodata));
        put("NO_BIZ_RESULT",new ErrorDesc(20,"暂无相关纪录~",R.drawable.empty_list));
    }

    public static void put(String key, ErrorDesc errordesc) {
        // Stamps the code onto the entry before storing it, so each entry knows its own key;
        // putting an existing key replaces the earlier entry.
        errors.put(key, errordesc.key(key));
    }

    public static ErrorDesc getErrorDesc(String key) {
        // Returns null for codes not in the table, including null, since HashMap accepts a null
        // key.
        return errors.get(key);
    }

    public static Error create(String msg){
        return new Error(msg);
    }

    public static class Error extends RuntimeException {
        private ErrorDesc errorDesc;

        public Error(String msg) {
            // Uses the code itself as fallback text, so create("FOO") with no table entry and no
            // remote text yields an entry whose desc is "FOO".
            this(msg, msg);
        }

        public Error(String msg, String cuttomError) {
            super(msg);
            // Known codes reuse the shared table entry unchanged, and cuttomError is ignored for
            // them.
            this.errorDesc = MtopError.getErrorDesc(msg);
            if (errorDesc == null) {
                errorDesc = new ErrorDesc();
                if (msg != null && !msg.isEmpty()) {
                    // Looks up msg + "_errortext" in the lst_text_config namespace, e.g.
                    // "FOO_errortext"; a non-empty result replaces the fallback text.
                    String oranageText = OrangeConfig.getInstance().getConfig("lst_text_config", msg + "_errortext", null);
                    if (oranageText != null && !oranageText.isEmpty()) {
                        errorDesc.icon(R.drawable.lst_nodata);
                        cuttomError = oranageText;
                    }
                }
                // Runs last on the fallback path, so the entry ends with the lst_dataerror icon,
                // the code as key and id 0.
                errorDesc.desc(cuttomError).key(msg).icon(R.drawable.lst_dataerror);
            }
        }

        public Error(String title, String desc, String actionSuggestion, String actionUrl) {
            super(title);
            if(errorDesc==null) {
                errorDesc = new ErrorDesc();
                // Builds an entry that is never taken from the table, with title as key; desc
                // stays unset, so wrapMessage returns null for such an error.
                errorDesc.icon(R.drawable.lst_dataerror).key(title).actionUrl(desc).urlTitle(actionSuggestion).errorTip(actionUrl);
            }
        }

        public ErrorDesc getErrorDesc() {
            return errorDesc;
        }
    }

    public static String wrapMessage(Throwable e){
        // Only Error carries an entry, so other throwables fall back to their own message; e must
        // not be null, because getMessage is then called on it.
        if(e instanceof Error){
            return ((Error) e).getErrorDesc().desc;
        }else{
            return e.getMessage();
        }
    }

    /**
     * Holder with public fields and chainable setters that return this, as used by put and the
     * Error constructors.
     */
    public static class ErrorDesc {
        public int id;
        public String desc;
        public String key;
        public int icon;
        public String actionUrl;
        public String urlTitle;
        public String errorTip;

        public ErrorDesc(int id, String desc, int icon) {
            this.id = id;
            this.desc = desc;
            this.icon = icon;
        }

        public ErrorDesc() {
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
}
