/*
 * Defines launch error kinds, each pairing a code string with a string resource id for its
 * message, and maps a failed prepare step's name, code and message to an ErrorWrapper. mapError
 * branches first on the step name and then on the numeric code, returning a fixed enum error where
 * one applies. Otherwise it returns a prefixed code carrying the raw message, or the raw code and
 * message unchanged. ErrorWrapper instances come only from its two convertFrom factories; two
 * static predicates test codes produced by the prefixing.
 */
package com.alibaba.triver.kit.api.error;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.prepare.StepType;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.R;
import com.alibaba.triver.kit.api.utils.InternationalUtil;

public enum TriverErrors {

    AI_EMPTY_REQUEST_APP("AI_EMPTY_REQUEST_APP", R.string.triver_appinfo_empty_request_app),
    AI_SYSTEM_ERROR("AI_SYSTEM_ERROR", R.string.triver_system_error),
    AI_NO_APP_INFO("AI_NO_APP_INFO", R.string.triver_ai_no_app_info),
    AI_RPC_EXCEPTION("AI_RPC_EXCEPTION", R.string.triver_ai_rpc_error),
    AI_TIMEOUT("AI_TIMEOUT", R.string.triver_ai_timeout),
    PKG_REQ_TIMEOUT("PKG_REQ_TIMEOUT", R.string.triver_pkg_req_timeout),
    PKG_REQ_UNZIP_EXCEPTION("PKG_REQ_UNZIP_EXCEPTION", R.string.triver_pkg_unzip_error),
    PKG_REQ_DOWNLOAD_ERROR("PKG_REQ_DOWNLOAD_ERROR", R.string.triver_pkg_req_error),
    PKG_REQ_PLUGIN_UNZIP_EXCEPTION("PKG_REQ_PLUGIN_UNZIP_EXCEPTION", R.string.triver_pkg_plugin_unzip_error),
    PKG_REQ_PLUGIN_DOWNLOAD_ERROR("PKG_REQ_PLUGIN_DOWNLOAD_ERROR", R.string.triver_pkg_plugin_req_error),
    APPX_CHECK_FAILED("APPX_CHECK_FAILED", R.string.triver_appx_check_fail),
    CTN_LAUNCH_NO_URL("CTN_LAUNCH_NO_URL", R.string.triver_ctn_launch_no_url),
    CTN_ENGINE_INIT_FAIL("CTN_ENGINE_INIT_FAIL", R.string.triver_ctn_engine_init_fail),
    CL_PAGE_ERROR("CL_PAGE_ERROR", R.string.triver_cl_widget_page_error),
    ;

    private static final String TAG = "TriverErrors";

    /**
     * In every entry the code string equals the constant's own name, for example AI_TIMEOUT holds
     * "AI_TIMEOUT".
     */
    public String errorCode;
    public int errorMsgResId;

    /**
     * These prefixes are put before a raw code so that the resulting code shows which stage it
     * came from.
     */
    private static final String APP_INFO_PREFIX = "AI_CODE_";
    private static final String PKG_REQ_PREFIX = "PKG_REQ_ERROR_";
    private static final String PKG_REQ_PLUGIN_PREFIX = "PKG_REQ_PLUGIN_ERROR_";

    public static final String ENGINE_INIT_FAIL_CODE = "0";


    TriverErrors(String errorCode, int errorMsgStringResId) {
        this.errorCode = errorCode;
        this.errorMsgResId = errorMsgStringResId;
    }

    public static final String STAGE_PLUGIN = "Plugin";
    public static final String SPLIT = "|";

