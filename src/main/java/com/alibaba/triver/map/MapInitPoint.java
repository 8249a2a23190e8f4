/*
 * Each time an app starts, registers RVEmbedMapView as the embed view class for the "map" type.
 * The initialize and finalize hooks do nothing.
 */
package com.alibaba.triver.map;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.commonability.map.app.RVEmbedMapView;
import com.alibaba.triver.kernel.TriverEmbedViewProvider;

import java.io.Serializable;

public class MapInitPoint implements AppStartPoint, Serializable {

    @Override
    public void onAppStart(App app) {
        TriverEmbedViewProvider.registerEmbedViewClass("map", RVEmbedMapView.class);
    }


    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
