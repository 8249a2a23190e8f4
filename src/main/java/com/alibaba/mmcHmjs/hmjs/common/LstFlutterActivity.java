/*
 * A FlutterBoost page container that makes sure the Flutter init job has run before the base
 * activity is created. When the launching Intent carries a data URI, it takes the page path and
 * parameters from that URI; without one, both fall back to the base class. On every resume it
 * makes the status bar transparent with dark icons, unless a remote config switch says otherwise.
 */
package com.alibaba.mmcHmjs.hmjs.common;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.mmcHmjs.common.core.launch.jobs.FlutterJob;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LstFlutterActivity extends FlutterBoostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TLog.logi("Flutter", "LstFlutterActivity", "onCreate");
        // The init job runs synchronously before super.onCreate, so whatever it sets up is in
        // place when the base activity starts. FlutterJob.isInited skips it when the flag is
        // already set.
        if (!FlutterJob.isInited) {
            TLog.logi("Flutter", "LstFlutterActivity", "onCreate run InitJob");
            FlutterJob.FlutterInitJob initJob = new FlutterJob.FlutterInitJob();
            initJob.run();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        setHomeStatusBarTransparent();
    }

    @Override
    public String getUrl() {
        // A data URI that has no flutter_path parameter yields null here rather than the base
        // class URL.
        if (getIntent().getData() != null) {
            return getIntent().getData().getQueryParameter("flutter_path");
        }
        return super.getUrl();
    }

    @Override
    public Map<String, Object> getUrlParams() {
        // Every query parameter is copied as a string value, so flutter_path itself is also in the
        // map. For example, ?flutter_path=home&id=3 gives {flutter_path=home, id=3}.
        if (getIntent().getData() != null) {
            Map<String, Object> params = new HashMap<>();
            Set<String> queryNames = getIntent().getData().getQueryParameterNames();
            for (String key : queryNames) {
                params.put(key, getIntent().getData().getQueryParameter(key));
            }
            return params;
        }
        return super.getUrlParams();
    }

    private void setHomeStatusBarTransparent() {
        // The switch defaults to "true", so the bar stays transparent unless the config holds some
        // other value. Any value other than exactly "true" turns it off.
        String enableTransparent = OrangeConfig.getInstance().getConfig("lst_light_statusbar_config", "flutter_statusbar_transparent_color", "true");
        if (TextUtils.equals("true", enableTransparent)) {
            // Failures are only logged, so the styling step can never break onResume.
            try {
                Window window = getWindow();
                // setStatusBarColor needs API 21. The light-status-bar flag only takes effect from
                // API 23, and older versions ignore that bit.
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && window != null) {
                    // The translucent flag is cleared and the draw-bar-backgrounds flag added,
                    // because setStatusBarColor has no effect without both. The layout flags let
                    // content extend under the bar.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                }
            } catch (Throwable e) {
                TLog.loge("LstFlutterActivity.", "setHomeStatusBarTransparent fail", e);
            }
        }
    }
}
