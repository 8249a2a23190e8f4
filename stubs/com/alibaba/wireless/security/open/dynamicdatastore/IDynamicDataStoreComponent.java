/* Stand-in for security guard's key-value store (outside SDK, not fetched). */
package com.alibaba.wireless.security.open.dynamicdatastore;

import com.alibaba.wireless.security.open.SecException;

public interface IDynamicDataStoreComponent {
    String getStringDDpEx(String key, int flag) throws SecException;

    boolean putStringDDpEx(String key, String value, int flag) throws SecException;

    void removeStringDDpEx(String key, int flag) throws SecException;
}
