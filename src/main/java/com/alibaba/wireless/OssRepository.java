/*
 * Declares a remote API call that sends the key as the "ossKey" parameter and emits the result as
 * a String Observable.
 */
package com.alibaba.wireless;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface OssRepository {
    @Api("")
    public Observable<String> getOssTmpUrlForOssKey(@Param("ossKey") String ossKey);
}
