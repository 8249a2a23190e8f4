/*
 * Extension point whose implementers are told when an app starts, pauses, resumes or is destroyed.
 */
package com.alibaba.triver.point;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

/**
 * 应用生命周期扩展点
 */
public interface TriverLifecyclePoint extends Extension {
    void onAppStart(App app);
    void onDestroy(Bundle bundle);
    void onAppPause();
    void onAppResume();
}
