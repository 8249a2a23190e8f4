/*
 * Adds a storage permission check in front of WindVane's image bridge for the "saveImage" action;
 * every other action goes straight to WVImage. When permission is granted, the parent's handling
 * runs. When it is denied, a permission guide is opened from a WindvaneActivity and the callback
 * receives an error with msg NO_PERMISSION.
 */
package com.alibaba.mmcHmjs.common.core.jsbridge;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVImage;
import android.taobao.windvane.runtimepermission.PermissionProposer;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;

import com.alibaba.wireless.lstretailer.util.PermissionGuideUtil;
import com.alibaba.wireless.util.ActivityInfoProvider;
import com.alibaba.wireless.windvane.WindvaneActivity;

public class TCCWVImage extends WVImage {

  public static final String TAG = "TCCWVImage";

  @Override
  public boolean execute(String action, String params, WVCallBackContext callback) {
    if (TextUtils.equals(action, "saveImage")) {
      try {
        // Returns true straight away, because the callback is answered later, once the permission
        // task has run one of its two tasks.
        PermissionProposer.buildPermissionTask(mContext, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"})
            .setRationalStr("为了保存图片、分享素材需要开启您的相册权限，去开启")
            .setTaskOnPermissionGranted(new Runnable() {
              @Override
              public void run() {
                TaoLog.d(TAG, "PERMISSION GRANTED");
                TCCWVImage.super.execute(action, params, callback);
              }
            }).setTaskOnPermissionDenied(new Runnable() {
              @Override
              public void run() {
                // The guide is shown from the first WindvaneActivity the stack yields. If there is
                // none, no guide appears, but the error is still sent.
                if (!ActivityInfoProvider.getInstance().getActivityStack().empty()) {
                  for (Activity activity : ActivityInfoProvider.getInstance().getActivityStack()) {
                    if (activity instanceof WindvaneActivity) {
                      PermissionGuideUtil.startPermissionGuide("PHOTO", "为了保存图片、分享素材需要开启您的相册权限，去开启", activity);
                      break;
                    }
                  }
                }
                WVResult wvResult = new WVResult();
                wvResult.addData("msg", "NO_PERMISSION");
                callback.error(wvResult);
              }
            }).execute();
      } catch (Exception e) {
        // If building or running the permission task throws, the parent handles the action without
        // any permission check.
        TaoLog.d(TAG, "Run whith some exception!");
        e.printStackTrace();
        return super.execute(action, params, callback);
      }
      return true;
    }
    return super.execute(action, params, callback);
  }
}
