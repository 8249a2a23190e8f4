package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * HAND-WRITTEN stand-in for the Ariver engine's JS API answer (outside host program, not fetched):
 * a JSON value; errors carry "error" and "errorMessage".
 */
public class BridgeResponse {
    public static final BridgeResponse SUCCESS = new BridgeResponse(successValue());
    public static final Error UNKNOWN_ERROR = new Error(1, "unknown error");
    public static final Error INVALID_PARAM = new Error(2, "invalid parameter");
    public static final Error FORBIDDEN_ERROR = new Error(4, "forbidden");
    public static final Error NOT_FOUND = new Error(22, "not found");

    private final JSONObject mValue;

    public BridgeResponse(JSONObject value) {
        mValue = value == null ? new JSONObject() : value;
    }

    public JSONObject get() {
        return mValue;
    }

    public static Error newError(int code, String msg) {
        return new Error(code, msg);
    }

    public static NamedValue newValue(String name, Object value) {
        return new NamedValue(name, value);
    }

    private static JSONObject successValue() {
        JSONObject value = new JSONObject();
        value.put("success", true);
        return value;
    }

    @Override
    public String toString() {
        return mValue.toJSONString();
    }

    public static class Error extends BridgeResponse {
        private final int mCode;
        private final String mMessage;

        public Error(int code, String msg) {
            super(errorValue(code, msg));
            mCode = code;
            mMessage = msg;
        }

        private static JSONObject errorValue(int code, String msg) {
            JSONObject value = new JSONObject();
            value.put("error", code);
            value.put("errorMessage", msg);
            return value;
        }

        public int getErrorCode() {
            return mCode;
        }

        public String getErrorMessage() {
            return mMessage;
        }
    }

    public static class NamedValue extends BridgeResponse {
        public NamedValue(String name, Object value) {
            super(namedValue(name, value));
        }

        private static JSONObject namedValue(String name, Object value) {
            JSONObject json = new JSONObject();
            json.put(name, value);
            return json;
        }
    }
}
