/*
 * A text node that, when its spannableList attribute holds entries, shows text joined from JSON
 * segments instead of its plain text. Each segment object may give "text", "link", "textColor" and
 * "textSize". A link makes the segment clickable and posts a SpannableClickedEvent carrying that
 * link, while color and size become spans over the segment. The list is read only in
 * setNativeText, which otherwise falls back to the base text view.
 */
package com.alibaba.wireless.mmc.mmc_dx.widget;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.turbox.ext.dinamic.event.SpannableClickedEvent;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.dinamicx.widget.DXTextViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXLSTSpannableTextViewWidgetNode extends DXTextViewWidgetNode {


    /**
     * LSTSpannableTextView
     */
    public static final long DXLSTSPANNABLETEXTVIEW_LSTSPANNABLETEXTVIEW = 5788905532784996315L;
    /**
     * onSpannableClick
     * 文字链接点击事件
     */
    public static final long DXLSTSPANNABLETEXTVIEW_ONSPANNABLECLICK = -412713220169329817L;
    /**
     * spannableList
     */
    public static final long DXLSTSPANNABLETEXTVIEW_SPANNABLELIST = 4601600802274633309L;


    public DXLSTSpannableTextViewWidgetNode() {

    }

    @Override
    public DXWidgetNode build(Object o) {
        return new DXLSTSpannableTextViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean b) {
        if (dxWidgetNode == null || !(dxWidgetNode instanceof DXLSTSpannableTextViewWidgetNode)) {
            return;
        }

        super.onClone(dxWidgetNode, b);
        DXLSTSpannableTextViewWidgetNode oldW = (DXLSTSpannableTextViewWidgetNode) dxWidgetNode;
        // Shares the same JSONArray with the source node; no copy is made.
        this.spannableList = oldW.spannableList;

    }

    /**
     * 请返回当前View实例
     *
     * @param context 上下文环境
     * @return 返回当前控件实例
     */
    @Override
    protected View onCreateView(Context context) {
        return super.onCreateView(context);
    }

    /**
     * 步骤3：
     * 初始化和渲染控件
     *
     * @param context Context
     * @param view    View
     */
    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
    }

    /**
     * 建议在控件初始化的时候绑定事件
     *
     * @param context 当前上下文环境
     * @param view    当前控件实例
     * @param eventId 触发事件的Id
     */
    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    /**
     * 步骤1：
     * 计算和调整当前widget、子widget的尺寸，在onMeasure完成后，由父widget调用setMeasuredDimension
     * 子类不可以重写setMeasuredDimension
     * <p>
     * 可用变量：getDefaultMeasuredWidth()、getDefaultMeasuredHeight()、getPaddingLeft()...
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void setNativeText(final TextView view, CharSequence text) {
        // With a null or empty list, the base class shows the given text; otherwise that text is
        // ignored.
        if (spannableList == null || spannableList.isEmpty()) {
            super.setNativeText(view, text);
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < spannableList.size(); i++) {
            JSONObject spannableObj = spannableList.getJSONObject(i);
            String segmentText = spannableObj.getString("text");
            // Segments with null or empty text add nothing, and their link, color and size are
            // skipped too.
            if (TextUtils.isEmpty(segmentText)) {
                continue;
            }
            // Offsets into the joined text: segments "Hi " and "there" get ranges 0 to 3 and 3 to
            // 8.
            int start = spannableStringBuilder.length();
            int end = start + segmentText.length();

            spannableStringBuilder.append(segmentText);

            final String link = spannableObj.getString("link");
            if (!TextUtils.isEmpty(link)) {
                // Each span captures its own segment's link.
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // The event uses the onSpannableClick id and carries the link.
                        SpannableClickedEvent spannableClickedEvent = new SpannableClickedEvent(DXLSTSPANNABLETEXTVIEW_ONSPANNABLECLICK);
                        spannableClickedEvent.link = link;
                        postEvent(spannableClickedEvent);
                    }
                }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            String color = spannableObj.getString("textColor");
            // A missing key leaves the segment in the default color.
            if (color != null) {
                // The value must be a color string Color.parseColor accepts, such as "#RRGGBB".
                // Otherwise the color is ignored.
                try {
                    // Color.parseColor throws IllegalArgumentException for strings it cannot read,
                    // which is caught below as a RuntimeException.
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(color));
                    spannableStringBuilder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } catch (RuntimeException e) {
                    // unparseable color, keep the default text color
                }
            }

            String sTextSize = spannableObj.getString("textSize");
            if (sTextSize != null) {
                // The size string goes through ScreenTool.getPx with 0 as its fallback argument;
                // AbsoluteSizeSpan reads the result as pixels.
                int textSize = ScreenTool.getPx(view.getContext(), sTextSize, 0);
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // LinkMovementMethod makes the clickable spans react to taps; it is set even when no
        // segment has a link.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is set directly on the view, bypassing the base class's setNativeText.
        view.setText(spannableStringBuilder);
    }

    /**
     * Segments as set by the spannableList attribute; null until then.
     */
    private JSONArray spannableList;

    /**
     * 设置List类型数据
     *
     * @param key   属性Id
     * @param value 属性值
     */
    @Override
    protected void onSetListAttribute(long key, JSONArray value) {
        // The text set below is never shown while the list is non-empty, since setNativeText
        // ignores it then.
        if (key == DXLSTSPANNABLETEXTVIEW_SPANNABLELIST) {
            this.spannableList = value;
            //强制刷新
            setText("l");
        } else {
            super.onSetListAttribute(key, value);
        }
    }


    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object returnType) {
            return new DXLSTSpannableTextViewWidgetNode();
        }

    }
}
