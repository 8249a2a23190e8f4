/*
 * Supplies the template name, url and version for dynamic offer cells. get reads a JSON string
 * from the remote config key and reports parse failures as a tracking event. It falls back to
 * built-in defaults when nothing usable was read. The result is cached in a static field and
 * returned by every later call.
 */
package com.alibaba.lst.components.offers;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.orange.OrangeConfig;

public class DinamicTemplateConfig {

    public String name;
    public String url;
    public String version;

    private static DinamicTemplateConfig sDinamicTemplateConfig;

    public static DinamicTemplateConfig get() {

        // Once set, the cached value is returned even if the remote config changes later.
        if (sDinamicTemplateConfig != null) return sDinamicTemplateConfig;

        String strConfig = OrangeConfig.getInstance().getConfig("lst_ui_config", "dinamic_offer_template_config", null);
        if (strConfig != null) {
            try {
                sDinamicTemplateConfig = JSON.parseObject(strConfig, DinamicTemplateConfig.class);
            } catch (Exception e) {
                LstTracker.newCustomEvent("DinamicTemplateConfig")
                        .arg1("parse_exception")
                        .property("stacktrace", Log.getStackTraceString(e))
                        .send();
            }
        }

        // Defaults cover a missing config string, a parse failure and a parse that yields null.
        if(sDinamicTemplateConfig == null){
            sDinamicTemplateConfig = new DinamicTemplateConfig();
            sDinamicTemplateConfig.name = "search_cell_test";
            sDinamicTemplateConfig.url = "https://ossgw.alicdn.com/rapid-oss-bucket/1565699612760/search_cell_test.zip";
            sDinamicTemplateConfig.version = "50";
        }

        return sDinamicTemplateConfig;
    }
}
