// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): a tab container's lifecycle and script entry.
package com.taobao.pha.core.tabcontainer;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;

public interface ITabContainer {
    void setPageUri(String uri);

    void onBeforeCreate(Bundle bundle);

    void onCreate(Bundle bundle);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void evaluateJavaScript(String script);

    Fragment getSubPageFragment(JSONObject params);

    JSONObject getShareMessage(String path);
}