    /**
     * The message is looked up from the resource id on each call rather than stored in the enum.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        object.put("errorCode", errorCode);
        object.put("errorMsg", InternationalUtil.getString(errorMsgResId));
        return object;
    }

    /**
     * Maps a failed prepare step and its code and message to an error wrapper.
     */
    public static ErrorWrapper mapError(String stepName, String code, String msg) {
        // Codes are compared with enum codes first, then with "1", "2" and "3". Any other code
        // becomes, for example, "2111" → "AI_CODE_2111" with the caller's message, flagged to be
        // shown.
        if (TextUtils.equals(stepName, StepType.UPDATE.name())) {
            if (TextUtils.equals(code, AI_SYSTEM_ERROR.errorCode)) {
                return ErrorWrapper.convertFrom(AI_SYSTEM_ERROR);
            } else if (TextUtils.equals(code, AI_EMPTY_REQUEST_APP.errorCode)) {
                return ErrorWrapper.convertFrom(AI_EMPTY_REQUEST_APP);
            } else if ("1".equals(code)) {
                return ErrorWrapper.convertFrom(AI_NO_APP_INFO);
            } else if ("2".equals(code)) {
                return ErrorWrapper.convertFrom(AI_RPC_EXCEPTION);
            } else if ("3".equals(code)) {
                return ErrorWrapper.convertFrom(AI_TIMEOUT);
            } else {
                return ErrorWrapper.convertFrom(APP_INFO_PREFIX + code, msg).setNeedShowErrorMsg(true);
            }
        } else if (TextUtils.equals(stepName, StepType.OFFLINE.name())) {
            // Codes other than "3", "5" and "4" fall through to the raw code and message at the
            // end.
            if ("3".equals(code)) {
                return ErrorWrapper.convertFrom(PKG_REQ_TIMEOUT);
            } else if ("5".equals(code)) {
                return ErrorWrapper.convertFrom(PKG_REQ_UNZIP_EXCEPTION);
            } else if ("4".equals(code)) {
                try {
                    // The message is expected as "code|text": "404|x" gives substring(0, 3) =
                    // "404", so the code becomes PKG_REQ_ERROR_404. With no "|", indexOf returns
                    // -1 and substring throws; a null message throws too. Either way the catch
                    // returns the plain download error code.
                    return ErrorWrapper.convertFrom(PKG_REQ_PREFIX + msg.substring(0, msg.indexOf(SPLIT)), msg).setNeedShowErrorMsg(true);
                } catch (Exception e) {
                    RVLogger.e(TAG, e);
                    return ErrorWrapper.convertFrom(PKG_REQ_DOWNLOAD_ERROR.errorCode, msg);
                }
            }
        } else if (TextUtils.equals(stepName, StepType.OFFLINE.name() + STAGE_PLUGIN)) {
            if ("5".equals(code)) {
                return ErrorWrapper.convertFrom(PKG_REQ_PLUGIN_UNZIP_EXCEPTION);
            } else if ("4".equals(code)) {
                try {
                    return ErrorWrapper.convertFrom(PKG_REQ_PLUGIN_PREFIX + msg.substring(0, msg.indexOf(SPLIT)), msg).setNeedShowErrorMsg(true);
                } catch (Exception e) {
                    RVLogger.e(TAG,"plugin: " + e);
                    return ErrorWrapper.convertFrom(PKG_REQ_PLUGIN_DOWNLOAD_ERROR.errorCode, msg);
                }
            }
        } else if (TextUtils.equals(stepName, StepType.START.name())) {
            if ("6".equals(code)) {
                // This keeps the caller's message instead of the localized resource text.
                return ErrorWrapper.convertFrom(CTN_LAUNCH_NO_URL.errorCode, msg);
            }
        } else {
            // This branch handles any other step name, including null.
            if ("7".equals(code)) {
                return ErrorWrapper.convertFrom(APPX_CHECK_FAILED.errorCode, msg);
            } else if (ENGINE_INIT_FAIL_CODE.equals(code)) {
                return ErrorWrapper.convertFrom(CTN_ENGINE_INIT_FAIL);
            }
        }
        // When nothing matched, the wrapper carries the raw code and message unchanged, with
        // needShowErrorMsg left false.
        return ErrorWrapper.convertFrom(code, msg);
    }

    public static boolean isUpdateErrorCode(String errorCode) {
        // The test is true both for the bare code and for the form mapError builds for the UPDATE
        // step, for example "AI_CODE_2111".
        return TextUtils.equals(APP_INFO_PREFIX + "2111", errorCode) || TextUtils.equals("2111", errorCode);
    }

    public static boolean isMtopErrorCodeMatch(String errorCode, String targetStringError) {
        if (errorCode == null) {
            return false;
        }
        // This is a prefix match, so target "X" matches "X_1" or "AI_CODE_X_1"; a null code gives
        // false.
        return errorCode.startsWith(targetStringError) || errorCode.startsWith(APP_INFO_PREFIX + targetStringError);
    }

    /**
     * needShowErrorMsg defaults to false; in mapError only the three prefixed-code paths set it to
     * true.
     */
    public static class ErrorWrapper {
        public String errorCode;
        public String errorMsg;
        public boolean needShowErrorMsg = false;

        private ErrorWrapper() {
        }

        /**
         * It returns this, so the flag can be set in the same expression that builds the wrapper.
         */
        ErrorWrapper setNeedShowErrorMsg(boolean show) {
            needShowErrorMsg = show;
            return this;
        }

        static ErrorWrapper convertFrom(TriverErrors triverError) {
            // A null enum gives null; otherwise the message is looked up from the enum's resource
            // id.
            if (triverError != null) {
                ErrorWrapper wrapper = new ErrorWrapper();
                wrapper.errorCode = triverError.errorCode;
                wrapper.errorMsg = InternationalUtil.getString(triverError.errorMsgResId);
                return wrapper;
            }
            return null;
        }

        /**
         * Both strings are stored as given, with no resource lookup and no check for null.
         */
        static ErrorWrapper convertFrom(String errorCode, String errorMsg) {
            ErrorWrapper wrapper = new ErrorWrapper();
            wrapper.errorCode = errorCode;
            wrapper.errorMsg = errorMsg;
            return wrapper;
        }
    }
}
