/* Stand-in for the code decoder's code kinds (outside SDK, not fetched). */
package com.alipay.ma.common.result;

public enum ResultMaType {
    QR, PRODUCT, EXPRESS, MEDICINE, DM, PDF417
}
