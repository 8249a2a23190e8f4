package com.alibaba.wireless.lst.turbox.ext.actions;

import com.alibaba.fastjson.JSONObject;

/** An action a page part asks its screen to run: data {"action": type, ...its arguments}. */
public class ActionEvent {
    public JSONObject data;

    public ActionEvent(JSONObject data) {
        this.data = data;
    }
}
