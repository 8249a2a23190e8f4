/* Stand-in for the share-password lookup listener (outside SDK, not fetched). */
package com.taobao.taopassword.listener;

import com.taobao.taopassword.data.TPResult;

public interface TaoPasswordLifeCircleListener {
    void onCheckStart();

    void onCheckFinish(String result);

    void onRequestStart();

    void onRequestFinish(TPResult result);

    void onRequestCancel();
}
