// Stand-in for the Unicorn widget engine (outside engine, not fetched; HAND-WRITTEN, keep): a native-view message answer.
package io.unicorn.plugin.platform;

import org.json.JSONObject;

public interface BridgeCallback {
    void sendJSONResponse(JSONObject response, boolean keepCallback);
}
