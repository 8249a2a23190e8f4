/*
 * Reply envelope where data holds the cart Model plus headers. On a failed call, CargoOptApiLoader
 * reads headers to build an error carrying mUrl, urlTitle and errorTip.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Desc 新采购车数据返回对象
 */
public class CalCargoResponse implements IMTOPDataObject {

    public Model data;

    public static class Model {
        public com.alibaba.wireless.lst.page.cargo.data.Model model;
        public Headers headers;
    }

    public static class Headers {
        public String mUrl;
        public String urlTitle;
        public String errorTip;
    }
}
