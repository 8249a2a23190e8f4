/*
 * Renders one tag label as a DinamicX widget node backed by SingleTagLayout. The framework hands
 * attribute values to onSetStringAttribute and onSetLongAttribute, which keep them in fields, and
 * onClone copies those fields from another node. onMeasure binds the attributes to a private
 * layout used only for sizing. onCreateView makes the displayed layout, and onRenderView binds to
 * it as well. Both paths share one SingleTag object, built from the fields the first time either
 * path needs it.
 */
package com.alibaba.lst.business.dxview;

import android.content.Context;
import android.view.View;

import com.alibaba.lst.business.widgets.SingleTagLayout;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 *标新标签widget
 *
 */
public class DXMarkLabelWidgetNode extends DXWidgetNode {

    /**
     * Attribute keys compared by equality in the setters and default-value methods below, from
     * this one through DXMARKLABEL_TEXTCOLOR.
     */
    public static final long DXMARKLABEL_FONTSIZE =2639694846181456986L;

    public static final long DXMARKLABEL_FRAMECOLOR =3209501995365411860L;

    public static final long DXMARKLABEL_STYLETYPE =-7383903279282408228L;

    public static final long DXMARKLABEL_TEXT = 38178040921L;

    public static final long DXMARKLABEL_TEXTCOLOR = 5737767606580872653L;



    public static final long DXMARKLABEL_MARKLABEL = -3783228133656720780L;

    /**
     * The initial values 10 and "TEXT" match what getDefaultValueForLongAttr and
     * getDefaultValueForStringAttr return for these keys.
     */
    private long fontSize = 10;

    private String frameColor;

    private String styleType="TEXT";
    private String text;
    private String textColor;

    /**
     * Shared by the measuring layout and the displayed layout, so both show the same content.
     */
    private SingleTagLayout.SingleTag singleTag;
    private SingleTagLayout singleTagLayout;
    /**
     * Created with the application context so onMeasure can size the tag without the displayed
     * view.
     */
    private SingleTagLayout singleTagLayoutForMeasure;
    public DXMarkLabelWidgetNode() {
        if(singleTagLayoutForMeasure==null){
            singleTagLayoutForMeasure=new SingleTagLayout(DinamicXEngine.getApplicationContext());
        }
    }

    @Override
    public DXWidgetNode build(Object o) {
        // Returns a fresh node that has only default fields; its attributes arrive later through
        // the setters or onClone.
        return new DXMarkLabelWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean isClone) {
        // A null source or one of another type leaves this node unchanged. Only the attribute
        // fields are copied; singleTag and both layouts stay per node.
        if(widgetNode==null ||  !(widgetNode instanceof  DXMarkLabelWidgetNode)){
            return;
        }
        super.onClone(widgetNode,isClone);
        DXMarkLabelWidgetNode markLabelWidgetNode= (DXMarkLabelWidgetNode) widgetNode;
        fontSize=markLabelWidgetNode.fontSize;
        frameColor=markLabelWidgetNode.frameColor;
        styleType=markLabelWidgetNode.styleType;
        text=markLabelWidgetNode.text;
        textColor=markLabelWidgetNode.textColor;
    }

    @Override
    protected View onCreateView(Context context) {
        singleTagLayout = new SingleTagLayout(context);
        return singleTagLayout;
    }

    @Override
    protected void onRenderView(Context context, View nativeView) {
        super.onRenderView(context, nativeView);
        if(nativeView==null){
            return;
        }
        // Only a SingleTagLayout receives the attributes; any other view is left as the base class
        // rendered it.
        if(nativeView instanceof  SingleTagLayout){
            setAttributesToView((SingleTagLayout) nativeView);
        }
    }

    private void setAttributesToView(SingleTagLayout singleTagLayout){
        if(singleTagLayout==null){
            return;
        }
        // The tag is built only when it is missing. Later calls bind the same object with the
        // values captured at that first call.
        if(singleTag==null) {
            singleTag = new SingleTagLayout.SingleTag();
            singleTag.styleType=styleType;
            singleTag.text=text;
            singleTag.textColor=textColor;
            singleTag.fontSize=fontSize;
            singleTag.frameColor=frameColor;
        }
        singleTagLayout.bind(singleTag);
    }

    @Override
    protected void onBindEvent(Context context, View nativeView, long eventId) {
        super.onBindEvent(context, nativeView, eventId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Binding before measure lets the layout size itself from the tag's text and style.
        setAttributesToView(singleTagLayoutForMeasure);
        singleTagLayoutForMeasure.measure(widthMeasureSpec,heightMeasureSpec);

        int widthMode = DXMeasureSpec.getMode(widthMeasureSpec);
        int heightMode = DXMeasureSpec.getMode(heightMeasureSpec);

        //确定最终返回的大小
        int w =widthMode ==  DXMeasureSpec.EXACTLY ?  DXMeasureSpec.getSize(widthMeasureSpec): singleTagLayoutForMeasure.getMeasuredWidthAndState();
        // Unless the spec is EXACTLY, the height ignores content and is fixed at 16dp in pixels,
        // for example 32px at density 2.
        int h = heightMode ==  DXMeasureSpec.EXACTLY ? DXMeasureSpec.getSize(heightMeasureSpec) :ScreenTool.dip2px(getDXRuntimeContext().getContext(),16);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSetStringAttribute(long key, String value) {
        if (key == DXMARKLABEL_FRAMECOLOR) {
            frameColor = value;
        } else if(key==DXMARKLABEL_STYLETYPE){
            styleType=value;
        }else if(key==DXMARKLABEL_TEXT){
            text=value;
        }else if(key==DXMARKLABEL_TEXTCOLOR){
            textColor=value;
        }
        else {
            // Keys this node does not handle go to the base class.
            super.onSetStringAttribute(key, value);
        }
    }

    @Override
    protected void onSetLongAttribute(long key, long value) {
        if(key==DXMARKLABEL_FONTSIZE){
            fontSize=value;
        }else{
            super.onSetLongAttribute(key, value);
        }
    }

    @Override
    public String getDefaultValueForStringAttr(long key) {
        // These defaults match the field initialisers.
        if (key == DXMARKLABEL_STYLETYPE) {
            return "TEXT";
        }
        return super.getDefaultValueForStringAttr(key);
    }

    @Override
    public long getDefaultValueForLongAttr(long key) {
        if (key == DXMARKLABEL_FONTSIZE) {
            return 10;
        }
        return super.getDefaultValueForLongAttr(key);
    }

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object userContext) {
            return new DXMarkLabelWidgetNode();
        }
    }
}
