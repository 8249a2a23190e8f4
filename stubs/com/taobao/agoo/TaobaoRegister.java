/*
 * Stand-in for Agoo push registration (outside SDK, not fetched; no push server here).
 * Keeps the alias and the message service; registration is not answered, as with no network.
 */
package com.taobao.agoo;

import android.content.Context;
import android.util.Log;

import com.taobao.accs.AccsException;

public class TaobaoRegister {
    private static volatile String sAlias;
    private static volatile String sMsgReceiveService;

    public static void setEnv(Context context, int env) {
    }

    public static void register(Context context, String tag, String appKey, String appSecret, String ttid,
                                IRegister callback) throws AccsException {
        Log.d("Agoo", "register " + appKey + ": no push server");
    }

    public static void setAlias(Context context, String alias, ICallback callback) {
        sAlias = alias;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void removeAlias(Context context, ICallback callback) {
        sAlias = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void clickMessage(Context context, String messageId, String extData) {
        Log.d("Agoo", "clicked " + messageId);
    }

    public static void setAgooMsgReceiveService(String className) {
        sMsgReceiveService = className;
    }
}
