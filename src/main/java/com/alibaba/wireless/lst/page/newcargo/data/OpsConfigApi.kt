package com.alibaba.wireless.lst.page.newcargo.data

import com.alibaba.wireless.service.net.ann.Api
import com.alibaba.wireless.service.net.ann.Param
import rx.Observable

/**
 * 运营配置
 */
interface OpsConfigApi {
    /**
     * 按资源名获取配置内容
     */
    @Api(value = "mtop.alibaba.lstviot.resource.content.get", post = false)
    fun requestContent(@Param("resourceName") resName: String,
                       @Param("test") debug: Boolean):Observable<String>

}
