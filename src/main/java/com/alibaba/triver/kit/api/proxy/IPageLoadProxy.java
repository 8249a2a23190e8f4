package com.alibaba.triver.kit.api.proxy;

import android.content.Context;
import android.view.View;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.widget.ILoadingView;
import com.alibaba.triver.kit.api.widget.ITitleBar;

/**
 * Service that create page load view for tinyApp open
 */
@DefaultImpl("com.alibaba.triver.kit.impl.PageLoadProxyImpl")
public interface IPageLoadProxy extends Proxiable {

    /**
     * create page load view for page
     *
     * @param context activity context
     * @param page
     * @return
     */
    ILoadingView getLoadingView(Context context, Page page);

    /**
     * create error view for page
     *
     * @param context activity context
     * @param page
     * @param errorInfo
     * @return
     */
    View getErrorView(Context context, Page page, ErrorInfo errorInfo);

    /**
     * default title bar height
     * @param context
     * @param tinyApp
     * @return
     */
    int getDefaultTitleBarHeight(Context context, TinyApp tinyApp);

    /**
     * get title bar for activity
     * @param context
     * @param tinyApp
     * @return
     */
    ITitleBar getTitleBar(Context context, TinyApp tinyApp);


    /**
     * attach page to title bar
     * @param titleBar
     * @param page
     * @return title bar
     */
    ITitleBar attachPage(ITitleBar titleBar, Page page);
}
