/* Stand-in for the code reader's code kinds (outside SDK, not fetched). */
package com.taobao.ma.common.result;

public enum MaType {
    QR, PRODUCT, EXPRESS, MEDICINE, GEN3, TB_ANTI_FAKE
}
