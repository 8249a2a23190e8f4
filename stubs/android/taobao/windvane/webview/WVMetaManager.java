// Stand-in for WindVane's page meta reader (outside SDK, not fetched): keeps the meta keys asked
// for and the meta values the page script answered (a JSON object, maybe as a JS string).
package android.taobao.windvane.webview;

import org.json.JSONObject;

public class WVMetaManager {
    private static final WVMetaManager INSTANCE = new WVMetaManager();
    private String[] metaKeys = new String[0];
    private JSONObject metaData;

    public static WVMetaManager getInstance() {
        return INSTANCE;
    }

    public void setMetaKeys(String[] keys) {
        metaKeys = keys == null ? new String[0] : keys;
    }

    public String[] getMetaKeys() {
        return metaKeys;
    }

    public void setMetaData(String value) {
        metaData = null;
        if (value == null) {
            return;
        }
        try {
            Object v = new org.json.JSONTokener(value).nextValue();
            if (v instanceof String) {
                v = new org.json.JSONTokener((String) v).nextValue();
            }
            metaData = v instanceof JSONObject ? (JSONObject) v : null;
        } catch (Exception ignore) {
        }
    }

    public JSONObject getMetaData() {
        return metaData;
    }
}
