/* Stand-in for the share-password check (outside SDK, not fetched): a password is 8-13 letters/digits between two currency signs. */
package com.taobao.taopassword.check;

import android.content.Context;

import com.taobao.taopassword.data.CheckResult;
import com.taobao.taopassword.data.TaoPasswordItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TPPasswordChecker {
    private static final Pattern PASSWORD = Pattern.compile("[￥¥$€¢£₴₳]([A-Za-z0-9]{8,13})[￥¥$€¢£₴₳]");

    public CheckResult check(Context context, TaoPasswordItem item, boolean strict) {
        CheckResult result = new CheckResult();
        if (item != null && item.text != null) {
            Matcher m = PASSWORD.matcher(item.text);
            if (m.find()) {
                result.isTaoPassword = true;
                result.password = m.group(1);
            }
        }
        return result;
    }
}
