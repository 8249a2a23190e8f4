/*
 * Reply whose data.model is a string; the loader treats only "true" as success.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DeleteInvalidCargoGroupResponse implements IMTOPDataObject {

    public Model data;

    public static class Model {
        public String model;
    }

}
