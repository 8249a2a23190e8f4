/*
 * Adapts the engine's embed view to the web view extension's IEmbedView. It returns the wrapped
 * Android view and forwards each snapshot request to the engine's embed view.
 */
package com.alibaba.triver.triver_render.view;

import android.graphics.Bitmap;
import android.view.View;

import com.uc.webview.export.extension.IEmbedView;

public class UCEmbedViewWrapper implements IEmbedView {

    private View mRealView;
    private com.alibaba.ariver.engine.api.embedview.IEmbedView mIEmbedView;
    public UCEmbedViewWrapper(View view, com.alibaba.ariver.engine.api.embedview.IEmbedView mIEmbedView) {
        this.mRealView = view;
        this.mIEmbedView = mIEmbedView;
    }

    @Override
    public View getView() {
        return this.mRealView;
    }

    @Override
    public Bitmap getSnapShot() {
        // Nothing is cached. Each call asks the engine embed view for a fresh snapshot.
        return mIEmbedView.getSnapshot();
    }

}
