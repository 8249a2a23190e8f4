/*
 * Response whose data holds a single string model.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DeleteInvalidCargoGroupResponse implements IMTOPDataObject {
    public Model data;

    public static class Model {
        public String model;
    }
}
