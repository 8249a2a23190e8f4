package com.alibaba.wireless.lst.turbox.core.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * A page template: its components in order, and optionally the data source that feeds it
 * ({"api", "version", "params"}; a param value "${key}" is read from the page's launch URI or
 * intent extras).
 */
public class TemplateModel {
    public String name;
    public String pageName;
    public String spm;
    public JSONObject dataSource;
    public List<ComponentModel> components;
}
