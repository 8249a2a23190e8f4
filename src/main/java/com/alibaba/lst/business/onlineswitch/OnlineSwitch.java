/*
 * Keeps a JSON object of on/off flags from the Orange config key online_switch in group
 * lst_apm_config and answers whether a named flag is on. The lazily created singleton parses the
 * config once when it is built. It also registers a listener that parses it again on each update
 * of that group.
 */
package com.alibaba.lst.business.onlineswitch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

/**
 * 开关控制
 */
public class OnlineSwitch {

  private static final String GROUP_NAME = "lst_apm_config";
  private static final String KEY_NAME = "online_switch";

  private static OnlineSwitch sInstance = null;

  public static OnlineSwitch get() {
    if (sInstance == null) {
      sInstance = new OnlineSwitch();
    }
    return sInstance;
  }

  private JSONObject mSwitch = null;

  private OnlineSwitch() {
    OrangeConfig.getInstance().registerListener(new String[]{GROUP_NAME}, new OrangeConfigListenerV1() {
      @Override
      public void onConfigUpdate(String namespace, boolean isFromCache) {
        if (GROUP_NAME.equals(namespace)) {
          setConfigFromOrange();
        }
      }
    });
    setConfigFromOrange();
  }

  private void setConfigFromOrange() {
    String switchStr = OrangeConfig.getInstance().getConfig(GROUP_NAME, KEY_NAME, null);
    try {
      // If parsing throws, mSwitch keeps its previous value and the raw string is reported to the
      // tracker.
      mSwitch = JSON.parseObject(switchStr);
    } catch (Exception e) {
      LstTracker.get().onException("JsonException", "OnlineSwitch: " + switchStr);
    }
  }

  public boolean isEnable(String key) {
    if (mSwitch == null) {
      return false;
    }
    // Only a value whose text is "true" in any case counts as on, e.g. "TRUE" or true gives true.
    // A missing key or "1" gives false.
    return "true".equalsIgnoreCase(mSwitch.getString(key));
  }

}
