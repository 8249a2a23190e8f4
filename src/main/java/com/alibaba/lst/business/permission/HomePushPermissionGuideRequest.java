/*
 * Parameters of the MTOP request that PermissionManager.pullConfig sends to fetch the
 * HOME_PUSH_PERMISSION_GUIDE resource content.
 */
package com.alibaba.lst.business.permission;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class HomePushPermissionGuideRequest implements IMTOPDataObject {

  // 所请求的API接口名
  public String API_NAME = "mtop.alibaba.lstviot.resource.content.get";
  // 版本号
  public String VERSION = "1.0";
  // 测试环境开关
  public Boolean test = false;

  public String resourceName = "HOME_PUSH_PERMISSION_GUIDE";
}
