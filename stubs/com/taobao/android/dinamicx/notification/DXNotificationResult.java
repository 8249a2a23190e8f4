// Stand-in for DinamicX's template download report (outside renderer, not fetched).
package com.taobao.android.dinamicx.notification;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.ArrayList;
import java.util.List;

public class DXNotificationResult {
    public List<DXTemplateItem> finishedTemplateItems = new ArrayList<>();
    public List<DXTemplateItem> failedTemplateItems = new ArrayList<>();
    public List<DXTemplateUpdateRequest> templateUpdateRequestList = new ArrayList<>();
}
