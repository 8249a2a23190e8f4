/* Stand-in for the code reader's result parsers (outside SDK, not fetched): a parser accepts results of its kinds. */
package com.taobao.ma.parser;

import com.taobao.ma.common.result.MaType;

public abstract class MaParSer {
    private final MaType[] types;

    protected MaParSer(MaType... types) {
        this.types = types;
    }

    public boolean accepts(MaType type) {
        for (MaType t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }
}
