/*
 * Pairs a check that a scan result applies with its handling.
 */
package com.alibaba.mmcHmjs.hmjs.scan;

import com.alipay.mobile.mascanengine.MaScanResult;

public interface MaProcessor {

    boolean canHandle(MaScanResult result);

    void process(MaScanResult result);
}
