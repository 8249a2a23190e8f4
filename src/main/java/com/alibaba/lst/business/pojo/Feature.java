package com.alibaba.lst.business.pojo;

/**
 * One name/value attribute of an offer (filled from the server's JSON).
 */
public class Feature {

    public String name;
    public String value;

    public Feature() {
    }

    public Feature(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
