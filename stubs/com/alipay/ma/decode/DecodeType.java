/* Stand-in for the code decoder's requested kinds (outside SDK, not fetched). */
package com.alipay.ma.decode;

public enum DecodeType {
    QRCODE, ALLQRCODE, PRODUCT, ALLBARCODE
}
