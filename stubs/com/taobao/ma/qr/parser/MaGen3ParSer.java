/* Stand-in for the code reader's GEN3 parser (outside SDK, not fetched). */
package com.taobao.ma.qr.parser;

import com.taobao.ma.common.result.MaType;
import com.taobao.ma.parser.MaParSer;

public class MaGen3ParSer extends MaParSer {
    public MaGen3ParSer() {
        super(MaType.GEN3);
    }
}
