/* Stand-in for security guard's built-in key store (outside SDK, not fetched). */
package com.taobao.wireless.security.sdk.staticdatastore;

public interface IStaticDataStoreComponent {
    String getAppKeyByIndex(int index);

    String getExtraData(String key);
}
