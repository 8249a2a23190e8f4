/*
 * Connects the app to the message kit and turns each pushed message into a system notification.
 * init prepares the cross-process storage first, then registers a listener with the message kit
 * whose onGetMessage passes each message to showNotification. That method asks the descriptor for
 * a Param through a callback and hands its fields to NotificationHelper. markGroupAsRead works
 * apart from this path: it sends a group's read status on an IO thread and only logs the outcome.
 */
package com.alibaba.wireless.mmc.msgcenter;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.wireless.mmc.msgcenter.crossprocessstorage.CrossProcessStorage;
import com.alibaba.wireless.mmc.msgcenter.msgkit.MsgKit;
import com.alibaba.wireless.mmc.msgcenter.notification.NotificationHelper;
import com.alibaba.wireless.mmc.msgcenter.repository.model.UserMessage;
import com.alibaba.wireless.mmc.msgcenter.ut.UT;
import com.alibaba.wireless.util.AppUtil;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The message center as the app uses it: pushed messages become system notifications (built by
 * the SysNotificationDescriptor; tapping one opens the notification-click screen with the
 * message's group, id and link), and groups are marked read.
 */
public class MsgCenter {
    /** The screen that handles a tap on a message notification. */
    static final String CLICK_ACTIVITY = "com.alibaba.mmcHmjs.hmjs.TransferRouterActivity";

    /**
     * Created when the class loads; singleInstance returns this one object every time.
     */
    private static final MsgCenter INSTANCE = new MsgCenter();

    /** Turns a message into what its system notification shows and does. */
    public abstract static class SysNotificationDescriptor {
        /**
         * What one notification shows and does: icons, picture, title, text, and the intents for a
         * tap and a dismissal; the default descriptor leaves largeIcon, bigPicture and
         * deleteIntent null.
         */
        public static class Param {
            public int smallIcon;
            public Bitmap largeIcon;
            public Bitmap bigPicture;
            public String title;
            public String text;
            public PendingIntent contentIntent;
            public PendingIntent deleteIntent;
        }

        /**
         * The result comes back through this callback rather than a return value, so a descriptor
         * may deliver it later.
         */
        public interface Callback {
            void onGetParam(Param param);
        }

        /** fromManufacturer: the message came through a phone maker's push channel. */
        public abstract void getParam(Context context, UserMessage message, boolean fromManufacturer, Callback callback);
    }

    /**
     * Default descriptor: it builds the Param synchronously and calls back before getParam
     * returns; fromManufacturer is not read here.
     */
    private SysNotificationDescriptor mDescriptor = new SysNotificationDescriptor() {
        @Override
        public void getParam(Context context, UserMessage message, boolean fromManufacturer, Callback callback) {
            Param param = new Param();
            param.smallIcon = context.getApplicationInfo().icon;
            param.title = message.title;
            // content wins; text is used only when content is null or empty.
            param.text = !TextUtils.isEmpty(message.content) ? message.content : message.text;
            // The detail link prefers detailUrl and falls back to url under the same empty test;
            // the other extras carry the message's group, ids and push data to the tap screen.
            Intent intent = new Intent().setClassName(context, CLICK_ACTIVITY)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("isAgoo", true)
                    .putExtra("detailLink", !TextUtils.isEmpty(message.detailUrl) ? message.detailUrl : message.url)
                    .putExtra("groupId", message.groupId)
                    .putExtra("groupName", message.groupName)
                    .putExtra("messageId", message.messageId)
                    .putExtra("tag", message.tag)
                    .putExtra("agoo_message_id", message.agooMessageId)
                    .putExtra("agoo_ext_data", message.agooExtData);
            // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
            // request code; FLAG_IMMUTABLE is added only from Android M, where the flag exists.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            // Each message id gets its own request code, so notifications for ids with different
            // hashes keep their own extras, while every null id shares code 0 and updates one
            // pending intent.
            int requestCode = message.messageId == null ? 0 : message.messageId.hashCode();
            param.contentIntent = PendingIntent.getActivity(context, requestCode, intent, flags);
            callback.onGetParam(param);
        }
    };

    public static MsgCenter singleInstance() {
        return INSTANCE;
    }

    public void init(final Application application) {
        CrossProcessStorage.singleInstance().init(application);
        String ttid = AppUtil.getTTID();
        // A null TTID is passed as an empty string.
        MsgKit.singleInstance().init(application, ttid == null ? "" : ttid, new MsgKit.OnMsgKitListener() {
            @Override
            public void onGetMessage(UserMessage userMessage) {
                showNotification(application, userMessage);
            }

            @Override
            public void onMessageGroupRead(int readCount) {
                UT.logd("message groups read %s", readCount);
            }
        });
    }

    private void showNotification(final Context context, UserMessage message) {
        mDescriptor.getParam(context, message, false, new SysNotificationDescriptor.Callback() {
            @Override
            public void onGetParam(SysNotificationDescriptor.Param param) {
                NotificationHelper.notify(context, param.smallIcon, param.largeIcon, param.bigPicture, param.title,
                                          param.text, param.contentIntent, param.deleteIntent);
            }
        });
    }

    public SysNotificationDescriptor getSysNotificationDescriptor() {
        return mDescriptor;
    }

    /**
     * Null or empty group ids return before any call. The update runs on the IO scheduler and both
     * outcomes are only logged; nothing reaches the caller.
     */
    public void markGroupAsRead(final String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        MsgKit.singleInstance().updateReadStatus(groupId).subscribeOn(Schedulers.io())
              .subscribe(new Action1<Boolean>() {
                  @Override
                  public void call(Boolean done) {
                      UT.logd("group %s read %s", groupId, done);
                  }
              }, new Action1<Throwable>() {
                  @Override
                  public void call(Throwable throwable) {
                      UT.loge("mark group %s read failed %s", groupId, throwable.getMessage());
                  }
              });
    }
}
