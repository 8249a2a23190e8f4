/*
 * Stores the application context in AppUtil on the first call only; a static flag makes later
 * calls do nothing.
 */
package com.alibaba.lst.business.mocks;

import android.app.Application;
import android.content.Context;

import com.alibaba.wireless.util.AppUtil;

public class FrescoIniter {

  private static boolean sFrescoInited = false;

  public static void initFresco(Context applicationContext) {
    if (!sFrescoInited) {
      // The passed context may be any context, because its application context is what gets
      // stored.
      AppUtil.setApplication((Application) applicationContext.getApplicationContext());
      sFrescoInited = true;
    }
  }

}
