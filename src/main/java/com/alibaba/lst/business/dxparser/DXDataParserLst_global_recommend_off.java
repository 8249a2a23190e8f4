/*
 * Reports to DinamicX expressions whether global recommendation is off, read from a stored switch
 * in the TinyUI preference file.
 */
package com.alibaba.lst.business.dxparser;

import com.alibaba.wireless.lst.common.utils.SharedPreferenceUtil;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserLst_global_recommend_off extends DXAbsDinamicDataParser {
    /**
     * lst_global_recommend 是否关闭，返回 "true" 表示关闭
     */
    public static final long DX_PARSER_LST_GLOBAL_RECOMMEND_OFF = 7826078978739880430L;


    //TinyUI 在sharePreference的文件名
    private static final String SHAREPREFERENCES_KEY_TINYUI_FILE = "sharepreferences_key_tinyui_file";

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        // A missing switch counts as "true", so this returns "false" (not off) unless some other
        // value is stored; for example, a stored "false" yields "true".
        return String.valueOf(!"true".equals(SharedPreferenceUtil.getString(SHAREPREFERENCES_KEY_TINYUI_FILE, "lst_global_recommend_switch", "true")));
    }

}
