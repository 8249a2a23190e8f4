/* Stand-in for the code reader's QR parser (outside SDK, not fetched). */
package com.taobao.ma.qr.parser;

import com.taobao.ma.common.result.MaType;
import com.taobao.ma.parser.MaParSer;

public class MaQrParSer extends MaParSer {
    public MaQrParSer() {
        super(MaType.QR);
    }
}
