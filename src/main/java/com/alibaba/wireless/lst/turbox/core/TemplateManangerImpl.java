package com.alibaba.wireless.lst.turbox.core;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.turbox.core.common.utils.FileUtils;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;

/**
 * Gives one named template at once: the one last handed to onChange, else the one shipped in the
 * assets as turbox/&lt;name&gt;.json; null when there is neither.
 */
public class TemplateManangerImpl {
    protected final String mTemplateName;
    private TemplateModel mTemplate;

    public TemplateManangerImpl(String templateName) {
        mTemplateName = templateName;
    }

    public TemplateModel fetch(Context context, Object object) {
        if (mTemplate != null || mTemplateName == null) {
            return mTemplate;
        }
        String text = FileUtils.readFromAssets(context, "turbox/" + mTemplateName + ".json");
        return text == null ? null : JSON.parseObject(text, TemplateModel.class);
    }

    /** A newer version of the template, given from then on. */
    public void onChange(TemplateModel templateModel) {
        mTemplate = templateModel;
    }
}
