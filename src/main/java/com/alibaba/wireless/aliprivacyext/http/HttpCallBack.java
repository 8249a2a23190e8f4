/*
 * Outcome of a call made through MTopHelper. onError receives null when no result came back.
 */
package com.alibaba.wireless.aliprivacyext.http;

import com.alibaba.wireless.aliprivacyext.http.model.response.BaseHttpResponse;

public interface HttpCallBack {
    void onSuccess(BaseHttpResponse response);

    void onError(BaseHttpResponse response);
}
