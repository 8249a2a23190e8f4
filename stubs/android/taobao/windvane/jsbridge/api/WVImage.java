// Stand-in for WindVane's built-in image plugin (outside SDK, not fetched): saving to the device
// gallery is not rebuilt; saveImage answers a failure, other actions are unknown (false).
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

public class WVImage extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("saveImage".equals(action)) {
            WVResult result = new WVResult(WVResult.FAIL);
            result.addData("msg", "NOT_SUPPORTED");
            callback.error(result);
            return true;
        }
        return false;
    }
}
