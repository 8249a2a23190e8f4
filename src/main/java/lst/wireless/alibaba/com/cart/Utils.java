/*
 * Small cart helpers. They check the login session, open the login page at most once while a
 * shared flag is set, and test page ids against an add-to-cart animation blacklist read from an
 * online switch.
 */
package lst.wireless.alibaba.com.cart;

import android.content.Context;

import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.platform.login.b2b.B2BCallback;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.session.SessionManager;

/**
 * 一些工具集
 */
public class Utils {

    /**
     * Read once when the class initializes, so later changes to the switch are not seen by
     * isInAddCartAnimBlackList.
     */
    public static String ADD_CART_ANIM_BLACK_LIST = OnlineSwitch.check("add_cart_anim_black_list").getValue();

    /**
     * 是否已经登陆
     */
    public static boolean hasLogin(Context context) {
        return SessionManager.getInstance(context.getApplicationContext()).checkSessionValid();
    }

    /**
     * 显示登陆ui
     */
    public static void showLoginUI(Context context) {
        // The check and set happen under one lock. Concurrent callers cannot both pass, and while
        // isLogining stays true every later call returns without opening the page.
        synchronized (B2BCallback.lock) {
            if (B2BCallback.isLogining) {
                return;
            }
            B2BCallback.isLogining = true;
        }
        LoginController.getInstance().openLoginPage(context);
    }

    /**
     * 是否在黑名单(有些界面不需要"加入采购单"动画)中
     *
     * @param pageId 为了避免场景重名，使用页面名作者标识
     */
    public static boolean isInAddCartAnimBlackList(String pageId){
        // This is a substring test on the raw switch text. For example, the page id "home" also
        // matches a list that only contains "homeDetail".
        return ADD_CART_ANIM_BLACK_LIST != null && ADD_CART_ANIM_BLACK_LIST.contains(pageId);
    }

    public static String generateActivityId(String pageId){
        return pageId + "_activity";
    }

}
