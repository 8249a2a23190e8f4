package com.alibaba.wireless.lst.turbox.core.api;

import com.alibaba.fastjson.JSONObject;

/** A native component with a DinamicX part: it gets the entry's "template" before create. */
public interface MixedComponent<T> extends Component<T> {
    void setTemplateInfo(JSONObject template);
}
