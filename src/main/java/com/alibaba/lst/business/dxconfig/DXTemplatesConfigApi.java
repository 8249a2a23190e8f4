/*
 * Declares the network call that returns dynamic template configuration as a JSON string; each
 * argument is sent as a named request parameter, including a test-environment flag, and the result
 * comes back through an Observable.
 */
package com.alibaba.lst.business.dxconfig;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface DXTemplatesConfigApi {

    /**
     * 拉取动态模板配置中心内容
     *
     * @param addressCode  地址code
     * @param resourceName 资源名称
     * @return JSON
     */
    @Api("mtop.alibaba.lstviot.resource.content.get")
    Observable<String> getDxTemplatesConfig(@Param("addressCode") String addressCode,
                                            @Param("resourceName") String resourceName,
                                            @Param("test") boolean test);

}
