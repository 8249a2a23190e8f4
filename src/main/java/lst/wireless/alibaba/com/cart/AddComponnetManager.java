/*
 * Sets up the add-to-cart component at startup unless the global degrade switch is on. It
 * registers two web bridge plugins, installs activity lifecycle tracking and starts the background
 * thread. It then initialises the request dispatcher, the sync handler and the offer count store.
 */
package lst.wireless.alibaba.com.cart;

import android.app.Application;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.wireless.core.util.Log;

import lst.wireless.alibaba.com.cart.bridge.WVAddOfferFlyToCartPlugin;
import lst.wireless.alibaba.com.cart.bridge.WVOfferCountSyncPlugin;
import lst.wireless.alibaba.com.cart.ui.CartComponentSwitcher;

public class AddComponnetManager {

    public static void init(Context context) {
        if (!CartComponentSwitcher.GlobalDegrade) {
            Log.i("AddCartComponent", "init");
            WVPluginManager.registerPlugin("WVOfferCountCache", WVOfferCountSyncPlugin.class);
            WVPluginManager.registerPlugin("WVAddOfferFlyToCart", WVAddOfferFlyToCartPlugin.class);
            // The cast requires the application context to be an Application; registering the
            // callbacks is what drives foreground and top activity tracking.
            Application applicationContext = (Application) context.getApplicationContext();
            applicationContext.registerActivityLifecycleCallbacks(ActivityInfoProvider.getInstance());
            AddCartHandlerThread.init();
            MtopEventDispatcher.getInstance().init(context);
            OfferDataSyncEventHandler.getInstance().init(context);
            OfferDataStorageManager.getInstance().init(context);
        }

    }
}
