/* Stand-in for a map-SDK input tip (outside SDK, not fetched). */
package com.amap.api.services.help;

public class Tip {
    private String name;
    private String address;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }
}
