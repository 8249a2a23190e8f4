/* Stand-in for security guard's data encoding (outside SDK, not fetched). */
package com.alibaba.wireless.security.open.dynamicdataencrypt;

import com.alibaba.wireless.security.open.SecException;

public interface IDynamicDataEncryptComponent {
    String dynamicEncryptDDp(String text) throws SecException;

    String dynamicDecryptDDp(String text) throws SecException;
}
