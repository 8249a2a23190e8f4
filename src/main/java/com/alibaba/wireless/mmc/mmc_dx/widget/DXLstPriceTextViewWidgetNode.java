/*
 * Shows a price string with its whole part and its fractional part at two different text sizes.
 * The two sizes come in through onSetIntAttribute and are copied by onClone. setAttribute reads
 * the text already on the TextView, splits it at the decimal point and replaces it with a spanned
 * version. It runs both before measuring and after rendering, so the layout size matches what is
 * drawn.
 */
package com.alibaba.wireless.mmc.mmc_dx.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.dinamicx.widget.DXTextViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXLstPriceTextViewWidgetNode extends DXTextViewWidgetNode {


    /**
     * Size of the dot and fraction, treated as dp and converted to pixels. A value of 0, like a
     * priceTextSize of 0, turns off the split styling.
     */
    private int decimalTextSize;


    private int priceTextSize;

    /**
     *扩展点的转化widget
     *
     */
    public static final long DXLSTPRICETEXTVIEW_LSTPRICETEXTVIEW = -2859518159474911626L;

    /*
    小数部分的字体大小
     */
    public static final long DXLSTPRICETEXTVIEW_DECIMALTEXTSIZE = 8099276472859871518L;

    //价格字体大小
    public static final long DXLSTPRICETEXTVIEW_PRICETEXTSIZE = 9033871006187825248L;



    @Override
    public DXWidgetNode build(Object o) {
        return new DXLstPriceTextViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean isClone) {

        if(widgetNode==null||!(widgetNode instanceof DXLstPriceTextViewWidgetNode)){
            return;
        }
        super.onClone(widgetNode, isClone);
        DXLstPriceTextViewWidgetNode node=(DXLstPriceTextViewWidgetNode)widgetNode;

        this.decimalTextSize=node.decimalTextSize;
        this.priceTextSize=node.priceTextSize;

    }

    @Override
    protected View onCreateView(Context context) {
        return super.onCreateView(context);
    }


    @Override
    protected void onBeforeMeasure(TextView view) {
        super.onBeforeMeasure(view);
        if(view==null){
            return;
        }
        setAttribute(view);

    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);

        if(view instanceof TextView){
            TextView tv=(TextView)view;
            setAttribute(tv);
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
    public void onSetIntAttribute(long attributeId, int value) {


        if(attributeId==DXLSTPRICETEXTVIEW_DECIMALTEXTSIZE){
            this.decimalTextSize=value;
        }else if(attributeId==DXLSTPRICETEXTVIEW_PRICETEXTSIZE){  //整数部分的大小
            this.priceTextSize=value;
        }else{
            super.onSetIntAttribute(attributeId, value);
        }
    }


    //设置价格样式
    private void setAttribute(TextView tv){

        String price=(String)tv.getText();

        //处理字符串,可能有小数点，可能没小数点
        if(TextUtils.isEmpty(price)){
            return;
        }


        // Example: "12.50" splits into "12" and "50". "12." yields only "12", because split drops
        // a trailing empty part. "1.2.3" gives three parts and leaves both variables null.
        String newPrice=null;   //整数
        String endPrice=null;  //小数

        if(price.contains(".")){ //包含小数点
            String split[]=price.split("\\.");

            if(split.length==1){  //只有整数部分
                newPrice=split[0];
            }else if(split.length==2){ //整数 小数部分
                newPrice=split[0];
                endPrice=split[1];
            }
        }else{ //只有整数部分
            newPrice=price;
        }


        // Falls back to plain text when either size is 0 or there is no fraction, as with "12",
        // "12." or "1.2.3".
        if(priceTextSize==0||decimalTextSize==0||TextUtils.isEmpty(endPrice)){
            tv.setText(price);
            return;
        }


        SpannableStringBuilder builder=new SpannableStringBuilder();

        // For ".5" the whole part is empty and skipped, so the fraction span starts at 0.
        if(!TextUtils.isEmpty(newPrice)){
            builder.append(newPrice);

            // AbsoluteSizeSpan with a single int takes pixels, hence the dp conversion through
            // ScreenTool.dip2px.
            AbsoluteSizeSpan sizeSpan=new AbsoluteSizeSpan(ScreenTool.dip2px(tv.getContext(),priceTextSize));
            builder.setSpan(sizeSpan,0,newPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        if(!TextUtils.isEmpty(endPrice)){
            String dot="."+endPrice;
            builder.append(dot);

            AbsoluteSizeSpan sizeSpan=new AbsoluteSizeSpan(ScreenTool.dip2px(tv.getContext(),decimalTextSize));
            // The fraction span starts where the whole part ends. For "12.50" the whole span
            // covers 0-2 and this one covers 2-5, dot included.
            builder.setSpan(sizeSpan,newPrice.length(),newPrice.length()+dot.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        tv.setText(builder);

    }


    /**
     * 构建器
     */
    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object context) {
            return new DXLstPriceTextViewWidgetNode();
        }
    }
}
