/*
 * Supplies the detail page's template model by reading a JSON string from the "template_sys"
 * remote config namespace, keyed by the template name given at construction, and parsing it into a
 * TemplateModel. When no config value exists or parsing throws, it logs and defers to the parent
 * manager's fetch.
 */
package com.alibaba.wireless.lst.page.detail.dinamic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.turbox.core.TemplateManangerImpl;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;

public class DetailTemplateManagerImpl extends TemplateManangerImpl{

    private final String templateName;

    public DetailTemplateManagerImpl(String templateName) {
        super(templateName);
        this.templateName = templateName;
    }

    @Override
    public TemplateModel fetch(Context context, Object object) {

        // The null default is what signals a missing key and selects the fallback below.
        String templateStr = OrangeConfig.getInstance().getConfig("template_sys", templateName, null);

        if(templateStr==null) {
            TLog.logd("Detail","template","template null from orange");
            return super.fetch(context, object);
        }
        try {
            return JSON.parseObject(templateStr, TemplateModel.class);
        }catch(Exception e){
            TLog.loge("Detail.template","template parse failed",e);
            return super.fetch(context, object);
        }

    }

    @Override
    public void onChange(TemplateModel templateModel) {
        super.onChange(templateModel);
    }
}
