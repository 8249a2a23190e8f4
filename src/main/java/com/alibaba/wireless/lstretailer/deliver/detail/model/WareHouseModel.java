/*
 * One warehouse in the delivery-detail response, with its code, name and package rows. Each
 * OrderDetailVO describes one package: its carrier, bill number, status text, string-typed counts,
 * a preview image and its order entries.
 */
package com.alibaba.wireless.lstretailer.deliver.detail.model;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class WareHouseModel  implements IMTOPDataObject {
    public String warehouseCode;
    public String warehouseName;

    /**
     * Starts as an empty list, so it stays non-null until something assigns over it.
     */
    public List<OrderDetailVO> lstShipOrderDetailVOList = new LinkedList<>();

    public static class OrderDetailVO implements IMTOPDataObject{
        public String packageId;
        public String packageName;
        public String companyCode;
        public String companyName;
        public String logisticsBillNo; // 物流单号
        public String logisticsStatusText;
        public String itemCount;
        public String entryCount;
        public String firstItemImg; // 一张图
        public String groupId;

        /**
         * Also starts empty, so a row with no entries iterates cleanly.
         */
        public List<OrderEntry> orderEntryList = new LinkedList<>();
    }
}
