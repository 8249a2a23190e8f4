/*
 * Reads the add-to-cart degrade switches once when the class loads and picks which add-to-cart
 * view to create. When the component switch equals degradeToNormal, a DegradeCartCompomnent is
 * returned; otherwise a CommonCartComponent of the given type.
 */
package lst.wireless.alibaba.com.cart.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.tracker.LstTracker;

public class CartComponentSwitcher {

    public static boolean ComponentDegradeToNormal = false;
    public static boolean GlobalDegrade = false;
    public static boolean ComponentDegradeToDelta = false;

    // 初始化各个开关信息
    static {
        // Any exception while reading the switches is sent as a custom tracking event with its
        // stack trace. The flags keep the values already set, and any not yet reached stay false.
        try {
            ComponentDegradeToNormal = TextUtils.equals(OnlineSwitch.check("addCartComponentDegrade").getValue(), "degradeToNormal");
            String value = OnlineSwitch.check("AddCartDegrade").getValue();
            GlobalDegrade = TextUtils.equals(value, "degrade");
            // ComponentDegradeToDelta is only ever set to true here, and only when the global
            // degrade switch is on.
            if(GlobalDegrade){
                ComponentDegradeToDelta = GlobalDegrade;
            }
        } catch (Exception exp){
            LstTracker.newCustomEvent("AddCartComponent")
                .control("degradeExcep")
                .property("excep", Log.getStackTraceString(exp))
                    .send();
        }

    }

    /**
     * 根据参数的不同获取加购件组件
     * @param context
     * @param componentType
     * @return
     */
    public static View getCartComponent(Context context, int componentType){
        if(ComponentDegradeToNormal){
            return new DegradeCartCompomnent(context);
        }
        return new CommonCartComponent(context, null, componentType);
    }

}
