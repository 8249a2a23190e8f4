/*
 * Describes the offer-detail MTOP request. It holds the fixed API name, version 4.0, the ecode and
 * session flags, and a JSON payload string that GetDetailLoader builds from GetDetailData.
 */
package com.alibaba.wireless.lst.page.sku.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetDetailApi implements IMTOPDataObject {

    // API_NAME： API的名称
    private String API_NAME = "mtop.1688.lstm.offer.detail.get";
    // VERSION：API的版本号
    public String VERSION="4.0";
    // NEED_ECODE：API是否需要ecode参数
    public boolean NEED_ECODE = true;
    // NEED_SESSION： API是否需要session
    public boolean NEED_SESSION = true;
    // jsonData： 请求参数，示例：{"key1":"value1","key2":"value2"}
    public String jsonData;
}
