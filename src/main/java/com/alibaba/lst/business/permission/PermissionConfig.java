/*
 * Holds permission prompt settings parsed from Orange config lst_ui_config, key
 * permission_prompt_config, into a ConfigMap. The settings are reloaded whenever that namespace
 * updates. Callers read the float view's home frequency, or ask whether a notification prompt is
 * allowed for a scene. Both lookups return null or false while there is no config.
 */
package com.alibaba.lst.business.permission;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

public class PermissionConfig {

  private static PermissionConfig instance;
  private static final String ORANGE_CONFIG_KEY = "permission_prompt_config";
  private static final String ORANGE_CONFIG_NAME = "lst_ui_config";


  private ConfigMap mModel;

  public static PermissionConfig get() {
    if (instance == null) {
      instance = new PermissionConfig();
    }
    return instance;
  }

  private PermissionConfig() {
    OrangeConfig.getInstance().registerListener(new String[]{ORANGE_CONFIG_NAME}, new OrangeConfigListenerV1() {
      @Override
      public void onConfigUpdate(String s, boolean b) {
        if (ORANGE_CONFIG_NAME.equals(s)) {
          // The model is replaced whole. An empty or unparsable update sets it to null, which
          // turns both lookups off.
          mModel = getConfigFromOrange();
        }
      }
    });
    mModel = getConfigFromOrange();
  }

  public String getFloatFrequency(){
    if(mModel!=null && mModel.floatview != null){
      return mModel.floatview.homeFrequency;
    }
    return null;
  }

  public boolean canShowNotification(String scene){
    if(mModel!=null && mModel.notification!=null && mModel.notification.scenes!=null){
      // A linear match over the configured scenes. TextUtils.equals treats two nulls as equal, so
      // a null scene matches a null entry.
      for(String configScene : mModel.notification.scenes){
        if(TextUtils.equals(configScene,scene)){
          return true;
        }
      }

    }
    return false;
  }

  private ConfigMap getConfigFromOrange() {
    String content = OrangeConfig.getInstance().getConfig(ORANGE_CONFIG_NAME, ORANGE_CONFIG_KEY, null);
    // Empty or absent content returns null without trying to parse.
    if(TextUtils.isEmpty(content)){
      return null;
    }
    ConfigMap result = null;
    try {
      result = JSON.parseObject(content, ConfigMap.class);
    } catch (Exception e) {
      LstTracker.get().onException("JsonException", "permission: " + content);
    }
    return result;
  }

  /**
   * fastjson fills these fields from JSON keys of the same names; floatview uses homeFrequency and
   * notification uses scenes.
   */
  public static class ConfigMap {
    public Config floatview;
    public Config notification;
  }

  /**
   * One shape shared by both sections, each of which reads only one of these fields.
   */
  public static class Config {
    public String homeFrequency;
    public String scenes[];
  }
}
