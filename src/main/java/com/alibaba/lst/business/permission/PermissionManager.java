/*
 * Checks, requests and prompts for the notification permission, which is the only permission name
 * any method here acts on. pullConfig fetches the prompt texts and a repeat period through an MTOP
 * request and stores them in the lst_permission_config preferences. getTextConfig reads them back.
 * promptPermission skips the first call for each app version and prompts only when at least period
 * days have passed since the last shown prompt. promptPermissionIgnoreLastPromptTime prompts
 * whenever the permission is off and all four texts are set, and it records when it prompted.
 */
package com.alibaba.lst.business.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.RxTop;
import com.alibaba.wireless.util.AppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

public class PermissionManager {

  public static final String NOTIFICATION_PERMISSION = "lst.permission.notification";
  private static final String PERMISSION_CONFIG = "lst_permission_config";

  private static PermissionManager sInstance;


  /**
   * Prompt texts, plus period, the minimum number of days between prompts.
   */
  public static class HomePushPermissionGuideTextConfig{
    public int period;
    public String banner;
    public String title;
    public String content;
    public String subContent;
  }

  public static PermissionManager get(){
    if(sInstance == null){
      sInstance = new PermissionManager();
    }
    return  sInstance;
  }

  /**
   * Any name other than NOTIFICATION_PERMISSION returns false.
   */
  public boolean hasPermission(Context context, String name){
    if (NOTIFICATION_PERMISSION.equals(name)) {
      NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
      return notificationManagerCompat.areNotificationsEnabled();
    }
    return false;
  }

  public void requestPermission(Context context, String name){
    if (NOTIFICATION_PERMISSION.equals(name)) {
      new NotificationPermissionDelegate().request(context);
    }
  }

  /**
   * Each value is written under a fixed key that getTextConfig reads back; apply writes
   * asynchronously.
   */
  public void saveTextConfig(Context context,HomePushPermissionGuideTextConfig config){
    SharedPreferences sharedPreferences = context.getSharedPreferences(PERMISSION_CONFIG, Context.MODE_PRIVATE);
    sharedPreferences.edit().putInt("period",config.period).
      putString("banner",config.banner).
      putString("title",config.title).
      putString("content",config.content).
      putString("subContent",config.subContent).apply();
  }

  public HomePushPermissionGuideTextConfig getTextConfig(Context context){
    // This always returns a new object, even when nothing has been saved.
    HomePushPermissionGuideTextConfig config = new HomePushPermissionGuideTextConfig();
    SharedPreferences sharedPreferences = context.getSharedPreferences(PERMISSION_CONFIG, Context.MODE_PRIVATE);
    // Defaults are a period of 7 days and null texts.
    config.period = sharedPreferences.getInt("period",7);
    config.banner = sharedPreferences.getString("banner",null);
    config.title = sharedPreferences.getString("title",null);
    config.content = sharedPreferences.getString("content",null);
    config.subContent = sharedPreferences.getString("subContent",null);
    return config;
  }

  public void pullConfig(final Context context){
    HomePushPermissionGuideRequest request = new HomePushPermissionGuideRequest();
    // Copies the global test switch into the request.
    request.test = Global.MTOP_TEST;
    // The result is handled on the main thread, where it is saved into preferences.
    RxTop.from(new NetRequest(request,null)).
      observeOn(AndroidSchedulers.mainThread()).
      subscribe(new SubscriberAdapter<NetResult>() {
        @Override
        public void onNext(NetResult netResult) {
          if(netResult!=null && netResult.isApiSuccess()){
            JSONObject result = netResult.getJsonData();

            if(result!=null){
              try {
                // getJSONArray throws JSONException when the key is missing, which the catch below
                // handles.
                JSONArray data = result.getJSONArray("homePushPermissionGuide");
                if(data!=null && data.length()>0){
                  // Only the first entry is used; an empty array leaves the stored config
                  // unchanged.
                  JSONObject item = data.getJSONObject(0);
                  HomePushPermissionGuideTextConfig config = new HomePushPermissionGuideTextConfig();
                  // period arrives as text, e.g. "7" becomes 7. A missing key throws before
                  // saving, so nothing is stored unless all five keys exist.
                  config.period = Integer.parseInt(item.getString("period"));
                  config.banner = item.getString("banner");
                  config.title = item.getString("title");
                  config.content = item.getString("content");
                  config.subContent = item.getString("subContent");
                  PermissionManager.get().saveTextConfig(context,config);
                }
              } catch (JSONException e) {
                e.printStackTrace();
                // Parse failures are sent as a custom tracker event that carries the stack trace.
                LstTracker.newCustomEvent("PermissionManager").
                  arg1("HomePushPermissionGuideRequest").
                  property("stacktrace",Log.getStackTraceString(e)).send();
              }
            }
          }
        }
      });
  }

  public void promptPermission(Context context, String name, String page){
    if (NOTIFICATION_PERMISSION.equals(name)) {
      HomePushPermissionGuideTextConfig config = getTextConfig(context);
      if(config!=null){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PERMISSION_CONFIG, Context.MODE_PRIVATE);
        // 第一次安装的又打开的用户直接跳过
        if(sharedPreferences.getBoolean(name + AppUtil.getVersionName() + "flag", true)){
          sharedPreferences.edit().
            putBoolean(name + AppUtil.getVersionName() + "flag", false).apply();
          return;
        }
        // Defaults to 0 when no prompt has been shown, so the period check below passes.
        long lastShowTimestamp = sharedPreferences.getLong(name + AppUtil.getVersionName() + "timestamp",0);
        // The period in days is converted to milliseconds; 24L makes the product a long. For
        // example, 7 days is 604,800,000 ms.
        if((System.currentTimeMillis() - lastShowTimestamp) >= config.period*24L*3600*1000){
          promptPermissionIgnoreLastPromptTime(context,name,page);
        }
      }
    }
  }

  public void promptPermissionIgnoreLastPromptTime(Context context, String name, String page){
    if (NOTIFICATION_PERMISSION.equals(name) && !hasPermission(context,name)){
      HomePushPermissionGuideTextConfig config = getTextConfig(context);
      // All four texts must be non-empty; otherwise nothing is shown and the timestamp stays as it
      // was.
      if(config!=null && !TextUtils.isEmpty(config.title) && !TextUtils.isEmpty(config.banner) && !TextUtils.isEmpty(config.content) && !TextUtils.isEmpty(config.subContent)){
        new NotificationPermissionDelegate().promptRequest(context,config,page);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PERMISSION_CONFIG, Context.MODE_PRIVATE);
        // Recording the time here starts the period again for the next promptPermission check.
        sharedPreferences.edit().
          putLong(name + AppUtil.getVersionName() + "timestamp", System.currentTimeMillis()).apply();
      }

    }
  }
}
