package com.alibaba.wireless.lst.page.detail.dinamic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.mmcHmjs.common.core.launch.jobs.TurboXJob;
import com.alibaba.wireless.lst.page.PageTestBase;
import com.alibaba.wireless.lst.page.detail.R;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DinamicXEngine;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DetailDxTest extends PageTestBase {

    @Test
    public void theGalleryWidgetShowsTheTemplatesImagesWithAnIndexer() {
        new TurboXJob().start(app);
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig.Builder("lst_detail").build());
        DXLSTDetailGalleryWidgetNode node = (DXLSTDetailGalleryWidgetNode) engine
                .getWidget(DXLSTDetailGalleryWidgetNode.DXLSTDETAILGALLERY_LSTDETAILGALLERY).build(null);
        node.onSetListAttribute(DXLSTDetailGalleryWidgetNode.DXLSTDETAILGALLERY_IMAGESDATA,
                new JSONArray().fluentAdd("https://img.example.com/a.jpg").fluentAdd("https://img.example.com/b.jpg"));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        View gallery = node.createView(page);
        assertEquals(2, ((RecyclerView) gallery.findViewById(R.id.product_images)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.image_page_indexer).getVisibility());
    }
}
