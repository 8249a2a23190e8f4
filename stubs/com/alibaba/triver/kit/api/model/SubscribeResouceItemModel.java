package com.alibaba.triver.kit.api.model;

/** Stand-in for the Triver host's subscription-auth resource model (outside host program, not fetched): one resource of a domain, read from the answer's JSON. */
public class SubscribeResouceItemModel {
    private String name;
    private String status;
    private String resourceKey;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getResourceKey() { return resourceKey; }
    public void setResourceKey(String resourceKey) { this.resourceKey = resourceKey; }
}
