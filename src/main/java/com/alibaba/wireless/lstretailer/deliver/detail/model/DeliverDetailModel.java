/*
 * Response shape for the delivery-detail query: an outer object whose model carries a warehouse
 * list and success and message strings.
 */
package com.alibaba.wireless.lstretailer.deliver.detail.model;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DeliverDetailModel implements IMTOPDataObject {
    /**
     * Created eagerly, so model stays non-null unless a parser assigns null over it.
     */
    public DeliverDetailDataModel model =
            new DeliverDetailDataModel();

    public class DeliverDetailDataModel implements IMTOPDataObject {
        public List<WareHouseModel> bizData = new LinkedList<>();
        public String success;
        public String msgInfo;
    }
}
