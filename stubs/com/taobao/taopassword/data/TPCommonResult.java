/* Stand-in for a resolved share-password (outside SDK, not fetched). */
package com.taobao.taopassword.data;

import java.util.HashMap;
import java.util.Map;

public class TPCommonResult extends TPResult {
    public String bizId;
    public String text;
    public String picUrl;
    public String url;
    public String taopwdOwnerId;
    public String password;
    public Map<String, String> extendsParams = new HashMap<>();
}
