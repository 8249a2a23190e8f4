/*
 * Keeps the custom title bar in step with page visibility. Each of the four page callbacks posts a
 * task to the executor of type UI. The task looks up the page's title bar and acts only when it is
 * a TriverTitleBar, calling onShow for show and resume or onHide for hide and pause. No title bar
 * work is done on the thread that delivers the callback.
 */
package com.alibaba.triver.extensions;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageHidePoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.page.PageResumePoint;
import com.alibaba.ariver.app.api.point.page.PageShowPoint;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.content.TriverTitleBar;

public class TitleBarExtension implements PageShowPoint, PageResumePoint, PageHidePoint, PagePausePoint {

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onPageHide(final Page page) {
        // The page is captured and checked only when the task runs, so a page whose context is
        // null by then is skipped.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
            @Override
            public void run() {
                if (page.getPageContext() != null) {
                    TitleBar titleBar = page.getPageContext().getTitleBar();
                    if (titleBar instanceof TriverTitleBar) {
                        ((TriverTitleBar) titleBar).getTitleBar().onHide();
                    }
                }
            }
        });
    }

    @Override
    public void onPagePause(final Page page) {
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
            @Override
            public void run() {
                if (page.getPageContext() != null) {
                    TitleBar titleBar = page.getPageContext().getTitleBar();
                    if (titleBar instanceof TriverTitleBar) {
                        ((TriverTitleBar) titleBar).getTitleBar().onHide();
                    }
                }
            }
        });
    }

    @Override
    public void onPageResume(final Page page) {
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
            @Override
            public void run() {
                if (page.getPageContext() != null) {
                    TitleBar titleBar = page.getPageContext().getTitleBar();
                    if (titleBar instanceof TriverTitleBar) {
                        ((TriverTitleBar) titleBar).getTitleBar().onShow();
                    }
                }
            }
        });
    }

    @Override
    public void onPageShow(final Page page, JSONObject startParams) {
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
            @Override
            public void run() {
                if (page.getPageContext() != null) {
                    TitleBar titleBar = page.getPageContext().getTitleBar();
                    if (titleBar instanceof TriverTitleBar) {
                        ((TriverTitleBar) titleBar).getTitleBar().onShow();
                    }
                }
            }
        });
    }
}
