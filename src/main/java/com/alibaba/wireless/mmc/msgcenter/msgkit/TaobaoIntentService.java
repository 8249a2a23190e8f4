/*
 * A push SDK service that receives messages and rebroadcasts them unparsed inside the app.
 * onMessage pulls the body, id and extData extras from the incoming intent. dispatch then wraps
 * them in a Bundle under the KEY_ constants and sends a broadcast whose action is the fixed prefix
 * plus the package name, the action MsgKit's receiver listens for. The registration callbacks do
 * nothing, and errors are only logged.
 */
package com.alibaba.wireless.mmc.msgcenter.msgkit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.wireless.mmc.msgcenter.ut.UT;
import com.taobao.agoo.TaobaoBaseIntentService;

public class TaobaoIntentService extends TaobaoBaseIntentService {

    /**
     * Bundle keys that MsgKit's receiver reads back; renaming one side alone makes the receiver
     * see null for that field.
     */
    public static final String KEY_AGOO_MESSAGE_STRING = "agoo_message_string";
    public static final String KEY_AGOO_MESSAGE_ID = "agoo_message_id";
    public static final String KEY_AGOO_EXT_DATA = "agoo_ext_data";

    /**
     * The package name is appended here and at MsgKit's registration to form the full action
     * string.
     */
    public static final String MSG_CENTER_PUSH_MESSAGE_MSG_CENTER_BROADCAST_ACTION = "action.broadcast.push.message.msgcenter.lst";

    private static final int VER_SPLIT_LENGTH = 9;

    private static final String TAG = TaobaoIntentService.class.getSimpleName();
    public static boolean DEBUG_ALL = false;

    @Override
    protected void onRegistered(Context context, String s) {
    }

    @Override
    protected void onUnregistered(Context context, String s) {
    }

    @Override
    protected void onError(Context context, String errorId) {
        UT.loge("TaobaoIntentService errorId %s", errorId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // The id and extData extras may be absent and are forwarded as null; only the body decides
        // whether anything is sent.
        String message = intent.getStringExtra("body");
        String source = intent.getStringExtra("message_source");
        String agooMessageId = intent.getStringExtra("id");
        String agooExtData = intent.getStringExtra("extData");
        UT.logd("TaobaoIntentService onMessage source %s", source);
        dispatch(message, agooMessageId, agooExtData);
    }

    /**
     * 不解析消息, 把原始的消息原样分发给需要的客户端自行解析.
     */
    private void dispatch(String message, String agooMessageId, String agooExtData) {
        // An empty or missing body is dropped, so the receiver never gets a broadcast without
        // message text.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_AGOO_MESSAGE_STRING, message);
        bundle.putString(KEY_AGOO_MESSAGE_ID, agooMessageId);
        bundle.putString(KEY_AGOO_EXT_DATA, agooExtData);

        Intent intent = new Intent(MSG_CENTER_PUSH_MESSAGE_MSG_CENTER_BROADCAST_ACTION + getPackageName());
        // setPackage restricts delivery to this app, which matches the not-exported registration
        // in MsgKit on newer API levels.
        intent.setPackage(getPackageName());
        intent.putExtras(bundle);
        getApplicationContext().sendBroadcast(intent);
    }

}
