// Stand-in for WindVane's JS-bridge result (outside SDK, not fetched): a "ret" code plus data
// fields, written as the JSON a page receives.
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";
    public static final String PARAM_ERR = "HY_PARAM_ERR";
    public static final String NO_METHOD = "HY_NO_HANDLER";
    public static final WVResult RET_SUCCESS = new WVResult(SUCCESS);
    public static final WVResult RET_FAIL = new WVResult(FAIL);
    public static final WVResult RET_PARAM_ERR = new WVResult(PARAM_ERR);
    public static final WVResult RET_NO_METHOD = new WVResult(NO_METHOD);

    private String ret = FAIL;
    private JSONObject data = new JSONObject();

    public WVResult() {
    }

    public WVResult(String ret) {
        this.ret = ret;
    }

    public void setResult(String ret) {
        this.ret = ret;
    }

    public String getResult() {
        return ret;
    }

    public void setSuccess() {
        this.ret = SUCCESS;
    }

    public void setData(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public void addData(String key, Object value) {
        try {
            data.put(key, JSONObject.wrap(value instanceof CharSequence || value == null ? value : toOrgJson(value)));
        } catch (JSONException ignore) {
        }
    }

    // maps and lists (fastjson objects among them) become org.json values
    private static Object toOrgJson(Object value) {
        if (value instanceof java.util.Map || value instanceof java.util.Collection
                || value instanceof JSONObject || value instanceof org.json.JSONArray
                || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        String s = String.valueOf(value);
        try {
            return s.startsWith("{") ? new JSONObject(s) : s.startsWith("[") ? new org.json.JSONArray(s) : s;
        } catch (JSONException e) {
            return s;
        }
    }

    public String toJsonString() {
        try {
            JSONObject out = new JSONObject(data.toString());
            out.put("ret", ret);
            return out.toString();
        } catch (JSONException e) {
            return "{\"ret\":\"" + ret + "\"}";
        }
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
