// Stand-in for FlutterBoost's Flutter page activity (outside SDK, not fetched): no Flutter view
// is drawn; it shows an empty frame, binds the shared engine's plugins to itself and passes
// activity results and permission answers to them.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.idlefish.flutterboost.FlutterBoost;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Unlike the library's FlutterBoostActivity, which extends FlutterActivity and renders the route's
 * Flutter page, this class is a plain Activity and renders no Flutter content.
 */
public class FlutterBoostActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_URL_PARAM = "url_param";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        if (engine != null) {
            engine.attachToActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        if (engine != null) {
            engine.detachFromActivity();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        if (engine != null) {
            engine.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        if (engine != null) {
            engine.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** the Flutter page route this activity shows */
    public String getUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getUrlParams() {
        Serializable params = getIntent().getSerializableExtra(EXTRA_URL_PARAM);
        return params instanceof Map ? (Map<String, Object>) params : new HashMap<String, Object>();
    }
}
