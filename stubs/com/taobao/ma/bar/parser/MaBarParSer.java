/* Stand-in for the code reader's barcode parser (outside SDK, not fetched). */
package com.taobao.ma.bar.parser;

import com.taobao.ma.common.result.MaType;
import com.taobao.ma.parser.MaParSer;

public class MaBarParSer extends MaParSer {
    public MaBarParSer() {
        super(MaType.PRODUCT, MaType.EXPRESS, MaType.MEDICINE);
    }
}
