/*
 * Holds one warehouse's delivery summary (item and package counts kept as strings, warehouse code
 * and name) plus its list of package rows, all behind plain getters and setters. equals and
 * hashCode cover all five fields with null-safe checks, so two instances match only when each
 * field is equal or null on both sides.
 */
package com.alibaba.wireless.lstretailer.deliver.detail.model;

import java.util.List;

public class DeliverDetailListModel {

    private String waitSendItemCount;
    private String packageCount;
    private String warehouseCode;
    private String warehouseName;

    /**
     * Package rows use WareHouseModel's nested row type; the field starts null, and the setter
     * stores the given list reference as is.
     */
    private List<WareHouseModel.OrderDetailVO> lstShipOrderDetailVOList;

    public String getWaitSendItemCount() {
        return waitSendItemCount;
    }

    public void setWaitSendItemCount(String waitSendItemCount) {
        this.waitSendItemCount = waitSendItemCount;
    }

    public String getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(String packageCount) {
        this.packageCount = packageCount;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public List<WareHouseModel.OrderDetailVO> getLstShipOrderDetailVOList() {
        return lstShipOrderDetailVOList;
    }

    public void setLstShipOrderDetailVOList(List<WareHouseModel.OrderDetailVO> lstShipOrderDetailVOList) {
        this.lstShipOrderDetailVOList = lstShipOrderDetailVOList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass instead of using instanceof means an instance of a subclass never
        // equals a plain DeliverDetailListModel.
        if (o == null || getClass() != o.getClass()) return false;

        DeliverDetailListModel that = (DeliverDetailListModel) o;

        // A null field matches only a null field. The list comparison uses List.equals, which
        // compares elements in order; OrderDetailVO defines no equals, so rows match only when
        // they are the same objects.
        return (waitSendItemCount != null ? waitSendItemCount.equals(that.waitSendItemCount) : that.waitSendItemCount == null)
                && (packageCount != null ? packageCount.equals(that.packageCount) : that.packageCount == null)
                && (warehouseCode != null ? warehouseCode.equals(that.warehouseCode) : that.warehouseCode == null)
                && (warehouseName != null ? warehouseName.equals(that.warehouseName) : that.warehouseName == null)
                && (lstShipOrderDetailVOList != null ? lstShipOrderDetailVOList.equals(that.lstShipOrderDetailVOList) : that.lstShipOrderDetailVOList == null);
    }

    @Override
    public int hashCode() {
        // The 31-multiplier fold runs over the same five fields in the same order as equals, and a
        // null field contributes 0, so equal objects hash alike; with all fields null the result
        // is 0.
        int result = waitSendItemCount != null ? waitSendItemCount.hashCode() : 0;
        result = 31 * result + (packageCount != null ? packageCount.hashCode() : 0);
        result = 31 * result + (warehouseCode != null ? warehouseCode.hashCode() : 0);
        result = 31 * result + (warehouseName != null ? warehouseName.hashCode() : 0);
        result = 31 * result + (lstShipOrderDetailVOList != null ? lstShipOrderDetailVOList.hashCode() : 0);
        return result;
    }
}
