/*
 * Mirrors the user of a login-success broadcast into key-value storage under the app id given at
 * construction. It also drops part of that record on a logout broadcast. On login it turns the
 * "site" extra into an Mtop instance, reads that instance's login context and writes a short and a
 * long JSON record. On logout it removes only the short record, so the long record outlives
 * logout.
 */
package com.alibaba.triver.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopAccountSiteUtils;

public class TriverUccLoginReceiver extends BroadcastReceiver {
  //uid的key
  public static String LONG_LOCAL_UID_KEY = "LONG_LOCAL_UID_KEY";
  public static String SHORT_LOCAL_UID_KEY = "SHORT_LOCAL_UID_KEY";
  public static String NOTIFY_UCC_LOGIN_SUCCESS = "NOTIFY_UCC_LOGIN_SUCCESS";
  public static String NOTIFY_UCC_LOGOUT = "NOTIFY_UCC_LOGOUT";

  /**
   * Namespace for both stored records; the same receiver always reads and writes under this one
   * app id.
   */
  public String mAppId;

  public TriverUccLoginReceiver(String appId){
    mAppId = appId;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (!TextUtils.isEmpty(action)){
      if (NOTIFY_UCC_LOGIN_SUCCESS.equals(action)){
        String site = intent.getStringExtra("site");
        // The broadcast is ignored unless the site is non-empty and maps to a non-empty Mtop
        // instance id.
        if (!TextUtils.isEmpty(site) && !TextUtils.isEmpty(MtopAccountSiteUtils.getInstanceId(site))){
          //get user info
          Mtop mtop = Mtop.instance(MtopAccountSiteUtils.getInstanceId(site), context);
          if (mtop != null) {
            LoginContext loginContext = RemoteLogin.getLoginContext(mtop, null);
              // The same user id and nickname fill both the short and the long record, so right
              // after login the two hold equal values.
              saveUid(loginContext.userId,
                      loginContext.nickname,
                      loginContext.userId,
                      loginContext.nickname, site);
          }
        }
      }else if (NOTIFY_UCC_LOGOUT.equals(action)){
        clearShortUid();
      }
    }
  }

  /**
   * Writes nothing when no KVStorageProxy is registered. For uid "u1", nick "n" and site "s",
   * short becomes {"uid":"u1","unick":"n","usite":"s"} and long becomes
   * {"luid":"u1","lunick":"n","lusite":"s"}.
   */
  private void saveUid(String uid, String unick, String luid, String lunick, String site) {

    KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
    if (kvStorageProxy != null) {
      JSONObject shortUserInfo = new JSONObject();
      shortUserInfo.put("uid", uid);
      shortUserInfo.put("unick", unick);
      shortUserInfo.put("usite", site);
      kvStorageProxy.putString(mAppId, SHORT_LOCAL_UID_KEY, shortUserInfo.toJSONString());

      JSONObject longUserInfo = new JSONObject();
      longUserInfo.put("luid", luid);
      longUserInfo.put("lunick", lunick);
      longUserInfo.put("lusite", site);
      kvStorageProxy.putString(mAppId, LONG_LOCAL_UID_KEY, longUserInfo.toJSONString());
    }
  }

  /**
   * Only the short key is removed; the long key written by saveUid stays in storage.
   */
  private void clearShortUid() {
    KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
    if (kvStorageProxy != null) {
      kvStorageProxy.remove(mAppId, SHORT_LOCAL_UID_KEY);
    }
  }
}
