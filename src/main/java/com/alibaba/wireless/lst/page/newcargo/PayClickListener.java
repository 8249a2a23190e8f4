/*
 * Callback that receives a JSONObject of data when a click happens.
 */
package com.alibaba.wireless.lst.page.newcargo;

import com.alibaba.fastjson.JSONObject;

public interface PayClickListener {
    void onClick(JSONObject datas);
}
