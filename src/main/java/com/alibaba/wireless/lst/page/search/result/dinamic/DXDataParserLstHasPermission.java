/*
 * Expression parser whose value is the current user's full-permission flag from UserStates.
 */
package com.alibaba.wireless.lst.page.search.result.dinamic;

import com.alibaba.lst.business.user.UserStates;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * lstHasPermission 判断是否有交易权限
 */
public class DXDataParserLstHasPermission extends DXAbsDinamicDataParser {

    public final static long DX_PARSER_LSTHASPERMISSION = -5220867232907417432L;

    @Override
    @SuppressWarnings("UnusedDeclaration")
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        // The arguments and runtime context are ignored, so each evaluation reads the user state
        // at that moment.
        return UserStates.get().hasFullPermission();
    }
}
