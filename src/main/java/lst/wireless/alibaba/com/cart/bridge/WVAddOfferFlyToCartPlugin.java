/*
 * Handles the web page's "fly" action. It takes start coordinates from the JSON params and scales
 * them from a 750-unit page width to screen pixels. It then publishes an AddCartEvent on the event
 * bus scoped to the host activity. Any other action, a missing webview or an exception returns
 * false, and exceptions are also reported to the tracker.
 */
package lst.wireless.alibaba.com.cart.bridge;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import lst.wireless.alibaba.com.cart.AddCartEvent;

/**
 * 添加offer到进货单的飞行动画
 */
public class WVAddOfferFlyToCartPlugin extends WVApiPlugin {
    @Override
    protected boolean execute(String action, String params, WVCallBackContext callbackContext) {
        try {
            if (TextUtils.equals(action, "fly")) {
                if (callbackContext.getWebview() == null) {
                    return false;
                }
                JSONObject jsonObject = JSON.parseObject(params);
                // getIntValue gives 0 for an absent coordinate, so the animation then starts at
                // the screen edge.
                int startX = jsonObject.getIntValue("startX");
                int startY = jsonObject.getIntValue("startY");
                startX = transform(startX, callbackContext.getWebview().getContext());
                startY = transform(startY, callbackContext.getWebview().getContext());
                EasyRxBus.with(WindvaneUtil.getHost(callbackContext.getWebview()))
                        .publish(AddCartEvent.class, new AddCartEvent(startX, startY));
                return true;
            }
        } catch (Exception e) {
            LstTracker.newCustomEvent("AddCartComponent").control("addOfferEvent")
                    .property("excep", Log.getStackTraceString(e)).send();
        }
        return false;
    }

    private int transform(int data, Context context) {
        double screenWidth = ScreenUtil.getScreenWidth(context);
        // Example: on a 1080-pixel-wide screen, 375 becomes 375 * 1.44 = 540, the horizontal
        // centre. The int cast truncates any fraction.
        return (int) (data * (screenWidth / 750.0));
    }

}
