package com.alibaba.triver.point;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

/**
 * 性能监控点
 */
public interface WidgetPerformancePoint extends Extension {
    /**
     * 控件插入的时候
     */
    void onAttach(App app);

    /**
     * 控件移除的时候
     */
    void onDetach(App app);

}
