/*
 * Fetches the tracking properties of the top activity and returns its spm-cnt. It returns empty
 * text when the property map or the key is missing.
 */
package com.alibaba.wireless.mmc.mmc_dx.parser;

import com.alibaba.wireless.util.ActivityInfoProvider;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.ut.mini.UTPageHitHelper;

import java.util.Map;

/**
 * getPageSpm(): the spm-cnt of the page on screen, or empty text.
 */
public class DXDataParserGetPageSpm extends ParserSupport {
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        Map<String, String> properties = UTPageHitHelper.getInstance()
                .getPageProperties(ActivityInfoProvider.getInstance().getTopActivityOrNull());
        String spm = properties == null ? null : properties.get("spm-cnt");
        return spm == null ? "" : spm;
    }
}
