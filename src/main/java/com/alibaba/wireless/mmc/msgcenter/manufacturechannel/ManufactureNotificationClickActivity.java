/*
 * Activity that handles a push delivered through a manufacturer notification channel. It parses
 * the "body" extra as a UserMessage and asks the message center's notification descriptor for
 * notification parameters. It then sends the returned content intent and logs the outcome. Parse
 * failures and runtime errors are logged and swallowed, never rethrown.
 */
package com.alibaba.wireless.mmc.msgcenter.manufacturechannel;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.mmc.msgcenter.MsgCenter;
import com.alibaba.wireless.mmc.msgcenter.repository.model.UserMessage;
import com.alibaba.wireless.mmc.msgcenter.ut.UT;
import com.taobao.agoo.BaseNotifyClickActivity;

//打开的Activity类必须继承此类，在onMessage方法里面解析消息内容自主处理。
public class ManufactureNotificationClickActivity extends BaseNotifyClickActivity {

    @Override
    public void onMessage(Intent intent) {

        super.onMessage(intent);

        // A null intent leaves only the base class handling.
        if (intent == null) {
            return;
        }

        try {
            if (intent.getStringExtra("body") != null) {
                String body = intent.getStringExtra("body");
                // Malformed JSON throws here and is caught by the outer handler, which logs the
                // stack trace.
                UserMessage message = JSON.parseObject(body, UserMessage.class);
                if (message != null) {
                    MsgCenter.SysNotificationDescriptor descriptor = MsgCenter.singleInstance().getSysNotificationDescriptor();
                    if (descriptor != null) {
                        descriptor.getParam(this, message, true, new MsgCenter.SysNotificationDescriptor.Callback() {
                            @Override
                            public void onGetParam(MsgCenter.SysNotificationDescriptor.Param param) {
                                // The intent is sent only when the descriptor supplied one. A
                                // canceled PendingIntent is logged, not rethrown.
                                if (param.contentIntent != null) {
                                    try {
                                        param.contentIntent.send();
                                    } catch (PendingIntent.CanceledException e) {
                                        UT.loge("manufacturer_message_exception CanceledException %s",
                                                Log.getStackTraceString(e));
                                    }
                                }
                            }
                        });
                    }

                    // Runs whether or not a descriptor exists, because it sits outside the
                    // descriptor check.
                    UT.logd("manufacturer_message_received messageId %s", message.messageId);
                } else {
                    UT.loge("manufacturer_message_parse_error %s", body);
                }
            }
        } catch (Exception exception) {
            UT.loge("manufacturer_message_exception %s", Log.getStackTraceString(exception));
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing as soon as the activity stops being visible keeps it from staying in the task.
        finish();
    }
}
