/*
 * Renders text led by inline images in a LeadingImgTextView, as a DinamicX text widget. The list
 * attribute supplies the image URLs, one "imageUrl" per array element; rendering pushes text,
 * color, size and URLs into the view, and it asks for a relayout once the images load. When images
 * are present, measuring runs on one shared static view set up the same way as the rendered view.
 * onClone copies the parsed URL list so clones skip re-parsing.
 */
package com.alibaba.lst.components.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LeadingImgTextView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.widget.DXTextViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName DXIconLabelWidgetNode
 */
public class DXIconLabelWidgetNode extends DXTextViewWidgetNode {

    public static final long DXICONLABEL_TITLETAGS = 8079882425437574330L;
    public static final long DXICONLABEL_ICONLABEL = 1854550313439162738L;

    private JSONArray titleTags;
    private List<String> imageUrls;
    private List<String> lastImageUrls;
    /**
     * Shared by every instance and built from the engine's application context when the class
     * loads; it is only used to measure nodes that have images.
     */
    private static LeadingImgTextView leadingImgTextViewForMeasureWR = new LeadingImgTextView(DinamicXEngine.getApplicationContext(), null);

    @Override
    public DXWidgetNode build(Object obj) {
        return new DXIconLabelWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean b) {
        // A source of another type is ignored outright, including the super class's clone step.
        if (dxWidgetNode == null || !(dxWidgetNode instanceof DXIconLabelWidgetNode)) {
            return;
        }
        super.onClone(dxWidgetNode, b);
        DXIconLabelWidgetNode w = (DXIconLabelWidgetNode) dxWidgetNode;
        titleTags = w.titleTags;
        // lastImageUrls is not copied, so a clone registers the load listener on its first render.
        imageUrls = w.imageUrls;
    }

    @Override
    protected View onCreateView(Context context) {
        return new LeadingImgTextView(context, null);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        // 类似于 onCreateView，根据目前的属性，在上面的 view 上进行赋值等相关处理
        super.onRenderView(context, view);
        if (view == null) {
            return;
        }
        final LeadingImgTextView leadingImgTextView = (LeadingImgTextView) view;
        // Reference comparison: the listener is registered only when onSetListAttribute has
        // produced a new list since the last render. On load it requests a relayout of the node,
        // because the images change the measured size, then removes itself so it fires once.
        if (lastImageUrls != imageUrls && !CollectionUtils.isEmpty(imageUrls)) {
            lastImageUrls = imageUrls;
            leadingImgTextView.setImageSpanLoadedListener(new LeadingImgTextView.ImageSpanLoadCompleteListener() {
                @Override
                public void onImageSpanLoadComplete() {
                    requestLayout();
                    leadingImgTextView.setImageSpanLoadedListener(null);
                }
            });
        }
        setup(leadingImgTextView);
    }

    private void setup(LeadingImgTextView leadingImgTextView) {
        // 类似于 onCreateView，根据目前的属性，在上面的 view 上进行赋值等相关处理
        leadingImgTextView.setTextColor(getTextColor());
        // Render and measure both use this method, so the measuring view holds the same content,
        // color and size as the displayed one.
        leadingImgTextView.setTextAndImageUrls(getText(), imageUrls);
        leadingImgTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
    }


    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text-only content takes the normal text measurement plus 3 px of height.
        if (CollectionUtils.isEmpty(imageUrls)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + 3);
            return;
        }
        LeadingImgTextView textView = leadingImgTextViewForMeasureWR;

        if (textView != null) {
            onBeforeMeasure(textView);
            setup(textView);
            textView.measure(widthMeasureSpec, heightMeasureSpec);

            int w = widthMeasureSpec;
            // An EXACTLY spec is reported unchanged; any other mode takes the shared view's
            // measured size, state bits included.
            if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY) {
                w = textView.getMeasuredWidthAndState();
            }
            int h = heightMeasureSpec;
            if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
                h = textView.getMeasuredHeightAndState();
            }
            setMeasuredDimension(w, h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + 3);
        }
    }

    @Override
    protected void onSetListAttribute(long index, JSONArray value) {
        if (index == DXICONLABEL_TITLETAGS) {
            this.titleTags = value;
            // A new list is built on each set, which is what makes the reference check in
            // onRenderView notice the change; an empty array leaves an empty list and text-only
            // measuring.
            imageUrls = new ArrayList<>();
            try {
                if (CollectionUtils.sizeOf(titleTags) > 0) {
                    for (int i = 0; i < value.size(); i++) {
                        // An element without imageUrl adds a null entry; an element that fails to
                        // read ends the loop silently, keeping the URLs collected so far.
                        String imageUrl = value.getJSONObject(i).getString("imageUrl");
                        imageUrls.add(imageUrl);
                    }
                }
            } catch (Exception e) {

            }

        } else {
            super.onSetListAttribute(index, value);
        }
    }

    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object obj) {
            return new DXIconLabelWidgetNode();
        }
    }
}
