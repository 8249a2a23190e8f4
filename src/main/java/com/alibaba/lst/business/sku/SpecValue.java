/*
 * SpecValue is one selectable value of a spec, compared by both its fid and its name.
 */
package com.alibaba.lst.business.sku;

import java.io.Serializable;

public class SpecValue implements Serializable {
    public String name = "";
    public String fid = "";

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof SpecValue)) {
            return false;
        }
        SpecValue other = (SpecValue) obj;
        // Both fid and name must match; a null fid on this side never equals anything.
        return fid != null && fid.equals(other.fid) && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        // Sums the two hashes, so values that are equal always share a hash.
        return fid.hashCode() + name.hashCode();
    }
}
