// Stand-in for the Unicorn widget engine (outside engine, not fetched; HAND-WRITTEN, keep): a native view in a widget page.
package io.unicorn.plugin.platform;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public interface PlatformView {
    View getView();

    void dispose();

    void onFlutterViewAttached(View flutterView);

    void onFlutterViewDetached();

    void onInputConnectionLocked();

    void onInputConnectionUnlocked();

    void onPause();

    void onResume();

    void onReceivedMessage(String method, JSONObject args, BridgeCallback callback);

    void onReceivedMessage(String method, JSONArray args, BridgeCallback callback);

    void onReceivedRender(JSONObject args, BridgeCallback callback);

    void onReceivedRender(JSONArray args, BridgeCallback callback);

    void onUpdateAttrs(Map<String, String> attrs);
}
