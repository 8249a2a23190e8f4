// Stand-in for the Weex 2 (MUS) widget engine (outside engine, not fetched; HAND-WRITTEN, keep): HTTP adapter contract.
package com.taobao.android.weex_framework.adapter;

import com.taobao.android.weex_framework.common.MUSResponse;

public interface IMUSHttpAdapter {
    interface HttpRequestListener {
        void onHttpFinish(MUSResponse response);
    }
}
