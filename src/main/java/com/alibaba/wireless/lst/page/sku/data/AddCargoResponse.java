/*
 * Shape of the add-to-cart reply as parsed by fastjson. The loader checks only the data wrapper,
 * and its Model is what subscribers receive.
 */
package com.alibaba.wireless.lst.page.sku.data;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AddCargoResponse implements IMTOPDataObject {

    public Model data;

    public static class Model {

        public String errorCode;
        public String errorMsg;
        public JSONObject headers;
        public String httpStatusCode;
        public String model;

    }

}
