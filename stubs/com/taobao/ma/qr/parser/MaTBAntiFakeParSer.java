/* Stand-in for the code reader's TB_ANTI_FAKE parser (outside SDK, not fetched). */
package com.taobao.ma.qr.parser;

import com.taobao.ma.common.result.MaType;
import com.taobao.ma.parser.MaParSer;

public class MaTBAntiFakeParSer extends MaParSer {
    public MaTBAntiFakeParSer() {
        super(MaType.TB_ANTI_FAKE);
    }
}
