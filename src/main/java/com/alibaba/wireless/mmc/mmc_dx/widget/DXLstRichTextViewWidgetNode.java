/*
 * Displays a caller-supplied SpannableStringBuilder in place of the parent's plain text.
 * onSetObjAttribute stores the raw attribute value and, when that value is a
 * SpannableStringBuilder, the builder as well. onClone carries both to new instances.
 * onBeforeMeasure and onRenderView set the builder on the TextView after the parent has applied
 * its own text, so layout and display both use the styled text.
 */
package com.alibaba.wireless.mmc.mmc_dx.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.dinamicx.widget.DXTextViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXLstRichTextViewWidgetNode extends DXTextViewWidgetNode {


    private SpannableStringBuilder attributeSpannableStringBuilder;
    /**
     *扩展点的转化widget
     *
     */
    public static final long DXLSTRICHTEXTVIEW_LSTRICHTEXTVIEW = 753635364417813512L;

    /**
     * 常显标签属性
     */
    public static final long DXLSTRICHTEXTVIEW_ATTRIBUTETEXT = 2229967743542250118L;


    private Object attributeText;

    @Override
    public DXWidgetNode build(Object o) {
        return new DXLstRichTextViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean isClone) {

        if(widgetNode==null||!(widgetNode  instanceof DXLstRichTextViewWidgetNode )){
            return;
        }
        super.onClone(widgetNode, isClone);
        // attributeText and attributeSpannableStringBuilder are both copied.
        this.attributeText=((DXLstRichTextViewWidgetNode)widgetNode).attributeText;
        // Both fields point at the same objects as in the source node, so clones share one
        // builder.
        this.attributeSpannableStringBuilder=((DXLstRichTextViewWidgetNode)widgetNode).attributeSpannableStringBuilder;

    }

    @Override
    protected View onCreateView(Context context) {
        return super.onCreateView(context);
    }


    @Override
    protected void onBeforeMeasure(TextView view) {
        super.onBeforeMeasure(view);

        // Setting the text before measuring makes the measured size fit the spanned text. A null
        // builder leaves the view empty, as TextView treats null text as empty.
        view.setText(attributeSpannableStringBuilder);

    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);

        if(view instanceof  TextView){
            TextView tv=(TextView)view;
            tv.setText(attributeSpannableStringBuilder);
        }

    }


    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);

    }

    @Override
    protected void onMeasure(int width, int height) {
        super.onMeasure(width, height);
    }


    @Override
    protected void onSetObjAttribute(long attributeId, Object value) {
        if(attributeId==DXLSTRICHTEXTVIEW_ATTRIBUTETEXT){
            this.attributeText=value;
            try{
                // A value of another type makes this cast throw. The catch then keeps the builder
                // at its previous value, while attributeText still takes the new value.
                this.attributeSpannableStringBuilder=(SpannableStringBuilder)this.attributeText;
            }catch (Exception e){ //直接捕获防止因为类型不对引发崩溃

            }

        }else{
            super.onSetObjAttribute(attributeId, value);
        }
    }

    /**
     * 构建器
     */
    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object context) {
            return new DXLstRichTextViewWidgetNode();
        }
    }
}
