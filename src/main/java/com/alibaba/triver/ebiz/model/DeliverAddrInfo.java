package com.alibaba.triver.ebiz.model;

/**
 * One of the buyer's delivery addresses, as the address list request answers it.
 */
public class DeliverAddrInfo {
    public String id;
    public String name;
    public String mobile;
    public String province;
    public String city;
    public String area;
    public String address;
}
