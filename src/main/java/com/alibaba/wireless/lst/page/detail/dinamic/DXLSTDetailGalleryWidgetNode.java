/*
 * Shows a product image gallery inside a DinamicX template by hosting a SlideImageComponent. The
 * framework first hands template attributes to the two setter callbacks, which store them in
 * fields. onCreateView builds the component and keeps it on the view's tag. onRenderView reads the
 * component back, puts the stored images and video into a JSON object, turns that into an
 * OfferDetail and binds it, then passes on the extra args. Detaching the view unbinds the
 * component.
 */
package com.alibaba.wireless.lst.page.detail.dinamic;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.components.SlideImageComponent;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXLSTDetailGalleryWidgetNode extends DXWidgetNode {

    private JSONArray imagesData;
    private Object videoData;

    private Object args;
    /**
     * Attribute keys matched in the setters: args and videoData arrive through onSetObjAttribute,
     * imagesData through onSetListAttribute.
     */
    public static final long DXLSTDETAILGALLERY_ARGS = 32709769921L;
    public static final long DXLSTDETAILGALLERY_IMAGESDATA = 2897688187482095866L;
    public static final long DXLSTDETAILGALLERY_LSTDETAILGALLERY = -390136200321189082L;
    public static final long DXLSTDETAILGALLERY_VIDEODATA = -3414617082404133222L;

    @Override
    public DXWidgetNode build(Object userContext) {
        return new DXLSTDetailGalleryWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean deepClone) {
        // When the source is not a gallery node, this returns before super.onClone runs, so
        // nothing is copied, not even the base state.
        if (dxWidgetNode == null || !(dxWidgetNode instanceof DXLSTDetailGalleryWidgetNode))
            return;

        super.onClone(dxWidgetNode, deepClone);
        DXLSTDetailGalleryWidgetNode galleryWidgetNode = (DXLSTDetailGalleryWidgetNode) dxWidgetNode;
        // The same references are assigned whatever deepClone says, so the clone and its source
        // share these attribute objects.
        args = galleryWidgetNode.args;
        imagesData = galleryWidgetNode.imagesData;
        videoData = galleryWidgetNode.videoData;
    }

    @Override
    protected View onCreateView(Context context) {

        final SlideImageComponent slideImageComponent = new SlideImageComponent();

        View view = slideImageComponent.create(context, new ComponentModel());
        // The component is kept on the view so onRenderView can recover it whenever the view is
        // rendered again, without building a new one.
        view.setTag(R.id.detail_slide_image_view_tag, slideImageComponent);

        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {

            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Unbinding uses a new, empty OfferDetail rather than the data bound in
                // onRenderView.
                slideImageComponent.unbind(view, new OfferDetail());
            }
        });
        return view;
    }

    @Override
    protected void onRenderView(Context context, View view) {
        if (view == null)
            return;
        // A view without this tag, such as one that onCreateView did not build, is left
        // unrendered.
        if (view.getTag(R.id.detail_slide_image_view_tag) instanceof SlideImageComponent) {
            SlideImageComponent slideImageView = (SlideImageComponent) view.getTag(R.id.detail_slide_image_view_tag);
            JSONObject source = new JSONObject();

            source.put("imageList", imagesData);
            if (videoData instanceof JSONObject) {
                source.put("videoInfoModel", videoData);
            } else {
                // Video data that is not already a JSONObject is serialized and parsed back, so it
                // becomes a JSONObject before it is bound.
                source.put("videoInfoModel", JSON.parseObject(JSON.toJSONString(videoData)));
            }
            // The serialize-and-parse round trip maps the keys imageList and videoInfoModel onto
            // the OfferDetail fields with matching names.
            slideImageView.bind(view, JSON.parseObject(JSON.toJSONString(source), OfferDetail.class));
            if (args instanceof JSONObject) {
                // Args are set after bind, so bind runs before the component receives the current
                // args.
                slideImageView.setDxArgs((JSONObject) args);
            } else {
                slideImageView.setDxArgs(JSON.parseObject(JSON.toJSONString(args)));
            }
        }
    }

    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onSetListAttribute(long key, JSONArray json) {
        if (key == DXLSTDETAILGALLERY_IMAGESDATA) {
            this.imagesData = json;
        } else {
            // Any other list key goes to the base node.
            super.onSetListAttribute(key, json);
        }
    }

    @Override
    protected void onSetObjAttribute(long key, Object obj) {
        if (key == DXLSTDETAILGALLERY_ARGS) {
            this.args = obj;
        } else if (key == DXLSTDETAILGALLERY_VIDEODATA) {
            this.videoData = obj;
        } else {
            // Any other object key goes to the base node.
            super.onSetObjAttribute(key, obj);
        }
    }

    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object userContext) {
            return new DXLSTDetailGalleryWidgetNode();
        }
    }
}
