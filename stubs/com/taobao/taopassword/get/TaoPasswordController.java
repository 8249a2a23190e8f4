/*
 * Stand-in for the share-password lookup (outside SDK, not fetched; no password server here):
 * checks the text, then answers the lookup with a NOT_FOUND error.
 */
package com.taobao.taopassword.get;

import android.content.Context;

import com.taobao.taopassword.check.TPPasswordChecker;
import com.taobao.taopassword.data.CheckResult;
import com.taobao.taopassword.data.TPResult;
import com.taobao.taopassword.data.TaoPasswordItem;
import com.taobao.taopassword.listener.TaoPasswordLifeCircleListener;

public class TaoPasswordController {
    private static final TaoPasswordController INSTANCE = new TaoPasswordController();

    public static TaoPasswordController instance() {
        return INSTANCE;
    }

    public void getTaoPassword(Context context, TaoPasswordItem item, TaoPasswordLifeCircleListener listener)
            throws Exception {
        listener.onCheckStart();
        CheckResult check = new TPPasswordChecker().check(context, item, false);
        listener.onCheckFinish(check.password);
        listener.onRequestStart();
        TPResult result = new TPResult();
        result.errorCode = "NOT_FOUND";
        result.errorMsg = "no password server";
        listener.onRequestFinish(result);
    }
}
