// Stand-in for WindVane's built-in "Base" plugin (outside SDK, not fetched): the host's own base
// actions are not rebuilt, so every action is left to the subclass (answers false).
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class WVBase extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
