/*
 * Carries an item's shipping details: delivery and timing texts, a reduced-freight flag, the
 * sending address, send type, freight, status text, store code and delivery time. Some fields are
 * public and read directly, and others are private behind accessors. toString prints every field
 * except statusDesc.
 */
package com.alibaba.lst.business.pojo;

public class Logistics {
    /**
     * deliveryDesc is public and also has accessors near the end of the class, and both paths
     * reach the same field.
     */
    public String deliveryDesc;
    /**
     * 物流时间文案
     */
    private String desc;
    /**
     * 是否满足减运费条件
     */
    private boolean isFree;
    /**
     * 发货地址
     */
    public String sendAddress;

    /**
     * sendType is private and can only be reached through getSendType and setSendType.
     */
    private String sendType;

    public String freight;
    public String statusDesc;
    public String storeCode;
    /**
     * deliveryTime is a raw long, and toString prints it as a plain number.
     */
    public long deliveryTime;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * sendAddress is public as well, so these accessors and direct field access share one value.
     */
    public String getSendAddress() {
        return sendAddress;
    }

    public void setSendAddress(String sendAddress) {
        this.sendAddress = sendAddress;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    /**
     * isFree and setFree read and write the private isFree flag.
     */
    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    public String getDeliveryDesc() {
        return deliveryDesc;
    }

    public void setDeliveryDesc(String deliveryDesc) {
        this.deliveryDesc = deliveryDesc;
    }

    @Override
    public String toString() {
        return "Logistics{" +
                "deliveryDesc='" + deliveryDesc + '\'' +
                ", desc='" + desc + '\'' +
                ", isFree=" + isFree +
                ", sendAddress='" + sendAddress + '\'' +
                ", sendType='" + sendType + '\'' +
                ", freight='" + freight + '\'' +
                ", storeCode='" + storeCode + '\'' +
                ", deliveryTime=" + deliveryTime +
                '}';
    }
}
