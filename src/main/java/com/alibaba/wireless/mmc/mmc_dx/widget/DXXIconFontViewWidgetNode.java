package com.alibaba.wireless.mmc.mmc_dx.widget;

import android.content.Context;
import android.view.View;

import com.mikepenz.iconics.view.IconicsTextView;
import com.taobao.android.dinamicx.widget.DXTextViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * "XIconFont" in templates: text whose {font-icon} names are drawn as the app's icon-font glyphs,
 * with the node's size and colour.
 */
public class DXXIconFontViewWidgetNode extends DXTextViewWidgetNode {

    @Override
    public DXWidgetNode build(Object param) {
        return new DXXIconFontViewWidgetNode();
    }

    @Override
    protected View onCreateView(Context context) {
        return new IconicsTextView(context);
    }

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object param) {
            return new DXXIconFontViewWidgetNode();
        }
    }
}
